/*
 * Loads every row of table_version as table-name and version pairs in a single query, with no
 * ordering, on a connection the caller supplies.
 */
package com.obroro.todohotelmodel.model.dao;

import com.obroro.todohotelcommons.model.JTableVersion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JTableVersionDAO {

    public List<JTableVersion> list(Connection conn)
            throws Exception {
        // With no WHERE or ORDER BY, the list is in whatever order the database returns the rows.
        String sql = "SELECT * FROM table_version";
        Statement s = conn.createStatement();
        ResultSet rs = s.executeQuery(sql);
        List<JTableVersion> list = new ArrayList<>();
        while (rs.next()) {
            JTableVersion entity = new JTableVersion();
            entity.setTableName(rs.getString("table_name"));
            entity.setVersion(rs.getLong("version"));
            //Adiciona objeto na lista
            list.add(entity);
        }
        rs.close();
        s.close();
        return list;
    }
}
