/*
 * Adds lookup and removal of a device by IMEI to the transactional CRUD inherited from
 * ABaseService. Both extra methods use the same steps: a fresh connection, the DAO call, then
 * commit, or rollback and rethrow on failure, with the connection closed at the end.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.telephony.JDevice;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JDeviceDAO;

import java.sql.Connection;

public class JDeviceService extends ABaseService<JDevice> {

    /**
     * Typed copy of the DAO handed to the superclass, so the IMEI methods need no cast; inside
     * this class it hides the inherited dao field.
     */
    private JDeviceDAO dao;

    public JDeviceService(IBaseDAO dao) {
        super(dao);
        // The cast throws ClassCastException at construction time if the DAO given is not a
        // JDeviceDAO.
        this.dao = (JDeviceDAO) dao;
    }

    public JDevice readByImei(String imei) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JDevice device = null;
        try {
            device = dao.readByImei(conn, imei);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return device;
    }

    public void deleteByImei(String imei) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // Removal happens inside its own transaction and is committed only after the DAO
            // returns.
            dao.deleteByImei(conn, imei);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }
}
