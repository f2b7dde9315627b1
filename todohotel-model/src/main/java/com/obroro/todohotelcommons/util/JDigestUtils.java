/*
 * Computes digests.
 */
package com.obroro.todohotelcommons.util;

import com.obroro.todohotelcommons.config.JConfig;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Resumos criptográficos.
 */
public class JDigestUtils {

    private JDigestUtils() {
    }

    /**
     * MD5 do texto em hexadecimal minúsculo, o mesmo que md5('…') do PostgreSQL.
     */
    public static String md5Hash(String text) throws NoSuchAlgorithmException {
        // The platform must support MD5, so the declared exception is not expected in practice.
        MessageDigest md = MessageDigest.getInstance("MD5");
        // Charset.forName throws if JConfig names an unknown charset.
        byte[] digest = md.digest(text.getBytes(Charset.forName(JConfig.STD_ENCODING)));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // A negative byte formats as its unsigned value, so -1 becomes "ff". Sixteen bytes
            // give 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
