/*
 * Binds nullable values to JDBC PreparedStatement parameters. A null value is written as SQL NULL
 * with a matching type, and any other value goes through the typed setter. position is the JDBC
 * parameter index, which starts at 1.
 */
package com.obroro.todohotelmodel.model.util;

import com.obroro.todohotelcommons.model.JBaseEntity;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public final class JPreparedStatementUtils {

    /**
     * The private constructor means the class only offers static helpers.
     */
    private JPreparedStatementUtils() {}

    public static void setStringOrNull(PreparedStatement ps, int position, String value) throws SQLException {
        // setNull needs an SQL type code, so each helper passes the type that matches its setter,
        // here VARCHAR for setString.
        if(value == null) {
            ps.setNull(position, Types.VARCHAR);
        } else {
            ps.setString(position, value);
        }
    }

    public static void setLongOrNull(PreparedStatement ps, int position, Long value) throws SQLException {
        if(value == null) {
            ps.setNull(position, Types.BIGINT);
        } else {
            ps.setLong(position, value);
        }
    }

    public static void setIntegerOrNull(PreparedStatement ps, int position, Integer value) throws SQLException {
        if(value == null) {
            ps.setNull(position, Types.INTEGER);
        } else {
            ps.setInt(position, value);
        }
    }

    /**
     * An entity is bound by its id, so both branches use BIGINT, and a null entity binds NULL
     * instead of being dereferenced.
     */
    public static void setEntityOrNull(PreparedStatement ps, int position, JBaseEntity entity) throws SQLException {
        if(entity == null) {
            ps.setNull(position, Types.BIGINT);
        } else {
            ps.setLong(position, entity.getId());
        }
    }

    public static void setBooleanOrNull(PreparedStatement ps, int position, Boolean value) throws SQLException {
        if(value == null) {
            ps.setNull(position, Types.BOOLEAN);
        } else {
            ps.setBoolean(position, value);
        }
    }
}
