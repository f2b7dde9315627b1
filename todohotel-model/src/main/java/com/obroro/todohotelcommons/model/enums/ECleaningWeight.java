package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Peso da limpeza de um tipo de quarto.
 */
public enum ECleaningWeight implements IEnumValue {

    LIGHT_CLEAN(1),
    HEAVY_CLEAN(2);

    private final int value;

    ECleaningWeight(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static ECleaningWeight valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
