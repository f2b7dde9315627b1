/*
 * Creates and restores database backups through JBackup, reading settings fresh from the property
 * service on each call. The inherited JFileService methods list, resolve and delete files in
 * JBackup.BACKUP_DIR.
 */
package com.obroro.todohotelmodel.model.service.file;

import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.util.JBackup;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.File;

public class JBackupService extends JFileService {

    public JBackupService() {
        super(JBackup.BACKUP_DIR);
    }

    public void createBackup() {
        JProperties properties = JServiceLocator.getPropertyService().readAllProperties();
        JBackup backup = new JBackup(properties, "postgres");
        backup.doBackup();
    }

    public void restore(File file) {
        JProperties properties = JServiceLocator.getPropertyService().readAllProperties();
        JBackup backup = new JBackup(properties, "postgres");
        backup.restore(file);
    }
}
