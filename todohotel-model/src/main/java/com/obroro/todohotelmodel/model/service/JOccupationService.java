/*
 * Exposes the occupation operations of JOccupationDAO, each in its own transaction. Every method
 * takes a fresh connection with autocommit off, commits after the DAO call, rolls back and
 * rethrows on any exception, and closes the connection in finally. It builds its own DAO instead
 * of taking one and does not extend ABaseService. Because each method commits on its own, calling
 * hasDumpForDate and then dumpOccupation takes two separate transactions, and nothing here makes
 * them atomic.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JOccupation;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.dao.JOccupationDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseOccupationService;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class JOccupationService implements IBaseOccupationService {

    private JOccupationDAO dao;

    /**
     * The DAO is created here, so callers cannot inject another one.
     */
    public JOccupationService() {
        this.dao = new JOccupationDAO();
    }

    @Override
    public void dumpOccupation() throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.dumpOccupation(conn);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    @Override
    public void updateOccupationForDate(JRoom room, long dateInMillis) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // The room and the millisecond timestamp go to the DAO unchanged; how the timestamp
            // maps to a day is decided there.
            dao.updateOccupationForDate(conn, room, dateInMillis);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    @Override
    public boolean hasDumpForDate(long day) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        boolean hasDump = false;
        try {
            // Stays false if the DAO throws, but in that case the exception is rethrown and this
            // value is never returned.
            hasDump = dao.hasDumpForDate(conn, day);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return hasDump;
    }

    @Override
    public Map<String, Double> readOccupationAsPercentage(Map<Long, Object> criteria) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        Map<String, Double> percentage = null;
        try {
            // The keys and percentage values come straight from the DAO; this method does no
            // arithmetic of its own.
            percentage = dao.readOccupationAsPercentage(conn, criteria);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return percentage;
    }

    @Override
    public List<JOccupation> readByCriteria(Map<Long, Object> criteria) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        List<JOccupation> list = null;
        try {
            // The list is whatever the DAO returns for the criteria, null only if the DAO returns
            // null.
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
