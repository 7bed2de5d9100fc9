/*
 * Defines the schema of the local code-table database and lets SQLiteOpenHelper create or rebuild
 * it. onCreate builds both tables and seeds the date row; onUpgrade discards everything and runs
 * onCreate again. Callers reach the database through the inherited getReadableDatabase or
 * getWritableDatabase, which run these callbacks on first open or on a version change.
 */
package com.jalvirex.aqf.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the code table database named by DATABASE_FILE_NAME. It holds t_stock_info, the local
 * code table that offline search reads, and t_update_date, whose single row holds the date of the
 * last code-table update. A new file starts with an empty code table and an empty date row.
 */
public class CodeTableDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade, which empties the code table and
     * clears the update date, so the code table must be filled again.
     */
    private static final int DBVERSION = 1;
    /**
     * SQLite fills _id. The other columns hold one stock's code, name, market, type and
     * abbreviation, and none of them is unique, so nothing in the schema stops the same stock from
     * being stored twice.
     */
    private static final String CREATE_STOCK_INFO_DB = "create table t_stock_info(" +
                                                         "_id integer primary key autoincrement," +
                                                         "_stock_code Text," +
                                                         "_stock_name Text," +
                                                         "_market_code Text," +
                                                         "_type integer," +
                                                         "_abbreviation Text " +
                                        ") ";
    private static final String CREATE_UPDATE_DATE_DB = "create table t_update_date(" +
                                                         "_update_date Text " +
                                        ") ";

    /**
     * The manager keeps this helper for the life of the process, so the application context is
     * held rather than the caller's.
     */
    public CodeTableDBHelper(Context context, String dbName) {
        super(context.getApplicationContext(), dbName, null, DBVERSION);
    }

    /**
     * Also inserts the one t_update_date row: saving the update date only updates rows, it never
     * inserts one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STOCK_INFO_DB);
        db.execSQL(CREATE_UPDATE_DATE_DB);
        db.execSQL("insert into t_update_date(_update_date) values('')");
    }

    /**
     * Any version change drops both tables and creates them again empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists t_stock_info");
        db.execSQL("drop table if exists t_update_date");
        onCreate(db);
    }
}
