/*
 * Reads, deletes and saves named application properties through a JPropertyDAO, on top of the
 * generic operations inherited from ABaseService. Each key-based method takes its own connection
 * from the JConnectionManager singleton. It commits on success, rolls back and rethrows on
 * failure, and closes the connection in a finally block. save looks the key up before writing, so
 * the lookup and the write run in two separate transactions. readAllProperties collects the rows
 * into a JProperties holder.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JPropertyDAO;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

public class JPropertyService extends ABaseService<JProperty> {

    /**
     * Holds the same object that was passed to the superclass, typed as JPropertyDAO so the
     * key-based DAO methods can be called without casting each time.
     */
    private JPropertyDAO dao;

    public JPropertyService(IBaseDAO dao) {
        super(dao);
        this.dao = (JPropertyDAO) dao;
    }

    public JProperty readByName(EPropertyKey key) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JProperty property = null;
        try {
            property = dao.readByName(conn, key);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return property;
    }

    public void deleteByName(EPropertyKey key) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.deleteByName(conn, key);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public JProperties readAllProperties() {
        try {
            // Passes null as the criteria map to the inherited read, then drops any null entries
            // so JProperties receives only real properties.
            List<JProperty> properties = readByCriteria(null);
            properties = properties.stream().filter(p -> p != null).collect(Collectors.toList());
            JProperties props = new JProperties();
            props.addSettings(properties);
            return props;
        } catch (Exception ex) {
            // Wraps checked failures in RuntimeException, so this method declares no throws clause
            // while the other methods here do.
            throw new RuntimeException(ex);
        }
    }

    public void save(JProperty property) throws Exception {
        // If a row with this key exists, readByName returns it and update runs; if it returns
        // null, create runs instead.
        if (readByName(property.getProperty()) != null) {
            update(property);
        } else {
            create(property);
        }
    }
}
