/*
 * Stores and loads maintenance tickets through JDBC on a connection the caller supplies and keeps
 * open. create inserts a row and writes the generated id back onto the passed entity, while update
 * rewrites every column by id and delete removes the row. readByCriteria appends the fragment from
 * applyCriteria to a fixed query, and readById filters the same joined query by id. Both reads
 * build entities through extract, which also lists photo files from a directory named after the
 * ticket and its room.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JMaintenanceCategory;
import com.obroro.todohotelcommons.model.JMaintenanceTicket;
import com.obroro.todohotelcommons.model.JMaintenanceType;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.util.JFileUtils;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AMaintenanceTicketCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data access for maintenance_ticket rows. Each extracted row also loads that ticket's photo files
 * from disk.
 */
public class JMaintenanceTicketDAO implements IBaseDAO<JMaintenanceTicket> {

    /**
     * The user, room, category and type on the entity must be non-null, because their ids are read
     * directly. The entity's id is set only if the insert returns a row.
     */
    @Override
    public void create(Connection conn, JMaintenanceTicket entity) throws Exception {
        // Uses the PostgreSQL "returning id" clause, so the statement runs with executeQuery.
        // Binding order must follow the column list.
        String sql = "INSERT INTO maintenance_ticket(user_fk, room_fk, maintenance_category_fk, maintenance_type_fk, description, status, date_start, date_finish) VALUES (?, ?, ?, ?, ?, ?, ?, ?) returning id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i=0;
        i++; ps.setLong(i, entity.getUser().getId());
        i++; ps.setLong(i, entity.getRoom().getId());
        i++; ps.setLong(i, entity.getMaintenanceCategory().getId());
        i++; ps.setLong(i, entity.getMaintenanceType().getId());
        i++; ps.setString(i, entity.getDescription());
        // Status is bound as an int, matching the getInt read in extract.
        i++; ps.setInt(i, entity.getStatus());

        // A date of 0 is stored as NULL. extract reads NULL back as 0, so the value survives a
        // round trip.
        if(entity.getDateStart() != 0) {
            i++; ps.setLong(i, entity.getDateStart());
        }
        else {
            i++; ps.setNull(i, Types.BIGINT);
        }

        if(entity.getDateFinish() != 0) {
            i++; ps.setLong(i, entity.getDateFinish());
        }
        else {
            i++; ps.setNull(i, Types.BIGINT);
        }

        ResultSet rs = ps.executeQuery();
        if(rs.next()){
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    /**
     * A null or empty criteria map makes applyCriteria return an empty string, so the query keeps
     * only "where true" and returns every ticket.
     */
    @Override
    public List<JMaintenanceTicket> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The aliases category_name and type_name must match the labels extract reads. The LEFT
        // JOINs keep tickets with no matching category or type, and those names then read as null.
        String sql = "SELECT mt.*, mc.name category_name, mtype.name type_name from maintenance_ticket mt " +
                "left join maintenance_category mc on mc.id=mt.maintenance_category_fk " +
                "left join maintenance_type mtype on mtype.id=mt.maintenance_type_fk " +
                "where true ";

        // There is no ORDER BY, so the row order is whatever the database returns.
        sql += applyCriteria(criteria);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JMaintenanceTicket> entityList = new ArrayList<JMaintenanceTicket>();
        while(rs.next()){
            entityList.add(extract(rs));
        }
        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public void update(Connection conn, JMaintenanceTicket entity) throws Exception {
        // The column order differs from create: the dates come before description and status, and
        // the bindings below follow this order.
        String sql = "UPDATE maintenance_ticket SET user_fk=?, room_fk=?, maintenance_category_fk=?, maintenance_type_fk=?, date_start=?, date_finish=?, description=?, status=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i=0;
        i++; ps.setLong(i, entity.getUser().getId());
        i++; ps.setLong(i, entity.getRoom().getId());
        i++; ps.setLong(i, entity.getMaintenanceCategory().getId());
        i++; ps.setLong(i, entity.getMaintenanceType().getId());

        // Dates are written as given, so here 0 is stored as 0 rather than as NULL.
        i++; ps.setLong(i, entity.getDateStart());
        i++; ps.setLong(i, entity.getDateFinish());

        i++; ps.setString(i, entity.getDescription());
        i++; ps.setInt(i, entity.getStatus());

        // The id binds ninth because the WHERE clause follows the eight SET columns.
        i++; ps.setLong(i, entity.getId());

        ps.execute();
        ps.close();
    }

    /**
     * Each fragment starts with "and", so the caller's query must already end in a condition such
     * as "where true". Values are appended as numbers. For example, room 5 and status 3 give " and
     * room_fk=5 AND status <> 3".
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if(criteria != null && !criteria.isEmpty()){
            // Non-positive room and user ids are skipped, as is a missing key.
            Long roomFk = (Long)criteria.get(AMaintenanceTicketCriteria.ROOM_FK_EQ);
            if(roomFk != null && roomFk > 0){
                sql += " and room_fk=" + roomFk;
            }

            Long userFk = (Long)criteria.get(AMaintenanceTicketCriteria.USER_FK_EQ);
            if(userFk != null && userFk > 0){
                sql += " and user_fk=" + userFk;
            }

            // This key is cast to Integer, while the other keys are cast to Long, so a Long stored
            // here throws ClassCastException.
            Integer status = (Integer)criteria.get(AMaintenanceTicketCriteria.STATUS_NOT_EQ);
            // Status is ignored unless it is positive.
            if(status != null && status > 0){
                sql += " AND status <> " + status;
            }
        }

        return sql;
    }

    /**
     * Expects the mt.* columns plus category_name and type_name, which both readById and
     * readByCriteria select. Numeric columns that are NULL read as 0 through getLong, so a date
     * stored as NULL by create comes back as 0.
     */
    @Override
    public JMaintenanceTicket extract(ResultSet rs) throws Exception {
        JMaintenanceTicket entity = new JMaintenanceTicket();

        JMaintenanceCategory maintenanceCategory = new JMaintenanceCategory();
        maintenanceCategory.setId(rs.getLong("maintenance_category_fk"));
        maintenanceCategory.setName(rs.getString("category_name"));
        entity.setMaintenanceCategory(maintenanceCategory);

        JMaintenanceType maintenanceType = new JMaintenanceType();
        maintenanceType.setId(rs.getLong("maintenance_type_fk"));
        maintenanceType.setName(rs.getString("type_name"));
        entity.setMaintenanceType(maintenanceType);

        // Room and user carry only their ids, because the query joins no room or user table.
        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        entity.setRoom(room);

        JUser user = new JUser();
        user.setId(rs.getLong("user_fk"));
        entity.setUser(user);

        // The id is read before the photo lookup, because it names the directory read below.
        Long id = rs.getLong("id");
        entity.setId(id);

        entity.setDateFinish(rs.getLong("date_finish"));
        entity.setDateStart(rs.getLong("date_start"));
        entity.setDescription(rs.getString("description"));
        entity.setStatus(rs.getInt("status"));

        // This reads the directory for every row. The path comes from the ticket id and the room
        // id.
        entity.setPhotos(JFileUtils.listFilesAsBase64(getPath(id, room.getId())));

        return entity;
    }

    /**
     * Returns null when no row matches. This uses the same joins as readByCriteria, so extract
     * finds the same column labels.
     */
    @Override
    public JMaintenanceTicket readById(Connection conn, long id) throws Exception {
        String sql = "SELECT mt.*, mc.name category_name, mtype.name type_name from maintenance_ticket mt " +
                "left join maintenance_category mc on mc.id=mt.maintenance_category_fk " +
                "left join maintenance_type mtype on mtype.id=mt.maintenance_type_fk " +
                "where mt.id=? ";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        // Only the first row is read, and the primary-key filter allows at most one.
        ResultSet rs = ps.executeQuery();
        JMaintenanceTicket entity = null;
        if(rs.next()){
            entity = extract(rs);
        }
        rs.close();
        ps.close();

        return entity;
    }

    /**
     * An id with no matching row deletes nothing and raises no error.
     */
    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM maintenance_ticket WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ps.execute();
        ps.close();
    }

    /**
     * extract passes the room id as the second argument. For ticket 42 in room 7 the path ends in
     * "42-7".
     */
    private String getPath(long id, long roomFk) {
        // The configured path is concatenated without adding a separator, so its value decides
        // whether "42-7" lands as a child directory or as part of a file name.
        return JConfig.getInstance().getMaintenanceTicketsPath() + id + "-" + roomFk;
    }
}
