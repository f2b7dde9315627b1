/*
 * Records an item found in a room, optionally linked to the cleaning ticket during which it was
 * found. It keeps the time found, a free-text observation and the guest's name. Every field is a
 * plain value with an accessor.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item achado e perdido num quarto, com a observação gravada junto do item.
 */
public class JLostAndFound extends JBaseEntity {

    private JRoom room;
    /**
     * May stay null; nothing here requires a ticket to be linked.
     */
    private JCleaningTicket cleaningTicket;
    private long dateTime;
    private String item;
    private String observation;
    /**
     * Free text stored as given, independent of the room or ticket data.
     */
    private String guestName;

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public JCleaningTicket getCleaningTicket() {
        return cleaningTicket;
    }

    public void setCleaningTicket(JCleaningTicket cleaningTicket) {
        this.cleaningTicket = cleaningTicket;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }
}
