package com.tormerix.database.model;

/**
 * 数据库模型
 */
public class BaseModel {

	/**
	 * 数据库模型
	 */
	public BaseModel() {
	}
}
