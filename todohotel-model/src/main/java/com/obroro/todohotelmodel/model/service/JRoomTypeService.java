/*
 * Extends the generic transactional CRUD of ABaseService for JRoomType with findFirst. findFirst
 * runs JRoomTypeDAO.findFirst on a fresh connection, commits, and closes it, with rollback and
 * rethrow on failure.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JRoomTypeDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseRoomTypeService;

import java.sql.Connection;

public class JRoomTypeService extends ABaseService<JRoomType> implements IBaseRoomTypeService {

    /**
     * findFirst casts this dao to JRoomTypeDAO, so a DAO of any other type fails there with
     * ClassCastException, not at construction.
     */
    public JRoomTypeService(IBaseDAO dao) {
        super(dao);
    }

    /**
     * Retorna o registro de menor id, ou null quando não há nenhum.
     */
    public JRoomType findFirst() throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JRoomType entity = null;
        try {
            entity = ((JRoomTypeDAO) dao).findFirst(conn);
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
