/*
 * Reads and writes rows of the room table over JDBC and maps them to JRoom objects, and also runs
 * bulk housekeeping updates on room status. Most read methods join one of the SELECT strings with
 * an active or inactive filter, the AND fragments from applyCriteria, and a numeric sort on the
 * room number. Each row then goes through one of the extract variants, and a separate JRoomTypeDAO
 * lookup on the same connection attaches its room type. The create and update methods bind
 * parameters in order with a running counter, and update then rewrites next_cleaning_type in a
 * second statement. Every method runs on a Connection the caller supplies, and after a normal run
 * it closes the statements and result sets it opened but never the connection.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JRoomStatusChartHelper;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Holds no instance fields, only static SQL strings, so an instance carries no state between
 * calls. The column aliases in those strings (for example hotel_section_name and
 * appointed_status_name) are the names that the extract methods read back.
 */
public class JRoomDAO implements IBaseDAO<JRoom> {

    /*sql alias*/
    private static final String BASE_SELECT_QUERY = "SELECT room.*, room_type.name room_type_name, description, max_occupation, " +
            "cleaning_time_goal, inspection_time_goal, checkout_cleaning_time_goal, checkout_inspection_time_goal, hotel_section.name hotel_section_name, appointed_status.name appointed_status_name " +
            "FROM room LEFT JOIN room_type on room_type.id=room.room_type_fk " +
            "LEFT JOIN hotel_section on hotel_section.id=hotel_section_fk " +
            "LEFT JOIN appointed_status on appointed_status.id=last_appointed_status ";

    /*Alias sql*/
    private static final String SELECT_QUERY_WITH_GODMOTHER = "SELECT godmother.id godmother_id, room.*, " +
            "room_type.name room_type_name, description, max_occupation, " +
            "cleaning_time_goal, inspection_time_goal, " +
            "checkout_cleaning_time_goal, checkout_inspection_time_goal, " +
            "hotel_section.name hotel_section_name, appointed_status.name appointed_status_name " +
            "FROM room LEFT JOIN room_type on room_type.id=room.room_type_fk " +
            "LEFT JOIN hotel_section on hotel_section.id=hotel_section_fk " +
            "LEFT JOIN _user godmother on hotel_section.user_fk=godmother.id " +
            "LEFT JOIN appointed_status on appointed_status.id=last_appointed_status";

    /*filter*/
    private static final String SELECT_BY_CLEANING_TYPE_QUERY = "SELECT room.*" +
            "FROM room LEFT JOIN room_type as t on t.id=room.room_type_fk ";


    /**
     * The LEFT JOIN LATERAL picks, for each room, the single room_event with the highest id,
     * together with that event's user and appointed status. Because the join is LEFT, rooms with
     * no events still appear, and all their last_room_event_* columns are NULL. The
     * last_room_event_ prefix keeps these columns from clashing with room.* and with the outer
     * appointed_status_name.
     */
    private static final String BASE_WITH_USER_REGISTRATION_SELECT_QUERY = "SELECT room.*, room_type.name room_type_name, description, max_occupation, " +
            "cleaning_time_goal,inspection_time_goal, checkout_cleaning_time_goal, checkout_inspection_time_goal, " +
            "hotel_section.name hotel_section_name,appointed_status.name appointed_status_name," +
            "last_room_event.room_event_id last_room_event_id,last_room_event.room_event_message last_room_event_message," +
            "last_room_event.room_event_cleaning_status last_room_event_cleaning_status,last_room_event.room_event_datetime last_room_event_datetime," +
            "last_room_event.appointed_status_id last_room_event_appointed_status_id,last_room_event.appointed_status_name last_room_event_appointed_status_name," +
            "last_room_event.user_id last_room_event_user_id,last_room_event.user_registration last_room_event_user_registration,last_room_event.user_name last_room_event_user_name," +
            "last_room_event.user_role_fk last_room_event_user_role_fk " +
            "FROM room LEFT JOIN room_type on room_type.id=room.room_type_fk LEFT JOIN hotel_section on hotel_section.id=hotel_section_fk LEFT JOIN appointed_status on appointed_status.id=last_appointed_status " +
            "LEFT JOIN LATERAL ("+
            "SELECT room_event.id room_event_id,room_event.datetime room_event_datetime,room_event.message room_event_message," +
            "room_event.cleaning_status room_event_cleaning_status,room_event.room_fk room_event_room_fk,appointed_status.id appointed_status_id," +
            "appointed_status.name appointed_status_name,_user.id user_id, _user.registration user_registration,_user.name user_name, _user.role_fk user_role_fk " +
            "FROM room_event " +
            "LEFT JOIN _user on _user.id = room_event.user_fk " +
            "LEFT JOIN appointed_status on appointed_status.id = room_event.appointed_status " +
            "WHERE room.id = room_event.room_fk " +
            "ORDER BY room_event.id DESC " +
            "LIMIT 1) AS last_room_event on room.id = last_room_event.room_event_room_fk";

    /**
     * Inserts one room and writes the generated key back into the entity through RETURNING id.
     * Columns that are not in the list, such as pin_code, next_cleaning_type and room_active, get
     * whatever defaults the table defines.
     */
    @Override
    public void create(Connection conn, JRoom entity) throws Exception {
        String sql = "INSERT INTO room(hotel_section_fk, room_type_fk, \"number\", room_status, cleaning_status, blocked, checkin_date, checkout_date, "
                + "guest_name, guest_lastname, extra_information, house_keeper_status) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) returning id";
        PreparedStatement ps = conn.prepareStatement(sql);

        // The counter is incremented before each bind, so placeholders start at 1. The order of
        // the blocks below must match the column list exactly, so adding a column means adding a
        // bind at the same position.
        int i = 0;

        // A missing section, or one with id 0, is stored as SQL NULL instead of a zero foreign
        // key. The room type below is handled the same way.
        if (entity.getHotelSection() != null && entity.getHotelSection().getId() != 0) {
            ps.setLong(++i, entity.getHotelSection().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        if (entity.getRoomType() != null && entity.getRoomType().getId() != 0) {
            ps.setLong(++i, entity.getRoomType().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        ps.setString(++i, entity.getNumber());
        // Both enums are dereferenced without a null check, so the entity must have its room
        // status and cleaning status set before create is called.
        ps.setInt(++i, entity.getRoomStatus().getValue());
        ps.setInt(++i, entity.getCleaningStatus().getValue());
        ps.setBoolean(++i, entity.isBlocked());

        // A date of 0 means "not set" and is stored as NULL. On read, getLong turns NULL back into
        // 0, so a check-in date of 0 survives the round trip unchanged.
        if (entity.getCheckInDate() != 0) {
            ps.setLong(++i, entity.getCheckInDate());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        if (entity.getCheckOutDate() != 0) {
            ps.setLong(++i, entity.getCheckOutDate());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        // Empty strings are stored as NULL, so a guest name of "" is read back by extract as null,
        // not as "".
        if (entity.getGuestName() != null && !entity.getGuestName().isEmpty()) {
            ps.setString(++i, entity.getGuestName());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getGuestLastName() != null && !entity.getGuestLastName().isEmpty()) {
            ps.setString(++i, entity.getGuestLastName());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getExtraInformation() != null && !entity.getExtraInformation().isEmpty()) {
            ps.setString(++i, entity.getExtraInformation());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getHouseKeeperStatus());

        // executeQuery is needed here, not execute, because RETURNING produces a result row. If no
        // row comes back, the entity keeps its previous id.
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    /**
     * Returns only active rooms, ordered by the number cast to integer, so "10" sorts after "9"
     * and not before "2". The cast requires every matched number to be numeric, or the query
     * fails. For each row a second query loads the room type, and it runs while this result set is
     * still open on the same connection.
     */
    @Override
    public List<JRoom> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The fragments that applyCriteria builds itself begin with AND, so a WHERE clause must
        // already be present. This base filter provides it.
        String sql = BASE_SELECT_QUERY + " where room_active = true ";
        sql += applyCriteria(criteria);
        sql += " ORDER BY number::integer ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JRoom> entityList = new ArrayList();
        JRoom room;
        while (rs.next()) {
            room = extract(rs);
            room.setRoomType(new JRoomTypeDAO().readById(conn, rs.getLong("room_type_fk")));
            entityList.add(room);
        }

        rs.close();
        s.close();

        return entityList;
    }

    /**
     * Follows the same flow as readByCriteria, but uses the query that also joins the _user
     * assigned to the room's hotel section. Rows are mapped with extractWithGodMother. That query
     * string has no trailing space, and the leading space of " where" covers it.
     */
    public List<JRoom> readWithGodMotherByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = SELECT_QUERY_WITH_GODMOTHER + " where room_active = true ";
        sql += applyCriteria(criteria);
        sql += " ORDER BY number::integer ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JRoom> entityList = new ArrayList();
        JRoom room;
        while (rs.next()) {
            room = extractWithGodMother(rs);
            room.setRoomType(new JRoomTypeDAO().readById(conn, rs.getLong("room_type_fk")));
            entityList.add(room);
        }

        rs.close();
        s.close();

        return entityList;
    }

    /**
     * The mirror of readByCriteria: the same joins, criteria and order, but it keeps only rows
     * whose room_active is false.
     */
    public List<JRoom> readDeactivatedRoomsByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = BASE_SELECT_QUERY + " where room_active = false ";
        sql += applyCriteria(criteria);
        sql += " ORDER BY number::integer ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JRoom> entityList = new ArrayList();
        JRoom room;
        while (rs.next()) {
            room = extract(rs);
            room.setRoomType(new JRoomTypeDAO().readById(conn, rs.getLong("room_type_fk")));
            entityList.add(room);
        }

        rs.close();
        s.close();

        return entityList;
    }

    /**
     * Uses the lateral-join query, so each returned room also carries its most recent room event,
     * with the event's user and appointed status, through extractWithUserRegistration.
     */
    public List<JRoom> readWithUserRegistrationByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = BASE_WITH_USER_REGISTRATION_SELECT_QUERY + " where room_active = true ";
        sql += applyCriteria(criteria);
        sql += " ORDER BY number::integer ";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JRoom> entityList = new ArrayList();
        JRoom room;
        while (rs.next()) {
            room = extractWithUserRegistration(rs);

            room.setRoomType(new JRoomTypeDAO().readById(conn, rs.getLong("room_type_fk")));

            entityList.add(room);
        }

        rs.close();
        s.close();

        return entityList;
    }

    /**
     * Maps one row of the base query into a JRoom. It does not set the room type; the callers fill
     * that in afterwards. The hotel section object is always created, so a NULL hotel_section_fk
     * gives a section with id 0 and a null name, not a null section.
     */
    @Override
    public JRoom extract(ResultSet rs) throws Exception {
        JRoom entity = new JRoom();

        JHotelSection hotelSection = new JHotelSection();
        hotelSection.setId(rs.getLong("hotel_section_fk"));
        hotelSection.setName(rs.getString("hotel_section_name"));
        entity.setHotelSection(hotelSection);
        entity.setId(rs.getLong("id"));
        entity.setActive(rs.getBoolean("room_active"));
        entity.setCheckInDate(rs.getLong("checkin_date"));
        entity.setCheckOutDate(rs.getLong("checkout_date"));
        // Stored integers are converted back through each enum's valueOf(int), the reverse of the
        // getValue calls used when writing.
        entity.setCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("cleaning_status")));
        entity.setExtraInformation(rs.getString("extra_information"));
        entity.setGuestLastName(rs.getString("guest_lastname"));
        entity.setGuestName(rs.getString("guest_name"));
        entity.setNumber(rs.getString("number"));
        entity.setRoomStatus(EOccupationStatus.valueOf(rs.getInt("room_status")));
        entity.setBlocked(rs.getBoolean("blocked"));

        // next_cleaning_type must hold a non-null integer array, because its contents are cast
        // straight to Integer[] and iterated. Each value is widened to Long and added to the
        // entity's collection.
        Array nextCleaningType = rs.getArray("next_cleaning_type");
        Integer[] a = (Integer[]) nextCleaningType.getArray();
        for (Integer i : a) {
            entity.getNextCleaningType().add(Long.valueOf(i));
        }

        // getLong returns 0 for NULL, so a room with no recorded appointed status leaves
        // lastAppointedStatus as JRoom's default. Only a positive id gets a status object, named
        // from the joined appointed_status row.
        long lastAppointedStatus = rs.getLong("last_appointed_status");
        if (lastAppointedStatus > 0) {
            JAppointedStatus lastStatus = new JAppointedStatus();
            lastStatus.setName(rs.getString("appointed_status_name"));
            lastStatus.setId(lastAppointedStatus);
            entity.setLastAppointedStatus(lastStatus);
        }

        entity.setPinCode(rs.getString("pin_code"));

        // A NULL or empty stored value becomes "", so callers of this mapper never see null here.
        // extractWithUserRegistration does not do this and passes the raw value through.
        String houseKeeperStatus = rs.getString("house_keeper_status");
        if (houseKeeperStatus == null || houseKeeperStatus.isEmpty()) {
            entity.setHouseKeeperStatus("");
        } else {
            entity.setHouseKeeperStatus(houseKeeperStatus);
        }

        return entity;
    }

    /**
     * Maps the same columns as extract, and also attaches the section's assigned user as a JUser
     * that carries only its id.
     */
    public JRoom extractWithGodMother(ResultSet rs) throws Exception {
        JRoom entity = new JRoom();

        JHotelSection hotelSection = new JHotelSection();
        hotelSection.setId(rs.getLong("hotel_section_fk"));
        hotelSection.setName(rs.getString("hotel_section_name"));
        // When the section has no assigned user, godmother_id is NULL and getLong yields 0, so the
        // godmother is a JUser with id 0, not null.
        hotelSection.setGodmother(new JUser(rs.getLong("godmother_id")));
        entity.setHotelSection(hotelSection);
        entity.setId(rs.getLong("id"));
        entity.setActive(rs.getBoolean("room_active"));
        entity.setCheckInDate(rs.getLong("checkin_date"));
        entity.setCheckOutDate(rs.getLong("checkout_date"));
        entity.setCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("cleaning_status")));
        entity.setExtraInformation(rs.getString("extra_information"));
        entity.setGuestLastName(rs.getString("guest_lastname"));
        entity.setGuestName(rs.getString("guest_name"));
        entity.setNumber(rs.getString("number"));
        entity.setRoomStatus(EOccupationStatus.valueOf(rs.getInt("room_status")));
        entity.setBlocked(rs.getBoolean("blocked"));

        Array nextCleaningType = rs.getArray("next_cleaning_type");
        Integer[] a = (Integer[]) nextCleaningType.getArray();
        for (Integer i : a) {
            entity.getNextCleaningType().add(Long.valueOf(i));
        }

        long lastAppointedStatus = rs.getLong("last_appointed_status");
        if (lastAppointedStatus > 0) {
            JAppointedStatus lastStatus = new JAppointedStatus();
            lastStatus.setName(rs.getString("appointed_status_name"));
            lastStatus.setId(lastAppointedStatus);
            entity.setLastAppointedStatus(lastStatus);
        }

        entity.setPinCode(rs.getString("pin_code"));

        String houseKeeperStatus = rs.getString("house_keeper_status");
        if (houseKeeperStatus == null || houseKeeperStatus.isEmpty()) {
            entity.setHouseKeeperStatus("");
        } else {
            entity.setHouseKeeperStatus(houseKeeperStatus);
        }

        return entity;
    }

    /**
     * Maps the same room columns as extract, and also builds the room's latest event from the
     * last_room_event_* columns of the lateral join.
     */
    public JRoom extractWithUserRegistration(ResultSet rs) throws Exception {
        JRoom entity = new JRoom();

        JHotelSection hotelSection = new JHotelSection();
        hotelSection.setId(rs.getLong("hotel_section_fk"));
        hotelSection.setName(rs.getString("hotel_section_name"));
        entity.setHotelSection(hotelSection);
        entity.setId(rs.getLong("id"));
        entity.setActive(rs.getBoolean("room_active"));
        entity.setCheckInDate(rs.getLong("checkin_date"));
        entity.setCheckOutDate(rs.getLong("checkout_date"));
        entity.setCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("cleaning_status")));
        entity.setExtraInformation(rs.getString("extra_information"));
        entity.setGuestLastName(rs.getString("guest_lastname"));
        entity.setGuestName(rs.getString("guest_name"));
        entity.setNumber(rs.getString("number"));
        entity.setRoomStatus(EOccupationStatus.valueOf(rs.getInt("room_status")));
        entity.setBlocked(rs.getBoolean("blocked"));

        Array nextCleaningType = rs.getArray("next_cleaning_type");
        Integer[] a = (Integer[]) nextCleaningType.getArray();
        for (Integer i : a) {
            entity.getNextCleaningType().add(Long.valueOf(i));
        }

        long lastAppointedStatus = rs.getLong("last_appointed_status");
        if (lastAppointedStatus > 0) {
            JAppointedStatus lastStatus = new JAppointedStatus();
            lastStatus.setName(rs.getString("appointed_status_name"));
            lastStatus.setId(lastAppointedStatus);
            entity.setLastAppointedStatus(lastStatus);
        }

        entity.setPinCode(rs.getString("pin_code"));

        // A user is built only when the event row has one. Its role carries only the id from
        // role_fk; the role's other fields are left unset.
        long userId = rs.getLong("last_room_event_user_id");
        JUser user = null;
        if (userId != 0) {
            user = new JUser(userId);
            user.setName(rs.getString("last_room_event_user_name"));
            user.setRegistration(rs.getString("last_room_event_user_registration"));

            JRole role = new JRole();
            role.setId(rs.getLong("last_room_event_user_role_fk"));
            user.setRole(role);
        }


        // A room with no events has a NULL event id, which getLong reads as 0, so lastEvent is set
        // to null. For an event with no user, the event is kept and its user is null.
        long lastRoomEventId = rs.getLong("last_room_event_id");
        JRoomEvent roomEvent = null;
        if (lastRoomEventId != 0) {
            roomEvent = new JRoomEvent();
            roomEvent.setId(lastRoomEventId);
            roomEvent.setUser(user);
            roomEvent.setDateTime(rs.getLong("last_room_event_datetime"));
            roomEvent.setMessage(rs.getString("last_room_event_message"));
            roomEvent.setCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("last_room_event_cleaning_status")));

            // The event's appointed status is optional in the same way: an id of 0 leaves it null.
            long appointedStatusId = rs.getLong("last_room_event_appointed_status_id");
            JAppointedStatus appointedStatus = null;
            if (appointedStatusId != 0) {
                appointedStatus = new JAppointedStatus();
                appointedStatus.setId(appointedStatusId);
                appointedStatus.setName(rs.getString("last_room_event_appointed_status_name"));
            }

            roomEvent.setAppointedStatus(appointedStatus);
        }

        entity.setLastEvent(roomEvent);

        // Unlike extract, the raw value is stored here, so a NULL column gives a null house keeper
        // status.
        entity.setHouseKeeperStatus(rs.getString("house_keeper_status"));

        return entity;
    }

    /**
     * Does not filter on room_active, so it also finds deactivated rooms. It returns null when no
     * row has that id.
     */
    @Override
    public JRoom readById(Connection conn, long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " where room.id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        JRoom entity = null;
        if (rs.next()) {
            entity = extract(rs);
            entity.setRoomType(new JRoomTypeDAO().readById(conn, rs.getLong("room_type_fk")));
        }

        rs.close();
        ps.close();

        return entity;
    }

    /**
     * Overwrites the room's editable columns by id. house_keeper_status, room_active and
     * next_cleaning_type are not in this statement; the last of these is written by a second
     * statement afterwards. The two statements run separately, so they are atomic together only if
     * the caller's connection is inside a transaction.
     */
    @Override
    public void update(Connection conn, JRoom entity) throws Exception {
        // COALESCE keeps the stored foreign key when the bound value is NULL. For example, an
        // entity with a null hotel section leaves hotel_section_fk as it was, so update cannot
        // clear these two links.
        String sql = "UPDATE room SET hotel_section_fk=COALESCE(?, hotel_section_fk), room_type_fk=COALESCE(?, room_type_fk), \"number\"=?, "
                + "room_status=?, cleaning_status=?, blocked=?, checkin_date=?, checkout_date=?, guest_name=?, guest_lastname=?, extra_information=?, pin_code=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        // Here an id must be non-null and positive to be written, so an id of 0 or a negative id
        // is treated as absent and the stored link is kept.
        if (entity.getHotelSection() != null && entity.getHotelSection().getId() != null && entity.getHotelSection().getId() > 0) {
            ps.setLong(++i, entity.getHotelSection().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        if (entity.getRoomType() != null && entity.getRoomType().getId() != null && entity.getRoomType().getId() > 0) {
            ps.setLong(++i, entity.getRoomType().getId());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        ps.setString(++i, entity.getNumber());
        ps.setInt(++i, entity.getRoomStatus().getValue());
        ps.setInt(++i, entity.getCleaningStatus().getValue());
        ps.setBoolean(++i, entity.isBlocked());

        if (entity.getCheckInDate() != 0) {
            ps.setLong(++i, entity.getCheckInDate());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        if (entity.getCheckOutDate() != 0) {
            ps.setLong(++i, entity.getCheckOutDate());
        } else {
            ps.setNull(++i, Types.BIGINT);
        }

        if (entity.getGuestName() != null && !entity.getGuestName().isEmpty()) {
            ps.setString(++i, entity.getGuestName());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getGuestLastName() != null && !entity.getGuestLastName().isEmpty()) {
            ps.setString(++i, entity.getGuestLastName());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        if (entity.getExtraInformation() != null && !entity.getExtraInformation().isEmpty()) {
            ps.setString(++i, entity.getExtraInformation());
        } else {
            ps.setNull(++i, Types.VARCHAR);
        }

        // pin_code is bound as it is, without the empty-to-NULL mapping used for the guest fields.
        // A null pin code therefore clears the column.
        ps.setString(++i, entity.getPinCode());

        // The id is bound last because it fills the final placeholder, in the WHERE clause.
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();

        // This runs after the first statement is closed, and it requires getNextCleaningType() to
        // be non-null. The whole array is replaced, not merged.
        updateNextCleaningType(conn, entity.getId(), entity.getNextCleaningType());
    }

    /**
     * Writes the entity's active flag as given, so it can either deactivate or reactivate a room.
     * Only the id and the active flag of the entity are used.
     */
    public void updateActivation(Connection conn, JRoom entity) throws Exception {
        String sql = "UPDATE room SET room_active=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setBoolean(1, entity.getActive());
        ps.setLong(2, entity.getId());

        ps.execute();
        ps.close();
    }

    /**
     * Replaces the whole next_cleaning_type array with the given set. The Long values are sent as
     * an SQL integer array, and their order follows the set's iteration order. An empty set writes
     * an empty array.
     */
    public void updateNextCleaningType(Connection conn, long roomFk, Set<Long> nextCleaningType) throws Exception {
        String sql = "UPDATE room SET  next_cleaning_type=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        Array nextCleaningTypes =
                conn.createArrayOf("integer", nextCleaningType.toArray(new Long[nextCleaningType.size()]));
        int i = 0;
        ps.setArray(++i, nextCleaningTypes);
        ps.setLong(++i, roomFk);
        ps.execute();
        ps.close();
    }

    /**
     * Removes the row for good, whereas inactiveRoom and updateActivation only toggle room_active.
     */
    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM room WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setLong(1, id);

        ps.execute();
        ps.close();
    }

    /**
     * A one-way soft delete: the row stays, but the reads that filter on room_active = true stop
     * returning it.
     */
    public void inactiveRoom(Connection conn, long id) throws Exception {
        String sql = "UPDATE room SET room_active = false WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setLong(1, id);

        ps.execute();
        ps.close();
    }

    /**
     * Returns "" for a null or empty map, so then only the caller's room_active filter applies.
     * Each value is cast to a fixed type: ROOM_ID_IN must be a Long[], ROOM_NUMBER_IN an
     * Integer[], and the status keys the matching enum or enum array. A value of another type
     * throws ClassCastException.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
            sql += JCriteriaUtils.applyCriteriaEquals("cleaning_status", (ERoomCleaningStatus) criteria.get(ARoomCriteria.CLEANING_STATUS_EQ));
            sql += JCriteriaUtils.applyCriteriaEquals("room_type_fk", criteria.get(ARoomCriteria.ROOM_TYPE_FK_EQ));
            sql += JCriteriaUtils.applyCriteriaEquals("hotel_section_fk", criteria.get(ARoomCriteria.HOTEL_SECTION_FK_EQ));
            sql += JCriteriaUtils.applyCriteriaEquals("room_status", (EOccupationStatus) criteria.get(ARoomCriteria.ROOM_STATUS_EQ));
            // The number is compared as an integer, so a stored "007" matches a criterion of 7.
            sql += JCriteriaUtils.applyCriteriaEquals("number::integer", criteria.get(ARoomCriteria.ROOM_NUMBER_EQ));
            sql += JCriteriaUtils.applyCriteriaEquals("blocked", criteria.get(ARoomCriteria.BLOCKED_EQ));
            sql += JCriteriaUtils.applyCriteriaEquals("checkout_date", criteria.get(ARoomCriteria.CHECKOUT_EQ));
            // These columns are qualified with room. because the joined room_type and
            // hotel_section tables also have an id column, which would make a bare id ambiguous.
            sql += JCriteriaUtils.applyCriteriaIn("room.id", (Long[]) criteria.get(ARoomCriteria.ROOM_ID_IN));
            sql += JCriteriaUtils.applyCriteriaIn("room.hotel_section_fk", (Long[]) criteria.get(ARoomCriteria.HOTEL_SECTION_FK_IN));

            EOccupationStatus[] roomStatusIn = (EOccupationStatus[]) criteria.get(ARoomCriteria.ROOM_STATUS_IN);

            sql += JCriteriaUtils.applyCriteriaIn("room.room_status", roomStatusIn);

            ERoomCleaningStatus[] cleaningStatusIn = (ERoomCleaningStatus[]) criteria.get(ARoomCriteria.CLEANING_STATUS_IN);

            sql += JCriteriaUtils.applyCriteriaIn("room.cleaning_status", cleaningStatusIn);
            sql += JCriteriaUtils.applyCriteriaIn("room.room_type_fk", (Long[]) criteria.get(ARoomCriteria.ROOM_TYPE_FK_IN));

            // A GE key and an LE key on the same date can be combined to bound checkout_date, or
            // checkin_date below, from both sides.
            sql += JCriteriaUtils.applyCriteriaGE("checkout_date", (Long) criteria.get(ARoomCriteria.CHECKOUT_DATE_GE));
            sql += JCriteriaUtils.applyCriteriaLE("checkout_date", (Long) criteria.get(ARoomCriteria.CHECKOUT_DATE_LE));

            sql += JCriteriaUtils.applyCriteriaGE("checkin_date", (Long) criteria.get(ARoomCriteria.CHECKIN_DATE_GE));
            sql += JCriteriaUtils.applyCriteriaLE("checkin_date", (Long) criteria.get(ARoomCriteria.CHECKIN_DATE_LE));

            // && is PostgreSQL's array-overlap operator, so a room matches when it shares at least
            // one element with the given array. For example, {1, 3} becomes " AND
            // next_cleaning_type && ARRAY[1, 3]" through Arrays.toString. A null or empty array
            // adds nothing.
            Long[] nextCleaningType = (Long[]) criteria.get(ARoomCriteria.NEXT_CLEANING_CONTAINS_SOME_ELEMENT_EQ);
            if (nextCleaningType != null && nextCleaningType.length > 0) {
                sql += " AND next_cleaning_type && ARRAY" + Arrays.toString(nextCleaningType);
            }

            sql += JCriteriaUtils.applyCriteriaIn("room.number::integer", (Integer[]) criteria.get(ARoomCriteria.ROOM_NUMBER_IN));

            // NULL <> '' is not true in SQL, so this filter drops rooms whose pin_code is NULL as
            // well as those whose pin_code is empty.
            Boolean onlyValidPincode = (Boolean) criteria.get(ARoomCriteria.ONLY_VALID_PINCODE);
            if (onlyValidPincode != null && onlyValidPincode.equals(Boolean.TRUE)) {
                sql += " AND pin_code <> ''";
            }

            sql += JCriteriaUtils.applyCriteriaEquals("pin_code", criteria.get(ARoomCriteria.PINCODE_EQ));
        }

        return sql;
    }

    /**
     * Flips every room that is both occupied and clean to dirty, whether or not it is active.
     * Rooms in any other cleaning status are left unchanged.
     */
    public void changeOccuppiedRoomsToDirty(Connection conn) throws Exception {
        String sql = "UPDATE room SET cleaning_status=? WHERE room_status=? and cleaning_status=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setInt(1, ERoomCleaningStatus.DIRTY.getValue());
        ps.setInt(2, EOccupationStatus.OCCUPIED.getValue());
        ps.setInt(3, ERoomCleaningStatus.CLEAN.getValue());

        ps.execute();
        ps.close();
    }

    /**
     * Moves every room currently in BLOCKED_DIRTY to the given cleaning and occupation status
     * pair, across all rooms. The BLOCKED_DIRTY code is placed into the SQL text, while the two
     * new values are bound as parameters.
     */
    public void updateOccupationAndCleaningStatusByBlockedDirtyStatus(Connection conn,
                                                                      ERoomCleaningStatus cleaningStatus, EOccupationStatus occupationStatus) throws Exception {
        String sql = "UPDATE room SET cleaning_status=?, room_status=? WHERE cleaning_status=" + ERoomCleaningStatus.BLOCKED_DIRTY.getValue();
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setInt(1, cleaningStatus.getValue());
        ps.setInt(2, occupationStatus.getValue());

        ps.execute();
        ps.close();
    }

    /**
     * Marks as vacant every room whose checkout_date falls on the previous calendar day, in the
     * JVM's default time zone, and clears its dates and guest names. cleaning_status is not
     * changed.
     */
    public void updateOccupationStatusByProvidedCheckout(Connection conn) throws SQLException {
        String sql = "UPDATE room SET room_status=?, checkin_date=null, checkout_date=null, guest_name=null, guest_lastname=null "
                + "WHERE checkout_date BETWEEN ? AND ?";

        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setInt(1, EOccupationStatus.VACANT.getValue());

        DateTime dayBefore = new DateTime().minusDays(1);

        ps.setLong(2, dayBefore
                .withHourOfDay(0)
                .withMinuteOfHour(0)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0)
                .getMillis());

        // The milliseconds are not reset on the upper bound, so it keeps those of the current
        // time. Run at 10:15:30.250, it gives a window from 00:00:00.000 to 23:59:59.250 of the
        // previous day, both ends inclusive under BETWEEN.
        ps.setLong(3, dayBefore
                .withHourOfDay(23)
                .withMinuteOfHour(59)
                .withSecondOfMinute(59)
                .getMillis());

        ps.execute();
        ps.close();
    }

    /**
     * Does three things in order. First, a CTE plus UPDATE moves qualifying rooms to BLOCKED_DIRTY
     * and returns their ids. Second, the rooms of that day's inspection tickets, fetched through
     * the cleaning ticket service, are added to that id set without being updated. Third, the
     * combined set is read back as active rooms.
     */
    public List<JRoom> blockRoomsWichWasNotCleanOnDay(Connection conn, LocalDate date) throws Exception {
        StringBuilder builder = new StringBuilder();

        // The end bound is the start of the next day, used with <, so a day that is not 24 hours
        // long under daylight-saving changes is still covered exactly.
        long startDay = date.toDateTimeAtStartOfDay().getMillis();
        long endDay = date.plusDays(1).toDateTimeAtStartOfDay().getMillis();

        builder.append(" WITH ids AS");
        builder.append("   (SELECT room_fk FROM cleaning_ticket ");
        builder.append("    WHERE created_time >= ").append(startDay).append(" AND created_time < ").append(endDay);
        // The CTE takes tickets created that day that are neither COMPLETED nor WAITING_RELEASE,
        // and whose recorded room state was either dirty and vacant, or dirty, occupied and with a
        // provided checkout.
        builder.append("      AND cleaning_status <> ").append(ECleaningStatus.COMPLETED.getValue()).append(" AND cleaning_status<> ").append(ECleaningStatus.WAITING_RELEASE.getValue());
        builder.append("      AND (");
        builder.append("        (room_cleaning_status=").append(ERoomCleaningStatus.DIRTY.getValue()).append(" AND room_occupation_status=").append(EOccupationStatus.VACANT.getValue()).append(")");
        builder.append("            OR ");
        builder.append("        (room_cleaning_status=").append(ERoomCleaningStatus.DIRTY.getValue()).append(" AND room_occupation_status=").append(EOccupationStatus.OCCUPIED.getValue()).append(" AND has_provided_checkout=TRUE)))");
        builder.append(" UPDATE room SET cleaning_status=").append(ERoomCleaningStatus.BLOCKED_DIRTY.getValue());
        // Only rooms whose current room_status is not OCCUPIED are blocked. A room whose ticket
        // recorded a provided checkout, but which is still occupied now, is skipped.
        builder.append(" WHERE id IN (SELECT * FROM ids) AND room_status<>").append(EOccupationStatus.OCCUPIED.getValue());
        builder.append(" RETURNING id");

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(builder.toString());

        Set<Long> ids = new HashSet<>();
        while (rs.next()) {
            ids.add(rs.getLong("id"));
        }

        Map<Long, Object> criteria = new HashMap<>();
        // The inspection lookup uses the keys named CREATED_TIME_GT and CREATED_TIME_LT with the
        // same day bounds as the CTE, and it sets INSPECTION to TRUE.
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, startDay);
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, endDay);
        criteria.put(ACleaningTicketCriteria.INSPECTION, Boolean.TRUE);
        List<JCleaningTicket> listInspection = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);

        List<Long> idsRoomsInspectionPending = listInspection.stream()
                .map(ticketInspectionPending -> ticketInspectionPending.getRoom().getId())
                .collect(Collectors.toList());
        // Adding to the set merges duplicates, so a room that was both blocked and has an
        // inspection ticket appears once.
        ids.addAll(idsRoomsInspectionPending);

        rs.close();
        s.close();

        // An empty set is replaced by the single id -1, so the ROOM_ID_IN array is never empty.
        // The read then returns whatever rooms match -1.
        Long[] idIn = ids.isEmpty() ? new Long[]{-1L} : ids.toArray(new Long[ids.size()]);
        criteria = JCriteriaUtils.builder().put(ARoomCriteria.ROOM_ID_IN, idIn).build();
        // readByCriteria adds room_active = true, so deactivated rooms are left out of the result
        // even if the update blocked them.
        return readByCriteria(conn, criteria);
    }

    /**
     * Writes the note and reports whether a row changed. "(a != b) is not false" is true when the
     * values differ or either one is NULL, and false only when they are equal. For example, a
     * stored "a" with a note of "a" returns false, a stored NULL with "a" returns true, and an
     * unknown id returns false.
     */
    public boolean updateExtraInformation(Connection conn, Long id, String note) throws Exception {
        PreparedStatement ps = conn.prepareStatement("update room set extra_information=? where id=? and ((extra_information != ?) is not false)");
        ps.setString(1, note);
        ps.setLong(2, id);
        ps.setString(3, note);
        int rows = ps.executeUpdate();
        ps.close();
        return rows > 0;
    }

    /**
     * Matches the room by its number as text, not as an integer, so "007" and "7" are different
     * rooms here. Every room with that number is updated, but only the first returned id is given
     * back. The result is null when no room matched.
     */
    public Long updateExtraInformationAndHouseKeeperStatus(Connection conn, String roomNumber, String status, String note) throws Exception {
        PreparedStatement ps = conn.prepareStatement("UPDATE room SET extra_information=?, house_keeper_status=? where number=? RETURNING id");
        Long roomId = null;

        JPreparedStatementUtils.setStringOrNull(ps, 1, note);
        JPreparedStatementUtils.setStringOrNull(ps, 2, status);
        JPreparedStatementUtils.setStringOrNull(ps, 3, roomNumber);

        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            roomId = rs.getLong("id");
        }

        rs.close();
        ps.close();

        return roomId;
    }

    /**
     * Looks up a room by its exact pin code, with no room_active filter. There is no ORDER BY, so
     * if several rows share the code, the database decides which one is returned. The result is
     * null when none match.
     */
    public JRoom readByPinCode(Connection conn, String pinCodeFormatted) throws Exception {
        String sql = BASE_SELECT_QUERY + " where room.pin_code=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, pinCodeFormatted);
        ResultSet rs = ps.executeQuery();

        JRoom entity = null;
        if (rs.next()) {
            entity = extract(rs);
            entity.setRoomType(new JRoomTypeDAO().readById(conn, rs.getLong("room_type_fk")));
        }

        rs.close();
        ps.close();

        return entity;
    }

    /**
     * Sets the status on every room whose number text equals the given value. Matching no room is
     * not treated as an error.
     */
    public void updateHouseKeeperStatus(Connection conn, String number, String houseKeeperStatus) throws SQLException {
        String sql = "UPDATE room set house_keeper_status=? where number=?";
        PreparedStatement ps = conn.prepareStatement(sql);


        JPreparedStatementUtils.setStringOrNull(ps, 1, houseKeeperStatus);
        JPreparedStatementUtils.setStringOrNull(ps, 2, number);

        ps.execute();

        ps.close();
    }

    /**
     * Counts active rooms per status in one pass with conditional sums. The CASE expressions use
     * literal codes, not enum getValue calls, so they must be kept in step with the enums by hand.
     * When there are no active rooms, each SUM is NULL, and getInt reads that as 0.
     */
    public JRoomStatusChartHelper readRoomStatusCountForChartHelper(Connection conn) throws SQLException {
        JRoomStatusChartHelper roomStatusCount = new JRoomStatusChartHelper();

        String sql = "select sum(case when room_status = 1 and cleaning_status = 2 then 1 else 0 end) occupied_dirty_count, "
                + "sum(case when room_status = 2 and cleaning_status = 2 then 1 else 0 end) vacant_dirty_count, "
                + "sum(case when room_status = 1 then 1 else 0 end) occupied_count, "
                + "sum(case when room_status = 2 then 1 else 0 end) vacant_count,"
                + "sum(case when room_status < 1 or room_status > 2 then 1 else 0 end) unknow_room_status_count,"
                + "sum(case when cleaning_status = 1 then 1 else 0 end) clean_count,"
                + "sum(case when cleaning_status = 2 then 1 else 0 end) dirty_count, "
                + "sum(case when cleaning_status = 3 then 1 else 0 end) blocked_dirty_count,"
                + "sum(case when cleaning_status = 4 then 1 else 0 end) blocked_maintenance_count,"
                + "sum(case when cleaning_status < 1 or cleaning_status > 4 then 1 else 0 end) unknow_cleaning_status_count "
                + "from room "
                + "where room_active = true";

        PreparedStatement ps = conn.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            roomStatusCount.setAmountDirtyOccupied(rs.getInt("occupied_dirty_count"));
            roomStatusCount.setAmountDirtyVacant(rs.getInt("vacant_dirty_count"));
            roomStatusCount.setAmountOccupied(rs.getInt("occupied_count"));
            roomStatusCount.setAmountVacant(rs.getInt("vacant_count"));
            roomStatusCount.setAmountUnknow(rs.getInt("unknow_room_status_count"));
            roomStatusCount.setAmountClean(rs.getInt("clean_count"));
            roomStatusCount.setAmountDirty(rs.getInt("dirty_count"));
            roomStatusCount.setAmountBlockedDirty(rs.getInt("blocked_dirty_count"));
            roomStatusCount.setAmountBlockedMaintenance(rs.getInt("blocked_maintenance_count"));
            roomStatusCount.setAmountUnknowCleaning(rs.getInt("unknow_cleaning_status_count"));
        }

        rs.close();
        ps.close();

        return roomStatusCount;
    }

    /**
     * Returns rooms whose cleaning status, and for some types whose room type's cleaning weight,
     * suits the given cleaning type, with no room_active filter. Excluded rooms are matched by
     * number, not by id. Each result is a thin JRoom holding only id, checkout date and the two
     * statuses.
     */
    public List<JRoom> readByCleaningTypeWithExcludedRooms(Connection conn, ECleaningType cleaningType, Set<JRoom> excludedRooms) throws SQLException {
        String sql = SELECT_BY_CLEANING_TYPE_QUERY + getSql(cleaningType);

        if (!excludedRooms.isEmpty()) {
            // One placeholder is added per excluded room, and the trailing comma is then cut off.
            // For two rooms this gives " AND (number NOT IN (?,?))". An empty set adds no clause
            // at all.
            sql += " AND (number NOT IN (";

            for (JRoom room : excludedRooms) {
                sql += "?,";
            }

            sql = sql.substring(0, sql.length() - 1);
            sql += "))";
        }

        sql += " ORDER BY number::integer";

        PreparedStatement ps = conn.prepareStatement(sql);

        // room numbers are bound as parameters in the same order as the placeholders above
        int i = 0;
        for (JRoom excludedRoom : excludedRooms) {
            ps.setString(++i, String.valueOf(excludedRoom.getNumber()));
        }

        ResultSet rs = ps.executeQuery();

        List<JRoom> rooms = new ArrayList<>();
        JRoom room;

        while (rs.next()) {
            // Only the four selected columns are mapped; the section, room type and guest fields
            // stay at JRoom's defaults.
            room = new JRoom(rs.getLong("id"));
            room.setCheckOutDate(rs.getLong("checkout_date"));
            room.setCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("cleaning_status")));
            room.setRoomStatus(EOccupationStatus.valueOf(rs.getInt("room_status")));
            rooms.add(room);
        }

        rs.close();
        ps.close();

        return rooms;
    }

    /**
     * The four checkout and dirty types all select DIRTY and BLOCKED_DIRTY rooms and differ only
     * in the cleaning weight. So CHECKOUT_HEAVY and DIRTY_HEAVY produce the same SQL, and so do
     * the two LIGHT types. ARRANGEMENT selects five statuses and applies no weight filter.
     */
    private String getSql(ECleaningType cleaningType) {
        ERoomCleaningStatus[] status = null;
        ECleaningWeight cleaningWeight = null;

        switch (cleaningType) {
            case CHECKOUT_HEAVY:
                cleaningWeight = ECleaningWeight.HEAVY_CLEAN;
                status = new ERoomCleaningStatus[]{ERoomCleaningStatus.DIRTY, ERoomCleaningStatus.BLOCKED_DIRTY};
                break;
            case CHECKOUT_LIGHT:
                cleaningWeight = ECleaningWeight.LIGHT_CLEAN;
                status = new ERoomCleaningStatus[]{ERoomCleaningStatus.DIRTY, ERoomCleaningStatus.BLOCKED_DIRTY};
                break;
            case DIRTY_HEAVY:
                cleaningWeight = ECleaningWeight.HEAVY_CLEAN;
                status = new ERoomCleaningStatus[]{ERoomCleaningStatus.DIRTY, ERoomCleaningStatus.BLOCKED_DIRTY};
                break;
            case DIRTY_LIGHT:
                cleaningWeight = ECleaningWeight.LIGHT_CLEAN;
                status = new ERoomCleaningStatus[]{ERoomCleaningStatus.DIRTY, ERoomCleaningStatus.BLOCKED_DIRTY};
                break;
            case ARRANGEMENT:
                cleaningWeight = null;
                status = new ERoomCleaningStatus[]{ERoomCleaningStatus.CLEAN, ERoomCleaningStatus.BLOCKED_MAINTENANCE,
                        ERoomCleaningStatus.SITE, ERoomCleaningStatus.RESERVED, ERoomCleaningStatus.GROUP};
                break;
            default:
                break;
        }

        return getSql(status, cleaningWeight);
    }

    /**
     * Starting with "(false" lets each status be added with the same " OR ..." text. For example,
     * DIRTY_HEAVY yields " WHERE (false  OR cleaning_status=<DIRTY> OR
     * cleaning_status=<BLOCKED_DIRTY>) AND t.cleaning_weight=<HEAVY>", and an empty array yields
     * "(false)", which matches nothing. The alias t is room_type in SELECT_BY_CLEANING_TYPE_QUERY,
     * so this fragment only fits that query. Since the WHERE is opened here, the excluded-rooms
     * clause that follows begins with AND.
     */
    private String getSql(ERoomCleaningStatus[] status, ECleaningWeight cleaningWeight) {
        StringBuilder sql = new StringBuilder(" WHERE (false ");

        for (ERoomCleaningStatus s : status) {
            sql.append(" OR cleaning_status=").append(s.getValue());
        }

        sql.append(")");

        if (cleaningWeight != null) {
            sql.append(" AND t.cleaning_weight=").append(cleaningWeight.getValue());
        }

        return sql.toString();
    }
}
