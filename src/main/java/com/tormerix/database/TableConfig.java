package com.tormerix.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One table: its name and ordered fields. Order matters because createTable makes the first field
 * the primary key and migration copies columns in this order.
 */
public class TableConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    // 数据库结构相关Tag
    public static final String DATABASE = "Database";// 数据库标签
    /**
     * Element and attribute names used in database.xml.
     */
    public static final String TABLE = "table";
    public static final String NAME = "name";// 表名
    public static final String FILED = "field";// 字段名
    public static final String FILED_NAME = "name";
    public static final String FILED_MAXLEN = "maxlen";
    public static final String PRIMARYKEY = "primaryKey";// primary key
    public static final String VERSION = "version";
    public static final String DEFAULTTABLE = "defaultTable";

    private String mName;
    private String mPrimaryKey;
    private List<FieldDetail> mFields = new ArrayList<FieldDetail>();

    public TableConfig(String tname) {
        this.mName = tname;
    }

    /**
     * set name of the table
     *
     * @param name
     */
    public void setTableName(String name) {
        mName = name;
    }

    /**
     * get name of the table
     *
     * @return
     */
    public String getTableName() {
        return mName;
    }

    /**
     * set primary key of the table
     *
     * @param primaryKey
     */
    public void setTablePrimaryKey(String primaryKey) {
        this.mPrimaryKey = primaryKey;
    }

    /**
     * get primary key of the table
     *
     * @return
     */
    public String getTablePrimaryKey() {
        return mPrimaryKey;
    }

    /**
     * Appends at the end; duplicate names are not checked.
     */
    public void addTableFileds(String filedname) {
        FieldDetail detail = new FieldDetail();
        detail.name = filedname;
        mFields.add(detail);
    }

    /**
     * get all fields of the table
     *
     * @return
     */
    public List<FieldDetail> getTableFileds() {
        // Returns the live list, so changes to it change this table.
        return mFields;
    }

    /**
     * get all columsName of the table
     *
     * @return
     */
    public List<String> getColumsName() {
        // Names in field order, matching the column order of the created table.
        List<String> filednames_list = new ArrayList<String>();
        for (int i = 0; i < mFields.size(); i++) {
            filednames_list.add(mFields.get(i).name);

        }
        return filednames_list;
    }

    public static class FieldDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        String name;
    }

}
