/*
 * Lists table versions by calling JTableVersionDAO inside a connection of its own, committing on
 * success and rolling back and rethrowing on failure. Unlike the other services here, it does not
 * extend ABaseService.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JTableVersion;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.dao.JTableVersionDAO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class JTableVersionService {

    private JTableVersionDAO dao;

    public JTableVersionService(JTableVersionDAO dao) {
        this.dao = dao;
    }

    public List<JTableVersion> list() throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        List<JTableVersion> list = new ArrayList<>();
        try {
            list = dao.list(conn);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            // The connection is closed on every path, so each call takes a fresh connection from
            // the manager.
            conn.close();
        }
        return list;

    }

}
