package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Situação de limpeza do quarto.
 */
public enum ERoomCleaningStatus implements IEnumValue {

    CLEAN(1),
    DIRTY(2),
    BLOCKED_DIRTY(3),
    BLOCKED_MAINTENANCE(4),
    SITE(5),
    RESERVED(6),
    GROUP(7);

    private final int value;

    ERoomCleaningStatus(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static ERoomCleaningStatus valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
