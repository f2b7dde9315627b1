/*
 * Maps hotel units to the hotel_unit table over a JDBC Connection supplied by the caller, with
 * each create, read, update and delete preparing, running and closing one statement. Latitude and
 * longitude are held as longs: create and update write a value of 0 as SQL NULL, and extract reads
 * NULL back as 0, so a zero coordinate and a missing one look the same to callers. extract is the
 * single row-to-object mapping reused by every read method.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JHotelUnitDAO implements IBaseDAO<JHotelUnit> {

    /**
     * Lists exactly the columns extract reads; the trailing space lets a WHERE or ORDER BY clause
     * be appended.
     */
    private final String SELECT_QUERY = "SELECT id, name, latitude, longitude, address FROM hotel_unit ";

    @Override
    public void create(Connection conn, JHotelUnit entity) throws Exception {
        // returning id makes the insert yield a row, so it runs with executeQuery and the
        // generated id is copied onto the entity.
        String sql = "INSERT INTO hotel_unit(name, latitude, longitude, address) VALUES (?, ?, ?, ?) returning id";

        PreparedStatement ps = conn.prepareStatement(sql);

        // i counts bound parameters so each ++i hits the next placeholder; the binding order must
        // follow the column list in the SQL.
        int i = 0;
        ps.setString(++i, entity.getName());
        if (entity.getLatitude() != 0)
            ps.setLong(++i, entity.getLatitude());
        else
            ps.setNull(++i, Types.BIGINT);

        if (entity.getLongitude() != 0)
            ps.setLong(++i, entity.getLongitude());
        else
            ps.setNull(++i, Types.BIGINT);

        ps.setString(++i, entity.getAddress());

        ResultSet rs = ps.executeQuery();

        if (rs.next())
            entity.setId(rs.getLong("id"));

        rs.close();
        ps.close();
    }

    @Override
    public List<JHotelUnit> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // applyCriteria adds nothing, so this returns every hotel unit, in whatever order the
        // database yields, since no ORDER BY is given.
        String sql = SELECT_QUERY + " where true";
        sql += applyCriteria(criteria);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JHotelUnit> entityList = new ArrayList<>();
        while (rs.next())
            entityList.add(extract(rs));

        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public JHotelUnit readById(Connection conn, long id) throws Exception {
        String sql = SELECT_QUERY + " where id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        JHotelUnit entity = null;
        if (rs.next())
            entity = extract(rs);

        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JHotelUnit entity) throws Exception {
        String sql = "UPDATE hotel_unit SET name=?, latitude=?, longitude=?, address=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getName());

        if (entity.getLatitude() != 0)
            ps.setLong(++i, entity.getLatitude());
        else
            ps.setNull(++i, Types.BIGINT);

        if (entity.getLongitude() != 0)
            ps.setLong(++i, entity.getLongitude());
        else
            ps.setNull(++i, Types.BIGINT);

        ps.setString(++i, entity.getAddress());
        // The id fills the WHERE placeholder; an id matching no row updates nothing and raises no
        // error.
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM hotel_unit WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // Returns an empty string whatever the map holds, including null or an empty map.
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
        }
        return sql;
    }

    @Override
    public JHotelUnit extract(ResultSet rs) throws Exception {
        JHotelUnit entity = new JHotelUnit();
        entity.setId(rs.getLong("id"));
        entity.setAddress(rs.getString("address"));
        entity.setName(rs.getString("name"));
        entity.setLatitude(rs.getLong("latitude"));
        entity.setLongitude(rs.getLong("longitude"));
        return entity;
    }

    public JHotelUnit findFirst(Connection conn) throws Exception {
        // Returns the unit with the lowest id, or null when the table has no rows.
        String sql = SELECT_QUERY + " ORDER BY id ASC LIMIT 1";
        PreparedStatement ps = conn.prepareStatement(sql);

        ResultSet rs = ps.executeQuery();

        JHotelUnit entity = null;

        if (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }
}
