/*
 * Dumps the local PostgreSQL database with pg_dump into a timestamped file under BACKUP_DIR, packs
 * the dump into a .tar.gz, deletes the unpacked dump, and then may pass the archive to an external
 * shell script for upload. Restore reverses this: it unpacks an archive next to itself and gives
 * the extracted file to a restore script. Both child processes get the database password through
 * the PGPASSWORD environment variable. The upload settings come from the JProperties given to the
 * constructor.
 */
package com.obroro.todohotelcommons.util;

import com.obroro.todohotelcommons.model.property.JProperties;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JBackup {
    
    private final Logger log = Logger.getLogger(JBackup.class);

    private final JProperties properties;
    private final String dbPassword;

    public JBackup(JProperties properties, String password) {
        this.properties = properties;
        this.dbPassword = password;
    }

    /**
     * Resolved once, when the class loads, from the user.home system property.
     */
    public static final String BACKUP_DIR = System.getProperty("user.home") + "/backup_" + "todohotel";
    
    /**
     * Upload runs only after executeCommand returns, and it gets the path of the .tar.gz archive.
     */
    public void doBackup() {
        String file = executeCommand(dbPassword, "backup");
        sendToRemoteServer(file);
    }

    public void restore(File file) {

        // The archive is unpacked into its own directory, so /dir/name.tar.gz yields
        // /dir/name.sql, which is the path the restore script is given.
        JShell.sh("tar", "-vxzf", file.getAbsolutePath(), "-C", file.getParent());
        
        // The password goes through PGPASSWORD, as in the backup, and not on the command line.
        JShell.sh(
            Arrays.asList(
                "sh",
                "/opt/obroro/todo-hotel/todohotel-restore.sh",
                file.getAbsolutePath().replace(".tar.gz", ".sql")
            ),
            new JMapBuilder<String,String>("PGPASSWORD", this.dbPassword).build()
        );

    }

    private List<String> getRestoreCommand(String file) {
        return Arrays.asList(
                "pg_restore",
                "-h",
                "localhost",
                "-p",
                "5432",
                "-U",
                "postgres",
                "-d",
                "todohotel",
                file);
    }

    private String executeCommand(String databasePassword, String type) {

        File backupFilePath = new File(BACKUP_DIR);

        // mkdirs also creates missing parent directories.
        if (!backupFilePath.exists()) backupFilePath.mkdirs();
        
		//Creating backup file given the file path and file name
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Names have one-second resolution, so two backups started in the same second get the same
		// name.
		String backupFileName = "backup_todohotel_" + sdf.format(new Date());

		// Configuring the process
		List<String> commands = getPgComands("todohotel", backupFilePath, backupFileName, type);

		// With PGPASSWORD set, pg_dump can log in without prompting.
		Map<String, String> envs = new JMapBuilder<String,String>("PGPASSWORD", databasePassword).build();
		
		// Executing the process
        JShell.sh(commands, envs);

        // This is the base path with no extension, and both the .sql and .tar.gz names derive from
        // it.
        String fileName = backupFilePath + File.separator + backupFileName;

        // With -C, the archive holds only the bare .sql file name, which lets restore recreate the
        // file beside the archive.
        JShell.sh(
            "tar",
            "-czvf",
            fileName + ".tar.gz",
            "-C", backupFilePath.getAbsolutePath(),
            backupFileName + ".sql"
        );

        // Only the compressed archive stays in the backup directory.
        JShell.sh("rm", fileName + ".sql");

        System.out.println("===> Success on " + type + " process.");
		
        return fileName + ".tar.gz";

    }

    /**
     * Only the "backup" type builds a command: a custom-format (-F c) pg_dump that includes large
     * objects (-b), runs verbosely, and writes to the given file, with the database name as the
     * last argument.
     */
    private List<String> getPgComands(String databaseName, File backupFilePath, String backupFileName, String type) {

        String fileFullName = backupFilePath.getAbsolutePath() + File.separator + backupFileName;
        String sqlFile = fileFullName + ".sql";
        
        ArrayList<String> commands = new ArrayList<>();

        switch(type) {
            case "backup":
                commands.add("pg_dump");
                commands.add("-h");
                commands.add("localhost");
                commands.add("-p");
                commands.add("5432");
                commands.add("-U");
                commands.add("postgres");
                commands.add("-F");
                commands.add("c");
                commands.add("-b");
                commands.add("-v");
                commands.add("-f");
                commands.add(sqlFile);
                commands.add(databaseName);
                return commands;
            default:
                return Collections.EMPTY_LIST;
        }

    }

    private void sendToRemoteServer(String bkpFilePath) {

		if (properties.isRemoteBackupEnabled()) {
			log.info("Enviando backup para o servidor externo");

            String bkpType = properties.getBackupType();
            String host = properties.getBackupServerHost();
            String port = properties.getBackupServerPort();
            String user = properties.getBackupServerUser();
            String password = properties.getBackupServerPassword();
            // The password reaches the script Base64-encoded, and getBytes uses the platform
            // default charset.
            String password64 = Base64.getEncoder().encodeToString(password.getBytes());
            String path = properties.getBackupServerPath();

            // Arguments are positional, so their order must match what the script reads.
            JShell.sh(
				"sh",
				"/opt/obroro/todo-hotel/todohotel-backup.sh",
				bkpFilePath,
                bkpType,
				host,
				port,
				user,
				password64,
				path
			);
        } else {
			log.info("Backup remoto desabilitado, o backup foi salvo apenas localmente.");
        }
    }

}
