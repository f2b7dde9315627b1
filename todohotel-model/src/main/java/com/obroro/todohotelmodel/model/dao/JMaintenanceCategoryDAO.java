/*
 * Maps the maintenance_category table to JMaintenanceCategory with plain JDBC on a connection the
 * caller passes in. No method commits or closes that connection, so the calling service owns the
 * transaction and the connection's lifetime. create and update write only the name column, and
 * delete removes a row by id. readById and readByCriteria turn rows into entities through extract.
 * readByCriteria appends the fragment from applyCriteria after "where true"; that fragment is
 * empty here, so the query returns every row.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JMaintenanceCategory;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DAO de categoria de manutenção (tabela maintenance_category).
 */
public class JMaintenanceCategoryDAO implements IBaseDAO<JMaintenanceCategory> {

    @Override
    public void create(Connection conn, JMaintenanceCategory entity) throws Exception {
        // RETURNING id makes PostgreSQL send the generated key back as a one-row result, which is
        // why this insert runs through executeQuery.
        String sql = "INSERT INTO maintenance_category(name) VALUES (?) RETURNING id";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, entity.getName());

        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            // The new key is written into the caller's own entity object, which is how the caller
            // learns it.
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JMaintenanceCategory> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // "where true" lets criteria fragments begin with AND; with the empty fragment every row
        // is read, in no set order.
        String sql = "SELECT * FROM maintenance_category where true ";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JMaintenanceCategory> list = new ArrayList<JMaintenanceCategory>();

        while (rs.next())
            list.add(extract(rs));

        rs.close();
        s.close();

        return list;
    }

    @Override
    public JMaintenanceCategory readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * FROM maintenance_category where id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        JMaintenanceCategory entity = null;

        // Only the first row is read; when no row matches, the method returns null.
        if (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JMaintenanceCategory entity) throws Exception {
        String sql = "UPDATE maintenance_category SET name=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, entity.getName());
        ps.setLong(2, entity.getId());
        // An id with no row changes nothing and raises no error, since the result of execute is
        // not checked.
        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM maintenance_category WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        // Deleting an id that does not exist is silently a no-op.
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // Não há critérios definidos para esta tabela.
        return "";
    }

    @Override
    public JMaintenanceCategory extract(ResultSet rs) throws Exception {
        JMaintenanceCategory entity = new JMaintenanceCategory();
        // Columns are read by name, so the SELECT * queries above must keep returning id and name.
        entity.setId(rs.getLong("id"));
        entity.setName(rs.getString("name"));
        return entity;
    }
}
