/*
 * Holds the settings read from database.xml: the database name, the schema version, a default
 * table name and the list of table layouts. DataBaseConfig fills it, and DataBaseHelper passes the
 * name and version to SQLiteOpenHelper and builds or migrates tables from the list.
 */
package com.tormerix.database;

import java.util.List;

public class DataBaseParams {
    private String database_name;// 数据库名
    private int version;// 版本号
    private String default_table;// 初始创建的表
    /**
     * Stays null until setmTableList runs; onCreate checks for null before creating tables.
     */
    private List<TableConfig> mTableList = null;

    public String getDatabase_name() {
        return database_name;
    }

    public void setDatabase_name(String database_name) {
        this.database_name = database_name;
    }

    /**
     * Passed to SQLiteOpenHelper as the schema version, which must be at least 1; raising it
     * triggers onUpgrade.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDefault_table() {
        return default_table;
    }

    public void setDefault_table(String default_table) {
        this.default_table = default_table;
    }

    public List<TableConfig> getmTableList() {
        return mTableList;
    }

    public void setmTableList(List<TableConfig> mTableList) {
        this.mTableList = mTableList;
    }
}
