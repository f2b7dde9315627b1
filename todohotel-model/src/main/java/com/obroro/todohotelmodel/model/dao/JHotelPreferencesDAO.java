/*
 * Maps preference entities to and from rows of hotel_preferences over a JDBC connection supplied
 * by the caller, following the IBaseDAO create, read, update and delete contract. Each write binds
 * its values through the null-aware setters of JPreparedStatementUtils in a fixed order that must
 * match the placeholder order of its SQL string. Both read paths turn each row into an entity
 * through extract. The hotel unit foreign key is the lookup key for readById, update and delete,
 * and these methods close their statements and result sets but leave the connection open.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DAO for hotel_preferences, keyed by hotel_unit_fk with one row per hotel unit. readById and
 * delete take a hotel unit id, and extract copies that id into the entity's id.
 */
public class JHotelPreferencesDAO implements IBaseDAO<JHotelPreferences> {


    @Override
    public void create(Connection conn, JHotelPreferences entity) throws Exception {
        // There is no "returning" clause, so create does not change the entity id. The thirteen
        // placeholders are filled in column order.
        String sql = "INSERT INTO " + "hotel_preferences" + "(" +
                "hotel_unit_fk" + ", " +
                "show_guest_name" + ", " +
                "clothes_mandatory" + ", " +
                "minibar_mandatory" + ", " +
                "checklist_mandatory" + ", " +
                "alert_cleaning_time" + ", " +
                "alert_exit_route_time" + ", " +
                "default_pms_user" + ", " +
                "hide_checklist_tab" + ", " +
                "hide_clothes_tab" + ", " +
                "hide_minibar_tab" + "," +
                "micros_swap_enabled" + ", " +
                "micros_swap_time" + ")" +
                " VALUES (?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The counter is incremented before each use, so binding starts at JDBC index 1. The hotel
        // unit lands at 1 and micros_swap_time at 13, matching the thirteen columns above.
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        // This binds hotel_unit_fk, the key that readById, update and delete later match on.
        JPreparedStatementUtils.setEntityOrNull(ps, ++i, entity.getHotelUnit());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isShowGuestName());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isClothesMandatory());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isMinibarMandatory());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isChecklistMandatory());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getAlertCleaningTime());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getAlertExitRouteTime());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getDefaultPmsUser());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isHideChecklistTab());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isHideClothesTab());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isHideMinibarTab());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isMicrosSwapEnabled());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getMicrosSwapTime());

        // execute is used here without checking its return value or the update count.
        ps.execute();
        ps.close();
    }

    @Override
    public List<JHotelPreferences> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The constant "WHERE true" gives a valid WHERE clause, so applyCriteria can append a
        // fragment to it or append nothing.
        String sql = "SELECT " +
                "* FROM " + "hotel_preferences" +
                " WHERE true";
        // applyCriteria in this class returns an empty string, so the query reads every row
        // whatever the map holds.
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JHotelPreferences> list = new ArrayList<>();
        // Each row becomes one entity through extract. An empty table yields an empty list, not
        // null.
        while (rs.next()) {
            list.add(extract(rs));
        }
        rs.close();
        s.close();
        return list;
    }

    @Override
    public JHotelPreferences readById(Connection conn, long id) throws Exception {
        // Looks up by hotel unit and returns null when that unit has no preferences row.
        String sql = "SELECT" +
                " * FROM " + "hotel_preferences" +
                " WHERE " + "hotel_unit_fk" +"=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        // The id is bound as parameter 1 and compared with hotel_unit_fk.
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JHotelPreferences entity = null;
        // Only the first matching row is extracted, and any further rows are ignored.
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JHotelPreferences entity) throws Exception {
        // This SET order swaps hide_minibar_tab and hide_clothes_tab relative to the insert. The
        // setters below follow this order, and the hotel unit is bound last for the WHERE clause.
        String sql = "UPDATE " + "hotel_preferences" + " SET " +
                "show_guest_name" + "=?, " +
                "clothes_mandatory" + "=?, " +
                "minibar_mandatory" + "=?, " +
                "checklist_mandatory" + "=?," +
                "alert_cleaning_time" + "=?, " +
                "alert_exit_route_time" + "=?, " +
                "default_pms_user" + "=?, " +
                "hide_checklist_tab" + "=?, " +
                "hide_minibar_tab" + "=?, " +
                "hide_clothes_tab" + "=?, " +
                "micros_swap_enabled" + "=?, " +
                "micros_swap_time" + "=? " +
                " WHERE " + "hotel_unit_fk" + "=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        // Indexes run from 1 to 12 for the SET columns, and index 13 is left for the WHERE
        // parameter. Any column added above must shift this sequence to match.
        int i = 0;
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isShowGuestName());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isClothesMandatory());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isMinibarMandatory());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isChecklistMandatory());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getAlertCleaningTime());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getAlertExitRouteTime());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getDefaultPmsUser());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isHideChecklistTab());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isHideMinibarTab());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isHideClothesTab());
        JPreparedStatementUtils.setBooleanOrNull(ps, ++i, entity.isMicrosSwapEnabled());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getMicrosSwapTime());
        // If this hotel unit has no preferences row, the update matches nothing and no error is
        // raised, because the update count is not checked.
        JPreparedStatementUtils.setEntityOrNull(ps, ++i, entity.getHotelUnit());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        // Removes the preferences of the given hotel unit, not a row by its own id.
        String sql = "DELETE FROM " + "hotel_preferences" +
                " WHERE " + "hotel_unit_fk" + "=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        // This binds the hotel unit id for the single WHERE placeholder.
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // The criteria map is never read, so callers get the same empty fragment for any map,
        // including null.
        return "";
    }

    @Override
    public JHotelPreferences extract(ResultSet rs) throws Exception {
        // This unit object has only its id filled from the row, and no other hotel unit columns
        // are fetched by these queries.
        JHotelUnit hotel = new JHotelUnit();
        hotel.setId(rs.getLong("hotel_unit_fk"));

        // getBoolean and getLong return false and 0 for NULL, so a NULL column reads back as false
        // or 0.
        JHotelPreferences entity = new JHotelPreferences();
        entity.setId(rs.getLong("hotel_unit_fk"));
        // Columns are read by label, so the order of these setters does not depend on the column
        // order returned by SELECT *.
        entity.setShowGuestName(rs.getBoolean("show_guest_name"));
        entity.setHotelUnit(hotel);
        entity.setClothesMandatory(rs.getBoolean("clothes_mandatory"));
        entity.setMinibarMandatory(rs.getBoolean("minibar_mandatory"));
        entity.setChecklistMandatory(rs.getBoolean("checklist_mandatory"));
        entity.setAlertCleaningTime(rs.getLong("alert_cleaning_time"));
        entity.setAlertExitRouteTime(rs.getLong("alert_exit_route_time"));
        // Unlike getBoolean and getLong, getString returns null for a NULL column, so an unset
        // default_pms_user reads back as null rather than as a default value.
        entity.setDefaultPmsUser(rs.getString("default_pms_user"));
        entity.setHideChecklistTab(rs.getBoolean("hide_checklist_tab"));
        entity.setHideClothesTab(rs.getBoolean("hide_clothes_tab"));
        entity.setHideMinibarTab(rs.getBoolean("hide_minibar_tab"));
        entity.setMicrosSwapTime(rs.getLong("micros_swap_time"));
        // micros_swap_enabled is read after micros_swap_time, but each setter takes its own
        // column, so this order has no effect on the result.
        entity.setMicrosSwapEnabled(rs.getBoolean("micros_swap_enabled"));
        return entity;
    }
}
