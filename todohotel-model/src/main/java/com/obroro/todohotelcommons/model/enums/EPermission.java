package com.obroro.todohotelcommons.model.enums;

import java.util.stream.Stream;

/**
 * Permissão de acesso de um papel, gravada por nome na lista JSON do papel.
 */
public enum EPermission implements IEnumValue {

    USERS(1),
    ROLES(2),
    ROOMS(3),
    CLEANING(4),
    DISTRIBUTION(5),
    CHECKLISTS(6),
    CLOTHES(7),
    MINIBAR(8),
    MAINTENANCE(9),
    LOST_AND_FOUND(10),
    MESSAGES(11),
    REPORTS(12),
    SETTINGS(13);

    private final int value;

    EPermission(final int value) {
        this.value = value;
    }

    /**
     * Retorna null para um valor desconhecido (coluna NULL lida como 0).
     */
    public static EPermission valueOf(int value) {
        return Stream.of(values())
                .filter(e -> e.value == value)
                .findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }
}
