/*
 * Extends the generic transactional CRUD of ABaseService for JHotelSection with findFirst.
 * findFirst runs JHotelSectionDAO.findFirst in its own committed transaction and then closes the
 * connection.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JHotelSectionDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseHotelSectionService;

import java.sql.Connection;

public class JHotelSectionService extends ABaseService<JHotelSection> implements IBaseHotelSectionService {

    /**
     * The dao must be a JHotelSectionDAO for findFirst to work; any other type fails with
     * ClassCastException only when findFirst is called.
     */
    public JHotelSectionService(IBaseDAO dao) {
        super(dao);
    }

    /**
     * Retorna o registro de menor id, ou null quando não há nenhum.
     */
    public JHotelSection findFirst() throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JHotelSection entity = null;
        try {
            entity = ((JHotelSectionDAO) dao).findFirst(conn);
            // The read still commits, because the connection has autocommit off.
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
