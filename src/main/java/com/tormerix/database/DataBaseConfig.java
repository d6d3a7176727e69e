/*
 * Reads the database description from the assets file database.xml and keeps a record of table
 * names between runs. readDatabaseTable runs a SAX parse with TableHandler and copies the name,
 * version, default table and table list into a new DataBaseParams. backTables stores the current
 * table names in the private preferences file "tables_info", and getoldTables reads them back.
 * DataBaseHelper calls backTables after creating or upgrading the schema, and calls getoldTables
 * during onUpgrade to learn which tables the previous version had.
 */
package com.tormerix.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.tormerix.database.exception.BwDatabaseException;
import com.tormerix.language.LanguageUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DataBaseConfig {

	private static final String TAG = "DataBaseConfig";
	private Context context;
	/**
	 * Opened once in the constructor, so every read and write in this object goes to the same
	 * "tables_info" file.
	 */
	private SharedPreferences preferences;
	/**
	 * A single editor is kept for the object's lifetime, and backTables stages all its puts on it
	 * before one commit.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Key for how many table names were stored; getoldTables reads only this many indexed entries.
	 */
	private static final String TABLENUM = "tables_num";
	/**
	 * Prefix for the indexed name keys: the name at index 0 is stored under tables_0, index 1
	 * under tables_1, and so on.
	 */
	private static final String TABLEINDEX = "tables_";

	public DataBaseConfig(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("tables_info", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Get the structure of the old database in SP.
	 *
	 * @return
	 *         old database structure
	 */

	public List<String> getoldTables() throws BwDatabaseException {
		List<String> oldTables = new ArrayList<String>();
		// On first run nothing has been saved, so num is 0 and an empty list comes back.
		int num = preferences.getInt(TABLENUM, 0);
		for (int i = 0; i < num; i++) {
			// If an index below the count has no stored name, the placeholder "unknow" goes into
			// the list in its place.
			oldTables.add(preferences.getString(TABLEINDEX + i, "unknow"));
		}
		return oldTables;
	}

	/**
	 * Save the latest database structure to SP.
	 *
	 * @param mTableList
	 *            The latest database structure
	 */
	public void backTables(List<TableConfig> mTableList) throws BwDatabaseException {
		Log.d(TAG, "保存老数据库结构");
		// A null or empty list stages nothing, so any count and names saved earlier stay as they
		// were.
		if (mTableList != null && mTableList.size() > 0) {
			Log.d(TAG, "保存老数据库结构");
			// If the new list is shorter than the last one, keys at higher indexes remain in the
			// file, but the new count keeps getoldTables from reading them.
			editor.putInt(TABLENUM, mTableList.size());
			for (int i = 0; i < mTableList.size(); i++) {
				editor.putString(TABLEINDEX + i, mTableList.get(i).getTableName());
			}
		}
		// commit writes synchronously and makes the staged count and names visible together.
		editor.commit();
	}

	/**
	 * Read Data from assets/database.xml
	 *
	 * @throws BwDatabaseException
	 */
	public DataBaseParams readDatabaseTable() throws BwDatabaseException {

		Log.d(TAG, "readDatabaseTable");
		DataBaseParams databaseParams = new DataBaseParams();
		InputStream in;
		AssetManager am = context.getResources().getAssets();
		try {
			in = am.open("database.xml");
			// The handler collects values during parsing; its getters are read only after parse
			// has returned.
			TableHandler handler = new TableHandler();
			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();

			xr.setContentHandler(handler);
			// The asset is decoded as UTF-8 whatever encoding the XML declaration names.
			xr.parse(new InputSource(new InputStreamReader(in, "UTF-8")));

			databaseParams.setDatabase_name(handler.getDatabaseName());
			databaseParams.setVersion(handler.getVersion());
			databaseParams.setDefault_table(handler.getDefaultTable());
			databaseParams.setmTableList(handler.getTables());

			in.close();
		} catch (Exception e) {
			e.printStackTrace();

			throw new BwDatabaseException(LanguageUtils.getInstanse().getLanguageString("读取数据库tables出错", "Error reading database tables"));
		}
		return databaseParams;
	}

}
