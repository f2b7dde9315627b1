/*
 * Holds a chat message from one user to another, with its text, a time, a separate client-side id,
 * and a status. The nested Status enum gives each state a fixed int code. valueOf(int) maps a
 * stored code back to a constant.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.IEnumValue;

/**
 * Mensagem de chat entre dois usuários.
 */
public class JMessage extends JBaseEntity {

    /**
     * Situação da mensagem, gravada pelo seu valor inteiro.
     */
    public enum Status implements IEnumValue {
        /**
         * These codes are what getValue returns and what valueOf(int) matches, so changing them
         * changes how stored values are read back.
         */
        SENT(1),
        READ(2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Scans the constants in order and returns the first with a matching code: 1 gives SENT,
         * and any other unmatched value, such as 0, gives null rather than throwing.
         */
        public static Status valueOf(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * A long kept apart from the base entity's id; it is stored as given and never derived here.
     */
    private long clientId;
    private JUser userFrom;
    private JUser userTo;
    private Status status;
    private String message;
    /**
     * A raw long timestamp, set by the caller; nothing here stamps the current time.
     */
    private long date;

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public JUser getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(JUser userFrom) {
        this.userFrom = userFrom;
    }

    public JUser getUserTo() {
        return userTo;
    }

    public void setUserTo(JUser userTo) {
        this.userTo = userTo;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
