/*
 * Maps the three ticket types to an int code and a one-letter abbreviation, with lookups by either
 * that return null when nothing matches.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ETicketType implements IEnumValue {

    ORIGINATED(1, "O"),
    RECEIVED(2, "R"),
    INTERNAL(3, "I");

    private final int value;

    private final String cmNetAbbr;


    ETicketType(final int value, String cmNetAbbr) {
        this.value = value;
        this.cmNetAbbr = cmNetAbbr;
    }

    public static ETicketType valueOf(int value) {
        return Stream.of(ETicketType.values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }

    public String getCmNetAbbr() {
        return cmNetAbbr;
    }

    /**
     * Compares with equals on the stored abbreviation, so the match is case-sensitive and a null
     * argument finds nothing: "R" gives RECEIVED, "r" gives null.
     */
    public static ETicketType valueOfType(String value) {
        return Stream.of(values())
                .filter(e -> e.cmNetAbbr.equals(value))
                .findAny().orElse(null);
    }
}
