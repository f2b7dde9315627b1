/*
 * Records room cleaning events and reads them back with their room, hotel section, user and
 * appointed status attached. Every read goes through BASE_SELECT_QUERY, which joins room and
 * hotel_section onto room_event so that extract can fill the room number and section name from the
 * same row. The user and appointed status are instead loaded through JUserDAO and
 * JAppointedStatusDAO on the result set's own connection, one lookup each per row. readById is a
 * readByCriteria call with an ID_EQ criterion, and readLastEventFromRoom picks the highest-id
 * event for one room.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ARoomEventCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JRoomEventDAO implements IBaseDAO<JRoomEvent> {

    /**
     * The LEFT JOINs keep events whose room or section row is missing. The section name is aliased
     * to hotel_section_name because extract reads it by that label.
     */
    private final String BASE_SELECT_QUERY = "SELECT "
            + "room_event.*, "
            + "number, room.hotel_section_fk, hotel_section.name hotel_section_name "
            + "FROM room_event "
            + "LEFT JOIN room on room.id=room_event.room_fk "
            + "LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk ";

    @Override
    public void create(Connection conn, JRoomEvent entity) throws Exception {
        // The returning id clause turns the insert into a query, so executeQuery is used and the
        // generated id is copied back to the entity.
        String sql = "INSERT INTO public.room_event("
                + "room_fk, user_fk, cleaning_status, appointed_status, message, datetime) "
                + " VALUES (?, ?, ?, ?, ?, ?) returning id";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        JPreparedStatementUtils.setEntityOrNull(ps, ++i, entity.getRoom());
        JPreparedStatementUtils.setEntityOrNull(ps, ++i, entity.getUser());
        // getValue is called on the cleaning status unconditionally, so an event without one fails
        // here with a NullPointerException before anything is written.
        JPreparedStatementUtils.setIntegerOrNull(ps, ++i, entity.getCleaningStatus().getValue());
        JPreparedStatementUtils.setEntityOrNull(ps, ++i, entity.getAppointedStatus());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getMessage());
        JPreparedStatementUtils.setLongOrNull(ps, ++i, entity.getDateTime());
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    @Override
    public List<JRoomEvent> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE TRUE ";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JRoomEvent> list = new ArrayList<>();
        while (rs.next()) {
            JRoomEvent roomEvent = extract(rs);
            list.add(roomEvent);
        }
        rs.close();
        s.close();
        return list;
    }

    @Override
    public JRoomEvent readById(Connection conn, long id) throws Exception {
        // Delegates to the criteria path, so a single event is built exactly like a listed one. No
        // match gives null.
        List<JRoomEvent> list = readByCriteria(conn,
                JCriteriaUtils.builder().put(ARoomEventCriteria.ID_EQ, id).build());
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void update(Connection conn, JRoomEvent entity) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        // Each criterion appends an AND clause after the WHERE TRUE prefix written by the caller.
        // Values are cast to Long, Long[] or Boolean, so a value of another type makes the cast
        // throw ClassCastException.
        if (criteria != null && !criteria.isEmpty()) {
            //INTERVAL
            Long dateStartGE = (Long) criteria.get(ARoomEventCriteria.DATE_TIME_GE);
            // Zero or negative bounds count as absent. The upper bound is exclusive: DATE_TIME_GE
            // 100 and DATE_TIME_LE 200 give " AND datetime >= 100 AND datetime < 200".
            if (dateStartGE != null && dateStartGE > 0) {
                sql += " AND datetime >= " + dateStartGE;
            }
            Long dateStartLE = (Long) criteria.get(ARoomEventCriteria.DATE_TIME_LE);
            if (dateStartLE != null && dateStartLE > 0) {
                sql += " AND datetime < " + dateStartLE;
            }

            //IN
            Long[] roomFkIn = (Long[]) criteria.get(ARoomEventCriteria.ROOM_FK_IN);
            if (roomFkIn != null && roomFkIn.length > 0) {
                sql += " AND room_fk in  ( ";
                // Joins the ids with commas and leaves out the separator after the last, so {3, 7}
                // becomes " AND room_fk in  ( 3, 7) ".
                for (int i = 0; i < roomFkIn.length; i++) {
                    sql += roomFkIn[i];
                    if (i < roomFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
            Long[] hotelSectionFkIn = (Long[]) criteria.get(ARoomEventCriteria.HOTEL_SECTION_FK_IN);
            if (hotelSectionFkIn != null && hotelSectionFkIn.length > 0) {
                sql += " AND hotel_section_fk in  ( ";
                for (int i = 0; i < hotelSectionFkIn.length; i++) {
                    sql += hotelSectionFkIn[i];
                    if (i < hotelSectionFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
            Long[] userFkIn = (Long[]) criteria.get(ARoomEventCriteria.USER_FK_IN);
            if (userFkIn != null && userFkIn.length > 0) {
                sql += " AND room_event.user_fk in  ( ";
                for (int i = 0; i < userFkIn.length; i++) {
                    sql += userFkIn[i];
                    if (i < userFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
            Boolean onlyManualChange = (Boolean) criteria.get(ARoomEventCriteria.ONLY_MANUAL_CHANGES);
            // Only presence is tested, so Boolean.FALSE adds the filter just as TRUE does. The
            // filter keeps events with no appointed status and a message that is neither empty nor
            // NULL, because NULL <> '' is not true in SQL.
            if (onlyManualChange != null) {
                sql += " AND appointed_status IS NULL AND message <> ''";
            }
        }
        // This check runs outside the non-empty block but still needs a non-null map. readById
        // relies on it to narrow the result to one id.
        if (criteria != null) {
            sql += JCriteriaUtils.applyCriteriaEquals("room_event.id", criteria.get(ARoomEventCriteria.ID_EQ));
        }
        return sql;
    }

    @Override
    public JRoomEvent extract(ResultSet rs) throws Exception {
        // getLong returns 0 for a NULL column, so an event without a user or appointed status
        // still triggers a lookup with id 0.
        JUser user = new JUserDAO().readById(rs.getStatement().getConnection(), rs.getLong("user_fk"));
        JAppointedStatus appointedStatus
                = new JAppointedStatusDAO().readById(rs.getStatement().getConnection(), rs.getLong("appointed_status"));
        JRoomEvent roomEvent = new JRoomEvent();
        roomEvent.setAppointedStatus(appointedStatus);
        // getInt likewise maps a NULL cleaning status to 0 before the enum lookup.
        roomEvent.setCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("cleaning_status")));
        roomEvent.setDateTime(rs.getLong("datetime"));
        roomEvent.setMessage(rs.getString("message"));
        roomEvent.setUser(user);
        roomEvent.setId(rs.getLong("id"));

        // Room and section are built only from the joined columns, with no further queries. When
        // the room row is missing, the ids come back as 0 and the number and name as null.
        JHotelSection hotelSection = new JHotelSection();
        hotelSection.setId(rs.getLong("hotel_section_fk"));
        hotelSection.setName(rs.getString("hotel_section_name"));
        
        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        room.setNumber(rs.getString("number"));
        room.setHotelSection(hotelSection);
        roomEvent.setRoom(room);
        return roomEvent;
    }

    public JRoomEvent readLastEventFromRoom(Connection conn, JRoom room) throws Exception {
        // Rows are sorted by id descending and only the first is read, so the latest event is
        // taken to be the one with the highest id.
        String sql = BASE_SELECT_QUERY + " WHERE room_fk=? ORDER BY ID DESC ";
        PreparedStatement ps = conn.prepareStatement(sql);
        JPreparedStatementUtils.setEntityOrNull(ps, 1, room);
        ResultSet rs = ps.executeQuery();
        JRoomEvent event = null;
        if (rs.next()) {
            event = extract(rs);
            //Não devolve o quarto junto com o último evento
            event.setRoom(null);
        }
        rs.close();
        ps.close();
        return event;
    }

}
