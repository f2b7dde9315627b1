/*
 * Wraps JAPIAccessLogDAO so that writing an access-log entry and reading entries by criteria each
 * run in one transaction on a fresh connection. Each method commits after the DAO call, rolls back
 * and rethrows on any exception, and closes the connection in finally. It holds the concrete DAO
 * directly and offers only these two operations.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JApiAccessLog;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.dao.JAPIAccessLogDAO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JAPIAccessLogService {

    private JAPIAccessLogDAO dao;

    public JAPIAccessLogService(JAPIAccessLogDAO dao) {
        this.dao = dao;
    }

    public void log(JApiAccessLog accessLog) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.log(conn, accessLog);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public List<JApiAccessLog> readByCriteria(Map<Long, Object> criteria) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        // The empty list is replaced by the DAO's result; if the DAO throws, the exception escapes
        // and this default is not returned.
        List<JApiAccessLog> list = new ArrayList<>();
        try {
            list = dao.readByCriteria(conn, criteria);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return list;
    }
}
