package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Situação do checkout registrada no bilhete de limpeza.
 */
public enum ECheckoutStatus implements IEnumValue {

    NO_CHECKOUT(1),
    CHECKOUT_DONE(2),
    EARLY_CHECKOUT(3),
    CHECKOUT_EXTENDED(4);

    private final int value;

    ECheckoutStatus(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static ECheckoutStatus valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
