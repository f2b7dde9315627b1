/*
 * Persists inspection records to inspection_register and reads them back joined with the room
 * number, the inspector's name and the appointed status name. create and update bind the room,
 * inspector and appointed status by id, so each must be set on the entity, or calling its getter
 * throws NullPointerException. readByCriteria narrows rows by date through applyCriteria, and
 * every read maps rows with extract, which rebuilds the room, inspector and status as objects
 * holding only an id and the joined name.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JInspectionRegister;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AInspectionRegisterCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JInspectionRegisterDAO implements IBaseDAO<JInspectionRegister> {
    /**
     * Left joins keep a record even when its inspector, room or status row is missing, and the
     * joined name columns then come back null. The string ends without a trailing space, so
     * appended clauses must start with one, as the callers' strings do.
     */
    private final String SELECT_QUERY = "SELECT ig.*, " +
            "room.number room_number, " +
            "_user.name inspector_name, " +
            "appointed_status.name appointed_status_name " +
            "FROM inspection_register as ig " +
            "LEFT JOIN _user ON _user.id=ig.inspector_fk " +
            "LEFT JOIN room ON room.id=ig.room_fk " +
            "LEFT JOIN appointed_status on appointed_status.id=ig.appointed_status_fk";

    @Override
    public void create(Connection conn, JInspectionRegister entity) throws Exception {
        // returning id makes the insert produce a row, so it is run with executeQuery and the new
        // id is copied onto the entity.
        String sql = "INSERT INTO inspection_register(date_inspection, room_fk, inspector_fk, accepted, appointed_status_fk) "
                + "VALUES (?, ?, ?, ?, ?) returning id";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setLong(++i, entity.getDate());
        ps.setLong(++i, entity.getRoom().getId());
        ps.setLong(++i, entity.getInspector().getId());
        ps.setBoolean(++i, entity.isInspectionAccepted());
        // The status id is narrowed with intValue and bound as an int here, whereas update binds
        // it as a long.
        ps.setInt(++i, entity.getAppointedStatus().getId().intValue());

        ResultSet rs = ps.executeQuery();

        if (rs.next())
            entity.setId(rs.getLong("id"));

        rs.close();
        ps.close();
    }

    @Override
    public List<JInspectionRegister> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // where true lets each date filter from applyCriteria begin with AND; with no filters
        // every record is returned, in no set order.
        String sql = SELECT_QUERY + " where true";
        sql += applyCriteria(criteria);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JInspectionRegister> entityList = new ArrayList<>();
        while (rs.next())
            entityList.add(extract(rs));

        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public JInspectionRegister readById(Connection conn, long id) throws Exception {
        // Returns null when no record has this id.
        String sql = SELECT_QUERY + " where ig.id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        JInspectionRegister entity = null;
        if (rs.next())
            entity = extract(rs);

        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JInspectionRegister entity) throws Exception {
        String sql = "UPDATE inspection_register SET date_inspection=?, room_fk=?, inspector_fk=?, accepted=?, "
                + "appointed_status_fk=? WHERE id=?";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setLong(++i, entity.getDate());
        ps.setLong(++i, entity.getRoom().getId());
        ps.setLong(++i, entity.getInspector().getId());
        ps.setBoolean(++i, entity.isInspectionAccepted());
        ps.setLong(++i, entity.getAppointedStatus().getId());
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM inspection_register WHERE id=?");
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
            // Values are cast to Long, so a criteria value of any other type throws
            // ClassCastException; a bound that is null, zero or negative is skipped.
            Long dateGT = (Long) criteria.get(AInspectionRegisterCriteria.DATE_GT);
            if (dateGT != null && dateGT > 0) {
                // The lower bound is inclusive and the upper one below is exclusive: DATE_GT 100
                // with DATE_LT 200 appends " AND ig.date_inspection >=100 AND ig.date_inspection
                // <200", which keeps 100 through 199.
                sql += " AND ig.date_inspection >=" + dateGT;
            }

            Long dateLT = (Long) criteria.get(AInspectionRegisterCriteria.DATE_LT);
            if (dateLT != null && dateLT > 0) {
                sql += " AND ig.date_inspection <" + dateLT;
            }
        }
        return sql;
    }

    @Override
    public JInspectionRegister extract(ResultSet rs) throws Exception {
        JInspectionRegister inspectionRegister = new JInspectionRegister();
        inspectionRegister.setId(rs.getLong("id"));
        inspectionRegister.setDate(rs.getLong("date_inspection"));
        // getBoolean yields false when accepted is NULL, so an unset flag reads as not accepted.
        inspectionRegister.setInspectionAccepted(rs.getBoolean("accepted"));

        // The inspector, room and status objects are always created. A NULL foreign key comes back
        // from getLong as 0, and its joined name comes back as null.
        JUser inspector = new JUser(rs.getLong("inspector_fk"));
        inspector.setName(rs.getString("inspector_name"));
        inspectionRegister.setInspector(inspector);

        JRoom room = new JRoom(rs.getLong("room_fk"));
        room.setNumber(rs.getString("room_number"));
        inspectionRegister.setRoom(room);

        JAppointedStatus appointedStatus = new JAppointedStatus();
        appointedStatus.setId(rs.getLong("appointed_status_fk"));
        appointedStatus.setName(rs.getString("appointed_status_name"));
        inspectionRegister.setAppointedStatus(appointedStatus);

        return inspectionRegister;
    }

}
