/*
 * Records a guest's move between two rooms. The three-argument constructor reads the guest and
 * stay data from the new room and stamps the current time. The no-argument constructor and the
 * setters rebuild a transfer field by field.
 */
package com.obroro.todohotelcommons.model;

/**
 * Troca de quarto de um hóspede: quarto antigo, quarto novo, data da troca e dados do hóspede.
 */
public class JRoomTransfer extends JBaseEntity {

    /**
     * Both rooms are kept by reference, while the guest names and dates are copied, so later edits
     * to either room do not change those copied fields.
     */
    private JRoom oldRoom;
    private JRoom newRoom;
    private long date;
    private String guestName;
    private String guestLastname;
    private long checkinDate;
    private long checkoutDate;
    private String extraInformation;

    public JRoomTransfer() {
    }

    /**
     * Registra a troca com o hóspede e as datas do quarto novo (onde o hóspede está agora) e a
     * hora atual.
     */
    public JRoomTransfer(JRoom oldRoom, JRoom newRoom, String extraInformation) {
        this.oldRoom = oldRoom;
        this.newRoom = newRoom;
        this.extraInformation = extraInformation;
        // Read from newRoom, so build this after the move: JRoom.changeGuestTo checks the guest
        // into the new room and may then vacate the old one, leaving its name null and its dates
        // 0.
        this.guestName = newRoom.getGuestName();
        this.guestLastname = newRoom.getGuestLastName();
        this.checkinDate = newRoom.getCheckInDate();
        this.checkoutDate = newRoom.getCheckOutDate();
        // Milliseconds since the epoch when the record is created, not the guest's check-in or
        // check-out time.
        this.date = System.currentTimeMillis();
    }

    public JRoom getOldRoom() {
        return oldRoom;
    }

    public void setOldRoom(JRoom oldRoom) {
        this.oldRoom = oldRoom;
    }

    public JRoom getNewRoom() {
        return newRoom;
    }

    public void setNewRoom(JRoom newRoom) {
        this.newRoom = newRoom;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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

    public String getExtraInformation() {
        return extraInformation;
    }

    public void setExtraInformation(String extraInformation) {
        this.extraInformation = extraInformation;
    }
}
