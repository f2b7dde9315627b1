/*
 * Declares the operations JUserService fulfils: saving, fetching and deleting profile photos by
 * user id, and login with a login and password. It also covers updating one device token, reading
 * all tokens as an array, listing users allowed for a role key, and criteria reads with an
 * admin-ignoring flag.
 */
package com.obroro.todohotelmodel.model.service.base;

import com.obroro.todohotelcommons.model.JUser;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IBaseUserService {
    void savePhoto(InputStream fileInputStream, long id) throws Exception;

    File getPhoto(long id) throws Exception;

    void deletePhoto(long id) throws Exception;

    JUser login(String login, String password) throws Exception;

    void updateDeviceToken(long id, String deviceToken) throws Exception;

    List<JUser> getAllowedUsers(Long roleFk) throws Exception;

    String[] readAllDeviceTokens() throws Exception;

    List<JUser> readByCriteriaWithAdmin(Map<Long, Object> criteria, boolean ignoreAdmin) throws Exception;
}
