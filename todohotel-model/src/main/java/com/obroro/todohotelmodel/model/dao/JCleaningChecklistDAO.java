/*
 * Maps cleaning checklist items between the cleaning_checklist table and JCleaningChecklist,
 * including the bigint array room_type_fk that lists the room types each item applies to. create
 * and update write the scalar columns first and then call updateRoomTypeList, which rewrites the
 * array by id, so create must obtain the generated id before that call. A missing or non-positive
 * period is stored as NULL and read back as PERIOD_ONLY_CHECKOUT. That is how checkout-only items
 * are told apart from periodic ones, and applyCriteria filters on the same distinction.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JChecklistItem;
import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JCleaningChecklistDAO implements IBaseDAO<JCleaningChecklist> {
    @Override
    public void create(Connection conn, JCleaningChecklist entity) throws Exception {
        String sql = "INSERT INTO cleaning_checklist(description, topic, period) VALUES (?, ?, ?) returning id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getTopic());

        // Null, zero and negative periods all become NULL, the stored form of a checkout-only
        // item.
        if (entity.getPeriod() == null || entity.getPeriod() <= 0) {
            ps.setNull(++i, Types.BIGINT);
        } else {
            ps.setLong(++i, entity.getPeriod());
        }

        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();

        updateRoomTypeList(conn, entity, entity.getRoomType());
    }

    @Override
    public List<JCleaningChecklist> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = "SELECT * from cleaning_checklist where true ";
        sql += applyCriteria(criteria);
        // Items are sorted by topic, then by weight within each topic.
        sql += " ORDER BY topic ASC, weight ASC ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningChecklist> entityList = new ArrayList<>();

        while (rs.next()) {
            entityList.add(extract(rs));
        }

        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public JCleaningChecklist extract(ResultSet rs) throws SQLException {
        JCleaningChecklist entity = new JCleaningChecklist();
        //read roomTypes

        Array array = rs.getArray("room_type_fk");
        // room_type_fk is read as a Java array and copied into a set, so duplicate room type ids
        // collapse into one.
        Long[] roomTypeFk = (Long[]) array.getArray();
        entity.setRoomType(new HashSet<>(Arrays.asList(roomTypeFk)));

        entity.setId(rs.getLong("id"));
        entity.setDescription(rs.getString("description"));
        // getLong returns 0 for SQL NULL, so a NULL period falls into the else branch and becomes
        // PERIOD_ONLY_CHECKOUT, matching what create and update store.
        Long period = rs.getLong("period");
        if (period != null && period > 0) {
            entity.setPeriod(rs.getLong("period"));
        } else {
            entity.setPeriod(JCleaningChecklist.PERIOD_ONLY_CHECKOUT);
        }
        entity.setTopic(rs.getString("topic"));
        entity.setWeight(rs.getInt("weight"));

        return entity;
    }

    @Override
    public JCleaningChecklist readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * from cleaning_checklist where id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ResultSet rs = ps.executeQuery();

        JCleaningChecklist entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JCleaningChecklist entity) throws Exception {
        String sql = "UPDATE cleaning_checklist SET weight=?, description=?, topic=?, period=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        // Unlike create, update writes weight, the value that orders items within a topic.
        ps.setInt(++i, entity.getWeight());

        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getTopic());

        if (entity.getPeriod() == null || entity.getPeriod() <= 0) {
            ps.setNull(++i, Types.BIGINT);
        } else {
            ps.setLong(++i, entity.getPeriod());
        }

        ps.setLong(++i, entity.getId());

        ps.execute();

        ps.close();

        updateRoomTypeList(conn, entity, entity.getRoomType());
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM cleaning_checklist WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
            Long[] roomTypeFk = (Long[]) criteria.get(ACleaningChecklistCriteria.ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ);
            if (roomTypeFk != null && roomTypeFk.length > 0) {
                // The value for this key must be a Long[]. The array returned by
                // JCriteriaUtils.append with -1 is printed by Arrays.toString, so a result of 3,
                // 5, -1 gives ARRAY[3, 5, -1]::bigint[]. The PostgreSQL && operator then keeps
                // rows whose room_type_fk shares at least one element with it.
                Long[] append = JCriteriaUtils.append(roomTypeFk, -1L);
                sql += " AND room_type_fk && ARRAY" + Arrays.toString(append) + "::bigint[] ";
            }


            Boolean onlyCheckout = (Boolean) criteria.get(ACleaningChecklistCriteria.CHECKLISTS_CHECKOUT);
            if (onlyCheckout != null) {
                // false keeps only periodic items with a positive period. true keeps only
                // checkout-only items stored with NULL or a non-positive period. An absent key
                // adds no clause.
                if (onlyCheckout == false)
                    sql += " AND period > 0 ";
                else {
                    sql += " AND (period is null OR period <= 0)";
                }
            }
        }
        return sql;
    }

    public void updateRoomTypeList(Connection conn, JChecklistItem checklistItem, Set<Long> roomTypes) throws SQLException {
        // roomTypes must not be null. It is converted to a bigint SQL array that replaces the
        // whole room_type_fk column of the row whose id comes from checklistItem.
        Array roomTypeArray = conn.createArrayOf("bigint", roomTypes.toArray(new Long[roomTypes.size()]));
        String sql = "update cleaning_checklist set room_type_fk=? where id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setArray(1, roomTypeArray);
        ps.setLong(2, checklistItem.getId());
        ps.execute();
        ps.close();
    }
}
