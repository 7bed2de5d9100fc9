/*
 * Keeps the t_history table in the database defined by OptionalShareDBHelper; each row holds a
 * stock's name, market, code and type. One shared instance serves all callers, and its methods are
 * synchronized on it. Each method opens the database, works inside a transaction and closes the
 * database in finally. insert relies on query to refuse a second row with the same name, market
 * and code, and makeBean turns each row into a HistoryBean.
 */
package com.jalvirex.aqf.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirex.aqf.bean.HistoryBean;
import com.jalvirex.aqf.db.helper.OptionalShareDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.exceptions.RecordAlreadyExistException;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取、插入、删除历史记录的方法集合
 */
public class HistoryDBManager {

	/**
	 * Volatile for the double-checked locking in getInstance; only the first call's context is
	 * used to build the helper.
	 */
	private static volatile HistoryDBManager mThis;
	private OptionalShareDBHelper helper;

	private HistoryDBManager(Context context) {
		if (helper == null) {
			helper = new OptionalShareDBHelper(context);
		}
	}

	public static HistoryDBManager getInstance(Context context) {
		if (mThis == null) {
			synchronized (HistoryDBManager.class) {
				if (mThis == null) {
					mThis = new HistoryDBManager(context);
				}
			}
		}
		return mThis;
	}

	/**
	 * 插入同步方法
	 * 
	 * @param historyBean
	 * @throws ParamterWrongException
	 * @throws RecordAlreadyExistException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void insert(HistoryBean historyBean)
			throws ParamterWrongException, RecordAlreadyExistException,
			DataBaseNullPointerException {
		// A null bean is rejected here. An empty name, market or code is rejected by the query
		// call below, which also throws ParamterWrongException.
		if (VerifyUtils.isNull(historyBean)) {
			throw new ParamterWrongException();
		}
		// The duplicate test uses all three fields, so the same code under a different name counts
		// as a new entry. The test and the insert each open the database separately, but both run
		// under this object's lock.
		if (null != query(historyBean.getName(), historyBean.getMarket(),
				historyBean.getCode())) {
			throw new RecordAlreadyExistException();
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("_stock_name", historyBean.getName());
			values.put("_stock_market", historyBean.getMarket());
			values.put("_stock_code", historyBean.getCode());
			values.put("_stock_type", historyBean.getType());
			db.insert("t_history", null, values);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 删除同步方法
	 * 
	 * @param name
	 * @param market
	 * @param code
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void delete(String name, String market, String code)
			throws ParamterWrongException, DataBaseNullPointerException {
		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(code)) {
			throw new ParamterWrongException();
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (VerifyUtils.isNull(db)) {

			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			// All three fields must match, so a row with the same market and code but another name
			// is kept.
			String whereClause = "_stock_name=? and _stock_market=? and _stock_code=?";
			String[] whereArgs = { name, market, code };
			db.delete("t_history", whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 清空历史记录
	 */
	public synchronized void deleteAll() throws DataBaseNullPointerException {
		// 首先得到数据库的对象
		SQLiteDatabase db = helper.getWritableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			// A null where clause deletes every row, but the AUTOINCREMENT counter SQLite keeps
			// for the id column is not reset.
			db.delete("t_history", null, null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 查找操作数据库方法
	 * 
	 * @param name
	 * @param market
	 * @param code
	 * @return
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized HistoryBean query(String name, String market,
			String code) throws ParamterWrongException,
			DataBaseNullPointerException {
		if (VerifyUtils.isEmptyStr(name) || VerifyUtils.isEmptyStr(market)
				|| VerifyUtils.isEmptyStr(code)) {
			throw new ParamterWrongException();
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		HistoryBean hb = null;
		Cursor cursor = null;
		db.beginTransaction();
		try {
			String whereClause = "_stock_name=? and _stock_market=? and _stock_code=?";
			String[] whereArr = { name, market, code };
			cursor = db.query("t_history", null, whereClause, whereArr, null,
					null, null);
			// Only the first matching row becomes a bean. null means either no match or an SQL
			// error, which is logged.
			if (cursor.moveToFirst()) {
				hb = makeBean(cursor);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return hb;
	}

	/**
	 * 查询所有的历史记录
	 * 
	 * @return
	 */
	public synchronized List<HistoryBean> query()
			throws DataBaseNullPointerException {
		List<HistoryBean> resultlist = new ArrayList<HistoryBean>();
		// 得到数据库的读模式实例
		SQLiteDatabase db = helper.getReadableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			// 取出所有历史记录的全部字段
			cursor = db.query("t_history", null, null, null, null, null, null);

			while (cursor.moveToNext()) {
				// 返回每个列的值
				resultlist.add(makeBean(cursor));
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return resultlist;
	}

	/**
	 * 返回SQLite中历史记录的条数
	 * 
	 * @return
	 */
	public synchronized int count() throws DataBaseNullPointerException {
		// Starts at -1 so that a failed query can be told apart from an empty table, which gives
		// 0; the count is read as a long and cast to int.
		int count = -1;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery("select count(*) from t_history", null);
			if (cursor.moveToFirst()) {
				count = (int) cursor.getLong(0);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return count;
	}

	/**
	 * Reads columns by name, so it works with the select-all queries above whatever the column
	 * order.
	 */
	private HistoryBean makeBean(Cursor cursor) {
		HistoryBean hb = new HistoryBean();
		hb.setMarket(cursor.getString(cursor.getColumnIndex("_stock_market")));
		hb.setName(cursor.getString(cursor.getColumnIndex("_stock_name")));
		hb.setCode(cursor.getString(cursor.getColumnIndex("_stock_code")));
		hb.setType(cursor.getInt(cursor.getColumnIndex("_stock_type")));
		return hb;
	}

}
