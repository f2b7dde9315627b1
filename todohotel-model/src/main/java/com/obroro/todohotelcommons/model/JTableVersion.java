/*
 * Pairs a table name with a long version number; a new instance holds a null name and version 0,
 * and neither setter checks its input.
 */
package com.obroro.todohotelcommons.model;

/**
 * Versão atual dos dados de uma tabela.
 */
public class JTableVersion {

    private String tableName;
    private long version;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
