/*
 * Stores clothes checklist items in the clothes_checklist table, each tagged with a bigint array
 * of room type ids, and reads them back filtered by room type. create and update write the plain
 * columns first, then call updateRoomTypeList to overwrite the whole room_type_fk array of the
 * item's row. create needs the id its insert returns before that second statement can run.
 * readByCriteria filters by array overlap through applyCriteria and orders by topic, then weight.
 * All statements run on the caller's Connection, which is neither committed nor closed here.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JChecklistItem;
import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AClothesChecklistCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JClothesChecklistDAO implements IBaseDAO<JClothesChecklist> {

    @Override
    public void create(Connection conn, JClothesChecklist entity) throws Exception {
        // RETURNING id makes the insert produce a result set, hence executeQuery. The new id is
        // set on the entity so that updateRoomTypeList can target the new row. weight is not
        // written here, only by update.
        String sql = "INSERT INTO clothes_checklist(description, topic, default_quantity, price) VALUES (?, ?, ?, ?) returning id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getTopic());
        ps.setInt(++i, entity.getDefaultQuantity());
        if (entity.getPrice() != null) {
            ps.setBigDecimal(++i, entity.getPrice());
        } else {
            ps.setNull(++i, java.sql.Types.DECIMAL);
        }

        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
        //Update room types.
        updateRoomTypeList(conn, entity, entity.getRoomType());
    }

    @Override
    public List<JClothesChecklist> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // where true lets the criteria fragment begin with AND; with no criteria, all items are
        // returned.
        String sql = "SELECT * from clothes_checklist where true ";
        sql += applyCriteria(criteria);
        sql += " ORDER BY topic ASC, weight ASC ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JClothesChecklist> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        s.close();
        rs.close();
        return entityList;
    }

    @Override
    public JClothesChecklist extract(ResultSet rs) throws Exception {
        JClothesChecklist entity = new JClothesChecklist();
        // room_type_fk is read as a SQL array and copied into a set, so repeated ids in the column
        // collapse to one.
        Array array = rs.getArray("room_type_fk");
        Long[] roomTypeFk = (Long[]) array.getArray();
        entity.setRoomType(new HashSet<>(Arrays.asList(roomTypeFk)));
        entity.setId(rs.getLong("id"));
        entity.setDefaultQuantity(rs.getInt("default_quantity"));
        entity.setDescription(rs.getString("description"));
        entity.setTopic(rs.getString("topic"));
        entity.setWeight(rs.getInt("weight"));
        entity.setPrice(rs.getBigDecimal("price"));

        return entity;
    }

    @Override
    public JClothesChecklist readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * from clothes_checklist where id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JClothesChecklist entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JClothesChecklist entity) throws Exception {
        // All plain columns, weight included, are overwritten for the row with the entity's id;
        // the room type array is then rewritten by updateRoomTypeList.
        String sql = "UPDATE clothes_checklist SET description=?, topic=?, default_quantity=?, weight=?, price=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getTopic());
        ps.setInt(++i, entity.getDefaultQuantity());
        ps.setInt(++i, entity.getWeight());

        if (entity.getPrice() != null) {
            ps.setBigDecimal(++i, entity.getPrice());
        } else {
            ps.setNull(++i, java.sql.Types.DECIMAL);
        }
        ps.setLong(++i, entity.getId());
        ps.execute();
        ps.close();

        updateRoomTypeList(conn, entity, entity.getRoomType());
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM clothes_checklist WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
            // && is the PostgreSQL array overlap test: an item matches if its array shares at
            // least one id with the searched ones. For {2, 5} the fragment is AND room_type_fk &&
            // ARRAY[...]::bigint[], listing 2, 5 and -1, so items whose array holds -1 match every
            // room type search.
            Long[] roomTypeFk = (Long[]) criteria.get(AClothesChecklistCriteria.ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ);
            if (roomTypeFk != null && roomTypeFk.length > 0) {
                //Adds -1 to the searched room types.
                Long[] append = JCriteriaUtils.append(roomTypeFk, -1l);
                sql += " AND room_type_fk && ARRAY" + Arrays.toString(append) + "::bigint[] ";
            }
        }
        return sql;
    }

    /**
     * Overwrites room_type_fk with exactly the given set, so an empty set stores an empty array.
     * roomTypes must not be null, and the item must already have its id, which is why create calls
     * this only after its insert.
     */
    public void updateRoomTypeList(Connection conn, JChecklistItem checklistItem, Set<Long> roomTypes) throws SQLException {
        Array roomTypeArray = conn.createArrayOf("bigint", roomTypes.toArray(new Long[roomTypes.size()]));

        String sql = "update clothes_checklist set room_type_fk=? where id=? ";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setArray(1, roomTypeArray);
        ps.setLong(2, checklistItem.getId());

        ps.execute();
        ps.close();

    }
}
