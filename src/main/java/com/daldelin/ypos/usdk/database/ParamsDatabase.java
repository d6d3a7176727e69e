/*
 * Stores named parameters as tag/value text rows in one SQLite table with an autoincrement id,
 * through SQLiteOpenHelper. insert adds rows, update and delete act on a row by id or on rows by
 * tag, and readParam returns the value of the first row with a given tag. Nothing makes tags
 * unique. Inserting an existing tag therefore adds a second row, and updating or deleting by tag
 * affects every row with that tag. Each method gets its database from the helper on every call.
 */
package com.daldelin.ypos.usdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldelin.ypos.usdk.log.Z32Log;

public class ParamsDatabase extends SQLiteOpenHelper {
    public static final String TAG_LOG = "DBPARAM";
    private static final String DATABASE_NAME = "paramsodo.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "param_table";

    public static final String PARAM_ID = "param_id";
    public static final String PARAM_TAG = "param_tag";
    /**
     * Column name for the parameter's value.
     */
    public static final String PARAM_VULUE = "param_value";

    public ParamsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + PARAM_ID + " INTEGER primary key autoincrement, "
                + PARAM_TAG + " text, " + PARAM_VULUE + " text);");
        Z32Log.i(TAG_LOG, TABLE_NAME + " database create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so all stored parameters are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

    /**
     * Returns a cursor over every row and column; the caller owns it and must close it.
     */
    public Cursor select(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails; a duplicate tag still creates
     * a new row.
     */
    public long insert(String theParamTag, String theParamValue){
        Z32Log.d(TAG_LOG, "insert");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PARAM_TAG, theParamTag);
        values.put(PARAM_VULUE, theParamValue);
        return db.insert(TABLE_NAME, null, values);
    }

    public int delete(int theParamID){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has that id.
        return db.delete(TABLE_NAME, PARAM_ID + " = ?", new String[]{Integer.toString(theParamID)});
    }

    public int deleteTag(String theParamTag){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, PARAM_TAG + " = ?", new String[]{theParamTag});
    }

    /**
     * Replaces both the tag and the value of the row with this id.
     */
    public int update(int theID, String theParamTag, String theParamValue){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where = new String[]{Integer.toString(theID)};
        ContentValues values = new ContentValues();
        values.put(PARAM_TAG, theParamTag);
        values.put(PARAM_VULUE, theParamValue);
        return db.update(TABLE_NAME, values, PARAM_ID + " = ?", where);
    }

    /**
     * Sets the value on every row carrying this tag and returns how many rows changed. When the
     * tag is absent it returns 0 and adds no row.
     */
    public int update(String theParamTag, String theParamValue){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where = new String[]{theParamTag};
        ContentValues values = new ContentValues();
        values.put(PARAM_VULUE, theParamValue);
        return db.update(TABLE_NAME, values, PARAM_TAG+ " = ?", where);
    }

    public String readParam(String theParamTag){
        Z32Log.d(TAG_LOG, "database readParam 1");
        SQLiteDatabase db = this.getReadableDatabase();
        // The tag is passed as a bound argument, so its text is matched literally.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where +" + PARAM_TAG +"=?", new String[]{theParamTag});
        Z32Log.d(TAG_LOG, "database readParam 2");
        if (cursor.getColumnCount()==0){
            return null;
        }
        Z32Log.d(TAG_LOG, "database readParam 3");
        // moveToFirst fails when no row has the tag, giving null. With duplicate tags there is no
        // ORDER BY, so which row's value comes back is left to SQLite.
        if(cursor.moveToFirst()) {
            Z32Log.v(TAG_LOG, "database readParam 3");
            return cursor.getString(cursor.getColumnIndex(PARAM_VULUE));
        }
        return null;
    }

}
