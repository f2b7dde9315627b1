/*
 * Persists exit route tickets in exit_route_ticket and reads them back joined with their room and
 * that room's hotel section. create and update bind the ticket's user, room, status, date and
 * checked time; create also records the cleaning ticket and copies the generated id back onto the
 * entity. Reads go through extract, which builds id-only user, room and cleaning ticket objects
 * plus the joined section. Both read methods then swap in the room loaded by JRoomDAO. A missing
 * checked time is written as SQL NULL and read back as 0.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AExitRouteTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JExitRouteTicketDAO implements IBaseDAO<JExitRouteTicket> {

    /**
     * A base select query that should be used in all other select queries to make it easier to modify.
     */
    private final String BASE_SELECT_QUERY = "SELECT " +
            "ert.*, " +
            "room." + "number" + " room_number, " +
            "room." + "hotel_section_fk" + ", " +
            "hotel_section" + "." + "name" + " hotel_section_name " +
            "FROM " + "exit_route_ticket" + " ert LEFT JOIN " +
            "room" +
            " ON " + "room" + "." + "id" + "=" + "ert" + "." + "room_fk" + " LEFT JOIN "+
            "hotel_section" +
            " ON " + "hotel_section" + "." + "id" + "=" +
            "room" + "." + "hotel_section_fk" + " ";


    @Override
    public void create(Connection conn, JExitRouteTicket entity) throws Exception {
        // RETURNING id lets executeQuery hand back the generated key of the inserted row.
        String sql = "INSERT INTO " + "exit_route_ticket" + "(" +
                "user_fk" + ", " +
                "room_fk" + ", " +
                "cleaning_ticket_fk" + ", " +
                "status" + ", " +
                "date" + ", " +
                "checked_time" + ") " +
                "VALUES (?, ?, ?, ?, ?, ?) " + "returning id";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        // User, room, cleaning ticket and status must all be non-null, since their ids and value
        // are read without checks.
        ps.setLong(++i, entity.getUser().getId());
        ps.setLong(++i, entity.getRoom().getId());
        ps.setLong(++i, entity.getCleaningTicket().getId());
        ps.setInt(++i, entity.getStatus().getValue());
        ps.setLong(++i, entity.getDate());
        // A null or non-positive checked time is stored as SQL NULL; 0 and -5 both become NULL,
        // while 1700 is stored as given.
        if (entity.getCheckedTime() != null && entity.getCheckedTime() > 0)
            ps.setLong(++i, entity.getCheckedTime());
        else ps.setNull(++i, Types.BIGINT);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    @Override
    public List<JExitRouteTicket> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // With no criteria the constant true condition leaves every ticket selected; criteria
        // fragments extend it.
        String sql = BASE_SELECT_QUERY + "where true ";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        // The room that extract builds holds only an id and a section, so it is replaced with the
        // one JRoomDAO reads for room_fk. This calls readById once per row on the same connection
        // while this result set is still open.
        JRoomDAO roomDAO = new JRoomDAO();

        List<JExitRouteTicket> ticketList = new ArrayList<>();
        while (rs.next()) {
            JExitRouteTicket ticket = extract(rs);
            ticket.setRoom(roomDAO.readById(conn, rs.getLong("room_fk")));
            ticketList.add(ticket);
        }
        rs.close();
        s.close();
        return ticketList;
    }

    @Override
    public JExitRouteTicket readById(Connection conn, long id) throws Exception {
        String sql = BASE_SELECT_QUERY + "WHERE " + "ert" + "." + "id" + "=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JRoomDAO roomDAO = new JRoomDAO();
        // Stays null when no ticket has the id.
        JExitRouteTicket ticket = null;
        if (rs.next()) {
            ticket = extract(rs);
            ticket.setRoom(roomDAO.readById(conn, rs.getLong("room_fk")));
        }
        rs.close();
        ps.close();
        return ticket;
    }

    @Override
    public void update(Connection conn, JExitRouteTicket entity) throws Exception {
        // cleaning_ticket_fk is not in the SET list, so the cleaning ticket link keeps the value
        // written by create.
        String sql = "UPDATE " + "exit_route_ticket" +  " SET " +
                "user_fk" + "=?, " +
                "room_fk" + "=?, " +
                "status" + "=?, " +
                "date" + "=?, " +
                "checked_time" + "=? " +
                "WHERE " + "id" + "=? ";

        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setLong(++i, entity.getUser().getId());
        ps.setLong(++i, entity.getRoom().getId());
        ps.setInt(++i, entity.getStatus().getValue());
        ps.setLong(++i, entity.getDate());
        if (entity.getCheckedTime() != null && entity.getCheckedTime() > 0)
            ps.setLong(++i, entity.getCheckedTime());
        else ps.setNull(++i, Types.BIGINT);
        // The id is bound last, at position 6, matching the WHERE placeholder after the five SET
        // values.
        ps.setLong(++i, entity.getId());
        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM " + "exit_route_ticket" + " WHERE " + "id" + "=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
            // Each value must have exactly the cast type; an Integer under ROOM_FK_EQ throws
            // ClassCastException. user_fk is qualified with the ert alias so it names the ticket's
            // own column in the joined query.
            sql += JCriteriaUtils.applyCriteriaEquals("ert" + "." + "user_fk", (Long) criteria.get(AExitRouteTicketCriteria.USER_FK_EQ));
            sql += JCriteriaUtils.applyCriteriaEquals("room_fk", (Long) criteria.get(AExitRouteTicketCriteria.ROOM_FK_EQ));
            sql += JCriteriaUtils.applyCriteriaGE("date", (Long) criteria.get(AExitRouteTicketCriteria.DATE_GT));
            sql += JCriteriaUtils.applyCriteriaLT("date", (Long) criteria.get(AExitRouteTicketCriteria.DATE_LT));
            sql += JCriteriaUtils.applyCriteriaEquals("cleaning_ticket_fk", (Long) criteria.get(AExitRouteTicketCriteria.CLEANING_TICKET_FK_EQ));
            sql += JCriteriaUtils.applyCriteriaIn("status", (EExitRouteTicketStatus[]) criteria.get(AExitRouteTicketCriteria.STATUS_IN));
            sql += JCriteriaUtils.applyCriteriaIn("room_fk", (Long[]) criteria.get(AExitRouteTicketCriteria.ROOM_FK_IN));
            sql += JCriteriaUtils.applyCriteriaIn("ert" + "." + "user_fk", (Long[]) criteria.get(AExitRouteTicketCriteria.USER_FK_IN));
            // hotel_section_fk here is the joined room's column, so these filters select tickets
            // by the section of their room.
            sql += JCriteriaUtils.applyCriteriaEquals("hotel_section_fk", (Long) criteria.get(AExitRouteTicketCriteria.HOTEL_SECTION_FK));
            sql += JCriteriaUtils.applyCriteriaIn("hotel_section_fk", (Long[]) criteria.get(AExitRouteTicketCriteria.HOTEL_SECTION_FK_IN));
        }
        return sql;
    }

    @Override
    public JExitRouteTicket extract(ResultSet rs) throws Exception {
        JExitRouteTicket ticket = new JExitRouteTicket();
        ticket.setId(rs.getLong("id"));
        // Only ids are set on the user and the cleaning ticket; callers that need more of them
        // must load them separately.
        JUser user = new JUser();
        user.setId(rs.getLong("user_fk"));
        ticket.setUser(user);
        JHotelSection jHotelSection = new JHotelSection();
        jHotelSection.setId(rs.getLong("hotel_section_fk"));
        jHotelSection.setName(rs.getString("hotel_section_name"));
        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        room.setHotelSection(jHotelSection);
        ticket.setRoom(room);
        JCleaningTicket cleaningTicket = new JCleaningTicket();
        cleaningTicket.setId(rs.getLong("cleaning_ticket_fk"));
        ticket.setCleaningTicket(cleaningTicket);
        ticket.setDate(rs.getLong("date"));
        ticket.setStatus(EExitRouteTicketStatus.valueOf(rs.getInt("status")));
        // getLong returns 0 for SQL NULL, so a checked time that create or update stored as NULL
        // comes back as 0.
        ticket.setCheckedTime(rs.getLong("checked_time"));
        return ticket;
    }
}
