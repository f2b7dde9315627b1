package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Tipo da distribuição de limpeza.
 */
public enum EDistributionType implements IEnumValue {

    MANUAL(1),
    AUTOMATIC(2);

    private final int value;

    EDistributionType(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EDistributionType valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
