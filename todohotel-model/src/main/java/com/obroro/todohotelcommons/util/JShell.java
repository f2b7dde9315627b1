package com.obroro.todohotelcommons.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JShell {

    private static final Logger log = Logger.getLogger(JShell.class);

    /**
     * Runs the given command and arguments with the inherited environment. A command that cannot
     * run, is interrupted or exits with a nonzero code throws IllegalStateException.
     */
    public static void sh(String... commands) {
        sh(Arrays.asList(commands), null);
    }

    public static void sh(List<String> commands, Map<String, String> environmentVariables) {
        // ProcessBuilder cannot start an empty command, so an empty list is rejected up front.
        if (commands.isEmpty()) {
            throw new IllegalArgumentException("Commands nao pode ser vazio");
        }
        log.debug("command: " + String.join(" ", commands));
        try {
            ProcessBuilder pb = new ProcessBuilder(commands);
            // Stdout is discarded, so a child that writes much to it never blocks on a full pipe.
            pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            if (environmentVariables != null && !environmentVariables.isEmpty()) {
                log.debug("env: " + environmentVariables);
                pb.environment().putAll(environmentVariables);
            }
            Process process = pb.start();

            // Only stderr is read, echoed line by line until the process closes it.
            int exitCode;
            try (BufferedReader buf = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                String line = buf.readLine();
                while (line != null) {
                    System.err.println(line);
                    line = buf.readLine();
                }
                exitCode = process.waitFor();
            } finally {
                process.destroy();
            }
            if (exitCode != 0) {
                throw new IllegalStateException("Comando terminou com codigo " + exitCode);
            }
            log.info("===> Comando executado com sucesso");
        } catch (IOException | InterruptedException ex) {
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            log.error(ex.getMessage(), ex);
            throw new IllegalStateException(ex);
        }
    }
}
