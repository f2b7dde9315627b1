package com.obroro.todohotelcommons.model.enums;

/**
 * Chaves das configurações da tabela property, gravadas pelo nome.
 */
public enum EPropertyKey {

    GUEST_CENTER_INTEGRATION,
    GUEST_CENTER_API_URL,
    PMS,
    TODO_BOT_ACTIVE,
    TODO_BOT_URL,
    FCM_URL,
    REMOTE_BACKUP_ENABLED,
    BACKUP_TYPE,
    BACKUP_SERVER_HOST,
    BACKUP_SERVER_PORT,
    BACKUP_SERVER_USER,
    BACKUP_SERVER_PASSWORD,
    BACKUP_SERVER_PATH;

    /**
     * Retorna a chave com este nome, ou null se nenhuma tiver.
     */
    public static EPropertyKey getEnum(String name) {
        for (EPropertyKey key : values()) {
            if (key.name().equals(name)) {
                return key;
            }
        }
        return null;
    }
}
