package com.obroro.todohotelmodel.model;

import com.obroro.todohotelcommons.config.JConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Abre conexões com o banco PostgreSQL local. Cada chamada devolve uma conexão nova, sem
 * autocommit: o serviço que a pede faz commit ou rollback e a fecha.
 */
public class JConnectionManager {

    private static final String URL = "jdbc:postgresql://localhost:5432/" + JConfig.DATABASE_NAME;
    private static final String USER = "postgres";
    private static final String PASSWORD = "postgres";

    private static final JConnectionManager instance = new JConnectionManager();

    private JConnectionManager() {
    }

    public static JConnectionManager getInstance() {
        return instance;
    }

    public Connection getConnection() throws SQLException {
        Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
        conn.setAutoCommit(false);
        return conn;
    }
}
