/*
 * Persists hotel-room discrepancies, each linking a room, a user, a timestamp in epoch
 * milliseconds, an expected status number, an appointed status and a type. Reads go through one
 * joined query that also brings in the room number, the hotel section and the user name, so
 * extract can fill shallow room, section and user objects from a single row. fullExtract then
 * replaces the id-only appointed status with the full record from JAppointedStatusDAO. Writes
 * store only foreign-key ids, and deletes work by id or by calendar day.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JDiscrepancy;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ADiscrepancyCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class JDiscrepancyDAO implements IBaseDAO<JDiscrepancy> {

    /**
     * The LEFT JOINs keep discrepancies whose room, section or user row is missing; their joined
     * columns come back NULL, which extract reads as id 0 and a null name. The user id is aliased
     * u_id so it does not clash with discrepancy.id, and the section name is aliased so that
     * u.name stays plain "name".
     */
    private String BASE_SELECT_QUERY = "SELECT discrepancy.*, number, room.hotel_section_fk, "
            + "hotel_section.name hotel_section_name, u.id u_id, u.name "
            + "FROM discrepancy "
            + "LEFT JOIN room on room.id=discrepancy.room_fk "
            + "LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk "
            + "LEFT JOIN _user u ON u.id=discrepancy.user_fk ";

    @Override
    public void create(Connection conn, JDiscrepancy entity) throws Exception {
        // RETURNING id makes the insert yield a result set, so executeQuery is used and the
        // generated key is copied into the entity. Room, user, appointed status and type must all
        // be non-null or these getters throw.
        String sql = "INSERT INTO discrepancy(room_fk, user_fk, date_time, expected_status, appointed_status, type) VALUES (?, ?, ?, ?, ?, ?) RETURNING id";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        ps.setLong(++i, entity.getRoom().getId());
        ps.setLong(++i, entity.getUser().getId());
        ps.setLong(++i, entity.getDateTime());
        ps.setInt(++i, entity.getExpectedStatus());
        ps.setInt(++i, entity.getAppointedStatus().getId().intValue());
        ps.setInt(++i, entity.getType().getValue());

        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JDiscrepancy> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // WHERE true lets every criteria fragment start with AND. Results come newest first by
        // date_time.
        String sql = BASE_SELECT_QUERY + " WHERE true ";

        sql += applyCriteria(criteria);

        sql += " ORDER BY discrepancy.date_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JDiscrepancy> discrepancyList = new ArrayList<>();

        while (rs.next()) {
            // fullExtract runs one extra appointed-status query per row on the same connection
            // while this result set is still open.
            discrepancyList.add(fullExtract(conn, rs));
        }

        rs.close();
        s.close();

        return discrepancyList;
    }

    /**
     * Returns null when no discrepancy has the id; otherwise it returns the same fully loaded
     * shape as readByCriteria.
     */
    @Override
    public JDiscrepancy readById(Connection conn, long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE discrepancy.id=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ResultSet rs = ps.executeQuery();
        JDiscrepancy discrepancy = null;

        if (rs.next()) {
            discrepancy = fullExtract(conn, rs);
        }

        rs.close();
        ps.close();

        return discrepancy;
    }

    @Override
    public void update(Connection conn, JDiscrepancy entity) throws Exception {
        // Every column is overwritten from the entity, so even a partially edited entity must
        // still carry room, user, appointed status and type.
        String sql = "UPDATE discrepancy SET room_fk=?, user_fk=?, date_time=?, expected_status=?, appointed_status=?, type=? WHERE id=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        ps.setLong(++i, entity.getRoom().getId());
        ps.setLong(++i, entity.getUser().getId());
        ps.setLong(++i, entity.getDateTime());
        ps.setInt(++i, entity.getExpectedStatus());
        ps.setInt(++i, entity.getAppointedStatus().getId().intValue());
        ps.setInt(++i, entity.getType().getValue());
        ps.setLong(++i, entity.getId());

        ps.execute();

        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM discrepancy WHERE id=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ps.execute();

        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        // A null or empty map yields an empty string, which readByCriteria turns into no filter at
        // all. Each value is cast to the type its key expects, so a map entry of another type
        // fails with ClassCastException.
        if (criteria != null && !criteria.isEmpty()) {
            JDiscrepancy.Type type = (JDiscrepancy.Type) criteria.get(ADiscrepancyCriteria.TYPE_EQ);
            sql += JCriteriaUtils.applyCriteriaEquals("type", type);

            sql += JCriteriaUtils.applyCriteriaGE("date_time", (Long) criteria.get(ADiscrepancyCriteria.DATE_TIME_GE));
            sql += JCriteriaUtils.applyCriteriaLT("date_time", (Long) criteria.get(ADiscrepancyCriteria.DATE_TIME_LE));

            // Room, section and user filters are all appended, so a row must match every filter
            // given.
            Long[] roomFkIn = (Long[]) criteria.get(ADiscrepancyCriteria.ROOM_FK_IN);
            sql += JCriteriaUtils.applyCriteriaIn("discrepancy.room_fk", roomFkIn);

            // The section filters test the hotel_section_fk column that the room join brings in.
            // The plain equality value is passed on without a cast.
            sql += JCriteriaUtils.applyCriteriaEquals("hotel_section_fk", criteria.get(ADiscrepancyCriteria.HOTEL_SECTION_FK));
            Long[] hotelSectionFkIn = (Long[]) criteria.get(ADiscrepancyCriteria.HOTEL_SECTION_FK_IN);
            sql += JCriteriaUtils.applyCriteriaIn("hotel_section_fk", hotelSectionFkIn);

            Long[] userFkIn = (Long[]) criteria.get(ADiscrepancyCriteria.USER_FK_IN);
            sql += JCriteriaUtils.applyCriteriaIn("discrepancy.user_fk", userFkIn);
        }

        return sql;
    }

    @Override
    public JDiscrepancy extract(ResultSet rs) throws Exception {
        JDiscrepancy discrepancy = new JDiscrepancy();

        // Only ids and the joined display columns are filled. The appointed status gets just its
        // id here, and fullExtract loads the rest.
        discrepancy.setId(rs.getLong("id"));

        JHotelSection jHotelSection = new JHotelSection();
        jHotelSection.setId(rs.getLong("hotel_section_fk"));
        jHotelSection.setName(rs.getString("hotel_section_name"));

        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        room.setNumber(rs.getString("number"));
        room.setHotelSection(jHotelSection);

        discrepancy.setRoom(room);

        JUser user = new JUser();
        user.setId(rs.getLong("u_id"));
        user.setName(rs.getString("name"));

        discrepancy.setUser(user);

        discrepancy.setDateTime(rs.getLong("date_time"));

        JAppointedStatus apStatus = new JAppointedStatus(rs.getLong("appointed_status"));
        discrepancy.setAppointedStatus(apStatus);

        discrepancy.setExpectedStatus(rs.getInt("expected_status"));

        // The type column holds the number written from getType().getValue() in create and update,
        // mapped back through Type.valueOf.
        discrepancy.setType(JDiscrepancy.Type.valueOf(rs.getInt("type")));

        return discrepancy;
    }

    /**
     * Needs a live connection because it issues a second query, using the appointed status id that
     * extract read.
     */
    private JDiscrepancy fullExtract(Connection conn, ResultSet rs) throws Exception {
        JDiscrepancy extract = extract(rs);
        extract.setAppointedStatus(new JAppointedStatusDAO().readById(conn, extract.getAppointedStatus().getId()));
        return extract;
    }

    public void deleteByDate(Connection conn, LocalDate date) throws Exception {
        // Deletes the half-open window from the start of the given day to the start of the next,
        // computed in the JVM's default time zone. On a day with no clock change that window is
        // 86,400,000 ms wide.
        PreparedStatement ps = conn.prepareStatement("DELETE FROM discrepancy WHERE date_time >= ? AND date_time < ?");
        ps.setLong(1, date.toDateTimeAtStartOfDay().getMillis());
        ps.setLong(2, date.plusDays(1).toDateTimeAtStartOfDay().getMillis());
        ps.execute();
        ps.close();
    }

    public void deleteByDateAndRoom(Connection conn, LocalDate date, JRoom room) throws Exception {
        // Uses the same one-day window, narrowed to the given room's id, so room must be non-null.
        PreparedStatement ps = conn.prepareStatement("DELETE FROM discrepancy WHERE date_time >= ? AND date_time < ? AND room_fk = ?");
        ps.setLong(1, date.toDateTimeAtStartOfDay().getMillis());
        ps.setLong(2, date.plusDays(1).toDateTimeAtStartOfDay().getMillis());
        ps.setLong(3, room.getId());
        ps.execute();
        ps.close();
    }

}
