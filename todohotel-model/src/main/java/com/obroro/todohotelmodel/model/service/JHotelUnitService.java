/*
 * Extends the generic transactional CRUD of ABaseService for JHotelUnit with findFirst. findFirst
 * calls JHotelUnitDAO.findFirst on a fresh connection, commits, and closes it; on failure it rolls
 * back and rethrows.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelUnit;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JHotelUnitDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseHotelUnitService;

import java.sql.Connection;

public class JHotelUnitService extends ABaseService<JHotelUnit> implements IBaseHotelUnitService {

    /**
     * findFirst casts this dao to JHotelUnitDAO, so passing any other DAO fails only at that call,
     * with ClassCastException.
     */
    public JHotelUnitService(IBaseDAO dao) {
        super(dao);
    }

    /**
     * Retorna o registro de menor id, ou null quando não há nenhum.
     */
    public JHotelUnit findFirst() throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JHotelUnit entity = null;
        try {
            entity = ((JHotelUnitDAO) dao).findFirst(conn);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return entity;
    }
}
