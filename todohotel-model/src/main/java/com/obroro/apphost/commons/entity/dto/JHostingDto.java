/*
 * Guest fields exactly as the JSON text gives them. With no setters or constructor, each field
 * keeps whatever a JSON binder wrote into it, or null (false for shared).
 */
package com.obroro.apphost.commons.entity.dto;

/**
 * Guest as received in JSON; dates are ISO-8601 text.
 */
public class JHostingDto {

    private String guestName;

    private String guestLastName;

    /**
     * JDateUtils.parseValidDateTime turns this into a DateTime and throws on text that is not
     * ISO-8601.
     */
    private String checkinDate;

    private String checkoutDate;

    private String email;

    /**
     * A code such as PT; ELanguage.valueOfIsionAbbr gives null for an unknown code or for one in
     * another letter case.
     */
    private String language;

    private boolean shared;

    private Integer guestNumber;

    private String gender;

    private String numberReservation;

    public String getGuestName() {
        return guestName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isShared() {
        return shared;
    }

    public Integer getGuestNumber() {
        return guestNumber;
    }

    public String getGender() {
        return gender;
    }

    public String getNumberReservation() {
        return numberReservation;
    }
}
