/*
 * Manages users: login, device tokens, profile photos on disk and several user queries. Each
 * database method takes a connection from the JConnectionManager singleton and casts the inherited
 * dao to JUserDAO to make its call. It commits on success, rolls back and rethrows on failure, and
 * closes the connection in finally. Photos are files named by the user id under the configured
 * profile pictures directory. createUser and the two update methods report a duplicate-key failure
 * as a true return value instead of throwing.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.util.JDigestUtils;
import com.obroro.todohotelcommons.util.JFileUtils;
import com.obroro.todohotelmodel.model.JConnectionManager;
import com.obroro.todohotelmodel.model.base.ABaseService;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.dao.JUserDAO;
import com.obroro.todohotelmodel.model.service.base.IBaseUserService;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JUserService extends ABaseService<JUser> implements IBaseUserService {

    /**
     * Read once from JConfig when the class loads, with a trailing slash added, so a photo path is
     * this prefix plus the id: user 42 maps to the configured directory followed by /42.
     */
    public static final String PROFILE_PICTURE_PATH = JConfig.getInstance().getProfilePicturesPath() + "/";

    public JUserService(IBaseDAO dao) {
        super(dao);
    }

    @Override
    public JUser login(String login, String password) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JUser userFound = null;
        try {
            // The password is hashed with JDigestUtils.md5Hash before the call, so the DAO
            // receives the digest, not the plain text.
            userFound = ((JUserDAO) dao).login(conn, login, JDigestUtils.md5Hash(password));
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return userFound;
    }

    @Override
    public void delete(long id) throws Exception {
        // The row is deleted first, and the photo is removed only after the inherited delete
        // returns; if that delete throws, the photo file stays.
        super.delete(id);
        deletePhoto(id);
    }

    @Override
    public void savePhoto(InputStream filInputStream, long id) throws Exception {
        // The file name is just the user id, so each upload for the same user targets the same
        // path.
        JFileUtils.saveFile(filInputStream, PROFILE_PICTURE_PATH + id);
    }

    @Override
    public File getPhoto(long id) {
        return JFileUtils.getFile(PROFILE_PICTURE_PATH + id);
    }

    @Override
    public void deletePhoto(long id) throws Exception {
        // A missing file is skipped, so deleting a user who never uploaded a photo does not fail.
        File file = new File(PROFILE_PICTURE_PATH + id);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void updateDeviceToken(long id, String deviceToken) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            ((JUserDAO) dao).updateDeviceToken(conn, id, deviceToken);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    @Override
    public List<JUser> getAllowedUsers(Long roleFk) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        List<JUser> entityList = new ArrayList<>();
        try {
            // roleFk is passed to the DAO unchanged, null included.
            entityList = ((JUserDAO) dao).getAllowedUsers(conn, roleFk);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return entityList;
    }

    @Override
    public String[] readAllDeviceTokens() throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        // Starts as an empty array, but any failure is rethrown, so callers get either the DAO
        // result or an exception.
        String[] list = new String[0];
        try {
            list = ((JUserDAO) dao).readAllDeviceTokens(conn);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return list;
    }

    /**
     * Uses the same transaction pattern as the other reads, but calls the DAO query for inactive
     * users with the Long-keyed criteria map.
     */
    public List<JUser> readInactiveByCriteria(Map<Long, Object> criteria) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        List<JUser> entityList = new ArrayList<>();
        try {
            entityList = ((JUserDAO) dao).readInactiveByCriteria(conn, criteria);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return entityList;
    }

    /**
     * Fetches one inactive user by id in its own transaction, returning whatever the DAO returns.
     */
    public JUser readInactiveById(long id) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        JUser entity = null;
        try {
            entity = ((JUserDAO) dao).readInactiveById(conn, id);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
        return entity;
    }

    public boolean createUser(JUser entity) throws Exception {
        boolean errorDuplicateRegister = false;
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            ((JUserDAO) dao).create(conn, entity);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            // Rolls back first, then matches the wording PostgreSQL uses for a unique-constraint
            // violation. A match returns true with nothing saved, any other error is rethrown, and
            // success returns false.
            if (e.getMessage().contains("ERROR: duplicate key value violates unique constraint")) {
                errorDuplicateRegister = true;
            } else {
                throw e;
            }
        } finally {
            conn.close();
        }
        return errorDuplicateRegister;
    }

    /**
     * Handles duplicates the same way as createUser, but goes through the DAO's
     * updateWithoutPassword.
     */
    public boolean updateWithoutPassword(JUser entity) throws Exception {
        boolean errorDuplicateRegister = false;
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            ((JUserDAO) dao).updateWithoutPassword(conn, entity);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            if (e.getMessage().contains("ERROR: duplicate key value violates unique constraint")) {
                errorDuplicateRegister = true;
            } else {
                throw e;
            }
        } finally {
            conn.close();
        }
        return errorDuplicateRegister;
    }

    /**
     * Handles duplicates the same way, but unlike login it does no hashing here: the entity goes
     * to the DAO as given.
     */
    public boolean updateWithPassword(JUser entity) throws Exception {
        boolean errorDuplicateRegister = false;
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            ((JUserDAO) dao).updateWithPassword(conn, entity);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            if (e.getMessage().contains("ERROR: duplicate key value violates unique constraint")) {
                errorDuplicateRegister = true;
            } else {
                throw e;
            }
        } finally {
            conn.close();
        }
        return errorDuplicateRegister;
    }

    @Override
    public List<JUser> readByCriteriaWithAdmin(Map<Long, Object> criteria, boolean ignoreAdmin) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        List<JUser> list = new ArrayList<>();
        try {
            // ignoreAdmin is passed straight to the DAO, which decides how admin users are
            // filtered.
            list = ((JUserDAO) dao).readByCriteriaWithAdmin(conn, criteria, ignoreAdmin);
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
