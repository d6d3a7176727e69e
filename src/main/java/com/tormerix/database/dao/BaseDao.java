package com.tormerix.database.dao;

import com.tormerix.database.exception.BwDatabaseException;

import java.util.List;

/**
 * Operations on one database table whose rows map to records of type T, keyed by a primary-key
 * value.
 */
public interface BaseDao<T> {
	/**
	 * Every row of the table.
	 */
	List<T> queryAll() throws BwDatabaseException;

	T queryBy(String primaryVal) throws BwDatabaseException;

	void insert(T record) throws BwDatabaseException;

	void deleteBy(String primaryValue) throws BwDatabaseException;

	/**
	 * primaryKeyVal selects the row to change; record carries the new values.
	 */
	void modifyBy(String primaryKeyVal, T record) throws BwDatabaseException;

	void deleteAll() throws BwDatabaseException;
}
