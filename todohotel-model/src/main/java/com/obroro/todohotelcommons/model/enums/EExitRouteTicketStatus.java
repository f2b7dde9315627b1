package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Situação do bilhete de rota de saída.
 */
public enum EExitRouteTicketStatus implements IEnumValue {

    NOT_CHECKED(1),
    FREE_ROOM(2);

    private final int value;

    EExitRouteTicketStatus(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EExitRouteTicketStatus valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
