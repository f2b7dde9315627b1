/*
 * Appends PERIOD_ONLY_CHECKOUT to next_cleaning_type for every room whose checkout_date falls on
 * the given day.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JCleaningChecklist;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.joda.time.LocalDate;

public class JCheckoutDAO {


    public void saveProvidedCheckouts(Connection conn, LocalDate date) throws Exception {
        String sql = "UPDATE room SET next_cleaning_type= array_cat(next_cleaning_type, '{" + JCleaningChecklist.PERIOD_ONLY_CHECKOUT + " }') " +
                "where checkout_date  >= ? AND checkout_date < ?  ";
        PreparedStatement ps = conn.prepareStatement(sql);
        // The half-open range runs from the day's start to the next day's start, as millisecond
        // values in the default time zone.
        ps.setLong(1, date.toDateTimeAtStartOfDay().getMillis());
        ps.setLong(2, date.plusDays(1).toDateTimeAtStartOfDay().getMillis());
        ps.execute();
        ps.close();
    }

}
