/*
 * Alert for a user: a message, an EAlertType, a creation time in epoch millis and a viewed flag
 * that starts false.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EAlertType;

/**
 * Alerta exibido ao usuário.
 */
public class JAlert extends JBaseEntity {

    private String message;
    private EAlertType type;
    private long dateTime;
    private boolean vizualized;

    /**
     * Leaves dateTime at 0 and message and type null; only the two-argument constructor stamps the
     * time.
     */
    public JAlert() {
    }

    /**
     * Cria o alerta com a hora atual.
     */
    public JAlert(String message, EAlertType type) {
        this.message = message;
        this.type = type;
        // Taken once here from the system clock; setDateTime can replace it later.
        this.dateTime = System.currentTimeMillis();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EAlertType getType() {
        return type;
    }

    public void setType(EAlertType type) {
        this.type = type;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isVizualized() {
        return vizualized;
    }

    public void setVizualized(boolean vizualized) {
        this.vizualized = vizualized;
    }
}
