package com.obroro.apphost.commons.entity;

import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Room as the Guest Center PMS sends it, with its guests.
 */
public class JRoom {

    private String number;

    private String houseKeeperStatus;

    private String note;

    private List<JHosting> guest;

    public String getNumber() {
        return number;
    }

    public String getHouseKeeperStatus() {
        return houseKeeperStatus;
    }

    public String getNote() {
        return note;
    }

    public List<JHosting> getGuest() {
        return guest;
    }

    /**
     * Same guest facts and formula as todohotelcommons.model.JRoom: first guest's names, check-in
     * and check-out millis (0 when absent).
     */
    @Override
    public int hashCode() {
        JHosting first = (guest != null && !guest.isEmpty()) ? guest.get(0) : null;
        if (first == null) {
            return Objects.hash(null, null, 0L, 0L);
        }
        return Objects.hash(first.getGuestName(), first.getGuestLastName(), millis(first.getCheckinDate()),
                millis(first.getCheckoutDate()));
    }

    private static long millis(DateTime date) {
        return date != null ? date.getMillis() : 0L;
    }
}
