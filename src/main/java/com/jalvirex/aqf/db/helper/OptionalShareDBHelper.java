/*
 * Defines the SQLite file that holds two tables: t_history, which HistoryDBManager reads and
 * writes, and t_optional, which has per-stock price, change, sort-order, suspend and click-count
 * columns. onCreate builds both tables, and onUpgrade drops and rebuilds both, so any version
 * change discards their rows.
 */
package com.jalvirex.aqf.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OptionalShareDBHelper extends SQLiteOpenHelper {

	/**
	 * At 3, a device holding a file at an older version runs onUpgrade on its next open and loses
	 * the rows of both tables.
	 */
	private static final int DBVERSION = 3;
	private static final String DATA_BASE_NAME = "OptionalShare.db";
	private static final String CREATE_HISTORY_DB = "create table t_history("
            + "id integer primary key autoincrement,"
            + "_stock_name Text,"
            + "_stock_market Text,"
            + "_stock_code Text,"
            + "_stock_type Text" + ")";

	private static final String CREATE_OPTIONAL_DB = "create table t_optional("
			+ "\t_id integer primary key autoincrement," 
			+ "_stock_name Text,"
			+ "_stock_market Text," 
			+ "_stock_code Text," 
			+ "_stock_now REAL,"
			+ "_stock_change_ratio REAL," 
			+ "_stock_sort integer,"
			+ "_stock_type Text,"
			+ "_stock_open REAL,"
			+ "_stock_change_value REAL,"
			+ "_user_id Text,"
			+ "_stock_total_value REAL,"
			+ "_stock_suspend integer,"
			+ "_stock_clicked_count integer"
			+ ")";

	public OptionalShareDBHelper(Context context) {
		super(context, DATA_BASE_NAME, null, DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_HISTORY_DB);
		db.execSQL(CREATE_OPTIONAL_DB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists t_history ");
		db.execSQL("drop table if exists t_optional ");
		onCreate(db);
	}

}
