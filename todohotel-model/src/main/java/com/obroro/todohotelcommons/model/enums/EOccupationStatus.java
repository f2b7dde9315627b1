package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Situação de ocupação do quarto.
 */
public enum EOccupationStatus implements IEnumValue {

    OCCUPIED(1),
    VACANT(2);

    private final int value;

    EOccupationStatus(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EOccupationStatus valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
