/*
 * Discrepancy service that adds one operation to the inherited ABaseService methods: removing the
 * discrepancies of one room on one day, in a single transaction on a connection it opens and
 * closes itself.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JDiscrepancy;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JDiscrepancyDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseDiscrepancyService;

import java.sql.Connection;

import org.joda.time.LocalDate;

public class JDiscrepancyService extends ABaseService<JDiscrepancy> implements IBaseDiscrepancyService {

    public JDiscrepancyService(IBaseDAO dao) {
        super(dao);
    }

    @Override
    public void deleteByDateAndRoom(LocalDate date, JRoom room) throws Exception {

        Connection conn = JConnectionManager.getInstance().getConnection();
        // The cast assumes the constructor was given a JDiscrepancyDAO; any other DAO type fails
        // here with a ClassCastException, which is inside the try, so the connection is rolled
        // back and closed before the rethrow.
        try {
            ((JDiscrepancyDAO) dao).deleteByDateAndRoom(conn, date, room);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

}
