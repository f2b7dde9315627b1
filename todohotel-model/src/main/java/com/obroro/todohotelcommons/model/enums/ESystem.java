package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Sistema de origem ou destino de um evento registrado.
 */
public enum ESystem implements IEnumValue {

    UNKNOWN(-1),
    BACKEND(1),
    GUEST_CENTER(2),
    FIREBASE(3),
    ROOM_MAID(4);

    private final int value;

    ESystem(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static ESystem valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
