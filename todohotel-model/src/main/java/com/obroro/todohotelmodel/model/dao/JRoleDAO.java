/*
 * Stores roles in the role table, with the permission list kept as a single JSON text column. The
 * shared Gson instance serialises getPermissions() on create and update, and extract parses the
 * column back as a List<EPermission>, so both directions rely on the same JSON shape. create
 * copies the id generated by the database into the entity, and readById, update and delete all
 * address a row by that id. readByCriteria appends applyCriteria to a WHERE true prefix and maps
 * each row with extract.
 */
package com.obroro.todohotelmodel.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JRoleDAO implements IBaseDAO<JRole> {

    /**
     * One Gson per DAO serves both the encoding and the decoding of the permissions column.
     */
    private final Gson gson = new Gson();

    @Override
    public void create(Connection conn, JRole entity) throws Exception {
        // The returning id clause makes the insert yield a result row, which is why executeQuery
        // is used instead of execute and why the generated id can be copied into the entity.
        String sql = "INSERT INTO role(name, description, permissions)"
                + " VALUES "
                + "(?, ?, ?) returning id;";
        PreparedStatement ps = conn.prepareStatement(sql);
        // i is pre-incremented before each bind, so the parameters get indexes 1, 2 and 3 in the
        // column order of the statement.
        int i = 0;
        ps.setString(++i, entity.getName());
        ps.setString(++i, entity.getDescription());
        ps.setString(++i, gson.toJson(entity.getPermissions()));
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            entity.setId(rs.getLong("id"));
        }
        rs.close();
        ps.close();
    }

    @Override
    public List<JRole> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = "SELECT * FROM role WHERE true ";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JRole> entityList = new ArrayList<>();
        while (rs.next()) {
            entityList.add(extract(rs));
        }
        rs.close();
        s.close();
        return entityList;
    }

    @Override
    public JRole readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * FROM role WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        JRole entity = null;
        if (rs.next()) {
            entity = extract(rs);
        }
        rs.close();
        ps.close();
        return entity;
    }

    @Override
    public void update(Connection conn, JRole entity) throws Exception {
        String sql = "UPDATE role SET "
                + "name=?, "
                + "description=?, "
                + "permissions=? "
                + "WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        int i = 0;
        ps.setString(++i, entity.getName());
        ps.setString(++i, entity.getDescription());
        ps.setString(++i, gson.toJson(entity.getPermissions()));
        // The id goes last to match the WHERE placeholder, so the entity must already carry the id
        // that create assigned.
        ps.setLong(++i, entity.getId());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM role WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        String sql = "";
        if (criteria != null && !criteria.isEmpty()) {
        }
        return sql;
    }

    @Override
    public JRole extract(ResultSet rs) throws Exception {
        JRole entity = new JRole();
        entity.setId(rs.getLong("id"));
        entity.setDescription(rs.getString("description"));
        entity.setName(rs.getString("name"));
        String permissions = rs.getString("permissions");
        // A NULL column skips the setter, so the entity keeps whatever permissions a new JRole
        // starts with.
        if (permissions != null) {
            // The anonymous TypeToken subclass carries the generic type List<EPermission> at
            // runtime, so Gson converts each element to EPermission.
            entity.setPermissions(gson.fromJson(permissions, new TypeToken<List<EPermission>>() {
            }.getType()));
        }
        return entity;
    }
}
