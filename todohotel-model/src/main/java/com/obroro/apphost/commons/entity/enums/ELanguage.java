package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

/**
 * Guest language, with the abbreviation the PMS sends for it.
 */
public enum ELanguage {

    PORTUGUESE("PT"),
    ENGLISH("EN"),
    SPANISH("ES");

    private final String isionAbbr;

    ELanguage(String isionAbbr) {
        this.isionAbbr = isionAbbr;
    }

    /**
     * Exact match on the abbreviation; an unknown code or null yields null.
     */
    public static ELanguage valueOfIsionAbbr(String value) {
        return Stream.of(values())
                .filter(e -> e.isionAbbr.equals(value))
                .findAny().orElse(null);
    }
}
