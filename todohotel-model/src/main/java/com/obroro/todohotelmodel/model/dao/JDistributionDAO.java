/*
 * Persists distributions: a date in epoch milliseconds, a responsible user id, a room count and a
 * type. The list read can page through results, newest id first, and swaps each id-only
 * responsible user for the full user from JUserDAO; readById leaves only the id. Filters are built
 * as SQL text by applyCriteria and appended to a WHERE TRUE base.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.ADistributionCriteria;
import com.obroro.todohotelmodel.model.criteria.JCriteriaUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class JDistributionDAO implements IBaseDAO<JDistribution> {

    private static final String BASE_SELECT_QUERY = "SELECT * FROM distribution";

    @Override
    public void create(Connection conn, JDistribution entity) throws Exception {
        // The returning clause makes the insert yield the new key, which is read with executeQuery
        // and set on the entity.
        String sql = "INSERT INTO distribution (date, responsable, rooms, type) VALUES (?, ?, ?, ?) returning id ";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        ps.setLong(++i, entity.getDate());
        ps.setLong(++i, entity.getResponsable().getId());
        ps.setInt(++i, entity.getRooms());
        ps.setInt(++i, entity.getType().getValue());

        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JDistribution> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // Passing null limit and offset reads every matching row with no paging.
        return readByCriteria(conn, criteria, null, null);
    }

    public List<JDistribution> readByCriteria(Connection conn, Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        String sql = BASE_SELECT_QUERY + " WHERE TRUE ";

        sql += applyCriteria(criteria);
        sql += " order by id desc ";

        // Limit and offset are appended as plain numbers, so a limit of 20 with an offset of 40
        // gives " LIMIT 20 OFFSET 40", the third page of 20 rows. The id desc order decides which
        // rows fall on each page.
        if (limit != null) {
            sql += " LIMIT " + limit;
        }

        if (offset != null) {
            sql += " OFFSET " + offset;
        }

        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JDistribution> list = new ArrayList<>();

        JUserDAO jUserDAO = new JUserDAO();

        while (rs.next()) {
            JDistribution extract = extract(rs);
            // Each row costs one extra user query on the same connection while the outer result
            // set is open.
            extract.setResponsable(jUserDAO.readById(conn, rs.getLong("responsable")));
            list.add(extract);
        }

        rs.close();
        s.close();

        return list;
    }

    @Override
    public JDistribution readById(Connection conn, long id) throws Exception {
        // Unlike the list read, the responsible user returned here carries only its id.
        String sql = BASE_SELECT_QUERY + " WHERE id=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ResultSet rs = ps.executeQuery();
        JDistribution entity = null;

        if (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JDistribution entity) throws Exception {
        // All four columns are overwritten, so responsable and type must be non-null.
        String sql = "UPDATE distribution SET date=?, responsable=?, rooms=?, type=? WHERE id=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        ps.setLong(++i, entity.getDate());
        ps.setLong(++i, entity.getResponsable().getId());
        ps.setInt(++i, entity.getRooms());
        ps.setInt(++i, entity.getType().getValue());
        ps.setLong(++i, entity.getId());

        ps.execute();

        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM distribution WHERE id=?";

        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);

        ps.execute();

        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";

        if (criteria != null && !criteria.isEmpty()) {

            // Despite its key name, TYPE_EQ holds an array of types and becomes an IN filter.
            EDistributionType[] type = (EDistributionType[]) criteria.get(ADistributionCriteria.TYPE_EQ);
            sql += JCriteriaUtils.applyCriteriaIn("type", type);

            // Bounds are added only when positive, so 0 or a negative value means no bound. The
            // lower bound is inclusive and the upper one exclusive, so GE 1000 with LE 2000 gives
            // " AND date >= 1000 AND date < 2000".
            Long dateTimeGE = (Long) criteria.get(ADistributionCriteria.DATE_TIME_GE);
            if (dateTimeGE != null && dateTimeGE > 0) {
                sql += " AND date >= " + dateTimeGE;
            }

            Long dateTimeLE = (Long) criteria.get(ADistributionCriteria.DATE_TIME_LE);
            if (dateTimeLE != null && dateTimeLE > 0) {
                sql += " AND date < " + dateTimeLE;
            }

            Long[] userFkIn = (Long[]) criteria.get(ADistributionCriteria.USER_FK_IN);
            sql += JCriteriaUtils.applyCriteriaIn("responsable", userFkIn);
        }

        return sql;
    }

    @Override
    public JDistribution extract(ResultSet rs) throws Exception {
        JDistribution entity = new JDistribution();
        entity.setDate(rs.getLong("date"));
        entity.setId(rs.getLong("id"));

        // The responsible user is built with only its id, and readByCriteria replaces it with the
        // full record.
        entity.setResponsable(new JUser(rs.getLong("responsable")));
        entity.setType(EDistributionType.valueOf(rs.getInt("type")));
        entity.setRooms(rs.getInt("rooms"));

        return entity;
    }

    /**
     * Deletes the half-open window from the start of the given day to the start of the next,
     * computed in the JVM's default time zone.
     */
    public void deleteByDate(Connection conn, LocalDate date) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM distribution WHERE date >= ? AND date < ?");
        ps.setLong(1, date.toDateTimeAtStartOfDay().getMillis());
        ps.setLong(2, date.plusDays(1).toDateTimeAtStartOfDay().getMillis());
        ps.execute();
        ps.close();
    }

}
