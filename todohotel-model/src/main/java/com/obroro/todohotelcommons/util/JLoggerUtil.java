/*
 * Sets up log4j's root logger through start. It clears the existing appenders, sets the level, and
 * attaches a console appender and a daily file appender in the API logs directory.
 */
package com.obroro.todohotelcommons.util;

import com.obroro.todohotelcommons.config.JConfig;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Configura o log4j: console e arquivo diário no diretório de logs da API.
 */
public class JLoggerUtil {

    /**
     * Each line holds the timestamp, the level padded to five characters, the last segment of the
     * logger name, and the message.
     */
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss} %-5p %c{1} - %m%n";

    public enum LogLevel {
        DEBUG(Level.DEBUG), INFO(Level.INFO), WARN(Level.WARN), ERROR(Level.ERROR);

        private final Level level;

        LogLevel(Level level) {
            this.level = level;
        }
    }

    public static void start(LogLevel logLevel) {
        Logger root = Logger.getRootLogger();
        // Removing the appenders first means a repeated call to start replaces its outputs instead
        // of duplicating every line.
        root.removeAllAppenders();
        root.setLevel(logLevel.level);
        root.addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
        // The directory must exist before the file appender opens its file.
        JFileUtils.createDirectoryIfNotExists(JConfig.getApiLogsDir());
        try {
            // Every day the current file is renamed with a suffix built from this pattern: a dot
            // followed by the date.
            root.addAppender(new DailyRollingFileAppender(new PatternLayout(PATTERN),
                    JConfig.getApiLogsDir() + File.separator + "todohotel.log", "'.'yyyy-MM-dd"));
        } catch (IOException ex) {
            // The console appender is already attached, so this error is still shown.
            root.error("Não foi possível criar o arquivo de log.", ex);
        }
    }
}
