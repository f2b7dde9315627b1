/*
 * Persists users in _user and keeps their single device-token row and their role link. Reads share
 * one joined SELECT over role, device_token and statistic, so that extract can fill the role, its
 * permissions decoded from JSON, the token and the cleaning counters from one row. Criteria maps
 * become SQL fragments: text values are bound as placeholders collected in a params list, while
 * numbers and booleans are written into the SQL text. Writes touch the _user row first and then
 * call updateDeviceToken, which relies on the user id being known already.
 */
package com.obroro.todohotelmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JUserDAO
        implements IBaseDAO<JUser> {

    /**
     * Selects only active users and ends with a WHERE clause, so each caller appends its own
     * filters starting with AND. The device_token and statistic joins are LEFT joins, so users
     * without a token or statistics still appear, with those columns null.
     */
    private static final String BASE_SELECT_QUERY = " SELECT u.*, statistic.*, r.name role_name, "
            + "r.description role_description, r.permissions, device_token "
            + " FROM _user u "
            + "LEFT JOIN role r ON r.id=u.role_fk "
            + " left join device_token on device_token.user_fk=u.id "
            + " left join statistic on statistic.user_fk=u.id "
            + "WHERE active=true ";

    /**
     * The same shape as BASE_SELECT_QUERY, but it keeps only users whose active flag is false. The
     * readInactive methods use it.
     */
    private static final String BASE_INACTIVE_SELECT_QUERY = " SELECT u.*, statistic.*, r.name role_name, "
            + "r.description role_description, r.permissions, device_token "
            + " FROM _user u "
            + "LEFT JOIN role r ON r.id=u.role_fk "
            + " left join device_token on device_token.user_fk=u.id "
            + " left join statistic on statistic.user_fk=u.id "
            + "WHERE active=false ";

    @Override
    public void create(Connection conn, JUser entity)
            throws Exception {

        // RETURNING id makes the insert yield the generated key, so the statement runs through
        // executeQuery. Both the hotel unit and the role are dereferenced, so neither may be null.
        String sql = "INSERT INTO _user(hotel_unit_fk, role_fk, name, registration, login, password, access_level, "
                + "active, in_training) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) "
                + "returning id;";

        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 1;
        //Substitui os parâmetros do statement
        ps.setLong(i++, entity.getHotelUnit().getId());
        ps.setLong(i++, entity.getRole().getId());
        ps.setString(i++, entity.getName());
        ps.setString(i++, entity.getRegistration());
        ps.setString(i++, entity.getLogin());
        ps.setString(i++, entity.getPassword());
        ps.setInt(i++, entity.getAccessLevel());
        ps.setBoolean(i++, entity.isActive());
        ps.setBoolean(i++, entity.isInTraining());

        // executa statement
        ResultSet rs = ps.executeQuery();

        // retorna o id gerado
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();

        // This runs after the id has been read back because the device_token row is keyed by the
        // new user id.
        updateDeviceToken(conn, entity.getId(), entity.getDeviceToken());

    }

    /**
     * Matches the login and the password exactly among active users only, and returns null when no
     * row matches. LIMIT 1 returns a single user even if several rows match.
     */
    public JUser login(Connection conn, String login, String password)
            throws Exception {

        String sql = BASE_SELECT_QUERY
                + " AND login=? "
                + "AND password=? "
                + "LIMIT 1";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, login);
        ps.setString(2, password);
        ResultSet rs = ps.executeQuery();
        JUser user = null;

        if (rs.next()) {
            user = extract(rs);
        }

        rs.close();
        ps.close();

        return user;
    }

    public List<JUser> readByCriteriaWithAdmin(Connection conn, Map<Long, Object> criteria, boolean ignoreAdmin)
            throws Exception {
        String sql = BASE_SELECT_QUERY;
        // When ignoreAdmin is true, the user whose login is literally admin is left out of the
        // result.
        sql += (ignoreAdmin) ? " and login<>'admin' " : "";
        List<String> params = new ArrayList<>();
        // applyCriteria appends one ? for each text filter and adds its value to params in the
        // same order. The loop below binds params.get(0) to index 1 and so on. For example,
        // LOGIN_EQ "frontdesk" with ROLE_FK_EQ 3 gives " AND login=?  AND role_fk=3" and binds
        // "frontdesk" at index 1.
        sql += applyCriteria(criteria, params);
        sql += " ORDER BY u.name ASC ";

        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            ps.setString(i + 1, params.get(i));
        }
        ResultSet rs = ps.executeQuery();
        List<JUser> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        ps.close();
        return entityList;
    }

    @Override
    public List<JUser> readByCriteria(Connection conn, Map<Long, Object> criteria)
            throws Exception {
        // Plain criteria reads always hide the admin login.
        return readByCriteriaWithAdmin(conn, criteria, true);
    }

    public List<JUser> readInactiveByCriteria(Connection conn, Map<Long, Object> criteria)
            throws Exception {
        // Always excludes the admin login and then narrows by the criteria in the same way as
        // readByCriteriaWithAdmin.
        String sql = BASE_INACTIVE_SELECT_QUERY;
        sql += " and login<>'admin' ";
        List<String> params = new ArrayList<>();
        sql += applyCriteria(criteria, params);
        sql += " ORDER BY u.name ASC ";

        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            ps.setString(i + 1, params.get(i));
        }
        ResultSet rs = ps.executeQuery();
        List<JUser> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        ps.close();
        return entityList;
    }

    @Override
    public JUser readById(Connection conn, long id)
            throws Exception {

        // Returns null when the id does not exist or belongs to an inactive user; readInactiveById
        // covers the second case.
        String sql = BASE_SELECT_QUERY
                + " AND u.id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JUser entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    public JUser readInactiveById(Connection conn, long id)
            throws Exception {

        String sql = BASE_INACTIVE_SELECT_QUERY
                + " AND u.id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JUser entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JUser entity)
            throws Exception {

        // The password and role are always written, and hotel_unit_fk is never changed here. After
        // the row is updated, the device token is replaced as well.
        String sql = "UPDATE _user SET role_fk=?, name=?, registration=?, login=?, password=?, access_level=?, active=?, "
                + "in_training=? "
                + "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        i++;
        ps.setLong(i, entity.getRole().getId());
        i++;
        ps.setString(i, entity.getName());
        i++;
        ps.setString(i, entity.getRegistration());
        i++;
        ps.setString(i, entity.getLogin());
        i++;
        ps.setString(i, entity.getPassword());
        i++;
        ps.setInt(i, entity.getAccessLevel());
        i++;
        ps.setBoolean(i, entity.isActive());
        i++;
        ps.setBoolean(i, entity.isInTraining());
        i++;
        ps.setLong(i, entity.getId());

        ps.execute();
        ps.close();

        updateDeviceToken(conn, entity.getId(), entity.getDeviceToken());

    }

    /**
     * Leaves the stored password and the device_token row as they are, so a caller can save the
     * other fields without knowing the password.
     */
    public void updateWithoutPassword(Connection conn, JUser entity)
            throws Exception {

        String sql = "UPDATE _user SET role_fk=?, name=?, registration=?, login=?, access_level=?, active=?, "
                + "in_training=? "
                + "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        i++;
        ps.setLong(i, entity.getRole().getId());
        i++;
        ps.setString(i, entity.getName());
        i++;
        ps.setString(i, entity.getRegistration());
        i++;
        ps.setString(i, entity.getLogin());
        i++;
        ps.setInt(i, entity.getAccessLevel());
        i++;
        ps.setBoolean(i, entity.isActive());
        i++;
        ps.setBoolean(i, entity.isInTraining());
        i++;
        ps.setLong(i, entity.getId());

        ps.execute();
        ps.close();

    }

    public void updateWithPassword(Connection conn, JUser entity)
            throws Exception {

        // The SQL and the binds are the same as in update, including the refresh of the device
        // token afterwards.
        String sql = "UPDATE _user SET role_fk=?, name=?, registration=?, login=?, password=?, access_level=?, active=?, "
                + "in_training=? "
                + "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        int i = 0;

        i++;
        ps.setLong(i, entity.getRole().getId());
        i++;
        ps.setString(i, entity.getName());
        i++;
        ps.setString(i, entity.getRegistration());
        i++;
        ps.setString(i, entity.getLogin());
        i++;
        ps.setString(i, entity.getPassword());
        i++;
        ps.setInt(i, entity.getAccessLevel());
        i++;
        ps.setBoolean(i, entity.isActive());
        i++;
        ps.setBoolean(i, entity.isInTraining());
        i++;
        ps.setLong(i, entity.getId());

        ps.execute();
        ps.close();

        updateDeviceToken(conn, entity.getId(), entity.getDeviceToken());
    }

    public void updateDeviceToken(Connection conn, long userId, String deviceToken)
            throws Exception {

        // Deleting the user's rows first means the user ends with at most one device_token row
        // from this method. With a null or empty token, the user is left with none.
        String deleteToken = "DELETE FROM device_token WHERE user_fk=?";
        PreparedStatement ps = conn.prepareStatement(deleteToken);
        ps.setLong(1, userId);
        ps.execute();
        ps.close();

        if (deviceToken != null && !deviceToken.isEmpty()) {
            // Before the insert, revokeToken clears this token from any other row, so one device
            // token is not held by two users. This has to happen before the insert, or the new row
            // would be cleared too.
            this.revokeToken(conn, deviceToken);
            String createToken = "INSERT INTO device_token(user_fk, device_token) "
                    + "VALUES (?, ?)";
            ps = conn.prepareStatement(createToken);
            ps.setLong(1, userId);
            ps.setString(2, deviceToken);
            ps.execute();
            ps.close();
        }
    }

    @Override
    public void delete(Connection conn, long id)
            throws Exception {

        String sql = "DELETE FROM _user WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();

    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // The placeholder values go into a discarded list, so a caller of this form gets the ?
        // markers in the SQL but not the values that fill them.
        return applyCriteria(criteria, new ArrayList<>());
    }

    private String applyCriteria(Map<Long, Object> criteria, List<String> params) {
        String sql = "";
        // A null or empty map gives an empty string, which adds no filter.
        if (criteria != null && !criteria.isEmpty()) {
            // valores texto são passados como parâmetros do statement
            String login = (String) criteria.get(AUserCriteria.LOGIN_EQ);
            // Empty strings are treated the same as absent ones, so an empty login, password or
            // token never filters.
            if (login != null && !login.isEmpty()) {
                sql += " AND login=? ";
                params.add(login);
            }
            String password = (String) criteria.get(AUserCriteria.PASSWORD_EQ);
            if (password != null && !password.isEmpty()) {
                sql += " AND password=? ";
                params.add(password);
            }
            String deviceToken = (String) criteria.get(AUserCriteria.DEVICE_TOKEN_EQ);
            if (deviceToken != null && !deviceToken.isEmpty()) {
                sql += " AND device_token=? ";
                params.add(deviceToken);
            }
            Long roleFk = (Long) criteria.get(AUserCriteria.ROLE_FK_EQ);
            // Role ids are written directly into the SQL, and zero or negative values are skipped.
            if (roleFk != null && roleFk > 0) {
                sql += " AND role_fk=" + roleFk;
            }

            Long notRoleFk = (Long) criteria.get(AUserCriteria.ROLE_FK_NE);
            if (notRoleFk != null && notRoleFk > 0) {
                sql += " AND role_fk<>" + notRoleFk;
            }

            Boolean active = (Boolean) criteria.get(AUserCriteria.ACTIVE_EQ);
            // Any non-null Boolean adds a filter, so false is as effective as true.
            // Boolean.toString gives the SQL literals true and false.
            if (active != null) {
                sql += " AND active=" + active;
            }
            Boolean training = (Boolean) criteria.get(AUserCriteria.IN_TRAINING_EQ);
            if (training != null) {
                sql += " AND in_training=" + training;
            }
            // associa todos os ids
            Long[] id = (Long[]) criteria.get(AUserCriteria.ID_IN);
            // The ids are joined with commas. For example, {4, 7} gives " AND u.id in  ( 4, 7) ".
            // An empty array adds nothing.
            if (id != null && id.length > 0) {
                sql += " AND u.id in  ( ";
                for (int i = 0; i < id.length; i++) {
                    sql += id[i];
                    if (i < id.length - 1) {
                        sql += ", ";
                    }
                }
                sql += ") ";
            }
        }
        return sql;
    }

    @Override
    public JUser extract(ResultSet rs)
            throws Exception {

        JUser entity = new JUser();

        // getLong returns 0 for a NULL role_fk, so a user without a role gets no JRole object, and
        // getRole() stays at whatever JUser sets by default.
        long roleFk = rs.getLong("role_fk");

        if (roleFk > 0) {
            JRole role = new JRole();
            role.setId(roleFk);
            role.setDescription(rs.getString("role_description"));
            role.setName(rs.getString("role_name"));
            String permissions = rs.getString("permissions");
            if (permissions != null) {
                // The permissions column holds a JSON array that Gson decodes into a List of
                // EPermission through the TypeToken. When the column is null, the role keeps no
                // permissions list from this step.
                role.setPermissions(new Gson().fromJson(permissions,
                        new TypeToken<List<EPermission>>() {
                        }.getType()));
            }
            entity.setRole(role);
        }
        long id = rs.getLong("id");
        entity.setId(id);
        entity.setLogin(rs.getString("login"));
        entity.setName(rs.getString("name"));
        entity.setPassword(rs.getString("password"));
        entity.setRegistration(rs.getString("registration"));
        entity.setAccessLevel(rs.getInt("access_level"));
        // These counters come from the statistic join and read as 0 when the user has no statistic
        // row. The hotel unit is not filled in by extract.
        entity.setCleaningCount(rs.getLong("cleaning_count"));
        entity.setCleaningTimeCount(rs.getLong("cleaning_time_count"));
        entity.setDeviceToken(rs.getString("device_token"));
        entity.setActive(rs.getBoolean("active"));
        entity.setInTraining(rs.getBoolean("in_training"));

        return entity;
    }

    private String getPath(long userFk) {
        // Appends the numeric user id directly to the profile-pictures path from JConfig.
        return JConfig.getInstance().getProfilePicturesPath() + userFk;
    }

    /**
     * Returns users who may exchange messages with roleFk under message_restriction, in both
     * directions. A restriction with send 2 and receive 5, with roleFk 2, pulls in users of role 5
     * through ur. With roleFk 5, it pulls in users of role 2 through us. Unlike BASE_SELECT_QUERY,
     * this query filters neither on active nor on the admin login.
     */
    public List<JUser> getAllowedUsers(Connection conn, Long roleFk)
            throws Exception {

        StringBuilder sql = new StringBuilder();
        sql.append(" select _user.*, statistic.*, role.name role_name, role.description role_description, role.permissions, device_token ");
        sql.append(" from _user ");
        sql.append(" left join role on role.id=_user.role_fk ");
        sql.append(" join ( ");
        // coalesce picks whichever side matched, and distinct collapses users reached through
        // several restrictions. Rows where neither side matched give a null id, which the inner
        // join on users_allowed drops.
        sql.append("     SELECT distinct coalesce(ur.id, us.id)id from message_restriction mr ");
        sql.append("     left join _user ur on ur.role_fk=mr.role_receive and mr.role_send=? ");
        sql.append("     left join _user us on us.role_fk=mr.role_send and mr.role_receive=?)users_allowed ");
        sql.append(" on users_allowed.id=_user.id ");
        sql.append(" left join device_token on device_token.user_fk=_user.id ");
        sql.append(" left join statistic on statistic.user_fk=_user.id ");

        PreparedStatement ps = conn.prepareStatement(sql.toString());
        // With a null or non-positive role, 0 is bound to both placeholders, so only restrictions
        // whose role columns hold 0 can match.
        if (roleFk != null && roleFk > 0) {
            ps.setLong(1, roleFk);
            ps.setLong(2, roleFk);
        } else {
            ps.setLong(1, 0);
            ps.setLong(2, 0);
        }
        ResultSet rs = ps.executeQuery();
        List<JUser> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        ps.close();
        return entityList;
    }

    public void revokeToken(Connection conn, String token)
            throws Exception {

        // The token is set to null rather than deleted, so the row stays with its user_fk.
        // readAllDeviceTokens skips such rows.
        String sql = "UPDATE device_token "
                + "set device_token=null "
                + "WHERE device_token=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, token);
        ps.execute();
        ps.close();
    }

    public String[] readAllDeviceTokens(Connection conn)
            throws Exception {

        // Covers the tokens of every user, active or not, because this query does not join _user.
        String sql = "SELECT device_token "
                + " from device_token "
                + " WHERE device_token IS NOT NULL";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<String> tokenList = new ArrayList<>();
        while (rs.next()) {
            tokenList.add(rs.getString("device_token"));
        }
        rs.close();
        s.close();
        return tokenList.toArray(new String[tokenList.size()]);
    }
}
