/*
 * Reads and writes cleaning tickets through plain JDBC on a connection the caller supplies, and
 * never commits or closes that connection. Reads start from one of the aliased SELECT constants
 * ending in " where true" or " WHERE cleaning_time IS NOT NULL". applyCriteria appends AND
 * fragments to that clause from a criteria map. extract turns each row into a ticket, and some
 * reads then top it up with a full room read. update first reads the stored ticket to adjust the
 * user's statistic row, then rewrites the ticket and cascades into the exit route ticket, the
 * room's last appointed status, a new room event and the PMS flag. A separate group of report
 * queries summarises tickets per user and creation time, filtered by applyOtherCriteria.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JCleaningTicketByType;
import com.obroro.todohotelcommons.model.JCleaningTicketToRoomMaid;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECheckoutStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.EReleasingStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Holds no state of its own: every method builds its own statements and closes them before
 * returning normally, so an instance can be created per call, as the code here does with the room,
 * user, exit route and event DAOs.
 */
public class JCleaningTicketDAO implements IBaseDAO<JCleaningTicket>{

    /**
     * Same columns as BASE_SELECT_QUERY plus a computed balance, which is the goal minus
     * cleaning_time. The goal is checkout_cleaning_time_goal when the ticket has
     * has_provided_checkout set, and cleaning_time_goal otherwise. Example: goal 1800 and
     * cleaning_time 1500 give 300, while 1800 spent against a goal of 1500 gives -300. No WHERE
     * clause is included, so the caller appends its own before the criteria fragments.
     */
    private static final String BALANCE_SELECT_QUERY =
            " SELECT " +
            "     case when has_provided_checkout=true " +
            "     then checkout_cleaning_time_goal - cleaning_time " +
            "     else cleaning_time_goal - cleaning_time end balance," +
            " ct.id ct_id, ct.user_fk ct_user_fk, ct.room_fk, ct.cleaning_time, ct.date_start, ct.date_finish, ct.stopped_time, ct.cleaning_status ct_cleaning_status, ct.appointed_status_fk, ct.room_cleaning_status," +
            " ct.room_occupation_status, ct.clothes_ok, ct.minibar_ok, ct.note, ct.wifi_signal_level, ct.created_time, ct.has_provided_checkout, " +
            " ct.releasing_status, ct.responsible_release, ct.sended_pms, ct.cleaning_type, " +
            " ct.cleaning_type, ct.guest_name, ct.guest_lastname, ct.checkin_date, ct.checkout_status, ct.checkout_date, ct.excluded_from_distribution, ct.inspection, " +
            " a_status.name a_status_name, pms_status, " +
            " uct.name uct_user_name, uct.registration uct_registration, room.number room_number, room.hotel_section_fk, hotel_section.name hotel_section_name, room_type.id room_type_id,"+
            " room_type.cleaning_time_goal, room_type.cleaning_time_goal, room_type.checkout_inspection_time_goal"+
            " FROM cleaning_ticket ct " +
            " LEFT JOIN _user uct on uct.id=ct.user_fk " +
            " LEFT JOIN appointed_status a_status on a_status.id=ct.appointed_status_fk" +
            " LEFT JOIN room ON room.id=ct.room_fk" +
            " LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk" +
            " LEFT JOIN room_type ON room_type.id=room.room_type_fk";

    /**
     * Ticket columns under the aliases extract expects (ct_id, ct_user_fk, ct_cleaning_status,
     * uct_user_name, room_number, room_type_id and so on). Every join is a LEFT JOIN, so a ticket
     * whose user, status, room, section or room type row is absent still comes back, with NULLs in
     * those columns. Callers append the WHERE clause themselves.
     */
    private static final String BASE_SELECT_QUERY =
            " SELECT ct.id ct_id, ct.user_fk ct_user_fk, ct.room_fk, ct.cleaning_time, ct.date_start, ct.date_finish, ct.stopped_time, ct.cleaning_status ct_cleaning_status, ct.appointed_status_fk, ct.room_cleaning_status," +
            " ct.room_occupation_status, ct.clothes_ok, ct.minibar_ok, ct.note, ct.wifi_signal_level, ct.created_time, ct.has_provided_checkout," +
            " ct.releasing_status, ct.responsible_release, ct.sended_pms, ct.cleaning_type," +
            " ct.guest_name, ct.guest_lastname, ct.checkin_date, ct.checkout_status, ct.checkout_date, ct.excluded_from_distribution, ct.inspection," +
            " a_status.name a_status_name, pms_status, " +
            " uct.name uct_user_name, uct.registration uct_registration, room.number room_number, room.hotel_section_fk, hotel_section.name hotel_section_name, room_type.id room_type_id,"+
            " room_type.cleaning_time_goal, room_type.cleaning_time_goal, room_type.checkout_inspection_time_goal"+
            " FROM cleaning_ticket ct " +
            " LEFT JOIN _user uct on uct.id=ct.user_fk " +
            " LEFT JOIN appointed_status a_status on a_status.id=ct.appointed_status_fk" +
            " LEFT JOIN room ON room.id=ct.room_fk" +
            " LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk" +
            " LEFT JOIN room_type ON room_type.id=room.room_type_fk";

    /**
     * Extends the base select with the room row's current state under room_ aliases: cleaning
     * status, room status, check-in and checkout dates, and guest names.
     * fullExtractTicketStatusWithRealTimeRoom reads these aliases instead of the values copied
     * onto the ticket.
     */
    private static final String BASE_SELECT_WITH_REAL_TIME_ROOM_QUERY =
            " SELECT ct.id ct_id, ct.user_fk ct_user_fk, ct.room_fk, ct.cleaning_time, ct.date_start, ct.date_finish, ct.stopped_time, ct.cleaning_status ct_cleaning_status, ct.appointed_status_fk, ct.room_cleaning_status," +
            " ct.room_occupation_status, ct.clothes_ok, ct.minibar_ok, ct.note, ct.wifi_signal_level, ct.created_time, ct.has_provided_checkout," +
            " ct.releasing_status, ct.responsible_release, ct.sended_pms, ct.cleaning_type," +
            " ct.guest_name, ct.guest_lastname, ct.checkin_date, ct.checkout_status, ct.checkout_date, ct.excluded_from_distribution, ct.inspection," +
            " a_status.name a_status_name, pms_status, " +
            " uct.name uct_user_name, uct.registration uct_registration, room.number room_number, " +
            "room.cleaning_status real_time_room_cleaning_status, room.room_status room_room_status, " +
            "room.checkin_date room_checkin_date, room.checkout_date room_checkout_date, " +
            "room.guest_name room_guest_name, room.guest_lastname room_guest_lastname," +
            " room.hotel_section_fk, hotel_section.name hotel_section_name, room_type.id room_type_id," +
            " room_type.cleaning_time_goal, room_type.cleaning_time_goal, room_type.checkout_inspection_time_goal" +
            " FROM cleaning_ticket ct " +
            " LEFT JOIN _user uct on uct.id=ct.user_fk " +
            " LEFT JOIN appointed_status a_status on a_status.id=ct.appointed_status_fk" +
            " LEFT JOIN room ON room.id=ct.room_fk" +
            " LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk" +
            " LEFT JOIN room_type ON room_type.id=room.room_type_fk";

    /**
     * Carries the same joins as the selects, so every fragment from applyCriteria resolves in the
     * count just as it does in the listing, including those on room_type.id and hotel_section_fk.
     */
    private static final String BASE_SELECT_COUNT_QUERY = " SELECT COUNT(*) AS cleaning_ticket_amount FROM cleaning_ticket ct " +
            " LEFT JOIN _user uct on uct.id=ct.user_fk " +
            " LEFT JOIN appointed_status a_status on a_status.id=ct.appointed_status_fk" +
            " LEFT JOIN room ON room.id=ct.room_fk" +
            " LEFT JOIN hotel_section ON hotel_section.id=room.hotel_section_fk" +
            " LEFT JOIN room_type ON room_type.id=room.room_type_fk";

    /**
     * Summarises tickets not excluded from distribution, per user and creation time. Tickets of
     * any type but ARRANGEMENT count as dirty and ARRANGEMENT ones as clean. A ticket counts as
     * done when its status is not WAITING and date_start differs from date_finish; a NULL in
     * either date makes that test unknown, so the ticket is not counted. Tickets without an
     * appointed status count as not classified. Example: three tickets for one user at one
     * created_time, two of them ARRANGEMENT, give dirty 1 and clean 2. The outer "where true" lets
     * applyOtherCriteria append AND fragments on the CTE's plain column names.
     */
    private static final String CLEANING_BY_ROOM_MAID_QUERY =
            " with resumo as " +
            "(SELECT created_time, user_fk, " +
            "sum(case when cleaning_type <> " + ECleaningType.ARRANGEMENT.getValue() + " then 1 else 0 end) amount_dirty_distributed, " +
            "sum(case when cleaning_type = " + ECleaningType.ARRANGEMENT.getValue() + " then 1 else 0 end) amount_clean_distributed, " +
            "sum(case when cleaning_status <> " + ECleaningStatus.WAITING.getValue() + " and date_start <> date_finish then 1 else 0 end) amount_done, " +
            "sum(case when appointed_status_fk ISNULL then 1 else 0 end) amount_not_classified " +
            "from cleaning_ticket where excluded_from_distribution = false group by created_time, user_fk order by created_time) " +
            "SELECT * from resumo where true";

    /**
     * Same summary, but cleaning_time joins the grouping as time_spent, so one (created_time,
     * user_fk) pair yields a row per distinct cleaning_time. Rows whose time_spent is 0 or NULL
     * fail the time_spent > 0 test and are dropped. Example: one user with tickets timed 600, 600
     * and 900 at one created_time gets two rows, time_spent 600 with counts from two tickets and
     * time_spent 900 with counts from one.
     */
    private static final String CLEANING_BY_ROOM_MAID_QUERY_WITH_TIME_SPENT =
            " with resumo as " +
            "(SELECT created_time, user_fk, " +
            "sum(case when cleaning_type <> " + ECleaningType.ARRANGEMENT.getValue() + " then 1 else 0 end) amount_dirty_distributed, " +
            "sum(case when cleaning_type = " + ECleaningType.ARRANGEMENT.getValue() + " then 1 else 0 end) amount_clean_distributed, " +
            "sum(case when cleaning_status <> " + ECleaningStatus.WAITING.getValue() + " and date_start <> date_finish then 1 else 0 end) amount_done, " +
            "sum(case when appointed_status_fk ISNULL then 1 else 0 end) amount_not_classified, " +
            "cleaning_time as time_spent " +
            "from cleaning_ticket where excluded_from_distribution = false group by created_time, user_fk, time_spent order by created_time) " +
            "SELECT * from resumo where true and time_spent > 0";

    /**
     * Same counts without the not-classified column, split further by cleaning_type, so each user
     * and creation time gets one row per ticket type present. readCleaningTicketByType appends no
     * ORDER BY of its own.
     */
    private static final String CLEANING_BY_TYPE_QUERY =
        " with resumo as " +
        "(SELECT created_time, user_fk, " +
        "sum(case when cleaning_type <> " + ECleaningType.ARRANGEMENT.getValue() + " then 1 else 0 end) amount_dirty_distributed, " +
        "sum(case when cleaning_type = " + ECleaningType.ARRANGEMENT.getValue() + " then 1 else 0 end) amount_clean_distributed, " +
        "sum(case when cleaning_status <> " + ECleaningStatus.WAITING.getValue() + " and date_start <> date_finish then 1 else 0 end) amount_done, " +
        "cleaning_type " +
        "from cleaning_ticket where excluded_from_distribution = false group by created_time, user_fk, cleaning_type order by user_fk) " +
        "SELECT * from resumo where true";

    /**
     * Inserts the ticket, stores the database-generated id on the entity, then may add an exit
     * route ticket. The entity needs a user, a room, and its cleaning, room cleaning, occupation,
     * cleaning type and checkout statuses, because these are dereferenced without null checks.
     */
    @Override
    public void create(Connection conn, JCleaningTicket entity) throws Exception {
        // The RETURNING clause hands back the new id as a one-row result, which is why the
        // statement runs through executeQuery. The 24 columns listed here and the 24 setter calls
        // below must stay in the same order.
        String sql = "INSERT INTO cleaning_ticket(user_fk, room_fk, cleaning_status, clothes_ok, minibar_ok, wifi_signal_level, created_time, date_start, date_finish, note, cleaning_time, " +
                "appointed_status_fk, room_cleaning_status, room_occupation_status, has_provided_checkout, " +
                "releasing_status, responsible_release, cleaning_type, guest_name, guest_lastname, checkin_date, checkout_date, checkout_status," +
                "excluded_from_distribution ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) returning id ";
        PreparedStatement ps = conn.prepareStatement(sql);

        // Every setter pre-increments i, so each if/else branch must use exactly one index.
        // Dropping a setNull from an else branch would shift every later value onto the wrong
        // column.
        int i = 0;
        ps.setLong(++i, entity.getUser().getId());
        ps.setLong(++i, entity.getRoom().getId());
        ps.setInt(++i, entity.getCleaningStatus().getValue());
        ps.setBoolean(++i, entity.isClothesOk());
        ps.setBoolean(++i, entity.isMinibarOk());
        ps.setInt(++i, entity.getWifiSignalLevel());
        ps.setLong(++i, entity.getCreatedTime());
        // Zero stands for "not set" in the entity's long fields, so a 0 date_start, date_finish or
        // cleaning_time is stored as SQL NULL. extract turns NULL back into 0, because
        // ResultSet.getLong returns 0 for NULL.
        if(entity.getDateStart() != 0L){
            ps.setLong(++i, entity.getDateStart());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        if(entity.getDateFinish() != 0L){
            ps.setLong(++i, entity.getDateFinish());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        // Only the note goes into the note column here; joining an observation onto it with the
        // separator happens in update.
        if(entity.getNote() != null && !entity.getNote().isEmpty()){
            ps.setString(++i, entity.getNote());
        }else{
            ps.setNull(++i, java.sql.Types.VARCHAR);
        }
        if(entity.getTime() != 0L){
            ps.setLong(++i, entity.getTime());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        // An appointed status counts only with a positive id; a status object whose id is 0 is
        // stored as NULL, the same as having none.
        if(entity.getAppointedStatus() != null && entity.getAppointedStatus().getId() > 0L){
            ps.setLong(++i, entity.getAppointedStatus().getId());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        ps.setInt(++i, entity.getRoomCleaningStatus().getValue());
        ps.setInt(++i, entity.getRoomOccupationStatus().getValue());
        ps.setBoolean(++i, entity.isHasProvidedCheckout());
        if(entity.getReleasingStatus() != null){
            ps.setInt(++i, entity.getReleasingStatus().getValue());
        }else{
            ps.setNull(++i, java.sql.Types.INTEGER);
        }
        if(entity.getResponsibleRelease() != null && entity.getResponsibleRelease().getId() != null){
            ps.setLong(++i, entity.getResponsibleRelease().getId());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        ps.setInt(++i, entity.getCleaningType().getValue());

        // Guest name, last name and check-in and checkout dates are copied from the room into the
        // ticket's own columns. This keeps a snapshot that fullExtractTicketStatus later lays back
        // over the live room. Empty strings and dates of 0 or less become NULL.
        if(entity.getRoom().getGuestName() != null && !entity.getRoom().getGuestName().isEmpty()){
            ps.setString(++i, entity.getRoom().getGuestName());
        }else{
            ps.setNull(++i, java.sql.Types.VARCHAR);
        }
        if(entity.getRoom().getGuestLastName() != null && !entity.getRoom().getGuestLastName().isEmpty()){
            ps.setString(++i, entity.getRoom().getGuestLastName());
        }else{
            ps.setNull(++i, java.sql.Types.VARCHAR);
        }
        if(entity.getRoom().getCheckInDate() > 0){
            ps.setLong(++i, entity.getRoom().getCheckInDate());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        if(entity.getRoom().getCheckOutDate() > 0){
            ps.setLong(++i, entity.getRoom().getCheckOutDate());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        ps.setInt(++i, entity.getCheckoutStatus().getValue());
        ps.setBoolean(++i, entity.isExcludedFromDistribution());
        // If the insert returns no row, the entity keeps whatever id it had before.
        ResultSet rs = ps.executeQuery();
        if(rs.next()){
            entity.setId(rs.getLong("id"));
        }
        rs.close(); ps.close();

        // Runs after the id has been set on the entity, so the exit route ticket is built from a
        // ticket that already carries its database id.
        createExitRouteTicket(conn, entity);
    }

    /**
     * Lists tickets matching the criteria, newest created_time first. Each ticket gets its room
     * fully loaded and then overlaid with the ticket's snapshot data. A null or empty map yields
     * every ticket.
     */
    @Override
    public List<JCleaningTicket> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // " where true" lets every fragment from applyCriteria start with AND, with no check for
        // whether it is the first condition.
        String sql = BASE_SELECT_QUERY + " where true";
        sql += applyCriteria(criteria);
        sql += " ORDER BY ct.created_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningTicket> entityList = new ArrayList<>();
        // fullExtractTicketStatus issues one extra room query per row on the same connection while
        // this result set is still open.
        while(rs.next()){
            entityList.add(fullExtractTicketStatus(conn, rs));
        }
        rs.close(); s.close();
        return entityList;
    }

    /**
     * Same selection and order as readByCriteria, but each ticket's room shows the room table's
     * current guest data, dates and statuses rather than those stored on the ticket.
     */
    public List<JCleaningTicket> readByCriteriaWithRealTimeRoom(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = BASE_SELECT_WITH_REAL_TIME_ROOM_QUERY + " where true";
        sql += applyCriteria(criteria);
        sql += " ORDER BY ct.created_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningTicket> entityList = new ArrayList<>();
        while(rs.next()){
            entityList.add(fullExtractTicketStatusWithRealTimeRoom(conn, rs));
        }
        rs.close(); s.close();
        return entityList;
    }

    /**
     * Counts tickets matching the same criteria as readByCriteria. Without GROUP BY, COUNT(*)
     * yields exactly one row, so the result is 0 only when nothing matches.
     */
    public long countByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        long count = 0;

        String sql = BASE_SELECT_COUNT_QUERY + " where true";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        while(rs.next()){
            count = rs.getLong("cleaning_ticket_amount");
        }
        rs.close(); s.close();

        return count;
    }

    /**
     * Returns the ticket with this id, its room loaded as in readByCriteria, or null when no row
     * has that id. update relies on this to read the stored state before overwriting it.
     */
    @Override
    public JCleaningTicket readById(Connection conn, long id) throws Exception {
        String sql = BASE_SELECT_QUERY +" where ct.id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setLong(1, id);

        ResultSet rs = ps.executeQuery();
        JCleaningTicket entity = null;
        if(rs.next()){
            entity = fullExtractTicketStatus(conn, rs);
        }
        rs.close(); ps.close();
        return entity;
    }

    /**
     * Builds the ticket from the aliased columns, then replaces its bare room shell with a full
     * room read through JRoomDAO. The room_-prefixed columns are laid over that room, so it
     * reflects the room table as it is now. Needs a result set from
     * BASE_SELECT_WITH_REAL_TIME_ROOM_QUERY, the only select that carries those aliases.
     */
    private JCleaningTicket fullExtractTicketStatusWithRealTimeRoom(Connection conn, ResultSet rs) throws Exception {
        JCleaningTicket entity = extract(rs);
        JRoom room = new JRoomDAO().readById(conn, rs.getLong("room_fk"));

        room.setGuestName(rs.getString("room_guest_name"));
        room.setGuestLastName(rs.getString("room_guest_lastname"));
        // getLong gives 0 for a NULL check-in or checkout date, which matches the 0-means-unset
        // rule used by create.
        room.setCheckInDate(rs.getLong("room_checkin_date"));
        room.setCheckOutDate(rs.getLong("room_checkout_date"));
        room.setCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("real_time_room_cleaning_status")));
        room.setRoomStatus(EOccupationStatus.valueOf(rs.getInt("room_room_status")));
        entity.setRoom(room);

        return entity;
    }

    /**
     * Builds the ticket, then loads the full room and overwrites its guest data, dates and both
     * statuses with the values saved on the ticket, so the room appears as it was recorded with
     * the ticket. The room object from extract, with its section and room type, is replaced
     * entirely by the one JRoomDAO returns.
     */
    private JCleaningTicket fullExtractTicketStatus(Connection conn, ResultSet rs) throws Exception {
        JCleaningTicket entity = extract(rs);
        JRoom room = new JRoomDAO().readById(conn, rs.getLong("room_fk"));

        // These unprefixed columns are the ticket's own snapshot columns; the room table's values
        // only appear under room_ aliases in the real-time query.
        room.setGuestName(rs.getString("guest_name"));
        room.setGuestLastName(rs.getString("guest_lastname"));
        room.setCheckInDate(rs.getLong("checkin_date"));
        room.setCheckOutDate(rs.getLong("checkout_date"));
        // Both statuses come from the ticket rather than from the room row, keeping the room
        // consistent with the snapshot set above.
        room.setCleaningStatus(entity.getRoomCleaningStatus());
        room.setRoomStatus(entity.getRoomOccupationStatus());
        entity.setRoom(room);

        return entity;
    }

    /**
     * Maps one row of CLEANING_BY_ROOM_MAID_QUERY. The user carries only its id, with no name or
     * registration.
     */
    private JCleaningTicketToRoomMaid extractForCleaningTicketToRoomMaid(Connection conn, ResultSet rs) throws Exception {
        JCleaningTicketToRoomMaid entity = new JCleaningTicketToRoomMaid();
        JUser user = new JUser();
        user.setId(rs.getLong("user_fk"));
        entity.setUser(user);
        entity.setCreatedTime(rs.getLong("created_time"));
        entity.setDirtyDistributedAmount(rs.getLong("amount_dirty_distributed"));
        entity.setCleanDistributedAmount(rs.getLong("amount_clean_distributed"));
        entity.setDoneAmount(rs.getLong("amount_done"));
        entity.setNotClassifiedAmount(rs.getLong("amount_not_classified"));
        return entity;
    }

    /**
     * Same mapping as extractForCleaningTicketToRoomMaid, plus the time_spent column, which only
     * CLEANING_BY_ROOM_MAID_QUERY_WITH_TIME_SPENT selects. On a row without that column, getLong
     * throws SQLException.
     */
    private JCleaningTicketToRoomMaid extractForCleaningTicketToRoomMaidWithTimeSpent(Connection conn, ResultSet rs) throws Exception {
        JCleaningTicketToRoomMaid entity = new JCleaningTicketToRoomMaid();
        JUser user = new JUser();
        user.setId(rs.getLong("user_fk"));
        entity.setUser(user);
        entity.setCreatedTime(rs.getLong("created_time"));
        entity.setDirtyDistributedAmount(rs.getLong("amount_dirty_distributed"));
        entity.setCleanDistributedAmount(rs.getLong("amount_clean_distributed"));
        entity.setDoneAmount(rs.getLong("amount_done"));
        entity.setNotClassifiedAmount(rs.getLong("amount_not_classified"));
        entity.setTimeSpent(rs.getLong("time_spent"));
        return entity;
    }

    /**
     * Maps one row of CLEANING_BY_TYPE_QUERY. Neither created_time nor a not-classified count is
     * read, and that query does not compute the latter. The cleaning type is kept as its raw int.
     */
    private JCleaningTicketByType extractForCleaningTicketByType(Connection conn, ResultSet rs) throws Exception {
        JCleaningTicketByType entity = new JCleaningTicketByType();
        JUser user = new JUser();
        user.setId(rs.getLong("user_fk"));
        entity.setUser(user);
        entity.setDirtyDistributedAmount(rs.getLong("amount_dirty_distributed"));
        entity.setCleanDistributedAmount(rs.getLong("amount_clean_distributed"));
        entity.setDoneAmount(rs.getLong("amount_done"));
        entity.setCleaningType(rs.getInt("cleaning_type"));
        return entity;
    }

    /**
     * Maps the aliased columns shared by the three ticket selects into a ticket with shell user,
     * room, hotel section and room type objects, running no further queries. Names such as ct_id,
     * uct_user_name and room_type_id exist only under those aliases, so a result set from any
     * other query makes the getters throw SQLException.
     */
    @Override
    public JCleaningTicket extract(ResultSet rs) throws Exception{
        JCleaningTicket ticket = new JCleaningTicket();

        ticket.setId(rs.getLong("ct_id"));
        JUser user = new JUser();
        user.setId(rs.getLong("ct_user_fk"));
        user.setName(rs.getString("uct_user_name"));
        user.setRegistration(rs.getString("uct_registration"));
        ticket.setUser(user);

        JHotelSection jHotelSection = new JHotelSection();
        jHotelSection.setId(rs.getLong("hotel_section_fk"));
        jHotelSection.setName(rs.getString("hotel_section_name"));

        JRoomType roomType = new JRoomType();
        roomType.setId(rs.getLong("room_type_id"));
        // The room type's checkout goal is filled from the checkout_inspection_time_goal column.
        roomType.setCleaningTimeGoal(rs.getLong("cleaning_time_goal"));
        roomType.setCheckoutCleaningTimeGoal(rs.getLong("checkout_inspection_time_goal"));

        JRoom room = new JRoom();
        room.setId(rs.getLong("room_fk"));
        room.setNumber(rs.getString("room_number"));
        room.setHotelSection(jHotelSection);
        room.setRoomType(roomType);
        ticket.setRoom(room);

        // getLong returns 0 for NULL, so a ticket with no appointed status leaves the field unset
        // rather than holding a status with id 0.
        Long appointedStatusFk = rs.getLong("appointed_status_fk");
        if(appointedStatusFk > 0L){
            JAppointedStatus appointedStatus = new JAppointedStatus();
            appointedStatus.setId(rs.getLong("appointed_status_fk"));
            appointedStatus.setName(rs.getString("a_status_name"));
            appointedStatus.setPmsStatus(rs.getInt("pms_status"));
            ticket.setAppointedStatus(appointedStatus);
        }
        ticket.setDateStart(rs.getLong("date_start"));
        ticket.setDateFinish(rs.getLong("date_finish"));
        ticket.setCleaningStatus(ECleaningStatus.valueOf(rs.getInt("ct_cleaning_status")));
        ticket.setClothesOk(rs.getBoolean("clothes_ok"));
        ticket.setMinibarOk(rs.getBoolean("minibar_ok"));
        ticket.setNote(rs.getString("note"));
        ticket.setStoppedTime(rs.getLong("stopped_time"));
        // note and observation are stored in one column, separated by '†'
        if(ticket.getNote() != null){
            // A value saved by update with only an observation starts with the separator, so
            // "†stain" splits into "" and "stain" and reads back as an empty note plus the
            // observation. "towel†stain" gives note "towel" and observation "stain". A value
            // without the separator gives one part and leaves the observation unset.
            String [] part = ticket.getNote().split("†");
            if(part.length > 0){
                ticket.setNote(part[0]);
            }
            if(part.length > 1){
                ticket.setObservation(part[1]);
            }
        }
        ticket.setWifiSignalLevel(rs.getInt("wifi_signal_level"));
        ticket.setCreatedTime(rs.getLong("created_time"));
        ticket.setTime(rs.getLong("cleaning_time"));
        ticket.setRoomCleaningStatus(ERoomCleaningStatus.valueOf(rs.getInt("room_cleaning_status")));
        ticket.setRoomOccupationStatus(EOccupationStatus.valueOf(rs.getInt("room_occupation_status")));
        ticket.setHasProvidedCheckout(rs.getBoolean("has_provided_checkout"));

        // As with the appointed status, a NULL responsible_release reads as 0 and leaves the field
        // unset. Otherwise only the id is kept, in a new user object.
        Long liberationResponsibleFk = rs.getLong("responsible_release");
        if(liberationResponsibleFk > 0L){
            ticket.setResponsibleRelease(new JUser(liberationResponsibleFk));
        }
        // A NULL releasing_status arrives as 0 from getInt and is still passed to
        // EReleasingStatus.valueOf.
        int liberationStatus = rs.getInt("releasing_status");
        ticket.setReleasingStatus(EReleasingStatus.valueOf(liberationStatus));

        ticket.setSendedPms(rs.getBoolean("sended_pms"));

        ticket.setCleaningType(ECleaningType.valueOf(rs.getInt("cleaning_type")));
        ticket.setCheckoutStatus(ECheckoutStatus.valueOf(rs.getInt("checkout_status")));
        ticket.setExcludedFromDistribution(rs.getBoolean("excluded_from_distribution"));
        ticket.setInspection(rs.getBoolean("inspection"));
        return ticket;
    }

    /**
     * Writes the whole ticket back by id, then brings related data into line. The stored ticket
     * has to exist, because its previous time and done state feed the user's statistic before the
     * row is overwritten.
     */
    @Override
    public void update(Connection conn, JCleaningTicket entity) throws Exception {

        // Must run before the UPDATE below. Otherwise the old time and done state would already
        // match the new ones, and the statistic would gain neither time nor a count.
        JCleaningTicket oldTicket = readById(conn, entity.getId());
        // The statistic row touched belongs to the ticket's stored user, not to a user newly set
        // on the entity. When JUserDAO returns null, statistics are left alone.
        JUser user = new JUserDAO().readById(conn, oldTicket.getUser().getId());
        if(user != null){
            updateTotalCleaningTime(conn, user, oldTicket, entity);
        }

        // sended_pms, room_cleaning_status, room_occupation_status, the guest snapshot and
        // excluded_from_distribution are not in this UPDATE. sended_pms is written separately
        // afterwards, and the others keep their inserted values.
        String sql = "UPDATE cleaning_ticket " +
                "SET user_fk=?, room_fk=?, date_start=?, cleaning_status=?, appointed_status_fk=?, clothes_ok=?, " +
                "minibar_ok=?, wifi_signal_level=?, created_time=?, date_finish=?, note=?, cleaning_time=?, " +
                "releasing_status=?, responsible_release=?, checkout_status=?, cleaning_type=?," +
                "has_provided_checkout=?, stopped_time=?, inspection=? " +
                "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setLong(++i, entity.getUser().getId());
        ps.setLong(++i, entity.getRoom().getId());
        // date_start is written as a plain number, so an unset start is stored as 0 here, whereas
        // create stores NULL for it.
        ps.setLong(++i, entity.getDateStart());
        ps.setInt(++i, entity.getCleaningStatus().getValue());
        if(entity.getAppointedStatus() != null && entity.getAppointedStatus().getId() != null && entity.getAppointedStatus().getId() > 0L){
            ps.setLong(++i, entity.getAppointedStatus().getId());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        ps.setBoolean(++i, entity.isClothesOk());
        ps.setBoolean(++i, entity.isMinibarOk());
        ps.setInt(++i, entity.getWifiSignalLevel());
        ps.setLong(++i, entity.getCreatedTime());
        if(entity.getDateFinish() != 0L){
            ps.setLong(++i, entity.getDateFinish());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        // Note and observation share the note column. Both present gives "note†observation", only
        // an observation gives "†observation", only a note gives the note alone, and neither gives
        // NULL. extract splits the value back on the same character.
        if(entity.getObservation() != null && !entity.getObservation().isEmpty()){
            if(entity.getNote() != null && !entity.getNote().isEmpty()){
                ps.setString(++i, entity.getNote()+'†'+entity.getObservation());
            }else{
                ps.setString(++i, "†"+entity.getObservation());
            }
        }else if(entity.getNote() != null && !entity.getNote().isEmpty()){
            ps.setString(++i, entity.getNote());
        }else{
            ps.setNull(++i, java.sql.Types.VARCHAR);
        }
        if(entity.getTime() != 0L){
            ps.setLong(++i, entity.getTime());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        if(entity.getReleasingStatus() != null){
            ps.setInt(++i, entity.getReleasingStatus().getValue());
        }else{
            ps.setNull(++i, java.sql.Types.INTEGER);
        }
        if(entity.getResponsibleRelease() != null && entity.getResponsibleRelease().getId() != null &&
                entity.getResponsibleRelease().getId() > 0L){
            ps.setLong(++i, entity.getResponsibleRelease().getId());
        }else{
            ps.setNull(++i, java.sql.Types.BIGINT);
        }
        ps.setInt(++i, entity.getCheckoutStatus().getValue());
        ps.setInt(++i, entity.getCleaningType().getValue());
        ps.setBoolean(++i, entity.isHasProvidedCheckout());
        // stopped_time is written only by update; create does not set it.
        ps.setLong(++i, entity.getStoppedTime());
        ps.setBoolean(++i, entity.isInspection());
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();

        // These follow-up writes run in this order after the row is saved. All use the caller's
        // connection, so whether an exception here undoes the ticket UPDATE depends on the
        // caller's transaction handling.
        updateExitRouteTicket(conn, entity);
        updateLastAppointedStatus(conn, entity);
        saveLastEvent(conn, entity);
        // The flag needs its own statement because the UPDATE above does not include sended_pms.
        setSendedToPMS(conn, entity.getId(), entity.isSendedPms());
    }

    /**
     * Reassigns only user_fk. Unlike update, it touches no statistics, exit route ticket, room or
     * room event.
     */
    public void changeTicketUser(Connection conn, JCleaningTicket entity, Long newTicketUser) throws Exception {

        String sql = "UPDATE cleaning_ticket SET user_fk=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        ps.setLong(++i, newTicketUser);
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    /**
     * Rewrites the user's statistic row from the user object's counters plus this save's change.
     * Example: a stored counter of 1200, old ticket time 600 and new time 900 give 1200 + (900 -
     * 600) = 1500. A new time of 0 subtracts the old 600. If no statistic row exists for the user,
     * the UPDATE changes nothing.
     */
    private void updateTotalCleaningTime(Connection conn, JUser user, JCleaningTicket oldTicket, JCleaningTicket newTicket) throws Exception {
        String sql = "UPDATE statistic SET cleaning_count=?, cleaning_time_count=? WHERE user_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        long lastTime = oldTicket.getTime();
        long time = newTicket.getTime();
        long cleaningCount = user.getCleaningCount();
        // The count rises by one on the save where the ticket becomes done.
        if(newTicket.isDone() && !oldTicket.isDone()){
            cleaningCount++;
        }
        // The count only ever rises here; a ticket moving from done back to not done leaves it
        // unchanged.
        ps.setLong(1, cleaningCount);
        ps.setLong(2, user.getCleaningTimeCount() + (time - lastTime));
        ps.setLong(3, user.getId());
        ps.execute();
        ps.close();
    }

    /**
     * Deletes only the ticket row; exit route tickets, room events and statistics written on its
     * behalf are not touched here.
     */
    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM cleaning_ticket WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    /**
     * Turns a criteria map into a string of " AND ..." fragments, meant to follow a WHERE clause
     * that already holds a condition. Values are concatenated into the SQL text. Each key is cast
     * to a fixed type (Long, Long[], int[], Boolean, an enum or an enum array), so a value of
     * another type throws ClassCastException. A null or empty map returns the empty string.
     */
    @Override
    public String applyCriteria(Map<Long, Object> criteria){
        String sql = "";

        if(criteria != null && !criteria.isEmpty()){
            Long userFK = (Long)criteria.get(ACleaningTicketCriteria.USER_FK_EQ);
            // Id filters with a zero or negative value are skipped, so 0 means no filter for these
            // keys.
            if(userFK != null && userFK > 0L){
                sql += " AND ct.user_fk=" + userFK;
            }

            // The lower bound is inclusive and the upper one exclusive. Example: CREATED_TIME_GT
            // 1000 with CREATED_TIME_LT 2000 keeps created_time from 1000 up to 1999.
            Long createdGT = (Long)criteria.get(ACleaningTicketCriteria.CREATED_TIME_GT);
            if(createdGT != null && createdGT > 0L){
                sql += " AND ct.created_time >=" + createdGT;
            }

            Long createdLT = (Long)criteria.get(ACleaningTicketCriteria.CREATED_TIME_LT);
            if(createdLT != null && createdLT>0L){
                sql += " AND ct.created_time <" + createdLT;
            }

            // Checkout bounds follow the same inclusive-lower, exclusive-upper rule on
            // ct.checkout_date, the date copied onto the ticket when it was created.
            Long checkoutGT = (Long)criteria.get(ACleaningTicketCriteria.CHECKOUT_DATE_GT);
            if(checkoutGT != null && checkoutGT > 0L){
                sql += " AND ct.checkout_date >=" + checkoutGT;
            }

            Long checkoutLT = (Long)criteria.get(ACleaningTicketCriteria.CHECKOUT_DATE_LT);
            if(checkoutLT != null && checkoutLT > 0L){
                sql += " AND ct.checkout_date <" + checkoutLT;
            }

            // Example: room ids {4, 9} give " AND ct.room_fk in  ( 4, 9) ", and an empty array
            // adds nothing.
            Long[] roomFkIn = (Long[])criteria.get(ACleaningTicketCriteria.ROOM_FK_IN);
            if(roomFkIn!= null && roomFkIn.length > 0){
                sql += " AND ct.room_fk in  ( ";
                for(int i=0; i<roomFkIn.length;i++){
                    sql += roomFkIn[i];
                    if(i < roomFkIn.length - 1){
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            // JCriteriaUtils builds the equality fragment and receives null when the key is
            // absent.
            ECleaningStatus cleaningStatusEq = (ECleaningStatus)criteria.get(ACleaningTicketCriteria.CLEANING_STATUS_EQ);
            sql += JCriteriaUtils.applyCriteriaEquals("ct.cleaning_status", cleaningStatusEq);

            // An id of 0 in this array stands for tickets with no appointed status. Example: {3,
            // 0, 5} gives " AND (ct.appointed_status_fk in  ( 3, 5) OR ct.appointed_status_fk IS
            // NULL) ". {0} alone gives " AND ct.appointed_status_fk IS NULL ", and {3, 5} gives a
            // plain in-list.
            Long[] appointedStatusFkIn = (Long[])criteria.get(ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN);
            if(appointedStatusFkIn!= null && appointedStatusFkIn.length > 0){
                boolean notInformed = Boolean.FALSE;
                for(Long appointedStatusFk : appointedStatusFkIn){
                    if(appointedStatusFk == 0L){
                        notInformed = Boolean.TRUE;
                    }
                }
                if(notInformed){
                    if(appointedStatusFkIn.length > 1) {
                        sql += " AND (ct.appointed_status_fk in  ( ";
                        boolean firstStatus = true;
                        // firstStatus puts commas only between the non-zero ids, since the zeros
                        // are left out of the list.
                        for (int i = 0; i < appointedStatusFkIn.length; i++) {
                            if(appointedStatusFkIn[i] != 0L) {
                                if (!firstStatus) {
                                    sql += ", ";
                                }
                                sql += appointedStatusFkIn[i];
                                firstStatus = false;
                            }else{
                                notInformed = Boolean.TRUE;
                            }
                        }
                        sql += ") OR ct.appointed_status_fk IS NULL) ";
                    }else{
                        sql += " AND ct.appointed_status_fk IS NULL ";
                    }
                }else {
                    sql += " AND ct.appointed_status_fk in  ( ";
                    for (int i = 0; i < appointedStatusFkIn.length; i++) {
                        if(appointedStatusFkIn[i] != 0L) {
                            sql += appointedStatusFkIn[i];
                            if (i < appointedStatusFkIn.length - 1) {
                                sql += ", ";
                            }
                        }else{
                            notInformed = Boolean.TRUE;
                        }
                    }
                    sql += " ) ";
                }
            }

            // Built like ROOM_FK_IN. When USER_FK_EQ is also given, both conditions apply
            // together.
            Long[] userFkIn = (Long[])criteria.get(ACleaningTicketCriteria.USER_FK_IN);
            if(userFkIn != null && userFkIn.length > 0){
                sql += " AND ct.user_fk in  ( ";
                for(int i=0; i<userFkIn.length;i++){
                    sql += userFkIn[i];
                    if(i < userFkIn.length - 1){
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            // A single section id and a list of section ids can both be given, and the two are
            // ANDed together.
            Long hotelSectionFk = (Long)criteria.get(ACleaningTicketCriteria.HOTEL_SECTION_FK);
            if(hotelSectionFk != null && hotelSectionFk > 0L){
                sql += " AND hotel_section_fk=" + hotelSectionFk;
            }
            Long[] hotelSectionFkIn = (Long[])criteria.get(ACleaningTicketCriteria.HOTEL_SECTION_FK_IN);
            if(hotelSectionFkIn != null && hotelSectionFkIn.length > 0){
                sql += " AND hotel_section_fk in  ( ";
                for(int i=0; i<hotelSectionFkIn.length;i++){
                    sql += hotelSectionFkIn[i];
                    if(i < hotelSectionFkIn.length - 1){
                        sql += ", ";
                    }
                }
                sql += ") ";
            }


            EOccupationStatus[] roomOccupationStatusIn  = (EOccupationStatus[])criteria.get(ACleaningTicketCriteria.ROOM_OCCUPATION_STATUS_IN);
            sql += JCriteriaUtils.applyCriteriaIn("room_occupation_status", roomOccupationStatusIn);

            ERoomCleaningStatus[] roomCleaningStatusIn = (ERoomCleaningStatus[])criteria.get(ACleaningTicketCriteria.ROOM_CLEANING_STATUS_IN);
            sql += JCriteriaUtils.applyCriteriaIn("room_cleaning_status", roomCleaningStatusIn);

            ECleaningStatus[] cleaningStatusIn = (ECleaningStatus[])criteria.get(ACleaningTicketCriteria.CLEANING_STATUS_IN);
            sql += JCriteriaUtils.applyCriteriaIn("ct.cleaning_status", cleaningStatusIn);

            // Matches exact signal levels; ROOM_WIFI_RANGE below matches bands instead.
            int[] wifiLevelIn = (int[])criteria.get(ACleaningTicketCriteria.ROOM_WIFI_LEVEL_IN);
            if(wifiLevelIn != null && wifiLevelIn.length > 0){
                sql += " AND ct.wifi_signal_level in  ( ";
                for(int i=0; i<wifiLevelIn.length;i++){
                    sql += wifiLevelIn[i];
                    if(i < wifiLevelIn.length - 1){
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            // Each code picks a band of ct.wifi_signal_level: 3 is above -55 up to 0 on finished
            // tickets, 2 is above -70 up to -55, 1 is above -85 up to -70, and 0 is below -85. Any
            // other code matches a level of exactly 0 on tickets with no date_finish. Example: {2,
            // 0} gives " AND (ct.wifi_signal_level <= -55 AND ct.wifi_signal_level > -70  OR
            // ct.wifi_signal_level < -85 ) ", and SQL binding AND tighter than OR keeps each band
            // together.
            int[] wifiRange = (int[])criteria.get(ACleaningTicketCriteria.ROOM_WIFI_RANGE);
            if(wifiRange != null && wifiRange.length > 0){
                // Filter by WiFi signal range
                for(int i=0; i<wifiRange.length;i++) {
                    // The ranges are joined with OR inside one AND group.
                    if(i>0)
                        sql += " OR ";
                    else
                        sql += " AND (";
                    // The date_finish > 0 test splits a level of 0 between code 3 for finished
                    // tickets and the fallback code for unfinished ones.
                    if (wifiRange[i] == 3) {
                        sql += "ct.wifi_signal_level <= 0 AND ct.wifi_signal_level > -55 AND ct.date_finish > 0 ";
                    } else if (wifiRange[i] == 2) {
                        sql += "ct.wifi_signal_level <= -55 AND ct.wifi_signal_level > -70 ";
                    } else if (wifiRange[i] == 1) {
                        sql += "ct.wifi_signal_level <= -70 AND ct.wifi_signal_level > -85 ";
                    } else if (wifiRange[i] == 0) {
                        sql += "ct.wifi_signal_level < -85 ";
                    } else {
                        sql += "ct.wifi_signal_level = 0 AND ct.date_finish IS NULL ";
                    }
                }
                sql += ") ";
            }

            Long ticketFK = (Long)criteria.get(ACleaningTicketCriteria.ID_EQ);
            if(ticketFK != null && ticketFK > 0L){
                sql += " AND ct.id=" + ticketFK;
            }

            Boolean thereIsNote = (Boolean)criteria.get(ACleaningTicketCriteria.THERE_IS_NOTE);
            if(thereIsNote != null && thereIsNote.equals(Boolean.TRUE)){
               sql += " AND ct.note IS NOT NULL ";
            }

            // Applied for any non-null value, including 0, unlike the id filters above.
            Long liberationResponsibleFk = (Long)criteria.get(ACleaningTicketCriteria.RELEASE_RESPONSIBLE_FK_EQ);
            if(liberationResponsibleFk != null){
                sql += " AND ct.responsible_release=" + liberationResponsibleFk;
            }

            EReleasingStatus liberationStatus = (EReleasingStatus)criteria.get(ACleaningTicketCriteria.RELEASING_STATUS_EQ);
            if(liberationStatus != null){
                sql += " AND ct.releasing_status=" + liberationStatus.getValue();
            }

            // Boolean filters write true or false straight into the SQL; a null value adds
            // nothing.
            Boolean sendedPms = (Boolean)criteria.get(ACleaningTicketCriteria.SENDED_PMS_EQ);
            if(sendedPms != null ){
                sql += " AND ct.sended_pms=" + sendedPms;
            }

            Boolean hasProvidedCheckout = (Boolean)criteria.get(ACleaningTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ);
            if(hasProvidedCheckout != null ){
                sql += " AND ct.has_provided_checkout=" + hasProvidedCheckout;
            }

            // Filters on the raw int values of the cleaning type, as create stores them.
            int[] cleaningTypeFkIn = (int[])criteria.get(ACleaningTicketCriteria.CLEANING_TYPE_FK_IN);
            if(cleaningTypeFkIn != null && cleaningTypeFkIn.length > 0){
                sql += " AND cleaning_type in  ( ";
                for(int i=0; i<cleaningTypeFkIn.length;i++){
                    sql += cleaningTypeFkIn[i];
                    if(i < cleaningTypeFkIn.length - 1){
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            // room_type.id exists only in queries that join room_type, as all four base constants
            // do.
            Long roomTypeFk = (Long)criteria.get(ACleaningTicketCriteria.ROOM_TYPE_FK_EQ);
            if(roomTypeFk != null && roomTypeFk > 0L){
                sql += " AND room_type.id =" + roomTypeFk;
            }

            Long[] roomTypeFkIn = (Long[])criteria.get(ACleaningTicketCriteria.ROOM_TYPE_FK_IN);
            if(roomTypeFkIn != null && roomTypeFkIn.length > 0){
                sql += " AND room_type.id in  ( ";
                for(int i=0; i<roomTypeFkIn.length;i++){
                    sql += roomTypeFkIn[i];
                    if(i < roomTypeFkIn.length - 1){
                        sql += ", ";
                    }
                }
                sql += ") ";
            }

            // Only presence is checked, so Boolean.FALSE applies this filter too. It keeps tickets
            // whose status is not 1 and whose start and finish differ, and a NULL in either date
            // drops the row.
            Boolean reallyCleaned = (Boolean)criteria.get(ACleaningTicketCriteria.REALLY_CLEANED);
            if(reallyCleaned != null){
                sql += " AND ct.cleaning_status <> 1 AND ct.date_start <> ct.date_finish ";
            }

            Boolean isInspection = (Boolean)criteria.get(ACleaningTicketCriteria.INSPECTION);
            if(isInspection != null){
                sql += " AND ct.inspection=" + isInspection;
            }
        }

        return sql;
    }

    /**
     * Criteria for the report CTEs. Their output columns carry no ct alias, so the names here are
     * unqualified. Only USER_FK_IN and the two created-time bounds are read, with the same
     * inclusive-lower, exclusive-upper rule as applyCriteria, and other keys in the map are
     * ignored.
     */
    public String applyOtherCriteria(Map<Long, Object> criteria){
        String sql = "";
        if(criteria != null && !criteria.isEmpty()){
            Long[] userFkIn = (Long[])criteria.get(ACleaningTicketCriteria.USER_FK_IN);
            if(userFkIn != null && userFkIn.length > 0){
                sql += " AND user_fk in  ( ";
                for(int i=0; i<userFkIn.length;i++){
                    sql += userFkIn[i];
                    if(i < userFkIn.length - 1){
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
            Long createdGT = (Long)criteria.get(ACleaningTicketCriteria.CREATED_TIME_GT);
            if(createdGT != null && createdGT > 0L){
                sql += " AND created_time >=" + createdGT;
            }

            Long createdLT = (Long)criteria.get(ACleaningTicketCriteria.CREATED_TIME_LT);
            if(createdLT != null && createdLT>0L){
                sql += " AND created_time <" + createdLT;
            }
        }
        return sql;
    }

    /**
     * Creates an exit route ticket for the cleaning ticket's user and room when the room reports
     * its next cleaning as a checkout; otherwise nothing is written.
     */
    private void createExitRouteTicket(Connection conn, JCleaningTicket cleaningTicket) throws Exception {
        JRoom room = cleaningTicket.getRoom();
        if(room.isNextCleaningCheckout()) {
            JExitRouteTicket exitRouteTicket = new JExitRouteTicket(cleaningTicket.getUser(), room, cleaningTicket);
            JExitRouteTicketDAO exitRouteTicketDAO = new JExitRouteTicketDAO();
            exitRouteTicketDAO.create(conn, exitRouteTicket);
        }
    }

    /**
     * When the saved ticket is done, moves its exit route tickets from NOT_CHECKED to FREE_ROOM.
     * The status test in the WHERE clause leaves tickets already in another status as they are, so
     * saving again has no further effect.
     */
    private void updateExitRouteTicket(Connection conn, JCleaningTicket cleaningTicket) throws Exception {
        if(cleaningTicket.isDone()) {
            String sql = "UPDATE exit_route_ticket SET status=? WHERE cleaning_ticket_fk=? AND status=?";
            PreparedStatement ps = conn.prepareStatement(sql);

            ps.setInt(1, EExitRouteTicketStatus.FREE_ROOM.getValue());
            ps.setLong(2, cleaningTicket.getId());
            ps.setInt(3, EExitRouteTicketStatus.NOT_CHECKED.getValue());

            ps.execute();
            ps.close();
        }
    }

    /**
     * Reports whether any ticket has created_time in the range. BETWEEN includes both ends, so a
     * ticket created exactly at dateFinish counts.
     */
    public boolean hasCleaningTicketForPeriod(Connection conn, long dateStart, long dateFinish) throws Exception{
        String sql = "SELECT EXISTS (SELECT TRUE FROM cleaning_ticket WHERE created_time BETWEEN ? AND ?)";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, dateStart);
        ps.setLong(2, dateFinish);
        ResultSet rs = ps.executeQuery();
        boolean exists = false;
        if(rs.next()){
            // JDBC matches the column label case-insensitively, picking up the single boolean
            // column the outer SELECT returns.
            exists = rs.getBoolean("EXISTS");
        }
        rs.close(); ps.close();
        return exists;
    }

    /**
     * Stores the ticket's appointed status id on its room, or NULL when the ticket has none, so
     * saving a ticket without a status clears the room's value. Any non-null id is written here,
     * including 0.
     */
    private void updateLastAppointedStatus(Connection conn, JCleaningTicket entity) throws Exception{
        String sql = "UPDATE room SET last_appointed_status=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        if(entity.getAppointedStatus() != null && entity.getAppointedStatus().getId() != null) {
            ps.setLong(1, entity.getAppointedStatus().getId());
        }else{
            ps.setNull(1, java.sql.Types.BIGINT);
        }
        ps.setLong(2, entity.getRoom().getId());
        ps.execute();
        ps.close();
    }

    /**
     * Picks the room's ticket with the highest id, or the second highest when includesToday is
     * false. Offset 1 skips the newest ticket by id, whatever its date. Returns null when the room
     * has too few tickets.
     */
    public JCleaningTicket getLastCleanFromRoom(Connection conn, JRoom room, boolean includesToday) throws Exception {
        String sql = BASE_SELECT_QUERY +" where room_fk=? order by ct_id desc limit 1 offset ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setLong(1, room.getId());
        if(includesToday) {
            ps.setLong(2, 0);
        }else{
            ps.setLong(2, 1);
        }

        ResultSet rs = ps.executeQuery();
        JCleaningTicket lastClean = null;
        if(rs.next()){
            lastClean = fullExtractTicketStatus(conn, rs);
        }
        rs.close(); ps.close();
        return lastClean;
    }

    /**
     * Lists tickets that have a cleaning_time, each with its balance against the room type goal,
     * newest first. Unlike readByCriteria, rooms are not reloaded: each ticket keeps the shell
     * room built by extract, with number, section and room type only.
     */
    public List<JCleaningTicket> readByBalanceAndCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The WHERE clause already holds a condition, so the AND fragments from applyCriteria can
        // follow it directly.
        String sql = BALANCE_SELECT_QUERY + " WHERE cleaning_time IS NOT NULL";
        sql += applyCriteria(criteria);
        sql += " ORDER BY ct.created_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningTicket> entityList = new ArrayList<>();
        while(rs.next()){
            JCleaningTicket ticket = extract(rs);
            ticket.setBalance(rs.getLong("balance"));
            entityList.add(ticket);
        }
        rs.close(); s.close();
        return entityList;
    }

    /**
     * Runs the per-user summary with the optional user and created-time filters, ordered by
     * created_time descending. The ORDER BY is appended after the CTE's "where true" and the
     * criteria fragments.
     */
    public List<JCleaningTicketToRoomMaid> readCleaningTicketToRoomMaidCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = CLEANING_BY_ROOM_MAID_QUERY;
        sql += applyOtherCriteria(criteria);
        sql += " ORDER BY created_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningTicketToRoomMaid> entityList = new ArrayList<>();
        while(rs.next()){
            JCleaningTicketToRoomMaid ticket = extractForCleaningTicketToRoomMaid(conn, rs);
            entityList.add(ticket);
        }
        rs.close(); s.close();
        return entityList;
    }

    /**
     * Same as readCleaningTicketToRoomMaidCriteria with time_spent on each row. One user can
     * appear several times for one created_time, once per distinct cleaning time.
     */
    public List<JCleaningTicketToRoomMaid> readCleaningTicketToRoomMaidWithTimeSpentCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = CLEANING_BY_ROOM_MAID_QUERY_WITH_TIME_SPENT;
        sql += applyOtherCriteria(criteria);
        sql += " ORDER BY created_time DESC ";

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningTicketToRoomMaid> entityList = new ArrayList<>();
        while(rs.next()){
            JCleaningTicketToRoomMaid ticket = extractForCleaningTicketToRoomMaidWithTimeSpent(conn, rs);
            entityList.add(ticket);
        }
        rs.close(); s.close();
        return entityList;
    }

    /**
     * Summary split by cleaning type for the optional user and time filters. No outer ORDER BY is
     * appended, so row order is whatever the database returns.
     */
    public List<JCleaningTicketByType> readCleaningTicketByType(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = CLEANING_BY_TYPE_QUERY;
        sql += applyOtherCriteria(criteria);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JCleaningTicketByType> entityList = new ArrayList<>();
        while(rs.next()){
            JCleaningTicketByType ticket = extractForCleaningTicketByType(conn, rs);
            entityList.add(ticket);
        }
        rs.close(); s.close();
        return entityList;
    }

    /**
     * Writes the PMS flag alone, by ticket id. update calls it after its main UPDATE, and a null
     * flag is stored as NULL.
     */
    public void setSendedToPMS(Connection conn, Long id, Boolean sendedPMS) throws Exception {
        String sql = "update cleaning_ticket set sended_pms=? where id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        if(sendedPMS != null){
            ps.setBoolean(1, sendedPMS);
        }else{
            ps.setNull(1, java.sql.Types.BOOLEAN);
        }
        ps.setLong(2, id);
        ps.execute();
        ps.close();
    }

    /**
     * Adds a room event on every update, holding the room, the user, the appointed status and only
     * the note part, not the observation. Repeated saves of the same ticket each add a new event.
     */
    private void saveLastEvent(Connection conn, JCleaningTicket entity) throws Exception{
        JRoomEvent event = new JRoomEvent(entity.getRoom(), entity.getUser(),entity.getNote(), entity.getAppointedStatus());
        new JRoomEventDAO().create(conn, event);
    }

    /**
     * Deletes every ticket created on the given day, from that day's start up to but not including
     * the next day's start. Joda's toDateTimeAtStartOfDay uses the JVM default time zone. Building
     * the end from plusDays keeps a 23-hour or 25-hour day whole.
     */
    public void deleteForDay(Connection conn, LocalDate date) throws Exception{
        String sql = "delete from cleaning_ticket where created_time >= ? and created_time < ?";
        PreparedStatement ps = conn.prepareStatement(sql);

        ps.setLong(1, date.toDateTimeAtStartOfDay().getMillis());
        ps.setLong(2, date.plusDays(1).toDateTimeAtStartOfDay().getMillis());
        ps.execute();
        ps.close();
    }

}
