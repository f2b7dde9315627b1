package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * PMS do hotel.
 */
public enum EPMS implements IEnumValue {

    CMNET(1),
    MICROS(2);

    private final int value;

    EPMS(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EPMS valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
