/*
 * Records a mismatch found for a room. The expected status is a raw int, while the status the user
 * pointed out is held as an appointed-status object. The mismatch is labelled by the nested Type
 * enum, and each enum constant carries a fixed int used to map stored values back to constants.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.IEnumValue;

/**
 * Discrepância entre o status esperado de um quarto e o status apontado pelo usuário.
 */
public class JDiscrepancy extends JBaseEntity {

    /**
     * Tipo da discrepância, gravado pelo seu valor inteiro.
     */
    public enum Type implements IEnumValue {
        /**
         * These codes are what getValue returns and what valueOf(int) matches against; changing
         * one changes how stored values map back.
         */
        SKIP(1),
        SLEEP(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Scans every constant in declaration order and returns the first whose code equals the
         * argument. For example, 2 gives SLEEP. This overload takes an int, so it sits alongside
         * the String-based valueOf that every enum has.
         */
        public static Type valueOf(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // Reached for any unmatched code, for example 0 or 3, so callers get null rather than
            // an exception.
            return null;
        }
    }

    private JRoom room;
    private JUser user;
    private long dateTime;
    /**
     * A raw int status code, unlike the appointed status next to it, which is an object.
     */
    private int expectedStatus;
    private JAppointedStatus appointedStatus;
    /**
     * Null until set; a null here is also what Type.valueOf returns for an unknown code.
     */
    private Type type;

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getExpectedStatus() {
        return expectedStatus;
    }

    public void setExpectedStatus(int expectedStatus) {
        this.expectedStatus = expectedStatus;
    }

    public JAppointedStatus getAppointedStatus() {
        return appointedStatus;
    }

    public void setAppointedStatus(JAppointedStatus appointedStatus) {
        this.appointedStatus = appointedStatus;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
