/*
 * Stores and reads cached list rows in the SQLite table t_cache. Each row is tagged with a
 * selecttype and groupposition pair, saved in the _selecttype and _groupindex columns, so each
 * pair forms its own group. One shared instance, built through getInstance, holds a single
 * ListCacheDBHelper. Each instance method opens a database from that helper, works inside a
 * transaction and closes the database in its finally block, so calls do not depend on each other's
 * order. The synchronized instance methods run one at a time, while the static query works outside
 * that lock with a helper of its own.
 */
package com.jalvirex.aqf.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.db.helper.ListCacheDBHelper;
import com.jalvirex.aqf.exceptions.DataBaseNullPointerException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.utils.BeanUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListCacheDBManager {

	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built instance when another
	 * thread has just set it.
	 */
	private static volatile ListCacheDBManager mManager = null;
	
	/**
	 * Created once in the constructor and shared by every instance method, each of which gets a
	 * database from it and closes that database when it finishes.
	 */
	private ListCacheDBHelper dbhelper = null;

	private ListCacheDBManager(Context context)
	{
		if( dbhelper == null )
		{
			dbhelper = new ListCacheDBHelper(context);
		}
	}

	/**
	 * Double-checked locking, so the lock is taken only while no instance exists. Only the context
	 * passed on the first call builds the helper, and later contexts are ignored.
	 */
	public static ListCacheDBManager getInstance(Context context)
	{
		if( mManager == null )
		{
			synchronized (ListCacheDBManager.class)
			{
				if( mManager == null )
				{
					mManager = new ListCacheDBManager(context);
				}
			}
		}
		return mManager;
	}
	
	
	/**
	 * 更新缓存表
	 * 
	 * @param datalist
	 * @param selecttype
	 * @param groupposition
	 */
	public synchronized void update(List<ListCacheBean> datalist, String selecttype, String groupposition) 
	{
		// Delete runs first so the group ends up holding only the new list. Each call uses its own
		// transaction, and a null list makes insert throw after delete has already removed the
		// group's rows.
		delete(selecttype, groupposition);
		insert(datalist, selecttype, groupposition);
	}
	
	
	/**
	 * 查询表是否有数据
	 * @param selecttype
	 * @param groupposition
	 * @return
	 */
	public synchronized boolean checkCacheTable(String selecttype, String groupposition)
	{
		if( VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition) )
		{
			throw new ParamterWrongException();
		}
		// Stays false if the query throws, because the exception is printed and not rethrown.
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		if( VerifyUtils.isNull( db ))
		{
			throw new DataBaseNullPointerException();
		}
		
		db.beginTransaction();
		try 
		{
			cursor = db.rawQuery("select * from t_cache where _selecttype = ? and _groupindex = ? ", new String[]{selecttype,groupposition } );
			// True when at least one row matches. The row's contents are never read.
			result = (null != cursor && cursor.moveToFirst());
			db.setTransactionSuccessful();
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally 
		{
			db.endTransaction();
			if( null != cursor && !cursor.isClosed() )
				cursor.close();
			db.close();
		}
		return result;
	}
	
	
	/**
	 * 更新缓存数据
	 * @param datalist
	 * @param selecttype
	 * @param groupposition
	 */
	public synchronized void updateCache(List<ListCacheBean> datalist, String selecttype, String groupposition)
	{
		if( VerifyUtils.isNull(datalist) || VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition) )
		{
			throw new ParamterWrongException(); 
		}
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		if( VerifyUtils.isNull( db ))
		{
			throw new DataBaseNullPointerException();
		}
		
		db.beginTransaction();
		try 
		{
			// All updates share one transaction. An exception in any step skips
			// setTransactionSuccessful, so endTransaction rolls back every earlier update in the
			// loop. A bean whose code has no matching row adds nothing.
			for( ListCacheBean lcb : datalist )
			{
				ContentValues values = new ContentValues();
				values.put("_name", lcb.getName());
				values.put("_code", lcb.getCode());
				values.put("_market", lcb.getMarket());
				values.put("_type", lcb.getType());
				values.put("_cache1", lcb.getCacheCol1());
				values.put("_cache2", lcb.getCacheCol2());
				values.put("_cache3", lcb.getCacheCol3());
				values.put("_cache4", lcb.getCacheCol4());
				values.put("_updatedate", lcb.getUpdateDate());
				values.put("_updatetime", lcb.getUpdateTime());
				
				String whereClause = "_selecttype=? and _groupindex=? and _code=?";
				String[] whereParam = new String[]{selecttype,groupposition,lcb.getCode()};
				// Each bean's values overwrite only the row with its own code under this selecttype
				// and groupposition. An empty list changes nothing.
				db.update("t_cache", values, whereClause, whereParam );
	        }
			db.setTransactionSuccessful();
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally 
		{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 插入数据到数据库中
	 * @param list  数据列表
	 * @param selecttype 数据标签一级标签
	 * @param groupposition 数据标签二级标签
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void insert( List<ListCacheBean> list, String selecttype, String groupposition ) throws ParamterWrongException, DataBaseNullPointerException
	{
		if( VerifyUtils.isNull(list) || VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition) )
		{
			throw new ParamterWrongException(); 
		}
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		if( VerifyUtils.isNull( db ))
		{
			throw new DataBaseNullPointerException();
		}
		
		db.beginTransaction();
		try{
			// Every bean becomes a new row stamped with the given tags, and existing rows are left
			// in place. Calling insert twice with the same list stores each bean twice, which is
			// why update deletes the group first. An exception rolls back the whole batch.
			for( ListCacheBean lcb : list )
			{
				ContentValues values = new ContentValues();
				values.put("_name", lcb.getName());
				values.put("_code", lcb.getCode());
				values.put("_market", lcb.getMarket());
				values.put("_type", lcb.getType());
				values.put("_cache1", lcb.getCacheCol1());
				values.put("_cache2", lcb.getCacheCol2());
				values.put("_cache3", lcb.getCacheCol3());
				values.put("_cache4", lcb.getCacheCol4());
				values.put("_updatedate", lcb.getUpdateDate());
				values.put("_updatetime", lcb.getUpdateTime());
				values.put("_selecttype", selecttype);
				values.put("_groupindex", groupposition);
				db.insert("t_cache", null, values);
	        }
			db.setTransactionSuccessful();
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally 
		{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 删除数据
	 * @param selecttype 缓存标签1
	 * @param groupposition 缓存标签2
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized void delete( String selecttype,String groupposition ) throws ParamterWrongException, DataBaseNullPointerException
	{
		if( VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition) )
		{
			throw new ParamterWrongException(); 
		}
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		if( VerifyUtils.isNull( db ))
		{
			throw new DataBaseNullPointerException();
		}
		
		db.beginTransaction();
		try 
		{
			String whereClause = "_selecttype=? and _groupindex=?";
			String[] whereParam = new String[] {selecttype, groupposition};
			// Removes every row of the pair. Finding no matching rows is not an error.
			db.delete("t_cache", whereClause, whereParam );
			db.setTransactionSuccessful();
			
		} catch (SQLException e) 
		{
			e.printStackTrace();
		} finally 
		{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 查询数据
	 * @param selecttype  缓存标签1
	 * @param groupposition 缓存标签2
	 * @param curPage  当前第几页
	 * @param rowOfPage 每页显示多少条
	 * @return
	 * @throws ParamterWrongException
	 * @throws DataBaseNullPointerException
	 */
	public synchronized <T> ArrayList<T> query( String selecttype, String groupposition, String curPage, String rowOfPage, Map mapper, Class<T> clz ) throws ParamterWrongException, DataBaseNullPointerException
	{
		// Unlike the static query, this one also requires mapper and clz. The page arguments are
		// not checked here, because bad values fall back to defaults below.
		if( VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition) || VerifyUtils.isNull( mapper ) || VerifyUtils.isNull( clz ) )
		{
			throw new ParamterWrongException(); 
		}
		
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		if( VerifyUtils.isNull( db ))
		{
			throw new DataBaseNullPointerException();
		}
		ArrayList<T> list = new ArrayList<>();
		
		try 
		{
			// Turns a 1-based page into a row offset. For example, curPage "3" and rowOfPage "20"
			// give (3-1)*20 = 40, so the SQL ends "limit 40,20" and SQLite returns rows 41 to 60.
			curPage = String.valueOf( ( Integer.parseInt(curPage) - 1 )*Integer.parseInt(rowOfPage) );
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
			// A value that does not parse, including null, makes the query return the first five
			// rows. Both values are reset even when only rowOfPage was bad.
			curPage = "0";
			rowOfPage = "5";
		}
		
		// Offset and count go into the SQL text only after they have parsed as integers or been
		// set to the defaults. The tags are bound as parameters.
		String sql = "select * from t_cache where _selecttype=? and _groupindex=? limit " + curPage + "," + rowOfPage;
		String[] param = new String[]{selecttype,groupposition};
		Cursor cursor = null;
		db.beginTransaction();
		try{
			cursor = db.rawQuery(sql, param);
			// Each row is turned into a T by BeanUtils.createBean using mapper and clz. If a
			// conversion throws, the loop stops and the rows collected so far are still returned.
			while(cursor.moveToNext())
			{
				list.add( BeanUtils.createBean(mapper, clz, cursor));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally
		{
			if( cursor != null ) cursor.close();
			db.endTransaction();
			db.close();
		}
		return list;
	}
	
	/**
	 * Static and not synchronized. It builds a new ListCacheDBHelper from the given context on
	 * each call instead of using the shared one, and fills each ListCacheBean field directly from
	 * its column.
	 */
	public static ArrayList<ListCacheBean> query( Context context, String selecttype, String groupposition, String curPage, String rowOfPage ) throws ParamterWrongException, DataBaseNullPointerException
	{
		if( VerifyUtils.isEmptyStr(selecttype) || VerifyUtils.isEmptyStr(groupposition) )
		{
			throw new ParamterWrongException(); 
		}
		
		SQLiteDatabase db = new ListCacheDBHelper(context).getReadableDatabase();
		if( VerifyUtils.isNull( db ))
		{
			throw new DataBaseNullPointerException();
		}
		ArrayList<ListCacheBean> list = new ArrayList<ListCacheBean>();
		
		try 
		{
			// Same page-to-offset rule and fallback as in the instance query.
			curPage = String.valueOf( ( Integer.parseInt(curPage) - 1 )*Integer.parseInt(rowOfPage) );
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
			curPage = "0";
			rowOfPage = "5";
		}
		
		String sql = "select * from t_cache where _selecttype=? and _groupindex=? limit " + curPage + "," + rowOfPage;
		String[] param = new String[]{selecttype,groupposition};
		Cursor cursor = null;
		db.beginTransaction();
		try{
			cursor = db.rawQuery(sql, param);
			while(cursor.moveToNext())
			{
				ListCacheBean listCacheBean = new ListCacheBean();
				listCacheBean.setName(cursor.getString(cursor.getColumnIndex("_name")));
				listCacheBean.setCode(cursor.getString(cursor.getColumnIndex("_code")));
				listCacheBean.setMarket(cursor.getString(cursor.getColumnIndex("_market")));
				// _type is read as an int, while every other column is read as a string, matching
				// the setters.
				listCacheBean.setType(cursor.getInt(cursor.getColumnIndex("_type")));
				listCacheBean.setSelectType(cursor.getString(cursor.getColumnIndex("_selecttype")));
				listCacheBean.setGroupIndex(cursor.getString(cursor.getColumnIndex("_groupindex")));
				listCacheBean.setCacheCol1(cursor.getString(cursor.getColumnIndex("_cache1")));
				listCacheBean.setCacheCol2(cursor.getString(cursor.getColumnIndex("_cache2")));
				listCacheBean.setCacheCol3(cursor.getString(cursor.getColumnIndex("_cache3")));
				listCacheBean.setCacheCol4(cursor.getString(cursor.getColumnIndex("_cache4")));
				listCacheBean.setUpdateDate(cursor.getString(cursor.getColumnIndex("_updatedate")));
				listCacheBean.setUpdateTime(cursor.getString(cursor.getColumnIndex("_updatetime")));
				list.add(listCacheBean);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally
		{
			db.endTransaction();
			if( cursor != null ) cursor.close();
			db.close();
		}
		return list;
	}
	
}
