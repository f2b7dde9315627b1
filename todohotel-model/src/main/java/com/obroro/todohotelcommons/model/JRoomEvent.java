/*
 * Records one action on a room as a snapshot. The four-argument constructor fills it from the live
 * room and the clock, while the no-argument constructor and the setters let an event be rebuilt
 * field by field.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

/**
 * Evento de um quarto: quem, quando, status de limpeza do quarto, status apontado e mensagem.
 */
public class JRoomEvent extends JBaseEntity {

    /**
     * room and user are kept by reference, unlike cleaningStatus, which is a value captured once.
     */
    private JRoom room;
    private JUser user;
    private ERoomCleaningStatus cleaningStatus;
    private JAppointedStatus appointedStatus;
    private String message;
    private long dateTime;

    public JRoomEvent() {
    }

    /**
     * Evento com o status de limpeza atual do quarto e a hora atual.
     */
    public JRoomEvent(JRoom room, JUser user, String message, JAppointedStatus appointedStatus) {
        this.room = room;
        this.user = user;
        this.message = message;
        this.appointedStatus = appointedStatus;
        // Copied at construction, so later changes to the room's cleaning status leave the event
        // unchanged; a null room throws NullPointerException here.
        this.cleaningStatus = room.getCleaningStatus();
        // Milliseconds since the epoch at creation; setDateTime can overwrite it afterwards.
        this.dateTime = System.currentTimeMillis();
    }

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

    public ERoomCleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ERoomCleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public JAppointedStatus getAppointedStatus() {
        return appointedStatus;
    }

    public void setAppointedStatus(JAppointedStatus appointedStatus) {
        this.appointedStatus = appointedStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
}
