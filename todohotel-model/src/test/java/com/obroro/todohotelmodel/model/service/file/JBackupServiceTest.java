/*
 * Tests the backup service against real archives on disk. The backup helper compares the archive
 * listing before and after createBackup to find the name it produced. The tests use that name to
 * cover listing, lookup, deletion and path checks, and to restore the database to its state when
 * the backup was made. Shell failures and large command output are also checked.
 */
package com.obroro.todohotelmodel.model.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.util.JBackup;
import com.obroro.todohotelcommons.util.JShell;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class JBackupServiceTest {

    private final JBackupService service = JServiceLocator.getBackupService();

    /**
     * Names of every file the service currently lists, as a set so two listings can be compared by
     * difference.
     */
    private Set<String> names() throws Exception {
        return service.getFiles().stream().map(JFileService.LogFile::getName).collect(Collectors.toSet());
    }

    /** Runs createBackup and returns the name of the one archive it added. */
    private String backup() throws Exception {
        // Example: before {a.tar.gz}, after {a.tar.gz, b.tar.gz} leaves {b.tar.gz}; the assertion
        // fails if createBackup added no file or more than one.
        Set<String> before = names();
        service.createBackup();
        Set<String> added = names();
        added.removeAll(before);
        assertEquals(1, added.size());
        return added.iterator().next();
    }

    @Test
    public void createsListsAndDeletesALocalArchive() throws Exception {
        JTestData.reset();
        String name = backup();
        // Only the prefix and suffix are checked because the middle of the name varies from one
        // backup to the next.
        assertTrue(name.startsWith("backup_todohotel_") && name.endsWith(".tar.gz"));
        assertEquals(name, service.getFileByName(name).getName());

        service.delete(name);
        assertNull(service.getFileByName(name));
        assertFalse(names().contains(name));

        // An unknown name yields null, but a name that climbs out of the directory must throw
        // IllegalArgumentException instead of being looked up.
        assertNull(service.getFileByName("nada.tar.gz"));
        try {
            service.getFileByName("../.bashrc");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * The 60 s timeout turns a hang into a failure while the last command writes about 1.9 MB to
     * stdout.
     */
    @Test(timeout = 60000)
    public void failedCommandsAreReportedAndLongOutputDoesNotBlock() throws Exception {
        try {
            // A missing archive and an unknown command must both surface as IllegalStateException
            // rather than failing silently.
            service.restore(new File(JBackup.BACKUP_DIR, "nada.tar.gz"));
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            JShell.sh("todohotel-no-such-command");
            fail();
        } catch (IllegalStateException expected) {
        }
        JShell.sh("sh", "-c", "seq 1 300000");
    }

    @Test
    public void restoreBringsBackTheDatabaseOfTheBackup() throws Exception {
        // Room 101 exists when the backup is taken; afterwards it is deleted and 102 is added, so
        // the restore must bring back 101 with its old id and drop 102.
        JTestData data = JTestData.hotel();
        JRoom kept = data.room("101");
        String name = backup();
        JServiceLocator.getRoomService().delete(kept.getId());
        data.room("102");

        try {
            service.restore(service.getFile(name).toFile());
        } finally {
            service.delete(name);
            service.delete(name.replace(".tar.gz", ".sql"));
        }

        assertEquals(kept.getId(), JServiceLocator.getRoomService().readByNumber("101").getId());
        assertNull(JServiceLocator.getRoomService().readByNumber("102"));
        // Creating 103 after the restore checks that the restored database still accepts new rows.
        data.room("103");
        assertNotNull(JServiceLocator.getRoomService().readByNumber("103"));
    }
}
