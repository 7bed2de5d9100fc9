/*
 * Opens, and on first use creates, a local SQLite file with one cache table, t_cache, whose
 * columns besides the autoincrement key are all text. SQLiteOpenHelper calls onCreate when the
 * file has no schema yet and onUpgrade when the stored version is lower than DBVERSION. The
 * upgrade path drops the table and rebuilds it, so cached rows do not survive a version change.
 */
package com.jalvirex.aqf.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ListCacheDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on the next open, which empties the cache.
     */
    private static final int DBVERSION = 1;
    private static final String DATA_BASE_NAME = "ListCache.db";
    private static final String CREATE_CACHE_DB = "create table t_cache(" +
                                                         "_id integer primary key autoincrement," +
                                                         "_name Text," +
                                                         "_code Text," +
                                                         "_market Text," +
                                                         "_type Text," +
                                                         "_cache1 Text," +
                                                         "_cache2 Text," +
                                                         "_cache3 Text," +
                                                         "_cache4 Text," +
                                                         "_selecttype Text," +
                                                         "_groupindex Text," +
                                                         "_updatedate Text," +
                                                         "_updatetime Text " +
                                        ") ";

    public ListCacheDBHelper(Context context) {
        super(context, DATA_BASE_NAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CACHE_DB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop has to come before onCreate because create table without if not exists fails
        // when t_cache is already there.
        db.execSQL("drop table if exists t_cache");
        onCreate(db);
    }
}
