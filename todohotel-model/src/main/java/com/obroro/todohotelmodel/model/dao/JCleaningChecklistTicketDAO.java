/*
 * Persists the checklist rows of a cleaning ticket in the cleaning_checklist_ticket table. It
 * reads them back through one shared joined SELECT, together with their cleaning ticket, user,
 * room, hotel section and room type. Filtered reads and counts build their WHERE clause from a
 * criteria map in applyCriteria, whose fragments each start with AND and so rely on the caller's
 * leading where true. Rows are identified by the pair of their own id and cleaning_ticket_fk,
 * which readById, update and delete all match on. createFromCleaningTicket seeds a ticket's rows
 * from the checklist templates of its room type. Every method runs on the caller's Connection and
 * neither commits nor closes it.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JCleaningChecklist;
import com.obroro.todohotelcommons.model.JCleaningChecklistTicket;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseTicketDAO;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistCriteria;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistTicketCriteria;
import com.obroro.todohotelmodel.model.dao.helper.JCleaningChecklistHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCleaningChecklistTicketDAO implements IBaseTicketDAO<JCleaningChecklistTicket> {

    /**
     * Shared SELECT used by readByCriteria and readById. Its aliases (user_name,
     * cleaning_ticket_user_fk, room_number, hotel_section_name and the others) are the column
     * labels extract reads, so renaming one here needs the same change there. The LEFT JOINs keep
     * a checklist row even when its cleaning ticket, user, room, section or room type row is
     * missing.
     */
    private final String BASE_SELECT_QUERY = "SELECT cleaning_checklist_ticket.*, _user.name user_name, "
            + "cleaning_ticket.user_fk cleaning_ticket_user_fk, cleaning_ticket.has_provided_checkout, "
            + "cleaning_ticket.created_time created_time, room_fk,room.number room_number, room.hotel_section_fk, "
            + "hotel_section.name hotel_section_name,room_type.id room_type_id, room_type.cleaning_time_goal, "
            + "room_type.cleaning_time_goal, room_type.checkout_inspection_time_goal "
            + "FROM cleaning_checklist_ticket "
            + "LEFT JOIN CLEANING_TICKET ON cleaning_ticket.id=cleaning_checklist_ticket.cleaning_ticket_fk "
            + "LEFT JOIN _user ON _user.id=cleaning_ticket.user_fk "
            + "LEFT JOIN room ON room.id=cleaning_ticket.room_fk "
            + "LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk "
            + "LEFT JOIN room_type ON room_type.id=room.room_type_fk ";

    @Override
    public void create(Connection conn, JCleaningChecklistTicket entity) throws Exception {
        // The column order here fixes the order of the ++i binds below; adding a column means
        // adding its bind at the matching position.
        String sql = "INSERT INTO cleaning_checklist_ticket(id, cleaning_ticket_fk, description, topic, done, weight, period) VALUES (?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        // An id of null or 0 is sent as SQL NULL rather than as a value.
        if (entity.getId() == null || entity.getId() == 0) {
            ps.setNull(++i, java.sql.Types.BIGINT);
        } else {
            ps.setLong(++i, entity.getId());
        }
        // The owning cleaning ticket must be set, or this throws NullPointerException before the
        // insert runs.
        ps.setLong(++i, entity.getCleaningTicket().getId());
        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getTopic());
        ps.setBoolean(++i, entity.isDone());
        ps.setInt(++i, entity.getWeight());

        // The checkout-only period is stored as NULL. extract turns it back, because getLong reads
        // NULL as 0, so a row created with PERIOD_ONLY_CHECKOUT reads back with the same period.
        if (entity.getPeriod() == JCleaningChecklist.PERIOD_ONLY_CHECKOUT) {
            ps.setNull(++i, java.sql.Types.BIGINT);
        } else {
            ps.setLong(++i, entity.getPeriod());
        }
        ps.execute();
        ps.close();

    }

    @Override
    public List<JCleaningChecklistTicket> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // where true lets every criteria fragment begin with AND; with no criteria, every row is
        // returned.
        String sql = BASE_SELECT_QUERY + " where true";
        sql += applyCriteria(criteria);
        // Newest cleaning tickets come first; rows of the same ticket share its created_time, so
        // their relative order is not fixed.
        sql += " ORDER BY cleaning_ticket.created_time DESC ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningChecklistTicket> entityList = new ArrayList<>();

        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        s.close();
        return entityList;
    }

    @Override
    public JCleaningChecklistTicket readById(Connection conn, long id, long cleaningTicketFk) throws Exception {
        // Both the row id and its cleaning ticket must match; null is returned when no row does.
        String sql = BASE_SELECT_QUERY + " where cleaning_checklist_ticket.id=? and cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.setLong(2, cleaningTicketFk);
        ResultSet rs = ps.executeQuery();
        JCleaningChecklistTicket entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JCleaningChecklistTicket entity) throws Exception {
        // period and cleaning_ticket_fk are not changed here, and a pair that matches no row
        // updates nothing without an error.
        String sql = "UPDATE cleaning_checklist_ticket SET description=?, topic=?, done=?, weight=? WHERE id=? AND cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;

        ps.setString(++i, entity.getDescription());
        ps.setString(++i, entity.getTopic());
        ps.setBoolean(++i, entity.isDone());
        ps.setInt(++i, entity.getWeight());
        ps.setLong(++i, entity.getId());
        ps.setLong(++i, entity.getCleaningTicket().getId());
        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id, long cleaningTicketFk) throws Exception {
        String sql = "DELETE FROM cleaning_checklist_ticket WHERE id=? and cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.setLong(2, cleaningTicketFk);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {

            Long cleaningTicketFk = (Long) criteria.get(ACleaningChecklistTicketCriteria.CLEANING_TICKET_FK_EQ);
            if (cleaningTicketFk != null && cleaningTicketFk > 0) {
                sql += " AND cleaning_ticket_fk=" + cleaningTicketFk;
            }

            Boolean doneEq = (Boolean) criteria.get(ACleaningChecklistTicketCriteria.DONE_EQ);
            if (doneEq != null) {
                sql += " AND done =" + doneEq;
            }

            Boolean period = (Boolean) criteria.get(ACleaningChecklistTicketCriteria.PERIOD_CHECKOUT);
            if (period != null && period) {
                sql += " AND period is null";
            }

            Long userFk = (Long) criteria.get(ACleaningChecklistTicketCriteria.USER_FK_EQ);
            if (userFk != null && userFk > 0) {
                sql += " AND cleaning_ticket.user_fk=" + userFk;
            }

            Long roomFk = (Long) criteria.get(ACleaningChecklistTicketCriteria.ROOM_FK_EQ);
            if (roomFk != null && roomFk > 0) {
                sql += " AND room_fk=" + roomFk;
            }

            // The lower bound is inclusive and the upper bound below is exclusive: GE 1000 with LE
            // 2000 keeps created_time from 1000 through 1999.
            Long dateCreatedGE = (Long) criteria.get(ACleaningChecklistTicketCriteria.DATE_CREATED_GE);
            if (dateCreatedGE != null && dateCreatedGE > 0) {

                sql += " AND created_time>=" + dateCreatedGE;
            }

            Long dateCreatedLE = (Long) criteria.get(ACleaningChecklistTicketCriteria.DATE_CREATED_LE);
            if (dateCreatedLE != null && dateCreatedLE > 0) {
                sql += " AND created_time<" + dateCreatedLE;
            }

            String item = (String) criteria.get(ACleaningChecklistTicketCriteria.ITEM_ILIKE);
            if (item != null && !item.isEmpty()) {
                // Single quotes are doubled so they stay inside the SQL string literal, so o'neil
                // becomes '%o''neil%'. The text then matches case-insensitively anywhere in the
                // description.
                sql += " AND cleaning_checklist_ticket.description ILIKE '%" + item.replace("'", "''") + "%'";
            }

            // A row passes if any one text matches: {towel, bed} gives AND ( ... description ILIKE
            // '%towel%' OR ... description ILIKE '%bed%').
            String[] itemGroup = (String[]) criteria.get(ACleaningChecklistTicketCriteria.ITEM_ILIKE_GROUP);
            if (itemGroup != null && itemGroup.length > 0) {
                sql += " AND (";
                for (int i = 0; i < itemGroup.length; i++) {
                    if (i < itemGroup.length - 1) {
                        sql += " cleaning_checklist_ticket.description ILIKE '%" + itemGroup[i].replace("'", "''") + "%'";
                        sql += " OR";
                    } else {
                        sql += " cleaning_checklist_ticket.description ILIKE '%" + itemGroup[i].replace("'", "''") + "%'";
                    }
                }
                sql += ")";

            }
            // {3, 7} gives AND room_fk in ( 3, 7 ); the user, hotel section and room type lists
            // below are built by the same loop.
            Long[] roomFkIn = (Long[]) criteria.get(ACleaningChecklistTicketCriteria.ROOM_FK_IN);
            if (roomFkIn != null && roomFkIn.length > 0) {
                sql += " AND room_fk in  ( ";
                for (int i = 0; i < roomFkIn.length; i++) {
                    sql += roomFkIn[i];
                    if (i < roomFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            Long[] userFkIn = (Long[]) criteria.get(ACleaningChecklistTicketCriteria.USER_FK_IN);
            if (userFkIn != null && userFkIn.length > 0) {
                sql += " AND cleaning_ticket.user_fk in  ( ";
                for (int i = 0; i < userFkIn.length; i++) {
                    sql += userFkIn[i];
                    if (i < userFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            Long hotelSectionFk = (Long) criteria.get(ACleaningChecklistTicketCriteria.HOTEL_SECTION_FK);
            if (hotelSectionFk != null && hotelSectionFk > 0) {
                sql += " AND hotel_section_fk=" + hotelSectionFk;
            }

            Long[] hotelSectionFkIn = (Long[]) criteria.get(ACleaningChecklistTicketCriteria.HOTEL_SECTION_FK_IN);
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

            Boolean hasProvidedCheckout = (Boolean) criteria.get(ACleaningChecklistTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ);
            if (hasProvidedCheckout != null) {
                sql += " AND cleaning_ticket.has_provided_checkout=" + hasProvidedCheckout;
            }

            Long[] roomTypeFkIn = (Long[]) criteria.get(ACleaningChecklistTicketCriteria.ROOM_TYPE_FK_IN);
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
        }

        return sql;
    }

    @Override
    public JCleaningChecklistTicket extract(ResultSet rs) throws SQLException {

        // getLong gives 0 and getString gives null for SQL NULL, so a row with no joined user,
        // room or section yields objects with id 0 and null names rather than null objects.
        JUser user = new JUser(rs.getLong("cleaning_ticket_user_fk"));
        user.setName(rs.getString("user_name"));

        JHotelSection jHotelSection = new JHotelSection();
        jHotelSection.setId(rs.getLong("hotel_section_fk"));
        jHotelSection.setName(rs.getString("hotel_section_name"));
        
        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        room.setNumber(rs.getString("room_number"));
        room.setHotelSection(jHotelSection);

        JCleaningTicket ticket = new JCleaningTicket();
        ticket.setId(rs.getLong("cleaning_ticket_fk"));
        ticket.setCreatedTime(rs.getLong("created_time"));
        ticket.setHasProvidedCheckout(rs.getBoolean("has_provided_checkout"));
        ticket.setUser(user);
        ticket.setRoom(room);

        JCleaningChecklistTicket entity = new JCleaningChecklistTicket();
        entity.setCleaningTicket(ticket);
        entity.setId(rs.getLong("id"));
        entity.setDescription(rs.getString("description"));
        entity.setTopic(rs.getString("topic"));
        entity.setDone(rs.getBoolean("done"));
        entity.setWeight(rs.getInt("weight"));
        // 0 here stands for the NULL that create writes for the checkout-only period.
        long period = rs.getLong("period");
        entity.setPeriod(period == 0 ? JCleaningChecklist.PERIOD_ONLY_CHECKOUT : period);

        return entity;
    }

    @Override
    public JCleaningChecklistTicket readById(Connection conn, long id) throws Exception {
        throw new Exception("Not implemented yet.");
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        // The given id is matched against cleaning_ticket_fk, so every checklist row of that
        // cleaning ticket is removed.
        String sql = "DELETE FROM cleaning_checklist_ticket WHERE cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    /**
     * The ticket's room and its room type must be set. Templates are read through
     * JCleaningChecklistDAO for that room type and turned into ticket rows by
     * JCleaningChecklistHelper. Each row is then inserted with create on the same connection, so
     * rows inserted before a failure stay until the caller rolls back.
     */
    public void createFromCleaningTicket(Connection conn, JCleaningTicket cleaningTicket)
            throws Exception {
        //Busca as checklist de acordo com o tipo do quarto.
        Long roomTypeFk = cleaningTicket.getRoom().getRoomType().getId();
        Map<Long, Object> criteria = new HashMap<>();
        //set roomTypeFk.
        criteria.put(ACleaningChecklistCriteria.ROOM_TYPE_FK_CONTAINS_SOME_ELEMENT_EQ, new Long[]{roomTypeFk});
        List<JCleaningChecklist> checklists = new JCleaningChecklistDAO().readByCriteria(conn, criteria);
        List<JCleaningChecklistTicket> checklistTickets = new JCleaningChecklistHelper(conn, cleaningTicket)
                .generateChecklists(checklists);

        //Persist entity.
        for (JCleaningChecklistTicket aux : checklistTickets) {
            create(conn, aux);
        }
    }

    public long countByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // Uses the same filter tail as readByCriteria, but over cleaning_checklist_ticket alone,
        // without the joins of BASE_SELECT_QUERY.
        String sql = "SELECT count(*) from cleaning_checklist_ticket where true" + applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        long count = 0;
        // count(*) comes back under the column label count, which is read here; with no row the
        // result stays 0.
        if (rs.next()) {
            count = rs.getLong("count");
        }
        rs.close();
        s.close();
        return count;
    }

    public void setDoneByCleaningTicket(Connection conn, long cleaningTicketFk, boolean done)
            throws Exception {
        // Sets done on all checklist rows of one cleaning ticket in a single statement.
        String sql = "UPDATE cleaning_checklist_ticket SET done = ? WHERE cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setBoolean(1, done);
        ps.setLong(2, cleaningTicketFk);
        ps.execute();
        ps.close();
    }

}
