/*
 * Stores and loads hotel lost-and-found records in a relational database through JDBC,
 * implementing the generic IBaseDAO operations plus a lookup by cleaning ticket. Every read shares
 * one joined SELECT that brings in the room, its hotel section, the linked cleaning ticket and
 * that ticket's user, and extract turns each row into a JLostAndFound graph. The item and its
 * optional observation share one column, joined with '†' on write and split apart again in
 * extract. Connections are supplied by the caller; each method closes its own statement and result
 * set.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JLostAndFound;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ALostAndFoundCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JLostAndFoundDAO implements IBaseDAO<JLostAndFound> {

    /**
     * The aliases (hotel_section_name, ct_user_fk, ct_date_finish, u_name) are the exact labels
     * extract reads, so renaming one here means renaming it there too. All joins are LEFT, so a
     * record still loads when its room, section, ticket or user row is absent.
     */
    private final String BASE_SELECT_QUERY = "SELECT lost_and_found.*, "
            + "number, "
            + "room.hotel_section_fk, "
            + "hotel_section.name hotel_section_name, "
            + "ct.user_fk ct_user_fk, "
            + "ct.date_finish ct_date_finish, "
            + "u.name u_name "
            + "FROM lost_and_found "
            + "LEFT JOIN room on room.id=lost_and_found.room_fk "
            + "LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk "
            + "LEFT JOIN cleaning_ticket ct ON ct.id=lost_and_found.cleaning_ticket_fk "
            + "LEFT JOIN _user u ON u.id=ct.user_fk ";

    @Override
    public void create(Connection conn, JLostAndFound entity) throws Exception {
        // The RETURNING clause makes the insert yield the generated id as a result set, which is
        // why executeQuery is used below instead of execute.
        String sql = "INSERT INTO lost_and_found(room_fk, date_time, item, cleaning_ticket_fk, guest_name) VALUES (?, ?, ?, ?, ?) returning id";
        PreparedStatement ps = conn.prepareStatement(sql);

        // The counter is bumped before each set call so the parameter indexes follow the
        // placeholder order; adding a column means inserting a step at the matching position.
        int i=0;
        // Room and cleaning ticket must both be non-null here, or a NullPointerException is thrown
        // before anything is written.
        i++; ps.setLong(i, entity.getRoom().getId());
        i++; ps.setLong(i, entity.getDateTime());
        // For item "Wallet" and observation "brown leather" the column receives "Wallet†brown
        // leather"; with a null or empty observation it receives just "Wallet".
        i++; ps.setString(i, entity.getObservation() != null && !entity.getObservation().isEmpty()
                ? entity.getItem() + '†' + entity.getObservation() : entity.getItem());
        i++; ps.setLong(i, entity.getCleaningTicket().getId());

        // An empty guest name is stored as SQL NULL rather than as an empty string.
        if(entity.getGuestName() != null && !entity.getGuestName().isEmpty())
        {
            i++; ps.setString(i, entity.getGuestName());
        }
        else {
            i++; ps.setNull(i, Types.VARCHAR);
        }

        ResultSet rs = ps.executeQuery();
        if(rs.next()){
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    @Override
    public List<JLostAndFound> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // Starting with "WHERE true" lets every fragment from applyCriteria begin with " AND "
        // whether or not other filters came before it.
        String sql = BASE_SELECT_QUERY + " WHERE true ";
        sql += applyCriteria(criteria);
        // Results come back newest first.
        sql += " ORDER BY lost_and_found.date_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JLostAndFound> entityList = new ArrayList<JLostAndFound>();
        while(rs.next()){
            entityList.add(extract(rs));
        }
        rs.close();
        s.close();

        return entityList;
    }

    @Override
    public JLostAndFound extract(ResultSet rs) throws Exception {
        JLostAndFound entity = new JLostAndFound();

        JHotelSection jHotelSection = new JHotelSection();
        // The JDBC getLong returns 0 for SQL NULL, so when a LEFT JOIN finds no match the nested
        // ids end up 0 and the names null, not a null object.
        jHotelSection.setId(rs.getLong("hotel_section_fk"));
        jHotelSection.setName(rs.getString("hotel_section_name"));

        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        room.setNumber(rs.getString("number"));
        room.setHotelSection(jHotelSection);
        entity.setRoom(room);

        JUser juser = new JUser();
        juser.setId(rs.getLong("ct_user_fk"));
        juser.setName(rs.getString("u_name"));

        JCleaningTicket jCleaningTicket = new JCleaningTicket();
        jCleaningTicket.setId(rs.getLong("cleaning_ticket_fk"));
        jCleaningTicket.setDateFinish(rs.getLong("ct_date_finish"));
        jCleaningTicket.setUser(juser);

        entity.setCleaningTicket(jCleaningTicket);

        entity.setDateTime(rs.getLong("date_time"));
        entity.setItem(rs.getString("item"));
        entity.setId(rs.getLong("id"));
        entity.setGuestName(rs.getString("guest_name"));

        // The item column stores "item†observation"
        if(entity.getItem() != null)
        {
            // Reverses the encoding done in create and update: "Wallet†brown leather" gives item
            // "Wallet" and observation "brown leather", while "Keys" yields one part and leaves
            // the observation unset. Only the first two parts are read.
            String[] part = entity.getItem().split("†");

            if(part.length > 0)
                entity.setItem(part[0]);

            if(part.length > 1)
                entity.setObservation(part[1]);
        }

        return entity;
    }

    @Override
    public JLostAndFound readById(Connection conn, long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE lost_and_found.id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ResultSet rs = ps.executeQuery();
        JLostAndFound entity = null;
        if(rs.next()){
            entity = extract(rs);
        }
        rs.close();
        ps.close();

        return entity;
    }

    /**
     * The cleaning ticket link is not part of this statement, so it keeps whatever value was set
     * at insert.
     */
    @Override
    public void update(Connection conn, JLostAndFound entity) throws Exception {
        String sql = "UPDATE lost_and_found SET room_fk=?, date_time=?, item=?, guest_name=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i=0;
        i++; ps.setLong(i, entity.getRoom().getId());
        i++; ps.setLong(i, entity.getDateTime());

        // Uses the same item/observation encoding and empty-to-NULL guest rule as create, so
        // extract reads both paths alike.
        if(entity.getObservation() != null && !entity.getObservation().isEmpty())
        {
            i++; ps.setString(i, entity.getItem() + '†' + entity.getObservation());
        }
        else {
            i++; ps.setString(i, entity.getItem());
        }

        if(entity.getGuestName() != null && !entity.getGuestName().isEmpty())
        {
            i++; ps.setString(i, entity.getGuestName());
        }
        else {
            i++; ps.setNull(i, Types.VARCHAR);
        }

        i++; ps.setLong(i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM lost_and_found WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if(criteria != null && !criteria.isEmpty()){
            Long dateStartGE = (Long)criteria.get(ALostAndFoundCriteria.DATE_TIME_GE);
            if(dateStartGE != null && dateStartGE > 0){
                sql += " AND date_time>=" + dateStartGE;
            }

            Long dateStartLE = (Long)criteria.get(ALostAndFoundCriteria.DATE_TIME_LE);
            if(dateStartLE != null && dateStartLE > 0){
                // The upper bound is applied as a strict less-than on date_time.
                sql += " AND date_time<" + dateStartLE;
            }

            Long[] roomFkIn = (Long[])criteria.get(ALostAndFoundCriteria.ROOM_FK_IN);
            if(roomFkIn != null && roomFkIn.length > 0){
                // For the ids {3, 7} this loop builds " AND lost_and_found.room_fk in  ( 3, 7) ";
                // the comma is added only between elements, not after the last.
                sql += " AND lost_and_found.room_fk in  ( ";
                for(int i = 0; i < roomFkIn.length; i++) {
                    sql += roomFkIn[i];

                    if(i < roomFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            Long hotelSectionFk = (Long)criteria.get(ALostAndFoundCriteria.HOTEL_SECTION_FK);
            if(hotelSectionFk != null && hotelSectionFk > 0){
                // hotel_section_fk is not a lost_and_found column; it resolves to the room join
                // column selected in the base query.
                sql += " AND hotel_section_fk=" + hotelSectionFk;
            }

            Long[] hotelSectionFkIn = (Long[])criteria.get(ALostAndFoundCriteria.HOTEL_SECTION_FK_IN);
            if(hotelSectionFkIn != null && hotelSectionFkIn.length > 0){
                sql += " AND hotel_section_fk in  ( ";
                for(int i = 0; i < hotelSectionFkIn.length; i++) {
                    sql += hotelSectionFkIn[i];

                    if(i < hotelSectionFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            Long cleaningTicketFk = (Long)criteria.get(ALostAndFoundCriteria.CLEANING_TICKET_FK);
            // Unlike the other id filters there is no positive check, so an id of 0 is still
            // applied.
            if(cleaningTicketFk != null){
                sql += " AND cleaning_ticket_fk=" + cleaningTicketFk;
            }

            Long[] userFkIn = (Long[])criteria.get(ALostAndFoundCriteria.USER_FK_IN);
            if(userFkIn != null && userFkIn.length > 0){
                // Filters on the user of the linked cleaning ticket via the ct alias, so records
                // whose ticket does not join are excluded once this filter is set.
                sql += " AND ct.user_fk in  ( ";
                for(int i = 0; i < userFkIn.length; i++) {
                    sql += userFkIn[i];

                    if(i < userFkIn.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
        }

        return sql;
    }

    /**
     * Only the first matching row is mapped; null is returned when the ticket has no
     * lost-and-found record.
     */
    public JLostAndFound readByCleaningTicket(Connection conn, long cleaningTicketFk) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE cleaning_ticket_fk=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, cleaningTicketFk);

        ResultSet rs = ps.executeQuery();
        JLostAndFound entity = null;
        if(rs.next()){
            entity = extract(rs);
        }
        rs.close();
        ps.close();

        return entity;
    }
}
