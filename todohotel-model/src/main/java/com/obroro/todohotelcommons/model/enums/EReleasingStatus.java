package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Situação da liberação do quarto após a limpeza.
 */
public enum EReleasingStatus implements IEnumValue {

    RELEASED(1),
    NOT_RELEASED(2);

    private final int value;

    EReleasingStatus(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EReleasingStatus valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
