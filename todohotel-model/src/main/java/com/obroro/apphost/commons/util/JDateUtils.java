package com.obroro.apphost.commons.util;

import org.joda.time.DateTime;

/**
 * Date helpers.
 */
public final class JDateUtils {

    /**
     * Parses ISO-8601 text, e.g. "2026-12-16T14:00:00-03:00".
     */
    public static DateTime parseValidDateTime(String text) {
        return DateTime.parse(text);
    }
}
