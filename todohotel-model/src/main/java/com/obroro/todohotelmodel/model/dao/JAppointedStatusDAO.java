/*
 * Stores appointed statuses in the appointed_status table, each a name plus an optional integer
 * pms_status, and maps rows to JAppointedStatus. create and update bind a missing pms_status as
 * SQL NULL, and extract turns NULL back into a null Integer, so absence survives a round trip.
 * applyCriteria adds nothing, so readByCriteria always returns the whole table in whatever order
 * the database yields.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JAppointedStatusDAO implements IBaseDAO<JAppointedStatus> {
    @Override
    public void create(Connection conn, JAppointedStatus entity) throws Exception {
        String sql = "INSERT INTO appointed_status(name, pms_status) values (?, ?) RETURNING id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getName());

        // pms_status is optional. A null Integer is bound with setNull as INTEGER rather than
        // unboxed, because unboxing it would throw NullPointerException.
        if (entity.getPmsStatus() != null) {
            ps.setInt(++i, entity.getPmsStatus());
        } else {
            ps.setNull(++i, Types.INTEGER);
        }

        // RETURNING id makes the insert yield one row, and its id is written back into the entity.
        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();

    }

    @Override
    public List<JAppointedStatus> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = "SELECT * FROM appointed_status WHERE true ";

        sql += applyCriteria(criteria);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JAppointedStatus> entityList = new ArrayList<>();

        while (rs.next()) {
            entityList.add(extract(rs));
        }

        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public JAppointedStatus readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * FROM appointed_status WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        JAppointedStatus entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JAppointedStatus entity) throws Exception {
        String sql = "UPDATE appointed_status SET name=?, pms_status=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getName());

        if (entity.getPmsStatus() != null) {
            ps.setInt(++i, entity.getPmsStatus());
        } else {
            ps.setNull(++i, Types.INTEGER);
        }

        // The id goes last because its placeholder follows name and pms_status in the statement.
        ps.setLong(++i, entity.getId());

        ps.execute();

        ps.close();

    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM appointed_status WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // Ignores the criteria map entirely, including null, so no filter is ever added.
        return "";
    }

    @Override
    public JAppointedStatus extract(ResultSet rs) throws Exception {
        JAppointedStatus entity = new JAppointedStatus();
        entity.setId(rs.getLong("id"));
        entity.setName(rs.getString("name"));

        // getInt yields 0 for SQL NULL, so only wasNull tells a stored 0 apart from a missing
        // value. A stored 0 stays 0 and NULL becomes null.
        Integer pmsStatus = rs.getInt("pms_status");
        if (rs.wasNull()) {
            pmsStatus = null;
        }
        entity.setPmsStatus(pmsStatus);

        return entity;
    }
}
