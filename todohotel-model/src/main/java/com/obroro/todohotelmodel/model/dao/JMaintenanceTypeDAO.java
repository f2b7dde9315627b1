/*
 * Maps the maintenance_type table to JMaintenanceType with plain JDBC on a connection supplied by
 * the caller. No method commits or closes that connection, so the service around it decides the
 * transaction. create returns the new key into the entity; update and delete act by id. readById
 * and readByCriteria build entities through extract. The criteria fragment is always empty, so
 * readByCriteria lists the whole table.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JMaintenanceType;
import com.obroro.todohotelmodel.model.base.IBaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DAO de tipo de manutenção (tabela maintenance_type).
 */
public class JMaintenanceTypeDAO implements IBaseDAO<JMaintenanceType> {

    @Override
    public void create(Connection conn, JMaintenanceType entity) throws Exception {
        // The generated id comes back as a result set through RETURNING, so the insert must be run
        // with executeQuery, not execute.
        String sql = "INSERT INTO maintenance_type(name) VALUES (?) RETURNING id";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, entity.getName());

        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            // The generated key is set on the passed entity, so the caller sees it afterwards.
            entity.setId(rs.getLong("id"));
        }

        rs.close();
        ps.close();
    }

    @Override
    public List<JMaintenanceType> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        // The fragment from applyCriteria is meant to follow "where true" with AND clauses; here
        // it adds nothing.
        String sql = "SELECT * FROM maintenance_type where true ";
        sql += applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JMaintenanceType> list = new ArrayList<JMaintenanceType>();

        while (rs.next())
            list.add(extract(rs));

        rs.close();
        s.close();

        return list;
    }

    @Override
    public JMaintenanceType readById(Connection conn, long id) throws Exception {
        String sql = "SELECT * FROM maintenance_type where id=? ";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();

        JMaintenanceType entity = null;

        // With no matching row the entity stays null, and null is what the caller receives.
        if (rs.next()) {
            entity = extract(rs);
        }

        rs.close();
        ps.close();

        return entity;
    }

    @Override
    public void update(Connection conn, JMaintenanceType entity) throws Exception {
        String sql = "UPDATE maintenance_type SET name=? WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setString(1, entity.getName());
        ps.setLong(2, entity.getId());
        // No error is raised if the id does not exist; zero rows are simply updated.
        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        String sql = "DELETE FROM maintenance_type WHERE id=?";
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, id);
        // Deleting a missing id changes nothing and does not fail.
        ps.execute();
        ps.close();
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        // Não há critérios definidos para esta tabela.
        return "";
    }

    @Override
    public JMaintenanceType extract(ResultSet rs) throws Exception {
        JMaintenanceType entity = new JMaintenanceType();
        // Reads the id and name columns by label, so renaming either column breaks extract.
        entity.setId(rs.getLong("id"));
        entity.setName(rs.getString("name"));
        return entity;
    }
}
