/*
 * Keeps one access-log row per user in api_access_log and reads those rows back as JApiAccessLog
 * objects. log first tries to overwrite the user's row and inserts only when nothing matched.
 * Repeated calls for the same user therefore refresh url, imei and the timestamp rather than add
 * rows. readByCriteria builds its SELECT from applyCriteria and turns each row into an entity
 * through extract, which also loads the linked user through the service locator.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JApiAccessLog;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class JAPIAccessLogDAO {

    ///////////
    // LIST  //
    ///////////

    public void log(Connection conn, JApiAccessLog accessLog) throws Exception {
        //Tentando dar update na linha
        String sql = "update api_access_log set url=?, date=now(), imei=? where user_fk=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        JPreparedStatementUtils.setStringOrNull(ps, 1, accessLog.getUrl());
        JPreparedStatementUtils.setStringOrNull(ps, 2, accessLog.getImei());
        JPreparedStatementUtils.setEntityOrNull(ps, 3, accessLog.getUser());
        // executeUpdate returns the number of rows matched by user_fk. Zero means the user has no
        // row yet, which triggers the insert below.
        int rows = ps.executeUpdate();
        ps.close();
        // Caso nao exista, sera inserida no banco de dados
        if (rows == 0) {
            ps = conn.prepareStatement("INSERT INTO api_access_log(user_fk, url, imei) VALUES (?, ?, ?)");
            JPreparedStatementUtils.setEntityOrNull(ps, 1, accessLog.getUser());
            JPreparedStatementUtils.setStringOrNull(ps, 2, accessLog.getUrl());
            JPreparedStatementUtils.setStringOrNull(ps, 3, accessLog.getImei());
            ps.execute();
            ps.close();
        }

    }

    public List<JApiAccessLog> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = "SELECT * FROM api_access_log where true ";
        // applyCriteria returns an empty string for every input, so the query lists all logged
        // rows with the newest date first.
        sql+= applyCriteria(criteria);
        sql+=" order by date desc";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JApiAccessLog> list = new ArrayList<JApiAccessLog>();

        while (rs.next())
            list.add(extract(rs));
        s.close();
        rs.close();

        return list;

    }

    ///////////
    // MISC  //
    ///////////
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if ((criteria != null) && (!criteria.isEmpty())) {

        }

        return sql;
    }

    public JApiAccessLog extract(ResultSet rs) throws Exception {
        JApiAccessLog entity = new JApiAccessLog();
        entity.setDateTime(new DateTime(rs.getTimestamp("date")));
        entity.setUrl(rs.getString("url"));

        entity.setImei(rs.getString("imei"));

        // Each row costs a separate user lookup through the user service, keyed by user_fk. The
        // date column is wrapped into a Joda DateTime above.
        JUser user = JServiceLocator.getUserService().readById(rs.getLong("user_fk"));
        entity.setUser(user);

        return entity;
    }
}
