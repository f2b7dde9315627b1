/*
 * Persists application settings as name/value rows in the property table, keyed by the
 * EPropertyKey constant name rather than a numeric id. create, update, readByName and deleteByName
 * each bind the key's name() as the row name, and update matches on that name and rewrites only
 * the value. The id-based readById and delete throw and point callers to the by-name methods.
 * applyCriteria returns an empty string, so readByCriteria returns every row. Both read paths turn
 * rows back into JProperty through extract.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelmodel.model.base.IBaseDAO;
import com.obroro.todohotelmodel.model.util.JPreparedStatementUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JPropertyDAO implements IBaseDAO<JProperty> {

    @Override
    public void create(Connection conn, JProperty entity) throws Exception {
        String sql = "INSERT INTO property (name, value) VALUES (?, ?)";
        PreparedStatement ps = conn.prepareStatement(sql);

        // The enum constant's name is what ties a row to its key, so renaming a constant leaves
        // existing rows unmatched by update, readByName and deleteByName.
        JPreparedStatementUtils.setStringOrNull(ps, 1, entity.getProperty().name());
        JPreparedStatementUtils.setStringOrNull(ps, 2, entity.getValue());

        ps.execute();
        ps.close();
    }

    @Override
    public List<JProperty> readByCriteria(Connection conn, Map<Long, Object> criteria) throws Exception {
        String sql = "SELECT * FROM property WHERE TRUE "
                + applyCriteria(criteria);
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);

        List<JProperty> list = new ArrayList<>();
        // Because extract returns null for names that EPropertyKey.getEnum does not map, the list
        // may contain null entries.
        while (rs.next()) {
            list.add(extract(rs));
        }
        rs.close();
        s.close();
        return list;
    }

    @Override
    public JProperty readById(Connection conn, long id) throws Exception {
        throw new UnsupportedOperationException("Usar readByName()");
    }

    @Override
    public void update(Connection conn, JProperty entity) throws Exception {
        // Matching on name means updating a key that has no row changes nothing and raises no
        // error, so the row must have been created first.
        String sql = "UPDATE PROPERTY SET value=? WHERE name=?";
        PreparedStatement ps = conn.prepareStatement(sql);

        JPreparedStatementUtils.setStringOrNull(ps, 1, entity.getValue());
        JPreparedStatementUtils.setStringOrNull(ps, 2, entity.getProperty().name());

        ps.execute();
        ps.close();
    }

    @Override
    public void delete(Connection conn, long id) throws Exception {
        throw new UnsupportedOperationException("Usar deleteByName()");
    }

    @Override
    public String applyCriteria(Map<Long, Object> criteria) {
        return "";
    }

    @Override
    public JProperty extract(ResultSet rs) throws Exception {
        EPropertyKey property = EPropertyKey.getEnum(rs.getString("name"));
        // A row whose name getEnum does not map is reported as null instead of failing the whole
        // read.
        if (property == null) {
            return null;
        }
        String value = rs.getString("value");
        return JProperty.of(property, value);
    }

    public void deleteByName(Connection conn, EPropertyKey key) throws Exception {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM property WHERE name=?");
        ps.setString(1, key.name());
        ps.execute();
        ps.close();
    }

    public JProperty readByName(Connection conn, EPropertyKey key) throws Exception {
        PreparedStatement ps = conn.prepareStatement("SELECT * FROM property WHERE name=?");
        ps.setString(1, key.name());
        ResultSet rs = ps.executeQuery();
        JProperty property = null;
        // Only the first row is read; any further rows with the same name are ignored.
        if (rs.next()) {
            property = extract(rs);
        }
        rs.close();
        ps.close();
        return property;
    }

}
