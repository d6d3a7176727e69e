/*
 * Creates and migrates the SQLite schema described by a DataBaseParams. SQLiteOpenHelper calls
 * onCreate on a fresh database and onUpgrade when the version from params is higher than the
 * stored one. onCreate builds each configured table. onUpgrade compares the table names saved by
 * DataBaseConfig with the configured ones: it drops removed tables, creates added ones and
 * rebuilds kept ones while copying their rows. Both paths finish by saving the current names,
 * which become the old list for the next upgrade.
 */
package com.tormerix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tormerix.database.exception.BwDatabaseException;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DataBaseHelper";
	/**
	 * params, config and tableconfig are set only by the three-argument constructor, and onCreate
	 * and onUpgrade dereference them.
	 */
	private DataBaseParams params = null;
	private DataBaseConfig config = null;
	private List<TableConfig> tableconfig = null;

	/**
	 * Used on its own, this constructor leaves params and config null, so the helper can open a
	 * database only if it never needs creating or upgrading.
	 */
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		Log.e(TAG, "实例化数据库:name = " + name + " version = " + version);
	}

	public DataBaseHelper(Context context, DataBaseParams params, DataBaseConfig config) {
		// SQLiteOpenHelper compares this version with the one stored in the database file to
		// choose between onCreate and onUpgrade.
		this(context, params.getDatabase_name(), null, params.getVersion());
		this.params = params;
		this.config = config;
		this.tableconfig = params.getmTableList();
	}

	@Override
	public void onCreate(SQLiteDatabase db) throws BwDatabaseException {
		Log.d(TAG, "onCreate");
		// With a null table list nothing is created and no names are saved.
		if (params.getmTableList() != null) {
			for (TableConfig table : params.getmTableList()) {
				Log.d(TAG, "createTable....");
				createTable(db, table);
			}

			// Saves the names that were just created, so a later onUpgrade has an old list to
			// compare against.
			config.backTables(tableconfig);

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws BwDatabaseException {
		Log.d(TAG, "onUpgrade");
		Log.d(TAG, "old version = " + oldVersion + " new version = " + newVersion);
		List<TableConfig> uptable_list = new ArrayList<TableConfig>();
		// The old table list comes from preferences, not from the database itself.
		List<String> oldtables = config.getoldTables();
		List<String> newTables = new ArrayList<String>();
		for (int i = 0; i < tableconfig.size(); i++) {
			newTables.add(tableconfig.get(i).getTableName());
		}
		Log.d(TAG, "比对新老数据库结构...");
		if (oldtables.size() != 0) {
			for (int i = 0; i < oldtables.size(); i++) {
				Log.d(TAG, "老数据库名称 = " + oldtables.get(i));
				// Example: old [a, b] and new [b, c] give: a is dropped, b is queued for
				// migration, and c is created in the next loop.
				if (!newTables.contains(oldtables.get(i))) {
					Log.d(TAG, "新数据库不包含此老数据库，删除");
					dropTable(db, oldtables.get(i));
				} else {
					// indexOf maps the name back to its TableConfig; if names repeat, the first
					// match is used.
					uptable_list.add(tableconfig.get(newTables.indexOf(oldtables.get(i))));
				}
			}
		}
		for (TableConfig table : tableconfig) {
			Log.d(TAG, "新数据库名称 = " + table.getTableName());
			// Tables created here are not in uptable_list, so they start empty and are not
			// migrated.
			if (!oldtables.contains(table.getTableName())) {
				Log.d(TAG, "老数据库不包含此新数据库，创建");
				createTable(db, table);
			}
		}
		for (TableConfig table : uptable_list) {
			db.beginTransaction(); // 手动设置开始事务
			// 数据库更新数据
			String tableName = table.getTableName();

			// The query is used only to read the current table's column names.
			Cursor mCursor = db.rawQuery("select * from " + tableName, null);
			List<String> oldColumsName = new ArrayList<String>();
			String colums[] = mCursor.getColumnNames();
			for (String colum : colums) {
				oldColumsName.add(colum);
			}
			String databasename = tableName;
			// Renaming to name_temp frees the original name so createTable can build the new
			// layout under it.
			String alertSql = "alter table " + databasename + " rename to " + databasename + "_temp";// 将当前表名改为临时表名

			db.execSQL(alertSql);
			// 创建更新后表
			createTable(db, table);
			// 将老表中的数据插入到新表中
			// 老表和新表名称相同;

			List<String> columsName = table.getColumsName();
			// The insert is positional and follows the new column order; each new column missing
			// from the old table gets an empty string.
			StringBuilder sb = new StringBuilder("insert into " + databasename + " select ");
			for (String colum : columsName) {
				if (oldColumsName.contains(colum)) {
					// Example: old columns id, name and new columns id, name, age give "insert
					// into t select id, name, '' from t_temp".
					sb.append(colum + ", ");
				} else {
					sb.append("'', ");
				}
			}
			String insertSql_new = sb.toString();

			// Removes the trailing ", " left by the last column.
			insertSql_new = insertSql_new.substring(0, insertSql_new.length() - 2);
			String insertSql = insertSql_new + " from " + databasename + "_temp";// 将老表数据插入到新表
			Log.d(TAG, "数据库迁移 sql = " + insertSql);
			db.execSQL(insertSql);

			// 删除临时表
			dropTable(db, databasename + "_temp");

			db.setTransactionSuccessful(); // 设置事务标志，表示此次事务执行成功
			db.endTransaction(); // 关闭此次事务

		}

		// Stores the new table names as the old list for the next version change.
		config.backTables(tableconfig);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		Log.d(TAG, "onOpen");
		super.onOpen(db);
	}

	/**
	 * Builds the CREATE statement by field position: field 0 becomes the integer autoincrement
	 * primary key, and every other field is TEXT. Example: fields [id, name] on table t give
	 * "create table if not exists t(id integer primary key autoincrement,name TEXT)".
	 */
	private void createTable(SQLiteDatabase db, TableConfig table) throws BwDatabaseException {
		Log.d(TAG, "createTable");

		// With "if not exists", a table that already has this name is left unchanged.
		StringBuilder builder = new StringBuilder("create table if not exists ");

		String tableName = table.getTableName();

		Log.d(TAG, "tableName = " + tableName);
		Log.d(TAG, "primaryKey = " + table.getTablePrimaryKey());

		List<TableConfig.FieldDetail> fileds = table.getTableFileds();

		builder.append(tableName);
		builder.append("(");
		for (int i = 0; i < fileds.size(); i++) {
			// 系统默认第0个fiield为主键
			if (i == 0) {
				builder.append(fileds.get(i).name + " integer primary key autoincrement,");
			}
			// 最后一个
			else if (i == fileds.size() - 1) {
				builder.append(fileds.get(i).name + " TEXT)");
			} else {
				builder.append(fileds.get(i).name + " TEXT,");
			}

		}
		Log.d(TAG, "" + builder.toString());
		db.execSQL(builder.toString());
	}

	public void dropTable(SQLiteDatabase db, String tableName) throws BwDatabaseException {
		// "if exists" turns dropping a table that isn't there into a no-op.
		String sql = "drop table if exists " + tableName;
		db.execSQL(sql);
	}

}
