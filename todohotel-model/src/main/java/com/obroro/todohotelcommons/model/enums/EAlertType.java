package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Tipo de alerta exibido ao usuário.
 */
public enum EAlertType implements IEnumValue {

    SYSTEM(1);

    private final int value;

    EAlertType(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EAlertType valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
