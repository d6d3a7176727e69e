/*
 * Keeps transaction records in one SQLite table: trans number, batch, date, time, amount and an
 * extra value column, all stored as text, plus an autoincrement id. Most methods take a column
 * name, which is concatenated into the SQL text, while values are passed as bound arguments.
 * Callers are therefore expected to pass the COL_ constants as column names. getConsumeRecords
 * turns rows into ConsumeResult objects. getRecord and readParam return raw strings from a single
 * column.
 */
package com.daldelin.ypos.usdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldelin.ypos.usdk.log.Z32Log;
import com.daldelin.ypos.usdk.status.ConsumeResult;

import java.util.ArrayList;
import java.util.List;

public class TransDatabase extends SQLiteOpenHelper {
    public static final String TAG_LOG = "DBTRANS";
    private static final String DATABASE_NAME = "trans.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "trans_table";

    public static final String COL_ID = "trans_id";
    public static final String COL_TRANSNO = "trans_no";
    public static final String COL_BATCHNO = "trans_batch";
    public static final String COL_TRANSDATE = "trans_date";
    public static final String COL_TRANSTIME = "trans_time";
    public static final String COL_TRANSAMT = "trans_amt";
    /**
     * Written by insert but not read back by getConsumeRecords.
     */
    public static final String COL_TRANSVALUE = "trans_value";

    public TransDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every data column is text, so amounts and dates sort and compare as strings, not
        // numbers.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER primary key autoincrement, "
                + COL_TRANSNO + " text, "
                + COL_BATCHNO + " text, "
                + COL_TRANSDATE + " text, "
                + COL_TRANSTIME + " text, "
                + COL_TRANSAMT + " text, "
                + COL_TRANSVALUE + " text);");
        Z32Log.i(TAG_LOG, TABLE_NAME + " database create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every stored transaction is
        // discarded.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

    /**
     * Returns a cursor over all rows and columns; the caller must close it.
     */
    public Cursor select(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Stores one transaction and returns its new row id, or -1 if the insert fails; nothing
     * prevents duplicate trans numbers.
     */
    public long insert(String theTransNo, String theBatchNo,
                       String theTransDate, String theTransTime,
                       String theTransAmt, String theTransValue){
        Z32Log.v(TAG_LOG, "insert");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_TRANSNO, theTransNo);
        values.put(COL_BATCHNO, theBatchNo);
        values.put(COL_TRANSDATE, theTransDate);
        values.put(COL_TRANSTIME, theTransTime);
        values.put(COL_TRANSAMT, theTransAmt);
        values.put(COL_TRANSVALUE, theTransValue);
        return db.insert(TABLE_NAME, null, values);
    }

    public int delete(int theID){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, COL_ID + " = ?", new String[]{Integer.toString(theID)});
    }

    /**
     * Deletes every row whose named column equals theTag and returns the count removed.
     */
    public int deleteTag(String theColume, String theTag){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, theColume + " = ?", new String[]{theTag});
    }
    /**
     * A null where clause makes SQLiteDatabase.delete remove every row and return how many were
     * removed.
     */
    public int deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, null, null);
    }
    /**
     * Changes a single column of the row with this id and leaves its other columns as they were.
     */
    public int update(int theID, String theColume, String theTransValue){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] where = new String[]{Integer.toString(theID)};
        ContentValues values = new ContentValues();
        values.put(theColume, theTransValue);
        return db.update(TABLE_NAME, values, COL_ID + " = ?", where);
    }

    /**
     * theWhere is the column to match and theWhereValue the value it must equal; every matching
     * row is updated.
     */
    public int update(String theColume, String theTransValue,
                      String theWhere, String theWhereValue){
        SQLiteDatabase db = this.getWritableDatabase();
        String where = theWhere + " = ?";
        String[] whereArr = new String[]{theWhereValue};
        ContentValues values = new ContentValues();
        values.put(theColume, theTransValue);
        return db.update(TABLE_NAME, values, where, whereArr);
    }

    /**
     * Returns the given column from the first row where theWhere equals theWhereValue, or null if
     * no row matches.
     */
    public String readParam(String theColume,
                      String theWhere, String theWhereValue){
        Z32Log.v(TAG_LOG, "database readParam 1");
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the requested column is selected, so the cursor holds just that one column.
        Cursor cursor = db.rawQuery("select " + theColume + " from " + TABLE_NAME
                + " where +" + theWhere +"=?", new String[]{theWhereValue});
        Z32Log.v(TAG_LOG, "database readParam 2");
        if (cursor.getColumnCount()==0){
            return null;
        }
        Z32Log.v(TAG_LOG, "database readParam 3");
        // Only the first matching row is read; further matches are ignored.
        if(cursor.moveToFirst()) {
            Z32Log.v(TAG_LOG, "database readParam 3");
            return cursor.getString(cursor.getColumnIndex(theColume));
        }
        return null;
    }

    /**
     * Collects the named column from every row whose theWhere column equals theWhereValue, in
     * cursor order. It returns an empty list when nothing matches.
     */
    public List<String> getRecord(String theColume,
                                  String theWhere, String theWhereValue){
        Z32Log.v(TAG_LOG, "database getRecord 1");
        List<String> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + theColume + " from " + TABLE_NAME
                + " where +" + theWhere +"=?", new String[]{theWhereValue});
        Z32Log.v(TAG_LOG, "database getRecord 2");
        if (cursor.getColumnCount()==0){
            return null;
        }
        // The index is looked up once, because the query selects just this one column.
        int index = cursor.getColumnIndex(theColume);
        // The cursor starts before the first row, so moveToNext visits every row, including the
        // first.
        while(cursor.moveToNext())
        {
            result.add(cursor.getString(index));
        }
        Z32Log.v(TAG_LOG, "database getRecord 3");
        return result;
    }

    /**
     * With a null or empty theWhere, every row is returned; otherwise rows whose theWhere column
     * equals theWhereValue are returned.
     */
    public List<ConsumeResult> getConsumeRecords(String theWhere, String theWhereValue){
        Z32Log.v(TAG_LOG, "database getConsumeRecords 1");
        List<ConsumeResult> records = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "";
        String[] whereArr = new String[]{};
        // When theWhere is given, a filtered query with one placeholder is built. Otherwise the
        // query has no WHERE clause and the empty argument array matches it.
        if(theWhere != null && !theWhere.isEmpty()){
            where = "select * from " + TABLE_NAME + " where +" + theWhere +"=?";
            if (theWhereValue != null && !theWhereValue.isEmpty()){
                whereArr = new String[]{theWhereValue};
            }
        }else{
            where = "select * from " + TABLE_NAME;
        }
        Cursor cursor = db.rawQuery(where, whereArr);
        Z32Log.v(TAG_LOG, "database getConsumeRecords 2");
        if (cursor.getColumnCount()==0){
            return null;
        }
        // Builds one ConsumeResult per row from trans number, batch, date, time and amount, in
        // that constructor order. The id and value columns are not used.
        while(cursor.moveToNext())
        {
            ConsumeResult record = null;
            String transNo = cursor.getString(cursor.getColumnIndex(COL_TRANSNO));
            String batchNo = cursor.getString(cursor.getColumnIndex(COL_BATCHNO));
            String date = cursor.getString(cursor.getColumnIndex(COL_TRANSDATE));
            String time = cursor.getString(cursor.getColumnIndex(COL_TRANSTIME));
            String amt = cursor.getString(cursor.getColumnIndex(COL_TRANSAMT));
            record = new ConsumeResult(transNo, batchNo, date, time, amt);
            records.add(record);
        }
        Z32Log.v(TAG_LOG, "database getConsumeRecords 3");
        return records;
    }

}
