package com.obroro.apphost.commons.util;

import org.joda.time.DateTime;

/**
 * Converts NTP timestamps (seconds since 1900-01-01 UTC) to dates.
 */
public class JNTPConverter {

    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    /**
     * Null stays null.
     */
    public DateTime parseNTP(Long ntpSeconds) {
        if (ntpSeconds == null) {
            return null;
        }
        return new DateTime((ntpSeconds - SECONDS_1900_TO_1970) * 1000L);
    }
}
