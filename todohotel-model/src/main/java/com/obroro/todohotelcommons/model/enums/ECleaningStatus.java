package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Situação do bilhete de limpeza.
 */
public enum ECleaningStatus implements IEnumValue {

    WAITING(1),
    COMPLETED(2),
    WAITING_RELEASE(3);

    private final int value;

    ECleaningStatus(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static ECleaningStatus valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
