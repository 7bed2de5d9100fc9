/*
 * Gives one shared object for reading and changing the t_stock_info code table and the
 * t_update_date row in the database opened by CodeTableDBHelper. Each method without a leading
 * underscore is synchronized on that instance, gets a database from the helper, works inside a
 * transaction and closes the database in finally, so each call reopens it. The underscored methods
 * instead take an open database from the caller and neither start a transaction nor close it. That
 * lets insertAndUpdateAndDelete run a whole batch in one transaction. Reads turn each row into a
 * CodeTableBean through makeBean.
 */
package com.jalvirex.aqf.db.manager;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.UpdateCodeTableBean;
import com.jalvirex.aqf.db.helper.CodeTableDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.exceptions.RecordAlreadyExistException;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码表数据库管理类，通过全局唯一的实例访问数据库，
 * 提供插入、查找、更新和删除记录的方法。
 **/

public class CodeTableDBManager {

	/**
	 * Volatile so that a thread that skips the lock in getInstance still sees a fully built
	 * instance once another thread has set it.
	 */
	private static volatile CodeTableDBManager mThis;
	private CodeTableDBHelper helper;

	private CodeTableDBManager(Context context,String DBName) {
		if (helper == null) {
			helper = new CodeTableDBHelper(context,DBName);
		}
	}

	/**
	 * 此方法确保数据库访问在全局作用域下唯一的实例
	 **/
	public static CodeTableDBManager getInstance(Context context,String DBName) {
		// Double-checked locking: the unlocked test keeps later calls cheap, and the second test
		// inside the lock stops two racing first calls from building two instances. Only the first
		// call's context and DBName are used; later calls get that same instance whatever DBName
		// they pass.
		if (mThis == null) {
			synchronized (CodeTableDBManager.class) {

				if (mThis == null) {
					mThis = new CodeTableDBManager(context,DBName);
				}
			}
		}
		return mThis;
	}


	/**插入、更新和删除的集合
	 * @param list
	 * @throws ParamterWrongException
	 * @throws RecordAlreadyExistException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void insertAndUpdateAndDelete(List<UpdateCodeTableBean> list) throws ParamterWrongException,
	RecordAlreadyExistException, DataBaseNullPointerException {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			// Each bean is dispatched on its update type. Type 1 rewrites name, type and
			// abbreviation in place, 2 inserts unless the code and market pair already exists, and
			// 0 deletes that pair; any other value is skipped without error. All three share this
			// db and therefore the open transaction.
			for(UpdateCodeTableBean bean : list){
				switch(bean.getUpdateType()){
				case 1:
					_update(db, bean);
					break;
				case 2:
					_insert(db, bean);
					break;
				case 0:
					_delete(db, bean.getMarket(), bean.getCode());
					break;
				}
			}
			// Reached only if every row succeeded. An SQLException skips this line, so
			// endTransaction rolls back the whole batch; the exception is logged and rethrown, so
			// the caller does not take the batch as applied. ParamterWrongException from _insert is
			// not caught here and also propagates after the rollback.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}finally{
			// Runs on success and failure alike. endTransaction commits only if
			// setTransactionSuccessful was reached, and an error while closing is logged so it
			// cannot replace an exception already on its way out.
			try{
				if(null!=db){
					db.endTransaction();
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查找某个股票代码是否存在
	 * 
	 * @param db
	 *            数据库的对象
	 * @param code
	 * @param market
	 * @return
	 * @throws ParamterWrongException
	 */
	public synchronized boolean _querySensitive(SQLiteDatabase db, String code,
			String market) {

		// Exact-match existence test used by _insert. The caller owns db, so only the cursor is
		// closed here and the database stays open for the rest of the batch.
		if (VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(market)) {
			throw new ParamterWrongException();
		}
		/**
		 * 每次查找不会超过500条
		 */
		String sql = "select * from t_stock_info where _stock_code=? and _market_code=? limit 500";
		Cursor cursor = db.rawQuery(sql, new String[] { code, market });
		// The body runs at most once: the first row closes the cursor and returns true, so no
		// further rows are read.
		while (cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		if(cursor!=null){
			cursor.close();
		}
		return false;
	}

	/**
	 * 插入方法 首先查找数据库，看该记录是否存在。存在就不插入。不存在再行插入。
	 * 
	 * @param entity
	 * @throws SQLException
	 * @throws ParamterWrongException
	 */
	public synchronized boolean _insert(SQLiteDatabase db, UpdateCodeTableBean entity)
			throws SQLException, ParamterWrongException {

		// A pair that is already present returns false and writes nothing, so a duplicate insert
		// entry in a batch is passed over instead of failing the batch.
		if (_querySensitive(db, entity.getCode(), entity.getMarket())) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("_stock_name", entity.getName());
		values.put("_market_code", entity.getMarket());
		values.put("_stock_code", entity.getCode());
		values.put("_type", entity.getType());
		values.put("_abbreviation", entity.getAbbreviation());
		db.insert("t_stock_info", null, values);
		return true;
	}

	@TargetApi(11)
	public synchronized void _delete(SQLiteDatabase db, String market, String code)
			throws SQLException {

		// Code is bound to placeholder 1 and market to 2 to match the where clause, the reverse of
		// this method's argument order. executeUpdateDelete needs API 11, hence the annotation.
		SQLiteStatement statement = db.compileStatement("DELETE FROM t_stock_info WHERE _stock_code=? AND _market_code=?");

		statement.bindString(1, code);
		statement.bindString(2, market);
		statement.executeUpdateDelete();
		statement.close();
	}

	@TargetApi(11)
	public synchronized void _update(SQLiteDatabase db, UpdateCodeTableBean entity) throws SQLException {

		// Only name, type and abbreviation are written; code and market select the row and are
		// never changed. If no row matches, the table is left as it was.
		ContentValues values = new ContentValues();
		values.put("_stock_name", entity.getName());
		values.put("_type", entity.getType());
		values.put("_abbreviation", entity.getAbbreviation());
		String whereClause = "_stock_code=? and _market_code=?";
		String[] whereArg = { entity.getCode(), entity.getMarket() };
		db.update("t_stock_info", values, whereClause, whereArg);
	}


	/**
	 * 插入方法 首先查找数据库，看该记录是否存在。存在就不插入。不存在再行插入。
	 * 
	 * @param entity
	 * @throws ParamterWrongException
	 * @throws RecordAlreadyExistException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void insert(CodeTableBean entity)
			throws ParamterWrongException, RecordAlreadyExistException,
			DataBaseNullPointerException {

		if (VerifyUtils.isNull(entity)) {
		}
		// The existence check goes through querySensitive, which opens and closes its own database
		// before this method opens another. Holding this object's lock across both keeps other
		// callers of this manager from inserting the same pair in between. An existing pair makes
		// the method return silently, and an empty code or market throws ParamterWrongException
		// from querySensitive.
		if (null != querySensitive(entity.getCode(), entity.getMarket())) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("_stock_name", entity.getName());
			values.put("_market_code", entity.getMarket());
			values.put("_stock_code", entity.getCode());
			values.put("_type", entity.getType());
			values.put("_abbreviation", entity.getAbbreviation());
			db.insert("t_stock_info", null, values);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}



	/**
	 * 删除方法 根据市场代码和股票代码删除记录。
	 * 
	 * @param market
	 * @param code
	 * @throws ParamterWrongException
	 * @throws RecordAlreadyExistException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void delete(String market, String code)
			throws ParamterWrongException, RecordAlreadyExistException,
			DataBaseNullPointerException {

		if (!VerifyUtils.isEmptyStr(market) && VerifyUtils.isEmptyStr(code)) {
		}

		SQLiteDatabase db = helper.getWritableDatabase();

		if (VerifyUtils.isNull(db)) {

			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			String whereClause = "_stock_code=? and _market_code=?";
			// Arguments go code first, then market, to match the where clause. If no row matches,
			// nothing changes and no error is raised.
			String[] whereArg = { code, market };
			db.delete("t_stock_info", whereClause, whereArg);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 更新方法 根据股票代码和市场代码更新记录的名称、类型和简拼。
	 * 
	 * @param entity
	 * @throws ParamterWrongException
	 * @throws RecordAlreadyExistException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void update(CodeTableBean entity) throws ParamterWrongException,
	RecordAlreadyExistException, DataBaseNullPointerException {

		if (VerifyUtils.isNull(entity)) {
		}
		SQLiteDatabase db = helper.getWritableDatabase();

		if (VerifyUtils.isNull(db)) {

			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("_stock_name", entity.getName());
			values.put("_type", entity.getType());
			values.put("_abbreviation", entity.getAbbreviation());
			String whereClause = "_stock_code=? and _market_code=?";
			String[] whereArg = { entity.getCode(), entity.getMarket() };
			db.update("t_stock_info", values, whereClause, whereArg);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 模糊查询，根据代码，简拼和名称查询，不带分页
	 * @param searchText 查询条件
	 * @return 查询到的结果List
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized ArrayList<CodeTableBean> fuzzyQuery(String searchText)
			throws ParamterWrongException, DataBaseNullPointerException {
		// An empty text is rejected because, once wrapped in wildcards, it would match every row.
		if (VerifyUtils.isEmptyStr(searchText)) {
			throw new ParamterWrongException();
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		ArrayList<CodeTableBean> resultList = new ArrayList<CodeTableBean>();
		/**
		 * 每次查找不会超过500条
		 */
		String sql = "select * from t_stock_info where _stock_code like ? or _stock_name like ? or _abbreviation like ? limit 500";
		Cursor cursor = null;
		db.beginTransaction();
		try {
			// The text is wrapped as %text% for all three columns, so it may appear anywhere in
			// the code, name or abbreviation. Example: "60" matches codes 600000 and 000600.
			// SQLite LIKE ignores ASCII case, and a % or _ inside the text also acts as a
			// wildcard.
			cursor = db.rawQuery(sql, new String[] { "%" + searchText + "%",
					"%" + searchText + "%", "%" + searchText + "%" });
			while (cursor.moveToNext()) {
				resultList.add(makeBean(cursor));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}
		return resultList;
	}

	/**
	 *  模糊查询，根据代码，简拼和名称查询，带分页
	 * @param searchText 查询条件
	 * @param curPage	页号，从1开始
	 * @param rowOfPage 每页请求行数
	 * @return 查询到的结果List
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized ArrayList<CodeTableBean> fuzzyQuery(String searchText, int curPage,
			int rowOfPage) throws ParamterWrongException, DataBaseNullPointerException {
		// Pages count from 1 and must hold at least one row. The offset is (curPage-1)*rowOfPage,
		// so curPage 3 with rowOfPage 20 gives limit 40,20, which is rows 41 to 60 of the ranked
		// result.
		if (VerifyUtils.isEmptyStr(searchText) || curPage < 1 || rowOfPage < 1) {
			throw new ParamterWrongException();
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		ArrayList<CodeTableBean> resultList = new ArrayList<CodeTableBean>();
		/**
		 * 分页查询
		 */
		String sql = "";
		// Unless this config value is exactly the string true, the second query is used and rows
		// whose _type is -2 are left out.
		String isNeedGGSearch = QuotationConfigUtils.getConfigValue("IS_NEED_GG_SEARCH");
		if ("true".equals(isNeedGGSearch)) {
			// Ranking: a code starting with the text ranks 0, and any other code containing it
			// ranks 1. Otherwise an abbreviation containing it ranks 3. Rows matched only by name
			// rank 4, after all the others.
			sql = "select * from t_stock_info where _stock_code like ? or _stock_name like ? or _abbreviation like ? " +
					"order by " +
						"case " +
						"when _stock_code like ? then 0 when _stock_code like ? then 1 when _stock_code like ? then 2 " +
						"when _abbreviation like ? then 3 " +
						"else 4 end " +
						 "limit " + (curPage-1)*rowOfPage + "," +  rowOfPage;
		} else {
			// The three match tests are in brackets so the _type filter applies to all of them;
			// without the brackets, AND would bind only to the abbreviation test.
			sql = "select * from t_stock_info where (_stock_code like ? or _stock_name like ? or _abbreviation like ?) and _type<>? " +
					"order by " +
					"case " +
					"when _stock_code like ? then 0 when _stock_code like ? then 1 when _stock_code like ? then 2 " +
					"when _abbreviation like ? then 3 " +
					"else 4 end " +
					"limit " + (curPage-1)*rowOfPage + "," +  rowOfPage;
		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			if ("true".equals(isNeedGGSearch)) {
				// Seven arguments in placeholder order: three %text% for the where clause, then
				// text%, %text% and %text for the three code ranks, and %text% for the
				// abbreviation rank.
				cursor = db.rawQuery(sql, 
						new String[] { 
							"%" + searchText + "%",
							"%" + searchText + "%",
							"%" + searchText + "%",
							searchText + "%",
							"%" + searchText + "%",
							"%" + searchText,
							"%" + searchText + "%"
						});
			} else {
				// Eight arguments: "-2" sits fourth because the _type placeholder follows the
				// three match tests and precedes the four ranking ones.
				cursor = db.rawQuery(sql, 
						new String[] { 
							"%" + searchText + "%",
							"%" + searchText + "%",
							"%" + searchText + "%",
							"-2",
							searchText + "%",
							"%" + searchText + "%",
							"%" + searchText,
							"%" + searchText + "%"
						});
			}
			while (cursor.moveToNext()) {
				resultList.add(makeBean(cursor));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * 根据股票代码和市场代码查找记录。存在就返回CodeTableBean实例，不存在就返回null。
	 * 
	 * @param code
	 * @param market
	 * @return
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized CodeTableBean querySensitive(String code, String market)
			throws ParamterWrongException, DataBaseNullPointerException {


		// Both keys are required. An exact match returns the first row as a bean and no match
		// returns null. An SQL error is logged and also yields null, so insert treats a failed
		// lookup as an absent record.
		if (VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(market)) {
			throw new ParamterWrongException();
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		if (VerifyUtils.isNull(db)) {
			throw new DataBaseNullPointerException();
		}
		CodeTableBean ctb = null;
		/**
		 * 每次查找不会超过500条
		 */
		String sql = "select * from t_stock_info where _stock_code=? and _market_code=? limit 500";
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(sql, new String[] { code, market });
			if (cursor.moveToNext()) {
				ctb = makeBean(cursor);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}
		return ctb;
	}

	/**
	 * 保存数据库的更新日期
	 */
	public synchronized void saveDataBaseUpDateDate(String date)
			throws ParamterWrongException, DataBaseNullPointerException {

		if (VerifyUtils.isEmptyStr(date)) {
			throw new ParamterWrongException();
		}
		SQLiteDatabase db = helper.getWritableDatabase();

		if (VerifyUtils.isNull(db)) {

			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("_update_date", date);
			// With no where clause, every row of t_update_date gets the new date. update never
			// adds a row, so on an empty table the date is not stored and no error is raised.
			db.update("t_update_date", values, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 查询数据库的更新日期
	 * 
	 * @throws DataBaseNullPointerException
	 */
	public synchronized String queryDataBaseUpdateDate()
			throws DataBaseNullPointerException {

		SQLiteDatabase db = helper.getReadableDatabase();

		if (VerifyUtils.isNull(db)) {

			throw new DataBaseNullPointerException();
		}
		// Starts empty so that an empty table or a failed query returns an empty string instead of
		// null; only the first row's date is read.
		String result = "";
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery("select * from t_update_date", null);

			if (cursor != null && cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex("_update_date"));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return result;
	}

	/**
	 * Maps one cursor row to a bean by column name, so the select * queries above do not depend on
	 * column order; _type is read as an int.
	 */
	private CodeTableBean makeBean(Cursor cursor) {
		CodeTableBean ctb = new CodeTableBean();
		ctb.setName(cursor.getString(cursor.getColumnIndex("_stock_name")));
		ctb.setCode(cursor.getString(cursor.getColumnIndex("_stock_code")));
		ctb.setMarket(cursor.getString(cursor.getColumnIndex("_market_code")));
		ctb.setAbbreviation(cursor.getString(cursor.getColumnIndex("_abbreviation")));
		ctb.setType(cursor.getInt(cursor.getColumnIndex("_type")));
		return ctb;
	}

}
