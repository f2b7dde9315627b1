/*
 * Lists, looks up and deletes files in one directory fixed at construction, wrapping each file as
 * a LogFile with its name, creation date and byte size. Every name-based operation goes through
 * getFile, which keeps the resolved path inside that directory before any existence check or
 * deletion. Subclasses only choose the directory.
 */
package com.obroro.todohotelmodel.model.service.file;

import com.obroro.todohotelcommons.util.JFileUtils;
import com.obroro.todohotelcommons.util.JTimeUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class JFileService {

    private final String directory;

    public JFileService(String directory) {
        this.directory = directory;
    }

    public List<LogFile> getFiles() throws IOException {
        // Creating the directory first means an absent directory gives an empty list instead of a
        // failure.
        JFileUtils.createDirectoryIfNotExists(directory);
        try (Stream<Path> files = Files.list(Paths.get(directory))) {
            // Entries are sorted newest first by creation date, and try-with-resources closes the
            // directory stream.
            return files.map(path -> new LogFile(path, JFileUtils.getCreationDate(path)))
                    .sorted((file1, file2) -> file2.date.compareTo(file1.date))
                    .collect(Collectors.toList());
        }
    }

    public LogFile getFileByName(String fileName) {
        Path file = getFile(fileName);
        if(!Files.exists(file)) return null;
        return new LogFile(file, JFileUtils.getCreationDate(file));
    }

    public Path getFile(String fileName) {
        Path base = Paths.get(directory).toAbsolutePath().normalize();
        Path file = base.resolve(fileName).normalize();
        // Rejects names that normalize outside the base or onto it: "../x" resolves above the
        // base, while "" or "." resolves to the base itself, so both throw.
        if (!file.startsWith(base) || file.equals(base)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        return file;
    }

    public void delete(String fileName) {
        Path file = getFile(fileName);
        JFileUtils.delete(file.toFile());
    }

    public class LogFile {

        String name;
        Date date;
        long size;

        public LogFile(Path file, Date date) {
            this.name = file.getFileName().toString();
            this.date = date;
            this.size = file.toFile().length();
        }

        public String getDatePretty() {
            return JTimeUtils.toPattern(date.getTime(), "dd/MM/yyyy HH:mm");
        }

        public String getName() {
            return name;
        }

        /**
         * Uses binary units: 2048 bytes gives 2048/1024 = "2.00 KB", and anything under 1 MiB,
         * including 0, is shown in KB. Sizes of 1 TiB or more fall through to an empty string.
         */
        public String getSize() {
            DecimalFormat df = new DecimalFormat("0.00");
            float sizeKb = 1024.0f;
            float sizeMo = sizeKb * sizeKb;
            float sizeGo = sizeMo * sizeKb;
            float sizeTerra = sizeGo * sizeKb;
            if (size < sizeMo) {
                return df.format(size / sizeKb) + " KB";
            } else if (size < sizeGo) {
                return df.format(size / sizeMo) + " MB";
            } else if (size < sizeTerra) {
                return df.format(size / sizeGo) + " GB";
            }
            return "";
        }
    }
}
