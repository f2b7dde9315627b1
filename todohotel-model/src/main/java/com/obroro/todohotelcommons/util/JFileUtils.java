package com.obroro.todohotelcommons.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Operações com arquivos e diretórios em disco.
 */
public class JFileUtils {

    private JFileUtils() {
    }

    /**
     * Cria o diretório, e os diretórios pais que faltarem, se ainda não existir.
     */
    public static void createDirectoryIfNotExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Data de criação do arquivo, como o sistema de arquivos a informa.
     */
    public static Date getCreationDate(Path path) {
        try {
            BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);
            return new Date(attrs.creationTime().toMillis());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Apaga o arquivo, ou o diretório com tudo o que contém.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Grava o conteúdo do stream no caminho dado, substituindo o arquivo que já existir.
     */
    public static void saveFile(InputStream inputStream, String path) throws IOException {
        Files.copy(inputStream, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Retorna o arquivo, ou null se ele não existir.
     */
    public static File getFile(String path) {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /**
     * Nomes dos arquivos do diretório, em ordem alfabética; vazio se o diretório não existir.
     */
    public static List<String> listFiles(String directory) {
        List<String> names = new ArrayList<>();
        for (File file : filesOf(directory)) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * Conteúdo de cada arquivo do diretório em Base64, na mesma ordem de listFiles.
     */
    public static List<String> listFilesAsBase64(String directory) throws IOException {
        List<String> contents = new ArrayList<>();
        for (File file : filesOf(directory)) {
            contents.add(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        }
        return contents;
    }

    private static List<File> filesOf(String directory) {
        File[] files = new File(directory).listFiles(File::isFile);
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files, (f1, f2) -> f1.getName().compareTo(f2.getName()));
        return Arrays.asList(files);
    }
}
