/*
 * Serves files from a caller-chosen log directory, with all behaviour inherited from JFileService.
 */
package com.obroro.todohotelmodel.model.service.file;

public class JLogService extends JFileService {

    public JLogService(String logDirectory) {
        super(logDirectory);
    }

}
