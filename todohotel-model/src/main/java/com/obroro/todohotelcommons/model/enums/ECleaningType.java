package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Tipo de limpeza: checkout ou sujo, pesada ou leve, ou arrumação.
 */
public enum ECleaningType implements IEnumValue {

    CHECKOUT_HEAVY(1),
    CHECKOUT_LIGHT(2),
    DIRTY_HEAVY(3),
    DIRTY_LIGHT(4),
    ARRANGEMENT(5);

    private final int value;

    ECleaningType(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static ECleaningType valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
