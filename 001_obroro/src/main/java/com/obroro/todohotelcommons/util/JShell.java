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
     * Runs the given command and arguments with the inherited environment.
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
            if (environmentVariables != null && !environmentVariables.isEmpty()) {
                log.debug("env: " + environmentVariables);
                pb.environment().putAll(environmentVariables);
            }
            Process process = pb.start();

            // Only stderr is read, echoed line by line until the process closes it. Stdout is not
            // consumed.
            try (BufferedReader buf = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                String line = buf.readLine();
                while (line != null) {
                    System.err.println(line);
                    line = buf.readLine();
                }
            }
            // The exit code is not inspected. The success message is logged whenever no exception
            // occurs.
            process.waitFor();
            process.destroy();
            log.info("===> Comando executado com sucesso");
        } catch (IOException | InterruptedException ex) {
            log.error(ex.getMessage(), ex);
        }
    }
}
