package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Módulo a que pertence um evento registrado.
 */
public enum EModule implements IEnumValue {

    UNKNOWN(-1),
    SYNC(1),
    TRANSMISSION(2),
    ERROR(3),
    ROOM_EVENT(4),
    DISTRIBUTION(5);

    private final int value;

    EModule(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EModule valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
