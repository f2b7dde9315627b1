/*
 * Holds one hosted guest with typed values, Joda DateTime dates and an ELanguage, where
 * JHostingDto keeps the same facts as text. The first guest in a JRoom's list feeds that room's
 * hashCode through its two names and its check-in and check-out instants.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.ELanguage;

import org.joda.time.DateTime;

/**
 * Guest hosted in a room, as the PMS sends it.
 */
public class JHosting {

    /**
     * With guestLastName, checkinDate and checkoutDate, this is part of JRoom.hashCode when the
     * guest is first in the room's list, so changing any of the four changes that room's hash.
     */
    private String guestName;

    private String guestLastName;

    /**
     * A null date counts as 0 millis in JRoom.hashCode, so it hashes the same as a date exactly at
     * the epoch.
     */
    private DateTime checkinDate;

    private DateTime checkoutDate;

    private String email;

    private ELanguage language;

    private boolean shared;

    private Integer guestNumber;

    private String gender;

    private String reservationNumber;

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public DateTime getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(DateTime checkinDate) {
        this.checkinDate = checkinDate;
    }

    public DateTime getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(DateTime checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ELanguage getLanguage() {
        return language;
    }

    public void setLanguage(ELanguage language) {
        this.language = language;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public Integer getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(Integer guestNumber) {
        this.guestNumber = guestNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getReservationNumber() {
        return reservationNumber;
    }

    public void setReservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
    }
}
