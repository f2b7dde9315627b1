/*
 * Reads and writes minibar checklist rows in minibar_ticket, each tied to a cleaning ticket
 * through cleaning_ticket_fk. Inserts, updates, deletes and key lookups bind their values through
 * prepared statements. readByCriteria adds the WHERE fragment built by applyCriteria to a shared
 * joined SELECT and turns every row into an entity via extract. The join brings in the cleaning
 * ticket, its room, user, hotel section and room type, so extract can rebuild the nested object
 * graph from one row. Each method takes a Connection from the caller and closes only the
 * statements and result sets it opens.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JMinibarChecklistTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseTicketDAO;
import com.obroro.todohotelmodel.model.criteria.AMinibarTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields, so one instance can serve any number of connections and calls.
 */
public class JMinibarTicketDAO implements IBaseTicketDAO<JMinibarChecklistTicket>{

    /**
     * The aliases here are the column names extract reads; prefixes such as
     * cleaning_ticket_user_fk and user_name keep the joined columns apart from minibar_ticket's
     * own id and columns. Every join is LEFT, so a minibar row whose cleaning ticket, room or
     * related rows are absent still appears, with NULLs in those columns.
     */
    private static final String BASE_SELECT_QUERY = ""
            + "SELECT minibar_ticket.*, "
            + "cleaning_ticket.created_time, "
            + "room_fk, number, cleaning_ticket.user_fk cleaning_ticket_user_fk, cleaning_ticket.has_provided_checkout, _user.name user_name, _user.registration user_registration, "
            + "hotel_section_fk, hotel_section.name hotel_section_name, room_type.id room_type_id, room_type.cleaning_time_goal, room_type.cleaning_time_goal, room_type.checkout_inspection_time_goal " 
            + "FROM minibar_ticket "
            + "LEFT JOIN cleaning_ticket on minibar_ticket.cleaning_ticket_fk=cleaning_ticket.id "
            + "LEFT JOIN room on room.id=cleaning_ticket.room_fk "
            + "LEFT JOIN _user on _user.id=cleaning_ticket.user_fk "
            + "LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk "
            + "LEFT JOIN room_type ON room_type.id=room.room_type_fk "
            + "";

    @Override
    public void create(Connection conn, JMinibarChecklistTicket entity) throws Exception {
        String sql = "INSERT INTO minibar_ticket(id, cleaning_ticket_fk, topic, description, code, replacement_quantity, default_quantity) VALUES (?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        // A null or zero id binds SQL NULL for the id column; any other id is written as given.
        if (entity.getId() == null || entity.getId() == 0) {
            ps.setNull(++i, java.sql.Types.BIGINT);
        } else {
            ps.setLong(++i, entity.getId());
        }
        // The entity must carry a cleaning ticket, whose id becomes the foreign key.
        ps.setLong(++i, entity.getCleaningTicket().getId());
        ps.setString(++i, entity.getTopic());
        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getMiniBarCode());
        ps.setInt(++i, entity.getReplacementQuantity());
        ps.setInt(++i, entity.getDefaultQuantity());

        ps.execute();
        ps.close();
    }

    @Override
    public List<JMinibarChecklistTicket> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // WHERE TRUE lets applyCriteria start every condition with AND, and still yields valid SQL
        // when it returns an empty string.
        String sql = BASE_SELECT_QUERY + " WHERE TRUE";
        sql += applyCriteria(criteria);
        // Newest cleaning tickets come first.
        sql += " ORDER BY cleaning_ticket.created_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JMinibarChecklistTicket> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(this.extract(rs));
        }
        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public void update(Connection conn, JMinibarChecklistTicket entity) throws Exception {
        // Matching on both id and cleaning_ticket_fk limits the update to a ticket under its own
        // cleaning ticket; the foreign key itself is never changed here. With no match, no row
        // changes and no error is raised.
        String sql = "UPDATE minibar_ticket SET topic=?, description=?, code=?, replacement_quantity=?, default_quantity=? WHERE id=? AND cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getTopic());
        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getMiniBarCode());
        ps.setInt(++i, entity.getReplacementQuantity());
        ps.setInt(++i, entity.getDefaultQuantity());
        ps.setLong(++i, entity.getId());
        ps.setLong(++i, entity.getCleaningTicket().getId());
        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        // The id argument is compared with cleaning_ticket_fk, so this removes every minibar row
        // of that cleaning ticket; the three-argument delete removes a single row.
        String sql = "DELETE FROM minibar_ticket WHERE cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
            // Each value is cast to the type its key implies; a value of another type under that
            // key throws ClassCastException.
            Long cleaningTicketFK = (Long) criteria.get(AMinibarTicketCriteria.CLEANING_TICKET_FK_EQ);
            if (cleaningTicketFK != null && cleaningTicketFK > 0L) {
                sql += " AND cleaning_ticket_fk=" + cleaningTicketFK;
            }
            Long userFk = (Long) criteria.get(AMinibarTicketCriteria.USER_FK_EQ);
            if (userFk != null && userFk > 0L) {
                sql += " AND cleaning_ticket.user_fk=" + userFk;
            }
            Long roomFk = (Long) criteria.get(AMinibarTicketCriteria.ROOM_FK_EQ);
            if (roomFk != null && roomFk > 0L) {
                sql += " AND room_fk=" + roomFk;
            }
            Long dateStartGE = (Long) criteria.get(AMinibarTicketCriteria.DATE_CREATED_GE);
            if (dateStartGE != null && dateStartGE > 0L) {
                // created_time is compared as a raw number with the Long as given, and this lower
                // bound is inclusive.
                sql += " AND created_time>=" + dateStartGE;
            }
            Long dateStartLE = (Long) criteria.get(AMinibarTicketCriteria.DATE_CREATED_LE);
            if (dateStartLE != null && dateStartLE > 0L) {
                // This upper bound is exclusive: a value of 1000 keeps created_time 999 but not
                // 1000.
                sql += " AND created_time<" + dateStartLE;
            }
            String item = (String) criteria.get(AMinibarTicketCriteria.ITEM_ILIKE);
            if (item != null && !item.isEmpty()) {
                // The text is wrapped in % so it matches anywhere in the description, without
                // regard to case, through PostgreSQL's ILIKE; "Water" becomes ILIKE '%Water%'.
                // escapeLiteral only doubles quotes, so % and _ in the input still act as
                // wildcards.
                sql += " AND minibar_ticket.description ILIKE '%" + escapeLiteral(item) + "%'";
            }
            // The group entries are joined with OR inside one AND group; {"a","b"} gives " AND (
            // minibar_ticket.description ILIKE '%a%' OR minibar_ticket.description ILIKE '%b%')".
            String[] itemGroup = (String[]) criteria.get(AMinibarTicketCriteria.ITEM_ILIKE_GROUP);
            if (itemGroup != null && itemGroup.length > 0) {
                sql += " AND (";
                for (int i = 0; i < itemGroup.length; i++) {
                    if (i < itemGroup.length - 1) {
                        sql += " minibar_ticket.description ILIKE '%" + escapeLiteral(itemGroup[i]) + "%'";
                        sql += " OR";
                    } else {
                        sql += " minibar_ticket.description ILIKE '%" + escapeLiteral(itemGroup[i]) + "%'";
                    }
                }
                sql += ")";
            }

            Long[] roomFkIn = (Long[]) criteria.get(AMinibarTicketCriteria.ROOM_FK_IN);
            if (roomFkIn != null && roomFkIn.length > 0) {
                // Builds a comma-separated IN list; {3L, 7L} gives " AND room_fk in  ( 3, 7) ".
                sql += " AND room_fk in  ( ";

                for (int i = 0; i < roomFkIn.length; i++) {
                    sql += roomFkIn[i];

                    if (i < roomFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
            Long[] userFkIn = (Long[]) criteria.get(AMinibarTicketCriteria.USER_FK_IN);
            if (userFkIn != null && userFkIn.length > 0) {
                // Same list shape as the room filter, applied to the cleaning ticket's user.
                sql += " AND cleaning_ticket.user_fk in  ( ";

                for (int i = 0; i < userFkIn.length; i++) {
                    sql += userFkIn[i];

                    if (i < userFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            Long hotelSectionFk = (Long) criteria.get(AMinibarTicketCriteria.HOTEL_SECTION_FK);
            if (hotelSectionFk != null && hotelSectionFk > 0L) {
                sql += " AND hotel_section_fk=" + hotelSectionFk;
            }
            Long[] hotelSectionFkIn = (Long[]) criteria.get(AMinibarTicketCriteria.HOTEL_SECTION_FK_IN);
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
            Boolean hasProvidedCheckout = (Boolean) criteria.get(AMinibarTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ);
            if (hasProvidedCheckout != null) {
                // Boolean.toString writes true or false, which SQL reads as boolean literals.
                sql += " AND cleaning_ticket.has_provided_checkout=" + hasProvidedCheckout;
            }
            // by room_type PK
            Long[] roomTypeFkIn = (Long[]) criteria.get(AMinibarTicketCriteria.ROOM_TYPE_FK_IN);
            if (roomTypeFkIn != null && roomTypeFkIn.length > 0) {
                sql += " AND room_type.id in  ( ";

                for (int i = 0; i < roomTypeFkIn.length; i++) {
                    sql += roomTypeFkIn[i];

                    if (i < roomTypeFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
            // The room number list is built by JCriteriaUtils on the number column; the cast
            // throws if that key holds anything other than a String array.
            sql += JCriteriaUtils.applyCriteriaIn("number", (String[]) criteria.get(AMinibarTicketCriteria.ROOM_NUMBER_IN));
        }
        return sql;
    }

    // doubles single quotes so the value stays inside the SQL string literal
    private static String escapeLiteral(String value) {
        // Null passes through; O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public JMinibarChecklistTicket extract(ResultSet rs) throws Exception {
        JUser user = new JUser(rs.getLong("cleaning_ticket_user_fk"));
        user.setName(rs.getString("user_name"));
        user.setRegistration(rs.getString("user_registration"));

        JHotelSection jHotelSection = new JHotelSection();
        jHotelSection.setId(rs.getLong("hotel_section_fk"));
        jHotelSection.setName(rs.getString("hotel_section_name"));

        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        room.setNumber(rs.getString("number"));
        room.setHotelSection(jHotelSection);

        JCleaningTicket cleaningTicket = new JCleaningTicket();
        cleaningTicket.setId(rs.getLong("cleaning_ticket_fk"));
        cleaningTicket.setCreatedTime(rs.getLong("created_time"));
        cleaningTicket.setHasProvidedCheckout(rs.getBoolean("has_provided_checkout"));
        cleaningTicket.setUser(user);
        cleaningTicket.setRoom(room);

        JMinibarChecklistTicket entity = new JMinibarChecklistTicket();
        // id resolves to minibar_ticket.id, since the query selects no other column named id; the
        // room type's id is aliased room_type_id.
        entity.setId(rs.getLong("id"));
        entity.setTopic(rs.getString("topic"));
        entity.setDescription(rs.getString("description"));
        entity.setMiniBarCode(rs.getString("code"));
        entity.setAmountReplaced(rs.getInt("replacement_quantity"));
        entity.setDefaultQuantity(rs.getInt("default_quantity"));
        entity.setCleaningTicket(cleaningTicket);

        return entity;
    }

    @Override
    public void delete(Connection conn, long id, long cleaningTicketFk) throws Exception {
        // Removes at most the one row matching both keys.
        String sql = "DELETE FROM minibar_ticket WHERE id=? AND cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.setLong(2, cleaningTicketFk);
        ps.execute();
        ps.close();
    }
    @Override
    public JMinibarChecklistTicket readById(Connection conn, long id, long cleaningTicketFk) throws Exception {
        // Reads the first matching row and ignores any further ones.
        String sql = BASE_SELECT_QUERY + " where minibar_ticket.id=? and cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.setLong(2, cleaningTicketFk);

        ResultSet rs = ps.executeQuery();
        JMinibarChecklistTicket entity = null;
        if (rs.next()) {
            entity = this.extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public JMinibarChecklistTicket readById(Connection conn, long id) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
