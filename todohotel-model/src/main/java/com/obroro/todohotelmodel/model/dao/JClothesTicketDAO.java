/*
 * Reads and writes clothes_ticket rows over JDBC, each identified by its own id together with the
 * cleaning ticket it belongs to. Both read paths share one joined SELECT that pulls in the owning
 * cleaning ticket, its user, room, hotel section and room type, and map each row into a
 * JClothesChecklistTicket that wraps a JCleaningTicket with its user and room filled in.
 * readByCriteria appends filters built by applyCriteria from a map keyed by AClothesTicketCriteria
 * constants. Rows are built through extractFull, which runs a further appointed-status lookup on
 * the same connection. Each method opens and closes its own statement, and the connection and any
 * transaction on it belong to the caller.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JClothesChecklistTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseTicketDAO;
import com.obroro.todohotelmodel.model.criteria.AClothesTicketCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JClothesTicketDAO implements IBaseTicketDAO<JClothesChecklistTicket> {

    /**
     * The aliases here (user_name, cleaning_ticket_user_fk, room_number, hotel_section_name) are
     * the column labels that extract and extractFull read, so renaming one breaks those mappers.
     * The LEFT JOINs keep a clothes_ticket row even when a related row is missing, and the missing
     * columns then come back NULL, which getLong reads as 0 and getString as null.
     */
    private final String BASE_SELECT_QUERY = "SELECT clothes_ticket.*, _user.name user_name, "
            + "cleaning_ticket.user_fk cleaning_ticket_user_fk, cleaning_ticket.has_provided_checkout, "
            + "cleaning_ticket.created_time created_time, cleaning_ticket.appointed_status_fk, "
            + "room_fk,room.number room_number, room.hotel_section_fk, "
            + "hotel_section.name hotel_section_name," +
            "room_type.id room_type_id, room_type.cleaning_time_goal, room_type.cleaning_time_goal, room_type.checkout_inspection_time_goal "
            + "FROM clothes_ticket "
            + "LEFT JOIN CLEANING_TICKET ON cleaning_ticket.id=clothes_ticket.cleaning_ticket_fk "
            + "LEFT JOIN _user ON _user.id=cleaning_ticket.user_fk "
            + "LEFT JOIN room ON room.id=cleaning_ticket.room_fk "
            + "LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk "
            + "LEFT JOIN room_type ON room_type.id=room.room_type_fk ";

    /* clothes_ticket table */
    @Override
    public void create(Connection conn, JClothesChecklistTicket entity) throws Exception {
        // The id is bound by the caller rather than generated, so the entity must carry its id
        // before create is called.
        String sql = "INSERT INTO clothes_ticket("
                + "id, "
                + "cleaning_ticket_fk, "
                + "description, topic, "
                + "replacement_quantity, "
                + "default_quantity, "
                + "adjustment_responsible_name, "
                + "adjustment_amount) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement ps = conn.prepareStatement(sql);
        // The index is incremented before each bind so it follows the column list in order, and a
        // new column needs its bind added at the matching position.
        int i = 0;
        i++;
        ps.setLong(i, entity.getId());
        i++;
        // The entity must already hold a cleaning ticket, or this call throws a
        // NullPointerException.
        ps.setLong(i, entity.getCleaningTicket().getId());
        i++;
        ps.setString(i, entity.getDescription());
        i++;
        ps.setString(i, entity.getTopic());
        i++;
        ps.setInt(i, entity.getReplacementQuantity());
        i++;
        ps.setInt(i, entity.getDefaultQuantity());
        // A null name is bound as a typed SQL NULL, so the column is stored empty instead of
        // failing.
        if (entity.getAdjustmentResponsibleName() != null) {
            i++;
            ps.setString(i, entity.getAdjustmentResponsibleName());
        } else {
            i++;
            ps.setNull(i, Types.VARCHAR);
        }
        // setInt takes a primitive, so a null Integer would throw when unboxed, and that case is
        // bound as SQL NULL instead.
        if (entity.getAdjustmentAmount() != null) {
            i++;
            ps.setInt(i, entity.getAdjustmentAmount());
        } else {
            i++;
            ps.setNull(i, Types.INTEGER);
        }
        ps.execute();
        ps.close();

    }

    @Override
    public List<JClothesChecklistTicket> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The "where true" lets every filter from applyCriteria begin with " AND", whichever
        // filters are present.
        String sql = BASE_SELECT_QUERY + " where true";
        sql += applyCriteria(criteria);
        // Newest cleaning tickets come first.
        sql += " ORDER BY cleaning_ticket.created_time DESC ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JClothesChecklistTicket> entityList = new ArrayList<>();
        while (rs.next()) {
            // extractFull runs one more query per row, so N matching rows cost N+1 queries.
            entityList.add(extractFull(rs, conn));
        }
        rs.close();
        s.close();
        return entityList;
    }

    @Override
    public JClothesChecklistTicket readById(Connection conn, long id, long cleaningTicketFk) throws Exception {
        // Both keys must match. A clothes ticket id under a different cleaning ticket returns
        // null.
        String sql = BASE_SELECT_QUERY + " where clothes_ticket.id=? and cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.setLong(2, cleaningTicketFk);
        ResultSet rs = ps.executeQuery();
        JClothesChecklistTicket entity = null;
        // Only the first row is mapped, and the method returns null when nothing matches.
        if (rs.next()) {
            entity = extractFull(rs, conn);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JClothesChecklistTicket entity) throws Exception {
        // cleaning_ticket_fk appears only in the WHERE clause, so update cannot move a clothes
        // ticket to another cleaning ticket.
        String sql = "UPDATE clothes_ticket SET "
                + "description=?, "
                + "topic=?, "
                + "replacement_quantity=?, "
                + "default_quantity=?, "
                + "adjustment_responsible_name=?, "
                + "adjustment_amount=? "
                + "WHERE id=? and cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        i++;
        ps.setString(i, entity.getDescription());
        i++;
        ps.setString(i, entity.getTopic());
        i++;
        ps.setInt(i, entity.getReplacementQuantity());
        i++;
        ps.setInt(i, entity.getDefaultQuantity());
        i++;
        ps.setString(i, entity.getAdjustmentResponsibleName());
        i++;
        if (entity.getAdjustmentAmount() != null) {
            ps.setInt(i, entity.getAdjustmentAmount());
        } else {
            ps.setNull(i, Types.INTEGER);
        }
        // The last two binds are the WHERE keys and must stay after the six SET values.
        i++;
        ps.setLong(i, entity.getId());
        i++;
        ps.setLong(i, entity.getCleaningTicket().getId());
        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id, long cleaningTicketFk) throws Exception {
        // Removes at most the row with this id and cleaning ticket. If none matches, nothing
        // changes and no error is raised.
        String sql = "DELETE FROM clothes_ticket WHERE id=? and cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.setLong(2, cleaningTicketFk);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null) {
            if (!criteria.isEmpty()) {
                Long cleaningTicketFk = (Long) criteria.get(AClothesTicketCriteria.CLEANING_TICKET_FK);
                if (cleaningTicketFk != null && cleaningTicketFk > 0) {
                    sql += " AND cleaning_ticket_fk=" + cleaningTicketFk;
                }

                Long userFk = (Long) criteria.get(AClothesTicketCriteria.USER_FK_EQ);
                if (userFk != null && userFk > 0) {
                    sql += " AND cleaning_ticket.user_fk=" + userFk;
                }

                Long roomFk = (Long) criteria.get(AClothesTicketCriteria.ROOM_FK_EQ);
                if (roomFk != null && roomFk > 0) {
                    sql += " AND room_fk=" + roomFk;
                }

                Long dateCreatedGE = (Long) criteria.get(AClothesTicketCriteria.DATE_CREATED_GE);
                if (dateCreatedGE != null && dateCreatedGE > 0) {
                    // The lower bound is inclusive and the upper bound below is exclusive, so GE
                    // 100 with LE 200 keeps created_time in [100, 200).
                    sql += " AND created_time >= " + dateCreatedGE;
                }

                Long dateCreatedLE = (Long) criteria.get(AClothesTicketCriteria.DATE_CREATED_LE);
                if (dateCreatedLE != null && dateCreatedLE > 0) {
                    sql += " AND created_time < " + dateCreatedLE;
                }

                Long dateFinishGE = (Long) criteria.get(AClothesTicketCriteria.DATE_FINISH_GE);
                if (dateFinishGE != null && dateFinishGE > 0) {
                    // The same half-open range rule applies here to date_finish.
                    sql += " AND date_finish >= " + dateFinishGE;
                }

                Long dateFinishLE = (Long) criteria.get(AClothesTicketCriteria.DATE_FINISH_LE);
                if (dateFinishLE != null && dateFinishLE > 0) {
                    sql += " AND date_finish < " + dateFinishLE;
                }

                String item = (String) criteria.get(AClothesTicketCriteria.ITEM_ILIKE);
                if (item != null && !item.isEmpty()) {
                    // quotes are doubled so the value stays inside the SQL literal
                    sql += " AND clothes_ticket.description ILIKE '%" + item.replace("'", "''") + "%'";
                }

                // Each entry adds one ILIKE term, and the terms are joined by OR. For example,
                // {"towel", "sheet"} yields " AND ( clothes_ticket.description ILIKE '%towel%' OR
                // clothes_ticket.description ILIKE '%sheet%')". A null entry is written as the text
                // null.
                String[] itemGroup = (String[]) criteria.get(AClothesTicketCriteria.ITEM_ILIKE_GROUP);
                if (itemGroup != null && itemGroup.length > 0) {
                    sql += " AND (";
                    for (int i = 0; i < itemGroup.length; i++) {
                        String groupItem = itemGroup[i] == null ? null : itemGroup[i].replace("'", "''");
                        if (i < itemGroup.length - 1) {
                            sql += " clothes_ticket.description ILIKE '%" + groupItem + "%'";
                            sql += " OR";
                        } else {
                            sql += " clothes_ticket.description ILIKE '%" + groupItem + "%'";
                        }
                    }
                    sql += ")";
                }

                // Elements are printed as-is, so {3L, 7L} yields " AND room_fk in  ( 3, 7) " and a
                // null element is written as null.
                Long[] roomFkIn = (Long[]) criteria.get(AClothesTicketCriteria.ROOM_FK_IN);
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

                Long[] userFkIn = (Long[]) criteria.get(AClothesTicketCriteria.USER_FK_IN);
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

                // This can be combined with the IN list below, and both clauses then have to hold.
                Long hotelSectionFk = (Long) criteria.get(AClothesTicketCriteria.HOTEL_SECTION_FK);
                if (hotelSectionFk != null && hotelSectionFk > 0) {
                    sql += " AND hotel_section_fk=" + hotelSectionFk;
                }
                Long[] hotelSectionFkIn = (Long[]) criteria.get(AClothesTicketCriteria.HOTEL_SECTION_FK_IN);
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

                // The Boolean is written as the literal true or false, and an absent entry leaves
                // the column unfiltered.
                Boolean hasProvidedCheckout = (Boolean) criteria.get(AClothesTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ);
                if (hasProvidedCheckout != null) {
                    sql += " AND cleaning_ticket.has_provided_checkout=" + hasProvidedCheckout;
                }

                // The filter is on the joined room_type row, so clothes tickets whose room has no
                // room type never match.
                Long[] roomTypeFkIn = (Long[]) criteria.get(AClothesTicketCriteria.ROOM_TYPE_FK_IN);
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

                // a status id of 0 stands for "no appointed status" (NULL column)
                Long[] appointedStatusFkIn = (Long[]) criteria.get(AClothesTicketCriteria.APPOINTED_STATUS_FK_IN);
                if (appointedStatusFkIn != null && appointedStatusFkIn.length > 0) {
                    // Set when any element is 0, meaning rows with a NULL status must also match.
                    boolean notInformed = Boolean.FALSE;
                    for (Long appointedStatusFk : appointedStatusFkIn) {
                        if (appointedStatusFk == 0l) {
                            notInformed = Boolean.TRUE;
                        }
                    }
                    if (notInformed) {
                        // For example, {0L, 2L, 5L} yields " AND
                        // (cleaning_ticket.appointed_status_fk in  ( 2, 5) OR
                        // cleaning_ticket.appointed_status_fk IS NULL) ".
                        if (appointedStatusFkIn.length > 1) {
                            sql += " AND (cleaning_ticket.appointed_status_fk in  ( ";
                            // The 0 can sit anywhere in the array, so the comma is written before
                            // each id after the first one written, not based on the position.
                            boolean firstStatus = true;
                            for (int i = 0; i < appointedStatusFkIn.length; i++) {
                                if (appointedStatusFkIn[i] != 0l) {
                                    if (!firstStatus) {
                                        sql += ", ";
                                    }
                                    sql += appointedStatusFkIn[i];
                                    firstStatus = false;
                                } else {
                                    notInformed = Boolean.TRUE;
                                }
                            }
                            sql += ") OR cleaning_ticket.appointed_status_fk IS NULL) ";
                        } else {
                            // Only reached for a single-element array {0L}, which matches rows
                            // with no status at all.
                            sql += " AND cleaning_ticket.appointed_status_fk IS NULL ";
                        }
                    } else {
                        // For example, {2L, 5L} yields " AND cleaning_ticket.appointed_status_fk
                        // in  ( 2, 5 ) ".
                        sql += " AND cleaning_ticket.appointed_status_fk in  ( ";
                        for (int i = 0; i < appointedStatusFkIn.length; i++) {
                            if (appointedStatusFkIn[i] != 0l) {
                                sql += appointedStatusFkIn[i];
                                if (i < appointedStatusFkIn.length - 1) {
                                    sql += ", ";
                                }
                            } else {
                                notInformed = Boolean.TRUE;
                            }
                        }
                        sql += " ) ";
                    }
                }
            }
        }
        return sql;
    }

    /**
     * Maps the current row of a BASE_SELECT_QUERY result like extract does, but also loads the
     * appointed status through JAppointedStatusDAO on the given connection. The result set must
     * already be positioned on a row.
     */
    public JClothesChecklistTicket extractFull(ResultSet rs, Connection conn) throws Exception {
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

        // getLong turns a NULL appointed_status_fk into 0 before the lookup. This nested query
        // runs while rs is still open on the same connection.
        JAppointedStatus appointedStatus = new JAppointedStatusDAO().readById(conn, rs.getLong("appointed_status_fk"));
        ticket.setAppointedStatus(appointedStatus);

        ticket.setHasProvidedCheckout(rs.getBoolean("has_provided_checkout"));
        ticket.setUser(user);
        ticket.setRoom(room);

        JClothesChecklistTicket entity = new JClothesChecklistTicket();
        entity.setCleaningTicket(ticket);

        entity.setDefaultQuantity(rs.getInt("default_quantity"));
        entity.setDescription(rs.getString("description"));
        entity.setId(rs.getLong("id"));
        entity.setTopic(rs.getString("topic"));
        // The replacement_quantity column fills the entity's amount-replaced field.
        entity.setAmountReplaced(rs.getInt("replacement_quantity"));
        entity.setAdjustmentResponsibleName(rs.getString("adjustment_responsible_name"));
        // A NULL adjustment_amount reads back as null.
        entity.setAdjustmentAmount(rs.getObject("adjustment_amount", Integer.class));
        return entity;
    }

    @Override
    public JClothesChecklistTicket readById(Connection conn, long id) throws Exception {
        throw new UnsupportedOperationException("Not implemented yet."); 
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        // Matches on cleaning_ticket_fk, so the argument is a cleaning ticket id and every clothes
        // ticket under that cleaning ticket is removed.
        String sql = "DELETE FROM clothes_ticket WHERE cleaning_ticket_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public JClothesChecklistTicket extract(ResultSet rs) throws Exception {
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

        JClothesChecklistTicket entity = new JClothesChecklistTicket();
        entity.setCleaningTicket(ticket);

        entity.setDefaultQuantity(rs.getInt("default_quantity"));
        entity.setDescription(rs.getString("description"));
        entity.setId(rs.getLong("id"));
        entity.setTopic(rs.getString("topic"));
        entity.setAmountReplaced(rs.getInt("replacement_quantity"));
        entity.setAdjustmentResponsibleName(rs.getString("adjustment_responsible_name"));
        // getObject with Integer.class keeps NULL as null, whereas getInt would give 0.
        entity.setAdjustmentAmount(rs.getObject("adjustment_amount", Integer.class));

        return entity;
    }

}
