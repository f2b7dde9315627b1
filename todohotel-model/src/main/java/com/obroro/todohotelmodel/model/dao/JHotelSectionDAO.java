/*
 * Stores and loads hotel sections in the hotel_section table through JDBC, joining each row with
 * its hotel_unit row so a loaded section carries the unit's name, coordinates and address. Every
 * method takes a Connection from the caller and closes only the statements and result sets it
 * opens itself. create and update write a missing godmother as SQL NULL in user_fk, and extract
 * turns a NULL user_fk back into a null godmother. readByCriteria, readById and findFirst all
 * build on the shared SELECT and map each row through extract.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JHotelSectionDAO implements IBaseDAO<JHotelSection> {

    /**
     * The left join keeps sections whose hotel_unit_fk matches no unit; their unit name and
     * address then come back null and their coordinates 0. The trailing space lets a WHERE or
     * ORDER BY clause be appended directly.
     */
    private final String SQL_SELECT = "SELECT hs.*, hu.name hotel_unit_name, latitude, longitude, address FROM hotel_section hs "
            + "left join hotel_unit hu on hu.id=hs.hotel_unit_fk ";

    @Override
    public void create(Connection conn, JHotelSection entity) throws Exception {
        // The returning id clause makes the insert produce a row, which is why the statement is
        // run with executeQuery; if no row comes back, the entity's id is left unchanged.
        String sql = "INSERT INTO hotel_section(hotel_unit_fk, name, user_fk) VALUES (?, ?, ?) returning id";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        ps.setLong(++i, entity.getHotelUnit().getId());
        ps.setString(++i, entity.getName());

        // A godmother that is absent, has no id, or has an id of zero or less is stored as NULL
        // instead of a user reference.
        if (entity.getGodmother() != null && entity.getGodmother().getId() != null && entity.getGodmother().getId() > 0)
            ps.setLong(++i, entity.getGodmother().getId());
        else
            ps.setNull(++i, Types.BIGINT);

        ResultSet rs = ps.executeQuery();

        if (rs.next())
            entity.setId(rs.getLong("id"));

        rs.close();
        ps.close();
    }

    @Override
    public List<JHotelSection> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // where true lets fragments from applyCriteria each begin with AND; applyCriteria returns
        // an empty string here, so every section is listed.
        String sql = SQL_SELECT + " where true ";
        sql += applyCriteria(criteria);

        // Sort numerically by the digits contained in the section name
        sql += " ORDER BY NULLIF(regexp_replace(hs.name, E'\\\\D', '', 'g'), '')::int";

        // Under the ordering above, "Floor 2 Wing 10" keeps only its digits "210" and sorts as
        // 210, while a name with no digits becomes NULL through NULLIF and, in PostgreSQL's
        // default ascending order, falls after all numbered names.
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JHotelSection> entityList = new ArrayList<>();
        while (rs.next())
            entityList.add(extract(rs));

        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public JHotelSection readById(Connection conn, long id) throws Exception {
        String sql = SQL_SELECT + " where hs.id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        JHotelSection entity = null;
        if (rs.next())
            entity = extract(rs);

        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JHotelSection entity) throws Exception {
        String sql = "UPDATE hotel_section SET name=?, user_fk=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getName());

        if (entity.getGodmother() != null && entity.getGodmother().getId() != null && entity.getGodmother().getId() > 0)
            ps.setLong(++i, entity.getGodmother().getId());
        else
            ps.setNull(++i, Types.BIGINT);

        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM hotel_section WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        return "";
    }

    @Override
    public JHotelSection extract(ResultSet rs) throws Exception {
        JHotelUnit hotel = new JHotelUnit();
        hotel.setId(rs.getLong("hotel_unit_fk"));
        hotel.setLatitude(rs.getLong("latitude"));
        hotel.setLongitude(rs.getLong("longitude"));
        hotel.setAddress(rs.getString("address"));
        hotel.setName(rs.getString("hotel_unit_name"));

        JUser user = null;
        // getLong yields 0 for a NULL column, so a section without user_fk gets a null godmother,
        // which matches how create and update write a missing one.
        long userFk = rs.getLong("user_fk");
        if (userFk > 0) {
            user = new JUser();
            user.setId(rs.getLong("user_fk"));
        }

        JHotelSection entity = new JHotelSection();
        entity.setHotelUnit(hotel);
        entity.setId(rs.getLong("id"));
        entity.setName(rs.getString("name"));
        entity.setGodmother(user);
        return entity;
    }

    public JHotelSection findFirst(Connection conn) throws Exception {
        // Returns the section with the lowest id, or null when the table has no rows.
        String sql = SQL_SELECT + " ORDER BY hs.id ASC LIMIT 1";
        PreparedStatement ps = conn.prepareStatement(sql);

        ResultSet rs = ps.executeQuery();

        JHotelSection entity = null;

        if (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }
}
