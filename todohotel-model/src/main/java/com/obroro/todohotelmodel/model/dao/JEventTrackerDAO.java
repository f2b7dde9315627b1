/*
 * Stores and queries tracked events in the event_tracker table over a JDBC connection supplied by
 * the caller. create inserts a row and writes the generated id back onto the entity. readById and
 * readByCriteria turn rows into entities through extract, and readByCriteria appends the SQL
 * fragments built by applyCriteria. In this class rows are removed only in bulk by
 * deleteOldEvents, while update and delete leave the table unchanged; connections are not closed
 * here, so the caller manages them.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JEventTracker;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AEventTrackerCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class JEventTrackerDAO implements IBaseDAO<JEventTracker>{

    /**
     * A base select query that should be used in all other select queries to make it easier to modify.
     */
    private static final String BASE_SELECT_QUERY = " SELECT * FROM " + "event_tracker" + " ";


    @Override
    public void create(Connection conn, JEventTracker entity) throws Exception {
        // The RETURNING id clause makes the insert yield a result set holding the new row's
        // generated key, which is why executeQuery is used.
        String sql = "INSERT INTO " + "event_tracker" + "(" +
                "room_number" + ", " +
                "event_module" + ", " +
                "responsible" + ", " +
                "date_time" + ", " +
                "description" + ", " +
                "origin" + ", " +
                "destination" + ", " +
                "imei" + ")" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?) " + "returning id";

        PreparedStatement ps = conn.prepareStatement(sql);

        // Parameter positions are 1-based and follow the column list: the pre-increment gives 1
        // for room_number through 8 for imei, so moving a column means moving its setter to match.
        int i = 0;
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getRoomNumber());
        // A missing module, origin or destination is stored as the UNKNOWN value rather than SQL
        // NULL.
        if (entity.getModule() != null) ps.setInt(++i, entity.getModule().getValue());
        else ps.setInt(++i, EModule.UNKNOWN.getValue());
        ps.setString(++i, entity.getResponsible());
        ps.setLong(++i, entity.getDateTime());
        ps.setString(++i, entity.getDescription());
        if (entity.getOrigin() != null) ps.setInt(++i, entity.getOrigin().getValue());
        else ps.setInt(++i, ESystem.UNKNOWN.getValue());
        if (entity.getDestination() != null) ps.setInt(++i, entity.getDestination().getValue());
        else ps.setInt(++i, ESystem.UNKNOWN.getValue());
        JPreparedStatementUtils.setStringOrNull(ps, ++i, entity.getImei());

        ResultSet rs = ps.executeQuery();
        if(rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    @Override
    public List<JEventTracker> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The constant true condition gives the criteria fragments a WHERE clause to extend; with
        // a null or empty map nothing is appended and every event is returned.
        String sql = BASE_SELECT_QUERY + " WHERE true";
        sql += applyCriteria(criteria);
        // A plain Statement is used because applyCriteria writes the criteria values into the SQL
        // text instead of binding them.
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JEventTracker> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        s.close();
        return entityList;
    }

    @Override
    public JEventTracker readById(Connection conn, long id) throws Exception {
        String sql = BASE_SELECT_QUERY + " where " + "id" + "=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        // Stays null when no row has the id.
        JEventTracker entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    /**
     * Stored events are not edited; the row is left as inserted.
     */
    @Override
    public void update(Connection conn, JEventTracker entity) throws Exception {
        // No operation
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        // No operation
    }

    public void deleteOldEvents(Connection conn) throws Exception{
        String sql = "DELETE FROM " + "event_tracker" + " WHERE " + "date_time" + " < ?";
        PreparedStatement ps = conn.prepareStatement(sql);
        // The cutoff is sixty days before now in epoch milliseconds; run at 1,000,000,000,000 with
        // no daylight-saving shift in between, it removes rows whose date_time is below
        // 994,816,000,000.
        DateTime dateTime = new DateTime().minusDays(60);
        ps.setLong(1, dateTime.getMillis());
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        // A key absent from the map yields null, and each value must have exactly the cast type;
        // an int[] under ROOM_NUMBER_IN, for instance, throws ClassCastException.
        if (criteria != null && !criteria.isEmpty()) {
           sql += JCriteriaUtils.applyCriteriaGE("date_time", (Long) criteria.get(AEventTrackerCriteria.DATE_TIME_GE));
           sql += JCriteriaUtils.applyCriteriaLE("date_time", (Long) criteria.get(AEventTrackerCriteria.DATE_TIME_LE));
           // room_number is cast to integer in SQL so it is compared as a number with the Integer
           // values.
           sql += JCriteriaUtils.applyCriteriaIn("room_number::integer", (Integer[]) criteria.get(AEventTrackerCriteria.ROOM_NUMBER_IN));
           sql += JCriteriaUtils.applyCriteriaIn("origin", (Integer[]) criteria.get(AEventTrackerCriteria.ORIGIN_IN));
           sql += JCriteriaUtils.applyCriteriaIn("destination", (Integer[]) criteria.get(AEventTrackerCriteria.DESTINATION_IN));
           sql += JCriteriaUtils.applyCriteriaIn("event_module", (Integer[]) criteria.get(AEventTrackerCriteria.MODULE_IN));
           sql += JCriteriaUtils.applyCriteriaEquals("responsible", (String) criteria.get(AEventTrackerCriteria.RESPONSIBLE_EQ));
           sql += JCriteriaUtils.applyCriteriaNotEquals("responsible", (String) criteria.get(AEventTrackerCriteria.RESPONSIBLE_NEQ));
           sql += JCriteriaUtils.applyCriteriaEquals("imei", (String) criteria.get(AEventTrackerCriteria.IMEI_EQ));
        }
        return sql;
    }

    @Override
    public JEventTracker extract(ResultSet rs) throws Exception {
        // getInt and getLong return 0 for SQL NULL, so a NULL numeric column reaches valueOf or
        // the entity as 0.
        JEventTracker entity = new JEventTracker();
        entity.setId(rs.getLong("id"));
        entity.setRoomNumber(rs.getString("room_number"));
        entity.setModule(EModule.valueOf(rs.getInt("event_module")));
        entity.setResponsible(rs.getString("responsible"));
        entity.setDateTime(rs.getLong("date_time"));
        entity.setDescription(rs.getString("description"));
        entity.setOrigin(ESystem.valueOf(rs.getInt("origin")));
        entity.setDestination(ESystem.valueOf(rs.getInt("destination")));
        entity.setImei(rs.getString("imei"));
        return entity;
    }
}
