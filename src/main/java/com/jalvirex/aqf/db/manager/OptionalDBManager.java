/*
 * Keeps a per-device watch list of stocks in the SQLite table t_optional, one row per market and
 * code, through a single shared manager. Every public method takes the instance lock, fetches a
 * database handle from the helper, works inside a transaction, then ends the transaction and
 * closes the handle before returning. Inserts read the current click count or maximum sort value
 * first, through other methods that open and close their own handle. Rows come back as
 * OptionalBean objects built by makeBean. SQL failures are caught and printed rather than thrown,
 * so callers see a failed write only as data that did not change.
 */
package com.jalvirex.aqf.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.db.helper.OptionalShareDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.exceptions.RecordAlreadyExistException;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.utils.StringUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionalDBManager {

	/**
	 * Created once in the private constructor; every method reaches the database only through this
	 * helper.
	 */
	private   OptionalShareDBHelper mDBHelper = null;
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a
	 * half-built manager.
	 */
	private static volatile OptionalDBManager mThis = null;
	
	private OptionalDBManager(Context ctx){
		if(mDBHelper == null){
			mDBHelper = new OptionalShareDBHelper(ctx);
		}
	}
	
	/**
	 * The Context passed on the first call builds the helper; Contexts passed on later calls are
	 * ignored because the instance already exists.
	 */
	public static OptionalDBManager getInstance(Context ctx){
		if(mThis == null){
			synchronized(OptionalDBManager.class){
				if(mThis == null){
					mThis = new OptionalDBManager(ctx);
				}
			}
		}
		return mThis;
	}
	
	/**
	 * Adds one stock unless a row for the same market and code already exists, in which case it
	 * returns quietly instead of throwing. A null or empty name, market, code or user id throws
	 * ParamterWrongException; type may be empty.
	 */
	public synchronized void insert(String stockName,String type,String market,String code,int clickedCount,String userId) throws ParamterWrongException,RecordAlreadyExistException,DataBaseNullPointerException{
		if(VerifyUtils.isEmptyStr(stockName) || VerifyUtils.isEmptyStr(market)|| VerifyUtils.isEmptyStr(code)|| VerifyUtils.isEmptyStr(userId)){
			throw new ParamterWrongException();
		}
		
		OptionalBean osb = query(stockName,market,code,userId);
		if(osb != null){
			return ;
		}
		// New rows go after all existing ones: with a current maximum sort of 7 the row gets 8,
		// and with an empty table it gets 1.
		int sort = queryMaxSortValue(userId) + 1;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}

		// If insert throws SQLException, setTransactionSuccessful is skipped, so endTransaction
		// rolls back and the exception is only printed.
		db.beginTransaction();
		try{
			ContentValues cv = new ContentValues();
			cv.put("_stock_name", stockName);
			cv.put("_stock_type", type);
			cv.put("_stock_market", market);
			cv.put("_stock_code", code);
			cv.put("_stock_sort", sort);
			cv.put("_user_id", userId);
			cv.put("_stock_clicked_count",clickedCount);
			db.insert("t_optional", null, cv);
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
	}
	
	
	/**
	 * Imports stocks packed into the marketCodeName string of the first element of objList; any
	 * other elements are not read. Entries whose code already appears in dblist are skipped. All
	 * inserts share one transaction, and an empty or null objList returns before the database is
	 * touched.
	 */
	public synchronized void insert(ArrayList<OptionalBean> objList,ArrayList<OptionalBean> dblist,String userId) throws ParamterWrongException,RecordAlreadyExistException,DataBaseNullPointerException{
		if(VerifyUtils.isNull(objList) || objList.size() == 0){
			return ;
		}
		OptionalBean osc ;
		// The sort base is read once, and the counter is advanced only when a row is actually
		// inserted, so skipped entries leave no gaps.
		int sort = queryMaxSortValue(userId) + 1;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}

		try{	
			db.beginTransaction();
		if(objList.size()>0){
			osc  = objList.get(0);
			String sbCodes=osc.getMarketCodeName();
			if (StringUtils.isNotEmptyAsString(sbCodes)) {
			// entries are "market|code|name|clickedCount|type", separated by commas
			String[] stockArray=sbCodes.split(",");
			for(String str:stockArray){
				// Each entry has its own try block, so a bad entry is printed and skipped while
				// the rest of the batch still goes into the same transaction.
				try {
					String[] stock = str.split("\\|");
					// An entry needs at least five non-empty fields; "M|C|N" has only three and is
					// dropped silently, while fields past the fifth are ignored.
					if (stock.length >= 5 && stock[0] != null && stock[1] != null && stock[2] != null 
							&& stock[3] != null && stock[4] != null 
							&& !stock[0].equals("") && !stock[1].equals("")
							&& !stock[2].equals("") && !stock[3].equals("")
							&& !stock[4].equals("")) {
		
					boolean ishave=false;
					// Duplicates are found by comparing the code field alone with each dblist
					// bean's code. dblist must not be null when any entry reaches this point, or
					// the entry's catch block swallows the resulting exception.
					for(OptionalBean bean:dblist){
					if (bean.getCode().equals(stock[1])) {
						ishave=true;
						break;
						}
					}	
							
					if (!ishave) {
						ContentValues cv = new ContentValues();				
					
						cv.put("_stock_name", stock[2]);
						cv.put("_stock_type", stock[4]);
						cv.put("_stock_market", stock[0]);
						cv.put("_stock_code", stock[1]);
						// Rows added in one call get rising sort values in list order: with a
						// current maximum of 7, they get 8, 9, ...
						cv.put("_stock_sort", sort++);
						cv.put("_user_id", userId);
						// A click-count field that is not an integer makes Integer.valueOf throw
						// before db.insert, so that entry alone is skipped.
						cv.put("_stock_clicked_count",Integer.valueOf(stock[3]));
						db.insert("t_optional", null, cv);
						
						}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}
		}
			
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
	}
	/**
	 * 切换用户更新自选股的用户id
	 * @param userId
	 */
	public synchronized void updateOptionalId(String userId) throws ParamterWrongException,DataBaseNullPointerException{
		// Sets _user_id to the given value on every row in the table, since the statement has no
		// WHERE clause.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			db.execSQL("update t_optional set _user_id = ?", new Object[]{userId});
			db.setTransactionSuccessful();
		}catch(SQLException ex){			
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	
	/**
	 * 根据传入osb的代码和市场代码更新数据
	 * @param osb
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException 
	 */
	public synchronized void updateData(OptionalBean osb) throws ParamterWrongException,DataBaseNullPointerException{
		// Updates the quote fields, type and user id of the rows matching the bean's code and
		// market; a null bean or empty code or market throws ParamterWrongException.
		if (VerifyUtils.isNull(osb) || VerifyUtils.isEmptyStr(osb.getCode()) || VerifyUtils.isEmptyStr(osb.getMarket())){
			throw new ParamterWrongException();
		}
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			ContentValues cv = new ContentValues();
			cv.put("_stock_now", osb.getNow());
			cv.put("_stock_change_ratio", osb.getChangeRatio());
			cv.put("_stock_open", osb.getOpen());
			cv.put("_stock_change_value", osb.getChangeValue());
			cv.put("_stock_total_value", osb.getTotalValue());
			cv.put("_stock_suspend", osb.getIsSuspend());
			cv.put("_stock_type", osb.getType());
			cv.put("_user_id", osb.getUserId());
			String whereClause = "_stock_code=? and _stock_market=?";
			String[] whereArgs = {osb.getCode(),osb.getMarket()};
			// When no row matches, update changes nothing and nothing is reported to the caller.
			db.update("t_optional", cv, whereClause, whereArgs);
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 根据传入的osb中的代码和市场代码更新数据
	 * @param osbList
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void updateData(ArrayList<OptionalBean> osbList) throws ParamterWrongException,DataBaseNullPointerException{
		// Applies the same quote update as the single-bean version to each bean in one
		// transaction, so the whole list commits together or, on SQLException, is rolled back.
		if (VerifyUtils.isNull(osbList) || osbList.size() == 0){
			return;
		}
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			for (OptionalBean entity : osbList){
				ContentValues cv = new ContentValues();
				cv.put("_stock_now", entity.getNow());
				cv.put("_stock_change_ratio", entity.getChangeRatio());
				cv.put("_stock_open", entity.getOpen());
				cv.put("_stock_change_value", entity.getChangeValue());
				cv.put("_stock_total_value", entity.getTotalValue());
				cv.put("_stock_suspend", entity.getIsSuspend());
				cv.put("_stock_type", entity.getType());
				// Here the user id comes from OpenUDID.getUdid() for every row, not from the
				// bean's own user id.
				cv.put("_user_id", OpenUDID.getUdid());
				String whereClause = "_stock_code=? and _stock_market=?";		
				String[] whereArgs = {entity.getCode(),entity.getMarket()};
				db.update("t_optional", cv, whereClause, whereArgs);
			}
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 *	更新顺序
	 * @param code
	 * @param market
	 * @param position
	 * @param userId
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void updateSort(String code,String market,int position,String userId) throws ParamterWrongException,DataBaseNullPointerException{
		// Writes position straight into _stock_sort for the row matching market and code. Other
		// rows are not renumbered, so callers must send every position they need changed.
		if (VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(market) || VerifyUtils.isEmptyStr(userId)){
			throw new ParamterWrongException();
		}		
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			ContentValues cv = new ContentValues();
		
			cv.put("_stock_sort", position);
			String whereClause = "_stock_market=? and _stock_code=?";
			String[] whereArgs = {market,code};
			db.update("t_optional", cv, whereClause, whereArgs);
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
	}
	
	
	/**
	 * 根据名称、市场代码和代码删除一条记录
	 * @param stockName
	 * @param market
	 * @param code
	 * @param userId
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void delete(String stockName,String market,String code, String userId) throws ParamterWrongException,DataBaseNullPointerException{
		// Deletes the rows matching name, market and code; each of the four arguments must be
		// non-empty or ParamterWrongException is thrown.
		if (VerifyUtils.isEmptyStr(stockName) || VerifyUtils.isEmptyStr(market) || VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(userId)){
			throw new ParamterWrongException();
		}
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			String whereClause = "_stock_name=? and _stock_market=? and _stock_code=?" ;
			String[] whereArgs = {stockName,market,code};
			db.delete("t_optional", whereClause, whereArgs);
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
		
	}
	
	/**
	 * 删除所有数据
	 */
	public synchronized void deleteAll(){	
		// Empties the whole table in one statement. Unlike the other methods it declares no
		// exceptions, but it can still throw DataBaseNullPointerException.
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			db.execSQL("DELETE FROM t_optional");
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	
	}
	
	/**
	 * 删除所有数据，根据用户Id
	 * @param userId
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void deleteByUserId(String userId) throws ParamterWrongException,DataBaseNullPointerException{
		if(VerifyUtils.isEmptyStr(userId)){
			throw new ParamterWrongException();
		}
		
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			// Removes only the rows whose _user_id equals the argument.
			String whereClause = "_user_id=?";
			String[] whereArgs = {userId};
			db.delete("t_optional", whereClause, whereArgs);
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 根据相关参数查找一条记录
	 * @param stockName
	 * @param market
	 * @param code
	 * @param userId
	 * @return
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized OptionalBean query(String stockName,String market,String code,String userId) throws ParamterWrongException,DataBaseNullPointerException{
		if (VerifyUtils.isEmptyStr(stockName) || VerifyUtils.isEmptyStr(market) || VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(userId)){
			throw new ParamterWrongException();
		}
		
		OptionalBean osb = null;
		Cursor c = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			String selection = "_stock_market=? and _stock_code=?";
			String[] whereArgs = {market,code};
			c = db.query("t_optional", null, selection, whereArgs, null, null, null);
			// Only the first matching row is turned into a bean; null is returned when nothing
			// matches or the query fails.
			if(c.moveToFirst()){
				osb = makeBean(c);
			}
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return osb;
	}
	
	
	/**
	 * Returns every row in the table ordered by the given column and direction, or an empty list
	 * on failure.
	 */
	public synchronized List<OptionalBean> query(String userId,String columnName,String sortBy) throws ParamterWrongException,DataBaseNullPointerException{
		
		// Empty arguments fall back to _stock_sort desc, so the most recently added stocks come
		// first. Both values are pasted into the SQL text as given, so they must be a real column
		// name and asc or desc.
		columnName = VerifyUtils.isEmptyStr(columnName) ? "_stock_sort" : columnName;
		sortBy = VerifyUtils.isEmptyStr(sortBy ) ? "desc" : sortBy;
		
		List<OptionalBean> osbList = new ArrayList<OptionalBean>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		Cursor c = null;
		db.beginTransaction();		
		try{
			c = db.rawQuery("select * from t_optional  " + " " + " order by " + columnName + " " +sortBy, new String[]{} );
			while(c.moveToNext()){
				osbList.add(makeBean(c));
			}
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return osbList;
		
	}
	
	
	
	/**
	 * 根据userId查询出所有数据
	 * @param userId
	 * @return
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized  List<OptionalBean> query(String userId) throws ParamterWrongException,DataBaseNullPointerException{
		
		// Delegates with empty column and direction, which means sort order descending.
		return query(userId,"","");
	}
	
	public synchronized  List<OptionalBean> queryHot(String userId) throws ParamterWrongException,DataBaseNullPointerException{
		
		List<OptionalBean> osbList = new ArrayList<OptionalBean>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		Cursor c = null;
		db.beginTransaction();		
		try{	
			// Orders the whole table by click count, most-clicked first; ties keep whatever order
			// SQLite returns.
			c = db.rawQuery("select * from t_optional  " + " " + " order by _stock_clicked_count DESC ", new String[]{} );
			while(c.moveToNext()){
				osbList.add(makeBean(c));
			}
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return osbList;
	}
	
	
	/**
	 * Adds one to the stored click count of the rows matching code and market. It reads the count
	 * first and then writes count+1 in a separate transaction, so a stored 4 becomes 5.
	 */
	public synchronized void insertClickCount(String stockName,String market,String code,String userId) throws ParamterWrongException{
		if(VerifyUtils.isEmptyStr(stockName) || VerifyUtils.isEmptyStr(market)|| VerifyUtils.isEmptyStr(code)|| VerifyUtils.isEmptyStr(userId)){
			throw new ParamterWrongException();
		}

		// Runs before the writable handle is opened because it closes its own handle; the instance
		// lock keeps another increment from slipping between this read and the write.
		int clickedCount = queryClickedClick(stockName,market,code,userId);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}

		db.beginTransaction();
		try{
			// The new count is an int built into the SQL text, while code and market are bound
			// parameters. When no row matches, the read gives 0 and the update changes nothing.
			db.execSQL("update t_optional set _stock_clicked_count="+(clickedCount+1)+" where _stock_code=? and _stock_market =? ", new String[]{code,market});
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
	}
	
	
	/**
	 * Not synchronized, unlike its neighbours; it returns the first matching row's click count, or
	 * 0 when nothing matches or the query fails.
	 */
	public int queryClickedClick(String stockName,String market,String code,String userId) throws ParamterWrongException{
		if (VerifyUtils.isEmptyStr(stockName) || VerifyUtils.isEmptyStr(market) || VerifyUtils.isEmptyStr(code) || VerifyUtils.isEmptyStr(userId)){
			throw new ParamterWrongException();
		}
		int count = 0;	
		Cursor c = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			c = db.rawQuery("select _stock_clicked_count from t_optional where _stock_code =? and _stock_market =? " , new String[]{code,market});
			if(c.moveToFirst()){
				count = c.getInt(0);
			}
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return count;
	}
	
	/**
	 * 查询数据库中数据的个数
	 * @throws DataBaseNullPointerException 
	 */
	public synchronized int count() throws DataBaseNullPointerException{
		// count(*) always returns one row, so -1 is left only when the query throws and the
		// exception is swallowed.
		int count = -1;
		Cursor c = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			c = db.rawQuery("select count(*) from t_optional", null);
			if(c.moveToFirst()){
				count = (int)c.getLong(0);
			}
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return count;
	}
	
	/**
	 * Returns the largest sort value in the whole table, which insert adds one to.
	 */
	private synchronized int queryMaxSortValue(String userId) throws DataBaseNullPointerException{
		int max = 0;		
		Cursor c = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		if(VerifyUtils.isNull(db)){
			throw new DataBaseNullPointerException();
		}
		db.beginTransaction();
		try{
			c = db.rawQuery("select max(_stock_sort) from t_optional ", new String[]{} );
			if(c.moveToFirst()){
				// On an empty table max() yields NULL, which getLong reads as 0, so the first
				// insert gets sort 1.
				max = (int)c.getLong(0);
			}
			db.setTransactionSuccessful();
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		
		return max;
		
	}
	
	
	
	/**
	 * Copies one cursor row into a bean by column name. Any exception, such as a missing column,
	 * is printed and the partly filled bean is still returned, so fields after the failing column
	 * keep their defaults.
	 */
	private OptionalBean makeBean(Cursor c){
		OptionalBean osb = null;
		try{			
			osb = new OptionalBean();
			osb.setMarket(c.getString(c.getColumnIndex("_stock_market")));
			osb.setName(c.getString(c.getColumnIndex("_stock_name")));
			osb.setCode(c.getString(c.getColumnIndex("_stock_code")));
			osb.setNow(c.getDouble(c.getColumnIndex("_stock_now")));
			osb.setChangeRatio(c.getDouble(c.getColumnIndex("_stock_change_ratio")));
			osb.setSort(c.getInt(c.getColumnIndex("_stock_sort")));
			// The type column is written with the String passed to insert but read back with
			// getInt, so it should hold a number.
			osb.setType(c.getInt(c.getColumnIndex("_stock_type")));
			osb.setOpen(c.getDouble(c.getColumnIndex("_stock_open")));
			osb.setChangeValue(c.getDouble(c.getColumnIndex("_stock_change_value")));
			osb.setTotalValue(c.getDouble(c.getColumnIndex("_stock_total_value")));
			osb.setIsSuspend(c.getInt(c.getColumnIndex("_stock_suspend")));
			osb.setClickedCount(c.getInt(c.getColumnIndex("_stock_clicked_count")));
			osb.setUserId(c.getString(c.getColumnIndex("_user_id")));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return osb;
	}
}
