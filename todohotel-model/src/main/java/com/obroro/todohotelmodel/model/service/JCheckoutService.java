/*
 * Runs JCheckoutDAO.saveProvidedCheckouts for one date in a single transaction on its own
 * connection. It commits on success and rolls back and rethrows on failure. The connection is
 * closed either way.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.dao.JCheckoutDAO;

import org.joda.time.LocalDate;

import java.sql.Connection;

public class JCheckoutService {

    private JCheckoutDAO dao;

    public JCheckoutService(JCheckoutDAO dao) {
        this.dao = dao;
    }

    /**
     * Marca os quartos com checkout previsto para a data.
     */
    public void saveProvidedCheckouts(LocalDate date) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.saveProvidedCheckouts(conn, date);
            // Commit comes only after the DAO finishes, so the writes for the date are saved
            // together or not at all.
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }
}
