package com.obroro.todohotelmodel.model.service.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.util.JLoggerUtil;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.nio.file.Files;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

public class JLogServiceTest {

    @After
    public void stopLogging() {
        // Resets log4j after each test so the appenders set up by JLoggerUtil.start don't keep
        // writing into the log directory.
        LogManager.resetConfiguration();
    }

    @Test
    public void listsGetsAndDeletesTheApiLogFiles() throws Exception {
        String line = "linha de teste " + System.nanoTime();
        JLoggerUtil.start(JLoggerUtil.LogLevel.INFO);
        Logger.getLogger(JLogServiceTest.class).info(line);

        JLogService service = JServiceLocator.getLogService(JConfig.getApiLogsDir());
        assertTrue(service.getFiles().stream().anyMatch(f -> f.getName().equals("todohotel.log")));
        JFileService.LogFile file = service.getFileByName("todohotel.log");
        assertTrue(new String(Files.readAllBytes(service.getFile(file.getName()))).contains(line));

        service.delete("todohotel.log");
        assertNull(service.getFileByName("todohotel.log"));
        assertFalse(service.getFiles().stream().anyMatch(f -> f.getName().equals("todohotel.log")));
    }
}
