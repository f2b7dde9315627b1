/*
 * Maps alerts between the alert table and JAlert objects. It covers create, read by id, update and
 * delete by primary key, plus filtered and windowed listings. The alert type is stored as the
 * integer from EAlertType.getValue and rebuilt with EAlertType.valueOf in extract, so both
 * directions must agree on that number. Filtered reads append the fragment from applyCriteria to a
 * base query that starts with where true, so every fragment can begin with and.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelcommons.model.enums.EAlertType;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AAlertCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JAlertDAO implements IBaseDAO<JAlert> {
    @Override
    public void create(Connection conn, JAlert entity) throws Exception {
        String sql = "INSERT INTO alert(message, type, date_time, visualized) VALUES (?, ?, ?, ?) RETURNING id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, entity.getMessage());
        ps.setInt(++i, entity.getType().getValue());
        ps.setLong(++i, entity.getDateTime());
        ps.setBoolean(++i, entity.isVizualized());

        // The INSERT ends with RETURNING id, so it runs as a query and the generated key is copied
        // back into the entity. Callers can use getId right after create.
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JAlert> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = "SELECT * FROM alert where true ";
        sql += applyCriteria(criteria);
        sql += " order by id desc";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JAlert> list = new ArrayList<JAlert>();

        while (rs.next())
            list.add(extract(rs));

        s.close();
        rs.close();

        return list;
    }

    @Override
    public JAlert readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * FROM alert where id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JAlert entity = null;

        if (rs.next()) {
            entity = extract(rs);
        }

        ps.close();
        rs.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JAlert entity) throws Exception {
        String sql = "UPDATE alert SET message=?, type=?, date_time=?, visualized=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getMessage());
        ps.setInt(++i, entity.getType().getValue());
        ps.setLong(++i, entity.getDateTime());
        ps.setBoolean(++i, entity.isVizualized());
        // id is bound last to match the WHERE placeholder that follows the four SET columns.
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM alert WHERE id=?");
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if ((criteria != null) && (!criteria.isEmpty())) {

            // Each key is optional and adds one and-clause. Values are cast, so a criterion must
            // be a Long, an EAlertType or a Boolean as read here, or a ClassCastException is
            // thrown. For example, ID_GT 40 with VISUALIZED false gives " and id > 40 and
            // visualized =false".
            Long id = (Long) criteria.get(AAlertCriteria.ID_GT);
            if (id != null)
                sql += " and id > " + id;

            // Both date_time bounds are inclusive despite the GT and LT keys: the lower bound uses
            // >= and the upper bound uses <=.
            Long dateTimeGT = (Long) criteria.get(AAlertCriteria.DATE_TIME_GT);
            if (dateTimeGT != null)
                sql += " and date_time >= " + dateTimeGT;

            Long dateTimeLT = (Long) criteria.get(AAlertCriteria.DATE_TIME_LT);
            if (dateTimeLT != null)
                sql += " and date_time <= " + dateTimeLT;

            EAlertType type = (EAlertType) criteria.get(AAlertCriteria.TYPE_EQ);
            if (type != null)
                sql += " and type =" + type.getValue();

            Boolean visualized = (Boolean) criteria.get(AAlertCriteria.VISUALIZED);
            if (visualized != null)
                sql += " and visualized =" + visualized;

        }
        return sql;
    }

    @Override
    public JAlert extract(ResultSet rs) throws Exception {
        JAlert entity = new JAlert();
        entity.setId(rs.getLong("id"));
        entity.setMessage(rs.getString("message"));
        entity.setType(EAlertType.valueOf(rs.getInt("type")));
        entity.setVizualized(rs.getBoolean("visualized"));
        entity.setDateTime(rs.getLong("date_time"));


        return entity;
    }

    /**
     * Returns alerts whose id is above the given one or whose visualized flag equals the argument,
     * newest id first, capped at limit rows. With id 40, visualized false and limit 20, it returns
     * up to 20 rows that are either newer than 40 or not yet visualized.
     */
    public List<JAlert> readByMoreThanIdOrVisualized(Connection conn, long id, boolean visualized, long limit) throws Exception {
        String sql = "SELECT * FROM alert where id>? OR visualized=? order by id desc limit ?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.setBoolean(2, visualized);
        ps.setLong(3, limit);
        ResultSet rs = ps.executeQuery();
        List<JAlert> list = new ArrayList<JAlert>();

        while (rs.next())
            list.add(extract(rs));

        ps.close();
        rs.close();

        return list;
    }
}
