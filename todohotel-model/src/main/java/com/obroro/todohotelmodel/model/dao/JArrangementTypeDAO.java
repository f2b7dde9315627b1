/*
 * Persists arrangement types in arrangement_type, each a name, an optional description and a
 * duration, and maps rows to JArrangementType. The duration enum is stored as its integer getValue
 * and rebuilt with JArrangementType.Duration.valueOf, so those two must map the same numbers.
 * readByCriteria appends the filter text from applyCriteria to a query beginning with where true
 * and returns the matching rows without any ordering.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JArrangementType;
import com.obroro.todohotelcommons.model.enums.IEnumValue;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AArrangementCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JArrangementTypeDAO implements IBaseDAO<JArrangementType> {
    @Override
    public void create(Connection conn, JArrangementType entity) throws Exception {
        String sql = "INSERT INTO arrangement_type(name, description, duration) VALUES (?, ?, ?) RETURNING id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getName());
        // A null description is bound as VARCHAR NULL. Name has no such guard, and duration must
        // be set because getValue is called on it.
        if (entity.getDescription() != null) {
            ps.setString(++i, entity.getDescription());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        ps.setInt(++i, entity.getDuration().getValue());

        // The RETURNING id row, when present, supplies the generated key that is copied into the
        // entity.
        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JArrangementType> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = "SELECT * FROM arrangement_type where true ";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JArrangementType> list = new ArrayList<JArrangementType>();

        while (rs.next())
            list.add(extract(rs));

        rs.close();
        s.close();

        return list;
    }

    @Override
    public JArrangementType readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * FROM arrangement_type where id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        // Stays null when no row has the id, and that null is what callers receive for a missing
        // type.
        JArrangementType type = null;

        if (rs.next()) {
            type = extract(rs);
        }

        rs.close();
        ps.close();

        return type;
    }

    @Override
    public void update(Connection conn, JArrangementType entity) throws Exception {
        String sql = "UPDATE arrangement_type SET name=?, description=?, duration=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        ps.setString(++i, entity.getName());
        if (entity.getDescription() != null) {
            ps.setString(++i, entity.getDescription());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }
        ps.setInt(++i, entity.getDuration().getValue());
        // id fills the WHERE placeholder after the three SET columns.
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {

        String sql = "DELETE FROM arrangement_type WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // A null or empty map adds no filter. Otherwise the value for DURATION_EQ is cast to
        // IEnumValue and the value for ID_IN to Long[], and whatever JCriteriaUtils builds for the
        // duration and id columns is concatenated. A value of any other type throws
        // ClassCastException.
        if ((criteria != null) && (!criteria.isEmpty())) {
            String sql = "";
            sql += JCriteriaUtils.applyCriteriaEquals("duration", (IEnumValue) criteria.get(AArrangementCriteria.DURATION_EQ));
            sql += JCriteriaUtils.applyCriteriaIn("id", (Long[]) criteria.get(AArrangementCriteria.ID_IN));
            return sql;
        }
        return "";
    }

    @Override
    public JArrangementType extract(ResultSet rs) throws Exception {
        JArrangementType type = new JArrangementType();

        type.setId(rs.getLong("id"));
        // description may come back null, since create and update allow storing NULL there.
        type.setDescription(rs.getString("description"));
        type.setName(rs.getString("name"));
        type.setDuration(JArrangementType.Duration.valueOf(rs.getInt("duration")));
        return type;
    }
}
