/*
 * Gives subclasses create, read, update and delete on one table through the DataBaseManager
 * singleton. A subclass supplies setData, which turns the cursor's current row into a model, and
 * getContentValues, which turns a model into column values; the methods here add the table name,
 * primary key and WHERE clause. init must run first, because it fetches the manager and sets the
 * table and key; until then every method except doSQL throws BwDatabaseException. Any exception
 * from the manager or the subclass hooks is rethrown as BwDatabaseException carrying only the
 * original message.
 */
package com.tormerix.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tormerix.database.DataBaseManager;
import com.tormerix.database.exception.BwDatabaseException;
import com.tormerix.database.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDbManagerDao implements
		BaseDao<BaseModel> {
	private static final String TAG = "TransactionDataDao";
	protected DataBaseManager manager;
	/**
	 * These defaults are overwritten by init; while the init flag is false, the checked methods
	 * throw before reaching them.
	 */
	private String table_name = "transaction_data";// 表名
	private String primaryKey = "trace";// 主键
	private boolean init = false;

	/**
	 * 初始化数据库管理者，获取表名和主键名
	 * 
	 * @param tmp_table_name
	 *            表名
	 * @param tmp_primaryKey
	 *            主键名
	 */
	public void init(String tmp_table_name, String tmp_primaryKey) {
		// The manager is fetched only here, so doSQL called before init fails on a null manager
		// and reports it as BwDatabaseException.
		manager = DataBaseManager.getInstance();
		table_name = tmp_table_name;
		primaryKey = tmp_primaryKey;
		init = true;
	}

	/**
	 * 获取表中的所有数据
	 * 
	 * @see com.tormerix.database.dao.BaseDao#queryAll()
	 */
	@Override
	public List<BaseModel> queryAll()
			throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		List<BaseModel> orgPacketInfos = new ArrayList<BaseModel>();// 返回数据列表
		BaseModel TransactionData = null;
		try {
			Cursor cursor = manager.queryAll(table_name);// 获取表名table_name的所有数据
			// No rows gives null rather than an empty list, so callers must check for null.
			if (null == cursor || cursor.getCount() == 0) {
				return null;
			}
			// Each row is visited by position, and setData reads whatever row the cursor currently
			// points at.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);// 移动到i位置
				TransactionData = setData(cursor);
				Log.d(TAG, "查询到交易记录[" + (i + 1) + "]:"
						+ TransactionData.toString());
				orgPacketInfos.add(TransactionData);
			}
			cursor.close();
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
		return orgPacketInfos;
	}

	/**
	 * 按值进行查询
	 * 
	 * @param primaryVal
	 *            主键值
	 * @throws BwDatabaseException
	 * @see com.tormerix.database.dao.BaseDao#queryBy(java.lang.String)
	 */
	@Override
	public BaseModel queryBy(String primaryVal)
			throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		BaseModel TransactionData = null;
		try {
			// 单引号转义，防止SQL注入
			Cursor cursor = manager.queryBy(table_name, primaryKey + " = "
					+ "'" + String.valueOf(primaryVal).replace("'", "''") + "'");
			if (null == cursor || cursor.getCount() == 0) {
				return null;
			}
			TransactionData = setData(cursor);
			Log.d(TAG, "查询到单笔交易记录:" + TransactionData.toString());
			cursor.close();
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
		return TransactionData;
	}

	/**
	 * 根据条件查询所要的数据
	 * 
	 * @param selection
	 *            存放的数据条件值
	 * @return 返回满足条件的数据
	 * @throws BwDatabaseException
	 */
	public List<BaseModel> queryByCondition(
			String selection) throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		List<BaseModel> orgPacketInfos = new ArrayList<BaseModel>();
		try {
			// The selection is passed as written, with no quoting or bound arguments added.
			Cursor cursor = manager.queryBy(table_name, selection);
			if (null == cursor || cursor.getCount() == 0) {
				return null;
			}
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				orgPacketInfos.add(setData(cursor));
			}
			Log.d(TAG, "查询到" + orgPacketInfos.size() + "笔交易记录:");
			for (int i = 0; i < orgPacketInfos.size(); i++) {
				Log.d(TAG, "第" + (i + 1) + "笔"
						+ "交易数据:" + orgPacketInfos.get(i).toString());
			}
			cursor.close();
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
		return orgPacketInfos;
	}

	// 从游标当前位置生成数据模型
	protected abstract BaseModel setData(
			Cursor cursor);

	/**
	 * 插入数据
	 * 
	 * @throws BwDatabaseException
	 * @see com.tormerix.database.dao.BaseDao#insert(java.lang.Object)
	 */
	@Override
	public void insert(BaseModel record)
			throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		try {
			// getContentValues decides which columns are written; this method only supplies the
			// table.
			manager.insertData(table_name, getContentValues(record));
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}

	}

	protected abstract ContentValues getContentValues(
			BaseModel TransactionData);

	/**
	 * 通过主键删除数据
	 * 
	 * @param primaryValue
	 *            主键值
	 * @see com.tormerix.database.dao.BaseDao#deleteBy(java.lang.String)
	 */
	@Override
	public void deleteBy(String primaryValue)
			throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		try {
			// The key is passed as a bound argument for the ? placeholder, so unlike queryBy it
			// needs no quote escaping.
			manager.deleteData(table_name, primaryKey + " =?",
					new String[] { primaryValue });
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
	}

	/**
	 * 通过主键修改数据
	 * 
	 * @param primaryKeyVal
	 *            主键
	 * @param TransactionData
	 *            新的数据
	 * @see com.tormerix.database.dao.BaseDao#modifyBy(java.lang.String,
	 *      java.lang.Object)
	 */
	@Override
	public void modifyBy(String primaryKeyVal,
			BaseModel TransactionData)
			throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		try {
			// The full value set from getContentValues is sent as the update for rows matching the
			// primary key.
			manager.updataData(table_name, getContentValues(TransactionData),
					primaryKey + " =?", new String[] { primaryKeyVal });
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
	}

	/**
	 * 根据自定义的condition修改数据
	 * 
	 * @param condition
	 *            自定义的condition
	 * @param keyVal
	 *            condition中的值
	 * @param TransactionData
	 *            新的数据
	 * @throws BwDatabaseException
	 */
	public void modifyByCondition(String condition, String keyVal,
			BaseModel TransactionData)
			throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		try {
			// condition names a single column: with condition "status" the clause becomes "status
			// =?", and keyVal fills the placeholder.
			manager.updataData(table_name, getContentValues(TransactionData),
					condition + " =?", new String[] { keyVal });
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
	}

	public void modifyColum(String primaryVal, String colum, String value)
			throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		try {
			ContentValues values = new ContentValues();
			// Only this one column goes into the update, and its value is stored as a string.
			values.put(colum, value);
			manager.updataData(table_name, values, primaryKey + " =?",
					new String[] { String.valueOf(primaryVal) });
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
	}
	
	/**
	 * 更新操作，接口开放
	 * 
	 * @param whereClause
	 *            更新条件
	 * @param values
	 *            需要更新的值
	 * @throws BwDatabaseException
	 */
	public void modifyColum(String whereClause, ContentValues values) throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException("please init BaseDbManagerDao first!");
		try {
			// whereClause is used as given and no bound arguments are passed, so any values must
			// already be inside the clause.
			manager.updataData(table_name, values, whereClause, null);
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
	}

	/**
	 * 删除表中的所有数据
	 * 
	 * @see com.tormerix.database.dao.BaseDao#deleteAll()
	 */
	@Override
	public void deleteAll() throws BwDatabaseException {
		if (!init)
			throw new BwDatabaseException(
					"please init BaseDbManagerDao first!");
		try {
			manager.deleteAll(table_name);
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
	}

	/**
	 * 执行SQL语句
	 * 
	 * @throws BwDatabaseException
	 */
	public void doSQL(String sql) throws BwDatabaseException {
		// Unlike the other methods, this one does not check init, and the SQL runs exactly as
		// given.
		try {
			manager.execSQL(sql);
		} catch (Exception e) {
			throw new BwDatabaseException(e.getMessage());
		}
	}

	/**
	 * 从数据库中获取数据name对应的值
	 * 
	 * @param name
	 *            某一列名称
	 */
	protected String getNameByIndex(Cursor cursor, String name) {
		// getColumnIndex gives -1 for a column the cursor lacks, and getString then fails; the
		// value is read twice, once for the log and once to return.
		int i = cursor.getColumnIndex(name);
		Log.d(TAG,
				"name = " + name + " getColumnIndex = " + i + " value = "
						+ cursor.getString(i));
		return cursor.getString(i);
	}

}
