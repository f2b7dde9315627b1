/*
 * Stores room transfers in the room_transfer table, each linking an old and a new room with the
 * guest's name, stay dates and extra notes. Reads join room twice, under the aliases
 * old_room_number and new_room_number, so applyCriteria can filter on either room's number.
 * extract then ignores those joined columns and loads each full room through JRoomDAO.readById on
 * the result set's connection. readById is readByCriteria with an ID_EQ criterion, and create
 * writes the generated id back to the entity.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ARoomTransferCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JRoomTransferDAO implements IBaseDAO<JRoomTransfer> {

    @Override
    public void create(Connection conn, JRoomTransfer entity) throws Exception {
        String sql = "INSERT INTO room_transfer(old_room, new_room, date,"
                + " guest_name,  guest_lastname, checkin_date, checkout_date, extra_information) "
                + "    VALUES (?, ?, ?, ?, ?, ?, ?, ?) returning id;";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        // Both rooms are dereferenced for their ids, so old and new rooms must be set before
        // create. The remaining fields go through the OrNull helpers.
        ps.setLong(++i, entity.getOldRoom().getId());
        ps.setLong(++i, entity.getNewRoom().getId());
        ps.setLong(++i, entity.getDate());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getGuestName());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getGuestLastname());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getCheckinDate());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getCheckoutDate());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getExtraInformation());
        // returning id makes the insert produce a row, read here for the generated key.
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    @Override
    public List<JRoomTransfer> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // Both joined columns carry the label number. extract reads neither; the joins exist for
        // the filters in applyCriteria.
        String sql = "SELECT room_transfer.*, old_room_number.number, new_room_number.number FROM room_transfer "
                + " left join room old_room_number on old_room_number.id=old_room "
                + " left join room new_room_number on new_room_number.id=new_room "
                + " where true ";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JRoomTransfer> list = new ArrayList<>();
        while (rs.next()) {
            list.add(extract(rs));
        }
        rs.close();
        s.close();
        return list;
    }

    @Override
    public JRoomTransfer readById(Connection conn, long id) throws Exception {
        Map<Long, Object> criteria = JCriteriaUtils.builder()
                .put(ARoomTransferCriteria.ID_EQ, id)
                .build();
        List<JRoomTransfer> list = readByCriteria(conn, criteria);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void update(Connection conn, JRoomTransfer entity) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // With no criteria the method returns an empty string at once, and readByCriteria then
        // lists every transfer.
        if (criteria == null || criteria.isEmpty()) {
            return "";
        }
        String sql = "";
        // containsKey decides this clause and the value is concatenated as given, so ID_EQ 5 gives
        // " AND room_transfer.id=5".
        if (criteria.containsKey(ARoomTransferCriteria.ID_EQ)) {
            sql += " AND room_transfer.id=" + criteria.get(ARoomTransferCriteria.ID_EQ);
        }
        Long checkinGT = (Long) criteria.get(ARoomTransferCriteria.CHECKIN_DATE_GT);
        // Whatever the GT and LT key names suggest, the lower bound is inclusive and the upper
        // exclusive, and values of zero or less are ignored. For example, 10 and 20 give " AND
        // room_transfer.checkin_date >=10 AND room_transfer.checkin_date <20".
        if (checkinGT != null && checkinGT > 0) {
            sql += " AND room_transfer.checkin_date >=" + checkinGT;
        }
        Long checkinLT = (Long) criteria.get(ARoomTransferCriteria.CHECKIN_DATE_LT);
        if (checkinLT != null && checkinLT > 0) {
            sql += " AND room_transfer.checkin_date <" + checkinLT;
        }
        Long[] roomOldFkIn = (Long[]) criteria.get(ARoomTransferCriteria.ROOM_OLD_FK_IN);
        if (roomOldFkIn != null && roomOldFkIn.length > 0) {
            sql += JCriteriaUtils.applyCriteriaIn("old_room", roomOldFkIn);
        }
        Long[] roomNewFkIn = (Long[]) criteria.get(ARoomTransferCriteria.ROOM_NEW_FK_IN);
        if (roomNewFkIn != null && roomNewFkIn.length > 0) {
            sql += JCriteriaUtils.applyCriteriaIn("new_room", roomNewFkIn);
        }
        // From here on, each criterion goes to a JCriteriaUtils helper with a possibly null value,
        // and this method does no null check of its own.
        sql += JCriteriaUtils.applyCriteriaEquals("date", criteria.get(ARoomTransferCriteria.DATE_EQ));
        String guestName = (String)criteria.get(ARoomTransferCriteria.GUEST_NAME_ILIKE);
        sql += JCriteriaUtils.applyCriteriaILike("room_transfer.guest_name", guestName);
        String guestLastName = (String)criteria.get(ARoomTransferCriteria.GUEST_LASTNAME_ILIKE);
        sql += JCriteriaUtils.applyCriteriaILike("room_transfer.guest_lastname", guestLastName);
        // The room-number keys are matched through the same ILIKE helper as the guest names,
        // against the aliased room joins.
        sql += JCriteriaUtils.applyCriteriaILike(
                "old_room_number.number", (String) criteria.get(ARoomTransferCriteria.OLD_ROOM_NUMBER_EQ));
        sql += JCriteriaUtils.applyCriteriaILike(
                "new_room_number.number", (String) criteria.get(ARoomTransferCriteria.NEW_ROOM_NUMBER_EQ));
        // DATE_GE and DATE_LT bound the transfer date, alongside the exact DATE_EQ match above.
        sql += JCriteriaUtils.applyCriteriaGE("date", (Long) criteria.get(ARoomTransferCriteria.DATE_GE));
        sql += JCriteriaUtils.applyCriteriaLT("date", (Long) criteria.get(ARoomTransferCriteria.DATE_LT));
        return sql;
    }

    @Override
    public JRoomTransfer extract(ResultSet rs) throws Exception {
        JRoomTransfer entity = new JRoomTransfer();
        entity.setId(rs.getLong("id"));
        entity.setDate(rs.getLong("date"));
        entity.setExtraInformation(rs.getString("extra_information"));
        // getLong maps NULL check-in or check-out dates to 0.
        entity.setCheckinDate(rs.getLong("checkin_date"));
        entity.setCheckoutDate(rs.getLong("checkout_date"));
        entity.setGuestName(rs.getString("guest_name"));
        entity.setGuestLastname(rs.getString("guest_lastname"));
        // The two room lookups per row reuse the connection that produced this result set, so they
        // run while the outer result set is still open.
        Connection conn = rs.getStatement().getConnection();
        entity.setOldRoom(new JRoomDAO().readById(conn, rs.getLong("old_room")));
        entity.setNewRoom(new JRoomDAO().readById(conn, rs.getLong("new_room")));
        return entity;
    }

}
