/*
 * Keeps daily snapshots of room occupancy in the occupation table and reports on them.
 * dumpOccupation copies every room's current guest and stay columns into new occupation rows.
 * hasDumpForDate tells whether rows for a day exist, and updateOccupationForDate rewrites one
 * room's row for a day. readByCriteria and readOccupationAsPercentage both append the filter
 * string from the private applyCriteria to a query ending in WHERE TRUE. The first returns the
 * rows and the second returns aggregate counts and shares.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JOccupation;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelmodel.model.criteria.AOccupationCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JOccupationDAO {

    /**
     * These serve both as column aliases in the aggregate query and as keys of the map it returns.
     */
    public static final String OCCUPIED_PERCENT = "occupied_percent";
    public static final String VACANT_PERCENT = "vacant_percent";
    public static final String OCCUPIED_COUNT = "occupied_count";
    public static final String VACANT_COUNT = "vacant_count";

    /**
     * One INSERT ... SELECT copies every room row on the server side. The date column is not
     * listed, so each row gets whatever the table supplies for it. A room counts as occupied only
     * when its checkout_date is greater than 0. A second call adds another full set of rows.
     */
    public void dumpOccupation(Connection conn) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append(" INSERT INTO occupation (room_fk, occupied, guest_name, guest_lastname, checkin_date, checkout_date) ");
        sql.append("  (SELECT id, ");
        sql.append("          CASE ");
        sql.append("              WHEN checkout_date > 0 THEN TRUE ");
        sql.append("              ELSE FALSE ");
        sql.append("          END occupied, ");
        sql.append("          guest_name, ");
        sql.append("          guest_lastname, ");
        sql.append("          checkin_date, ");
        sql.append("          checkout_date ");
        sql.append("   FROM room) ");

        Statement s = conn.createStatement();
        s.execute(sql.toString());
        s.close();
    }

    /**
     * The long date is bound as an SQL DATE, so rows are matched by room and calendar day. If no
     * row matches, nothing changes and no error is raised.
     */
    public void updateOccupationForDate(Connection conn, JRoom room, long date) throws SQLException {
        String sql = "update occupation set occupied=?, guest_name=?, guest_lastname=?, checkin_date=?, checkout_date=? where room_fk=? and date=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;
        ps.setBoolean(++i, room.isOccupied());
        ps.setString(++i, room.getGuestName());
        ps.setString(++i, room.getGuestLastName());
        ps.setLong(++i, room.getCheckInDate());
        ps.setLong(++i, room.getCheckOutDate());
        ps.setLong(++i, room.getId());
        ps.setDate(++i, new Date(date));

        ps.execute();
        ps.close();
    }

    /**
     * Relies on PostgreSQL naming the unaliased count(*) column "count". hasDump starts false and
     * is flipped at most once, so the result is true exactly when at least one row has that date.
     */
    public boolean hasDumpForDate(Connection conn, long date) throws Exception {
        String sql = "SELECT count(*) from occupation where date = ?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setDate(1, new Date(date));
        ResultSet rs = ps.executeQuery();
        boolean hasDump = false;
        if (rs.next()) {
            if (rs.getLong("count") > 0) {
                hasDump = !hasDump;
            }
        }
        rs.close();
        ps.close();
        return hasDump;
    }

    /**
     * Occupied and vacant percentages and counts of the occupation records
     * matching the criteria.
     *
     * @param conn
     * @param criterias
     * @return the values keyed by column name, or null if no row is returned
     * @throws Exception
     */
    public Map<String, Double> readOccupationAsPercentage(Connection conn, Map<Long, Object> criterias) throws Exception {
        // Each percentage is a share of all matched rows, rounded to one decimal: 3 occupied out
        // of 8 gives round(100.0*3/8,1) = 37.5, and the 5 vacant give 62.5. The 100.0 forces
        // numeric division, where integer math would give 37. A row with NULL occupied counts in
        // count(*) but in neither sum.
        String sql = "\tSELECT \t\tround(100.0 * sum(CASE WHEN occupied=TRUE THEN 1 ELSE 0 END)/ count(*),1) " + OCCUPIED_PERCENT + ", \t\tround(100.0 * sum(CASE WHEN occupied=FALSE THEN 1 ELSE 0 END)/ count(*),1) " + VACANT_PERCENT + ","
                + "              sum(CASE WHEN occupied=TRUE THEN 1 ELSE 0 END) " + OCCUPIED_COUNT + ","
                + "              sum(CASE WHEN occupied=FALSE THEN 1 ELSE 0 END) " + VACANT_COUNT
                + " \tFROM occupation LEFT JOIN room ON room.id=room_fk WHERE TRUE ";
        sql += applyCriteria(criterias);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        Map<String, Double> percentage = null;
        if (rs.next()) {
            percentage = new HashMap<>();
            percentage.put(OCCUPIED_PERCENT, rs.getDouble(OCCUPIED_PERCENT));
            percentage.put(VACANT_PERCENT, rs.getDouble(VACANT_PERCENT));
            // The counts come back as doubles so they fit the same map type as the percentages.
            percentage.put(OCCUPIED_COUNT, rs.getDouble(OCCUPIED_COUNT));
            percentage.put(VACANT_COUNT, rs.getDouble(VACANT_COUNT));
        }
        rs.close();
        s.close();
        return percentage;
    }

    public List<JOccupation> readByCriteria(Connection conn, Map<Long, Object> criterias) throws Exception {
        // id here is the occupation row's id, as oc.* is the only source of that column; number
        // and the section come from the joined room and hotel_section.
        String sql = "select oc.*, number, hs.name hotel_section_name, hotel_section_fk from occupation oc "
                + "left join room r on r.id=room_fk "
                + "left join hotel_section hs on hs.id=hotel_section_fk where true";
        sql += applyCriteria(criterias);

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JOccupation> occupationList = new ArrayList<>();
        JRoomDAO roomDAO = new JRoomDAO();
        while (rs.next()) {
            JOccupation occupation = new JOccupation();
            occupation.setId(rs.getLong("id"));
            occupation.setCheckinDate(rs.getLong("checkin_date"));
            occupation.setCheckoutDate(rs.getLong("checkout_date"));
            // The DATE column is stored on the entity as milliseconds.
            occupation.setDate(rs.getDate("date").getTime());
            occupation.setGuestName(rs.getString("guest_name"));
            occupation.setGuestLastname(rs.getString("guest_lastname"));
            occupation.setOccupied(rs.getBoolean("occupied"));
            JRoom room = new JRoom();
            room.setNumber(rs.getString("number"));
            room.setId(rs.getLong("room_fk"));
            JHotelSection hotelSection = new JHotelSection();
            hotelSection.setId(rs.getLong("hotel_section_fk"));
            hotelSection.setName(rs.getString("hotel_section_name"));
            room.setHotelSection(hotelSection);
            occupation.setRoom(room);
            occupationList.add(occupation);
        }

        rs.close();
        s.close();
        return occupationList;
    }

    /**
     * Returns lowercase "and" conditions, or an empty string for a null or empty map. The date
     * bounds are inclusive and are written as quoted java.sql.Date text, formatted yyyy-mm-dd in
     * the JVM's default time zone. Scalar filters are skipped when null or not positive.
     */
    private String applyCriteria(Map<Long, Object> criterias) throws Exception {
        String sql = "";

        if (criterias == null || criterias.isEmpty()) {
            return sql;
        }

        Long dateEq = (Long) criterias.get(AOccupationCriteria.DATE_EQ);
        if (dateEq != null && dateEq > 0) {
            sql += " and date='" + new Date(dateEq) + "'";
        }
        Long dateGe = (Long) criterias.get(AOccupationCriteria.DATE_GE);
        if (dateGe != null && dateGe > 0) {
            sql += " and date >='" + new Date(dateGe) + "'";
        }
        Long dateLe = (Long) criterias.get(AOccupationCriteria.DATE_LE);
        if (dateLe != null && dateLe > 0) {
            sql += " and date <='" + new Date(dateLe) + "'";
        }
        Long roomFk = (Long) criterias.get(AOccupationCriteria.ROOM_FK_EQ);
        if (roomFk != null && roomFk > 0) {
            sql += " and room_fk=" + roomFk;
        }
        Boolean occupied = (Boolean) criterias.get(AOccupationCriteria.OCCUPIED_EQ);
        if (occupied != null) {
            // Boolean.toString writes true or false, which SQL reads as boolean literals.
            sql += " and occupied = " + occupied;
        }
        Long hotelSectionFk = (Long) criterias.get(AOccupationCriteria.HOTEL_SECTION_FK);
        if (hotelSectionFk != null && hotelSectionFk > 0) {
            // hotel_section_fk is unqualified and resolves to room's column through the join.
            sql += " and hotel_section_fk=" + hotelSectionFk;
        }
        Long[] hotelSectionFkIn = (Long[]) criterias.get(AOccupationCriteria.HOTEL_SECTION_FK_IN);
        // The array is handed to JCriteriaUtils exactly as read, null included.
        sql += JCriteriaUtils.applyCriteriaIn("hotel_section_fk", hotelSectionFkIn);
        Long[] roomFkIn = (Long[]) criterias.get(AOccupationCriteria.ROOM_FK_IN);
        // Builds a comma-separated IN list; {3L, 7L} gives " AND room_fk in  ( 3, 7) ".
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
        return sql;
    }

}
