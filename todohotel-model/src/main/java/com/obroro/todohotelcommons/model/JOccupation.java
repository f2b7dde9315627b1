/*
 * Holds one room's occupancy for a date as plain fields with matching getters and setters, and no
 * logic of its own. A new instance starts with null references, false and 0 until the setters fill
 * it.
 */
package com.obroro.todohotelcommons.model;

/**
 * Ocupação de um quarto em uma data, com o hóspede e as datas de check-in e check-out.
 */
public class JOccupation extends JBaseEntity {

    /**
     * setRoom keeps the reference it is given, so later changes to that JRoom show through
     * getRoom.
     */
    private JRoom room;
    private long date;
    /**
     * Stored on its own: nothing here derives it from the guest or the dates, unlike
     * JRoom.isOccupied, which computes occupation on each call.
     */
    private boolean occupied;
    private String guestName;
    private String guestLastname;
    private long checkinDate;
    private long checkoutDate;

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestLastname() {
        return guestLastname;
    }

    public void setGuestLastname(String guestLastname) {
        this.guestLastname = guestLastname;
    }

    public long getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(long checkinDate) {
        this.checkinDate = checkinDate;
    }

    public long getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(long checkoutDate) {
        this.checkoutDate = checkoutDate;
    }
}
