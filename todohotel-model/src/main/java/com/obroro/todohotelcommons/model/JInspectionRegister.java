/*
 * Records one room inspection: when it happened, who inspected it, whether it was accepted, and
 * the status that was pointed out. It is a plain holder with no logic.
 */
package com.obroro.todohotelcommons.model;

/**
 * Registro de uma inspeção de quarto: inspetor, data, aceite e status apontado.
 */
public class JInspectionRegister extends JBaseEntity {

    private long date;
    private JRoom room;
    private JUser inspector;
    /**
     * A primitive that defaults to false, so an unset register reads as not accepted.
     */
    private boolean inspectionAccepted;
    /**
     * An object reference that may stay null, unlike the primitive date and acceptance flag.
     */
    private JAppointedStatus appointedStatus;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public JUser getInspector() {
        return inspector;
    }

    public void setInspector(JUser inspector) {
        this.inspector = inspector;
    }

    public boolean isInspectionAccepted() {
        return inspectionAccepted;
    }

    public void setInspectionAccepted(boolean inspectionAccepted) {
        this.inspectionAccepted = inspectionAccepted;
    }

    public JAppointedStatus getAppointedStatus() {
        return appointedStatus;
    }

    public void setAppointedStatus(JAppointedStatus appointedStatus) {
        this.appointedStatus = appointedStatus;
    }
}
