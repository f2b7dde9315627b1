package com.obroro.todohotelcommons.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatação de instantes.
 */
public class JTimeUtils {

    private JTimeUtils() {
    }

    /**
     * Formata o instante (milissegundos) com o padrão do SimpleDateFormat, no fuso padrão.
     */
    public static String toPattern(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
