/*
 * Single entry point for the app's SQLite database. init reads the XML description through
 * DataBaseConfig, builds a DataBaseHelper from it and opens a writable database, which runs the
 * helper's create or upgrade step. Every public operation first checks the init flag and throws
 * BwDatabaseException if init has not completed. If the database has been closed, the methods that
 * check isOpen do nothing and return 0 or null. Query methods return a cursor already moved to its
 * first row. closeDB closes the database and helper and clears the shared instance.
 */
package com.tormerix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tormerix.database.exception.BwDatabaseException;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

public class DataBaseManager {
    private static final String TAG = "DataBaseManager";
    /**
     * Shared static instance; getInstance creates it lazily and closeDB resets it to null.
     */
    public static DataBaseManager instance = null;
    private SQLiteDatabase db;
    private DataBaseHelper mHelper;
    private DataBaseParams params = null;
    private DataBaseConfig config = null;
    /**
     * Set only after the database has opened. If reading the XML or opening throws, it stays false
     * and every operation keeps refusing.
     */
    private boolean bInitDB = false;

    /**
     * init sets the fields of the object it is called on, so calling it through getInstance() is
     * what makes the shared instance usable.
     */
    public void init(Context context) throws BwDatabaseException {
        if (instance == null) {
            instance = new DataBaseManager();
        }
        // The config must exist before getXMLasserts, which reads the XML through it.
        config = new DataBaseConfig(context);
        getXMLasserts();

        // params must be filled first, because the helper's constructor reads the database name,
        // version and table list from it.
        mHelper = new DataBaseHelper(context, params, config);
        // Opening the database here runs onCreate on first install or onUpgrade after a version
        // increase, so schema changes happen during init.
        db = mHelper.getWritableDatabase();
        bInitDB = true;
    }

    public boolean isInit() {
        return bInitDB;
    }

    public static DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager();
        }
        return instance;
    }

    private void getXMLasserts() throws BwDatabaseException {
        params = config.readDatabaseTable();
    }

    /**
     * 可以执行任意类型的SQL语句,除了查询<br>
     *
     * @param sql
     */
    public void execSQL(String sql) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        // On a closed database the statement is silently skipped.
        if (db.isOpen()) {
            db.execSQL(sql);
        }
    }

    /**
     * 插入数据
     *
     * @param table  表名
     * @param values 列名和值
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertData(String table, ContentValues values) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }

        // Returns 0 when the database is closed, which differs from the -1 that insert returns
        // when the insert fails.
        return (db.isOpen()) ? db.insert(table, null, values) : 0;
    }

    /**
     * 插入
     *
     * @param sql
     */
    public void insertData(String sql) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        if (db.isOpen()) {
            Log.d(TAG, "insertData");
            db.execSQL(sql);
        }
    }

    /**
     * delete用于删除记录
     *
     * @param table       表名
     * @param whereClause 条件
     * @param whereArgs   条件值，相当于对条件中的占位符进行赋值
     * @return
     * - the number of rows affected if a whereClause is passed in, 0
     * otherwise. To remove all rows and get a count pass "1" as the
     * whereClause.
     */
    public int deleteData(String table, String whereClause,
                          String[] whereArgs) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        // Returns 0 without deleting when the database is closed.
        return (db.isOpen()) ? db.delete(table, whereClause, whereArgs) : 0;
    }

    /**
     * 删除表中指定数据
     *
     * @param sql
     */
    public void deleteData(String sql) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        if (db.isOpen()) {
            db.execSQL(sql);
        }
    }

    /**
     * update用于更新记录
     *
     * @param table       表名
     * @param values      更新的值
     * @param whereClause 条件
     * @param whereArgs   条件值，相当于对条件中的占位符进行赋值
     * @return
     */
    public int updataData(String table, ContentValues values,
                          String whereClause, String[] whereArgs) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        // Returns the number of rows updated, or 0 when the database is closed.
        return (db.isOpen()) ? db.update(table, values, whereClause, whereArgs) : 0;
    }

    /**
     * 将指定列更新为指定值
     *
     * @param sql
     */
    public void updateData(String sql) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        if (db.isOpen()) {
            Log.d(TAG, "更新sql = " + sql);
            db.execSQL(sql);
        }
    }

    /**
     * 查询，返回cursor
     *
     * @param sql
     * @return
     */
    public Cursor queryDataToCusor(String sql, String[] selectionArgs)
            throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        if (db.isOpen()) {
            // selectionArgs are bound in order to the ? placeholders in sql.
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                // moveToFirst returns false on an empty result, so callers should check the count
                // before reading; the caller owns the cursor and must close it.
                cursor.moveToFirst();
            }
            return cursor;
        }
        return null;
    }

    /**
     * 查询，返回cursor
     *
     * @param table 表名
     * @param where 查询queryBy条件 name(列名)='xxx'...
     * @return
     */
    public Cursor queryBy(String table, String where) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        // where is appended as raw SQL text, so it must be a complete condition such as name='x'.
        String sql = "select * from " + table + " where " + where;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return cursor;
        }
        return null;
    }

    /**
     * 查询表中全部数据
     *
     * @param table 表名
     */
    public Cursor queryAll(String table) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }

        if (db.isOpen()) {
            // A query with every optional argument null selects all columns and all rows of the
            // table.
            Cursor cursor = db.query(table, null, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            return cursor;
        }
        return null;
    }

    /**
     * 删除表
     *
     * @param table
     */
    public void dropTable(String table) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        String sql = "drop table if exists " + table;
        // "if exists" makes dropping a table that isn't there a no-op.
        db.execSQL(sql);
    }

    /**
     * 删除表中所有数据
     *
     * @param table 表名
     */
    public void deleteAll(String table) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        // A null whereClause deletes every row; the returned count is discarded.
        deleteData(table, null, null);
    }

    public void closeDB() throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        // Closing the database and the helper releases the connection; getInstance then creates a
        // new object that needs init before use.
        if (db.isOpen()) {
            db.close();
        }
        if (mHelper != null) {
            mHelper.close();
        }
        if (instance != null) {
            instance = null;
        }
    }

    public int getCountBy(String table, String where) throws BwDatabaseException {
        if (!isInit()) {
            LogUtil.e(DataBaseManager.class, "DataBaseManager未初始化!");
            throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("DataBaseManager未初始化，请先在Application中调用DataBaseManager.getInstance().init()!",
                    "DataBaseManager uninitialized, please start with Application invokes the DataBaseManager.getInstance().init()!"));
        }
        // Example: table t and where name='a' give "select count(*)  from t where name='a'".
        String sql = "select count(*)  from " + table + " where " + where;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // count(*) always yields exactly one row, so column 0 of the first row holds the
            // count.
            int count = cursor.getInt(0);
            cursor.close();
            return count;

        }
        // Returns 0 without querying when the database is closed.
        return 0;
    }

}
