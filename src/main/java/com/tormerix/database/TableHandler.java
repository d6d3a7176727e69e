/*
 * Builds the database layout from a SAX parse of an XML description. The Database element sets the
 * database name, version and default table. Each table element starts a new TableConfig with its
 * name and primary key, each field element inside it adds a field name, and the table's end tag
 * appends the finished table to the list. Read the getters only after parsing ends: startDocument
 * creates the list, so getTables returns null before any parse.
 */
package com.tormerix.database;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析表格配置文件Handler
 */
public class TableHandler extends DefaultHandler {
	private static final String TAG = "TableHandler";
	/**
	 * Holds the table whose fields are being collected; a field element that comes before any
	 * table start finds it null.
	 */
	private TableConfig table;
	private List<TableConfig> mTables;

	private String mDatabaseName = "";
	private int version = 1;
	private String defaultTable = "";

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("table".equals(qName))// 一个表格解析完成 加入到表集合中
		{
			mTables.add(table);
		}

	}

	/**
	 * 在startElement里面解析标签以及内容 qName代表标签名字 attributes里面含有该标签的所有属性
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("Database".equals(qName))//数据库的基本信息获取
		{
			mDatabaseName = attributes.getValue("name");
			// A missing or non-numeric version attribute throws NumberFormatException here, and
			// this branch does not catch it.
			version = Integer.parseInt(attributes.getValue("version"));
			defaultTable = attributes.getValue("defaultTable");
			Log.d(TAG, "mDatabaseName = " + mDatabaseName);
		} else if ("table".equals(qName))//获取 数据表的的名字 以及主键
		{
			table = new TableConfig(attributes.getValue("name"));
			Log.d(TAG, "table name = " + attributes.getValue("name"));
			String primarykey = attributes.getValue("primaryKey");
			table.setTablePrimaryKey(primarykey);
			Log.d(TAG, "table primarykey = " + primarykey);
		} else if ("field".equals(qName))//获取 filed Name
		{
			try {
				String filedName = attributes.getValue("name");
				Log.d(TAG, "filed = " + filedName);
				table.addTableFileds(filedName);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		mTables = new ArrayList<TableConfig>();
	}

	public List<TableConfig> getTables() {
		return mTables;
	}

	public String getDatabaseName() {
		return mDatabaseName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDefaultTable() {
		return defaultTable;
	}

	public void setDefaultTable(String defaultTable) {
		this.defaultTable = defaultTable;
	}

}
