/*
 * Fetches new-stock market data by starting numbered request tasks on a TKFragmentActivity and
 * passing the parsed bean lists to an ICallBack. An int type, one of the constants near the end,
 * picks the request in getDataList. For the quotation list, the success handler recomputes a gain
 * ratio per row, may re-sort the rows, writes them through writeIntoDataBase and then calls back;
 * getDataCache reads that cache. When built with module names, refreshData and onResume turn each
 * name into a type with getFieldValue, fetch it and pass results to notifyDataObserver; onResume
 * starts one timer per module and onStop stops them. The detail and prospectus-title types read
 * code and market from the parameter given to setParam, so setParam must be called before those
 * types are requested.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.InfoBean;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.NewStockCalendarBean;
import com.jalvirex.aqf.bean.NewStockCalendarCountBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NewStockCalendarParam;
import com.jalvirex.aqf.bean.parameter.NewStockServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request200020;
import com.jalvirex.aqf.requests.Request200021;
import com.jalvirex.aqf.requests.Request200022;
import com.jalvirex.aqf.requests.Request200023;
import com.jalvirex.aqf.requests.Request30005;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 处理新股列表数据
 */
public class NewStockListServiceImpl extends BasicListService {
	/**
	 * One flag per module, at the same index as mModules: true until that module's first timer
	 * run. Only the three-argument constructor fills it; the one-argument constructor leaves it
	 * empty.
	 */
	private List<Boolean> isFirst = new ArrayList<Boolean>();
	/**
	 * The same name is passed to readFromDataBase and to writeIntoDataBase, so quotation-list
	 * reads and writes use one cache entry.
	 */
	private String mFragmentName = "新股";
	/**
	 * Each entry names an int constant field that getFieldValue turns into a data type. It is null
	 * after the one-argument constructor: refreshData(ICallBack) then throws, and onResume and
	 * onStop do nothing.
	 */
	private List<String> mModules = null;
	/**
	 * Adds one true flag per module so that isFirst.get(i) lines up with mModules.get(i). A null
	 * modules list leaves both empty.
	 */
	public NewStockListServiceImpl(TKFragmentActivity tkFragmentActivity,List<String> modules,long refreshInterval) {
		this.mTkFragmentActivity = tkFragmentActivity;
		this.mModules = modules;
		if (modules != null) {
			for (int i = 0; i < modules.size(); i++) {
				isFirst.add(true);
			}
		}
	}

	/**
	 * Leaves mModules null, so only per-type calls such as getDataList or refreshData(type,
	 * callBack) apply.
	 */
	public NewStockListServiceImpl(TKFragmentActivity tkFragmentActivity) {
		this.mTkFragmentActivity = tkFragmentActivity;
	}

	/**
	 * 取数据.
	 * @param type 取什么数据
	 * @param callBack 业务回调
	 */
	public void getDataList(int type, ICallBack callBack) {
		// All calendar list types send the same request and differ only by flag: coming "4",
		// refundment "1", appear "2", unlisted "3", subscribe "5". An unknown type does nothing
		// and the callback is never called.
		switch (type) {
			case NEW_STOCK_CALENDAR_COUNT_TYPE:
				getNewStockCalendarCount(callBack);
				break;

			case NEW_STOCK_QUOTATION_LIST_TYPE:
				// Fixed first page of 20 rows, sorted by gain with SORT_DOWN, so the highest ratio
				// comes first.
				newStockQuotationList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 20, callBack);
				break;

			case NEW_STOCK_CALENDAR_COMING_LIST_TYPE:
				newStockCalendarList("4", callBack);
				break;

			case NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE:
				// Needs a NewStockCalendarParam set through setParam first. A null param throws
				// NullPointerException here, and any other parameter class throws
				// ClassCastException.
				NewStockCalendarParam params = (NewStockCalendarParam) getParam();
				newStockCalendarDetail(params.getCode(), params.getMarket(), callBack);
				break;

			case NEW_STOCK_CALENDAR_DETAIL_SPECIFICATION_TYPE:
				NewStockCalendarParam titleParams = (NewStockCalendarParam) getParam();
				getSpecificationTitle(titleParams.getCode(), titleParams.getMarket(), callBack);
				break;

			case NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE:
				newStockCalendarList("1", callBack);
				break;

			case NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE:
				newStockCalendarList("2", callBack);
				break;

			case NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE:
				newStockCalendarList("3", callBack);
				break;

			case NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE:
				newStockCalendarList("5", callBack);
				break;

			default:
				break;
		}
	}

	/**
	 * Only the quotation list has a cache. It reads page "1" with 20 rows, the same as the default
	 * request above; for any other type the callback is never called.
	 */
	public void getDataCache(int type, ICallBack callBack) {
		switch (type) {
			case NEW_STOCK_QUOTATION_LIST_TYPE:
				readFromDataBase(mFragmentName, "1", "1", "20", callBack);
				break;

			default:
				break;
		}
	}

	@Override
	public void getDataCache(BasicServiceParameter param, ICallBack callBack) {
		// Any BasicServiceParameter that is not a NewStockServiceParam throws ClassCastException
		// here.
		NewStockServiceParam params = (NewStockServiceParam)param;
		int type = params.getServiceType();
		int page = params.getCurPage();
		int size = params.getRowOfPage();

		// -999 counts as an unset service type, and page and row counts must be positive. The
		// check runs before any cache read, so on bad input the callback never fires.
		if ( type == -999 || page <= 0 || size <= 0) {
			throw new ParamterWrongException();
		}

		switch (type) {
		case NEW_STOCK_QUOTATION_LIST_TYPE:
			readFromDataBase(mFragmentName, "1", page+"", size+"", callBack);
			break;

		default:
			break;
		}
	}

	@Override
	public void getDataList(BasicServiceParameter param, ICallBack callBack) {
		NewStockServiceParam params = (NewStockServiceParam)param;
		int type = params.getServiceType();
		int sort = params.getSortBy();
		int order = params.getOrder();
		int page = params.getCurPage();
		int size = params.getRowOfPage();

		// Also rejects a negative sort or order. Example: type 1, sort 1, order 0, page 2, size 20
		// requests the second page of 20 rows, sorted by gain with the highest first.
		if ( type == -999 || sort < 0 || order < 0 || page <= 0 || size <= 0) {
			throw new ParamterWrongException();
		}

		switch (type) {
			case NEW_STOCK_QUOTATION_LIST_TYPE:
				newStockQuotationList(sort, order, page, size, callBack);
				break;

			default:
				break;
		}
	}

	/**
	 * 新股行情列表.
	 */
	private void newStockQuotationList(final int sort, final int order, int page, int row, final ICallBack callBack) {
		// Maps each ListCacheBean property to a column index in a response row. Indices 0 to 6
		// line up with the seven ids in the field parameter below.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("name", 0);
		map.put("code", 1);
		map.put("market", 2);
		map.put("type", 3);
		map.put("cacheCol1", 4);
		map.put("cacheCol2", 5);
		map.put("cacheCol3", 6);
		Parameter params = new Parameter();
		params.addParameter("field", "22:24:23:21:2:3:40");

		// All values travel as strings. Sort and order go to the server as well as driving the
		// local sort in onOK.
		params.addParameter("sort", sort+"");
		params.addParameter("order", order+"");
		params.addParameter("curPage", page+"");
		params.addParameter("rowOfPage", row+"");

		mTkFragmentActivity.startTask(new Request30005(params,
				new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle bundle) {
						ArrayList<ListCacheBean> list = bundle
								.getParcelableArrayList("Request30005");

						// 重新计算涨幅
						for (ListCacheBean lcb : list) {
							Double openfirst = Double.parseDouble(lcb
									.getCacheCol3());
							Double now = Double.parseDouble(lcb.getCacheCol1());
							lcb.setCacheCol3(((now - openfirst)/openfirst)+"");
						}

						// 排序
						if(sort == SORT_BY_UP_PERCENT) {
							Collections.sort(list, new Comparator<ListCacheBean>() {
								@Override
								public int compare(ListCacheBean lhs, ListCacheBean rhs) {
									Double ljzf1 = Double.parseDouble(lhs.getCacheCol3());
									Double ljzf2 = Double.parseDouble(rhs.getCacheCol3());
									int result = 0;
									// Uses the sign of the difference. A NaN ratio fails both
									// tests, so it compares equal to every row.
									if (ljzf1 - ljzf2 > 0d) {
										result = 1;
									} else if (ljzf1 - ljzf2 < 0d) {
										result = -1;
									} else {
										result = 0;
									}
									// SORT_UP gives ascending order; any other order value,
									// including SORT_DOWN, negates the result for descending.
									// Example: ratios 0.2, 0.5, -0.1 with SORT_DOWN become 0.5,
									// 0.2, -0.1.
									if (order == SORT_UP)
										return result;
									else
										return -1 * result;
								}
							});
						}

						// 更新数据库
						writeIntoDataBase(list,
								mFragmentName,
								"1", null);

						// The cache write comes first, so what getDataCache later reads is the
						// recomputed and sorted list, not the raw response.
						callBack.successCallBack(list);
					}

					@Override
					protected void onServerError(Context context,
												 Bundle bundle) {
						// In this request, server, network and internal errors all reach
						// failCallBack with the bundle's errorCode and errorInfo.
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onNetError(Context context, Bundle bundle) {
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onInternalError(Context context,
												 Bundle bundle) {
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}
				}, map, ListCacheBean.class));
	}

	/**
	 * 新股日历数.
	 */
	private void getNewStockCalendarCount(final ICallBack callBack) {
		// Maps bean properties to response keys. The request sends an empty Parameter.
		Map<String, String> map = new HashMap<String, String>();
		map.put("totalRefundment", "total_refundment");
		map.put("totalList", "total_list");
		map.put("totalNoList", "total_noList");
		map.put("totalIssueList", "total_issueList");
		map.put("totalSubNewStockList", "total_subNewStockList");

		Parameter params = new Parameter();

		mTkFragmentActivity.startTask(new Request200023(params,
				new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle bundle) {
						ArrayList<NewStockCalendarCountBean> list = bundle
								.getParcelableArrayList("Request200023");
						callBack.successCallBack(list);
					}

					@Override
					protected void onServerError(Context context,
												 Bundle bundle) {
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					// Network and internal errors leave the callback uncalled, here and in the
					// calendar list, detail and title requests below.
					@Override
					protected void onNetError(Context context, Bundle bundle) {
					}

					@Override
					protected void onInternalError(Context context,
												   Bundle bundle) {
					}

				},
				map, NewStockCalendarCountBean.class));
	}

	/**
	 * 新股日历.
	 */
	private void newStockCalendarList(String flag,final ICallBack callBack) {
		// The same property-to-key mapping is used for every flag; only the flag parameter changes
		// which rows come back.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "stock_code");
		map.put("name", "stock_name");
		map.put("market", "market");
		map.put("subscribeCode", "subscribe_code");
		map.put("subscribeDate", "subscribe_date");
		map.put("applyMaxOnline", "applymax_online");
		map.put("ballotDate", "ballot_date");
		map.put("ballotRate", "ballot_rate");
		map.put("listDate", "list_date");
		map.put("issuePrice", "issue_price");
		map.put("dilutedPeRatio", "dilutedperatio");

		Parameter params = new Parameter();
		params.addParameter("flag", flag);

		mTkFragmentActivity.startTask(new Request200020(params,
				new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle bundle) {
						ArrayList<NewStockCalendarBean> list = bundle
								.getParcelableArrayList("Request200020");
						callBack.successCallBack(list);
					}

					@Override
					protected void onServerError(Context context,
												 Bundle bundle) {
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onNetError(Context context, Bundle bundle) {
					}

					@Override
					protected void onInternalError(Context context,
												   Bundle bundle) {
					}
				},
				map, NewStockCalendarBean.class));
	}

	/**
	 * 新股日历详情.
	 */
	private void newStockCalendarDetail(String code,String market,final ICallBack callBack) {
		// Includes every key of the list mapping and adds ballot number, refund date, issue
		// volume, online shares, subscription limit, introduction, main business and issue period.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "stock_code");
		map.put("name", "stock_name");
		map.put("market", "market");
		map.put("subscribeCode", "subscribe_code");
		map.put("subscribeDate", "subscribe_date");
		map.put("applyMaxOnline", "applymax_online");
		map.put("ballotDate", "ballot_date");
		map.put("ballotRate", "ballot_rate");
		map.put("ballotNum", "ballot_num");
		map.put("refundmentDate", "refundment_date");
		map.put("listDate", "list_date");
		map.put("issuePrice", "issue_price");
		map.put("dilutedPeRatio", "dilutedperatio");
		map.put("issueVol", "issuevol");

		map.put("sharesOnline", "shares_online");
		map.put("subscribeMaxMoney", "subscribemax_money");
		map.put("briefIntroText", "briefintro_text");
		map.put("businessMajor", "business_major");
		map.put("issueStartDate", "issuestart_date");
		map.put("issueEndDate", "issueend_date");

		Parameter params = new Parameter();
		// Code and market come from the NewStockCalendarParam that getDataList reads through
		// getParam.
		params.addParameter("stock_code", code);
		params.addParameter("market", market);

		mTkFragmentActivity.startTask(new Request200022(params,
				new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle bundle) {
						ArrayList<NewStockCalendarBean> list = bundle
								.getParcelableArrayList("Request200022");
						callBack.successCallBack(list);
					}

					@Override
					protected void onServerError(Context context,
				Bundle bundle) {
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onNetError(Context context, Bundle bundle) {
					}

					@Override
					protected void onInternalError(Context context,
												   Bundle bundle) {
					}
				}, map, NewStockCalendarBean.class));
	}

	private void getSpecificationTitle(String code,String market,final ICallBack callBack) {
		// Response rows become InfoBean objects. The request parameters are the same stock_code
		// and market as in the detail request.
		Map map = new HashMap<String, String>();
		map.put("id", "id");
		map.put("title", "title");
		map.put("updateTime","updatetime");
		map.put("media","media");
		Parameter params = new Parameter();
		params.addParameter("stock_code", code);
		params.addParameter("market", market);
		mTkFragmentActivity.startTask(
				new Request200021(params, new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle bundle) {
						// Passes the parcelable list from the bundle on without changes.
						callBack.successCallBack(
								bundle.getParcelableArrayList("Request200021"));
					}

					@Override
					protected void onServerError(Context context, Bundle bundle) {
						callBack.failCallBack(
								bundle.getString("errorCode"),
								bundle.getString("errorInfo"));
					}

					@Override
					protected void onNetError(Context context, Bundle bundle) {
					}

					@Override
					protected void onInternalError(Context context, Bundle bundle) {
					}

				}, map, InfoBean.class));
	}


	/**
	 * 刷新所有模块的数据.
	 */
	public void refreshData(final ICallBack uiCallBack) throws ParamterWrongException{
		// Each module success both updates observers for that type and calls uiCallBack, so
		// uiCallBack may fire once per module that succeeds.
		if (mModules != null) {
			for (int i = 0; i < mModules.size(); i++) {
				// If getFieldValue returns something that is not an Integer, this cast throws
				// ClassCastException. A null result throws NullPointerException when it is unboxed
				// for getDataList.
				final Integer type = (Integer)getFieldValue(mModules.get(i));
				getDataList(type, new ICallBack() {
					@Override
					public void successCallBack(Object obj) {
						notifyDataObserver(type, obj);
						uiCallBack.successCallBack(obj);
					}

					@Override
					public void failCallBack(String errorCode, String errorInfo) {
						uiCallBack.failCallBack(errorCode, errorInfo);
					}
				});
			}
		} else {
			// The message sends callers to the per-type overload, which does not need modules.
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		}
	}

	/**
	 * 刷新指定类型的数据.
	 * @param type 取什么数据
	 */
	public void refreshData(int type,final ICallBack uiCallBack) {
		// Unlike refreshData(ICallBack), this does not call notifyDataObserver; only uiCallBack
		// receives the result.
		getDataList(type, new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				uiCallBack.successCallBack(obj);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				uiCallBack.failCallBack(errorCode, errorInfo);
			}
		});
	}

	// 定时器开启关闭实现.
	@Override
	public void onResume() {
		// One timer per module, keyed by its type. startTimer also receives the activity and
		// "is_trade_date".
		if (mModules != null) {
			for (int i = 0; i < mModules.size(); i++) {
				// A final copy of the loop index, so the TimerTask can read and clear this
				// module's isFirst flag.
				final int count = i;
				final Integer type = (Integer)getFieldValue(mModules.get(i));
				startTimer(type, mTkFragmentActivity, "is_trade_date",new TimerTask() {
					@Override
					public void run() {
						// One flag per module: the first run of each module fetches without the
						// trading-time check.
						if (isFirst.get(count)) {
							getDataList(type, new ICallBack() {
								@Override
								public void successCallBack(Object obj) {
									notifyDataObserver(type, obj);
								}

								@Override
								public void failCallBack(String errorCode, String errorInfo) {
								}
							});
							// The refreshtime passed to startTimer is read when each startTimer
							// call is made. This assignment therefore affects only later calls,
							// such as those from the next onResume.
							refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
							isFirst.set(count, false);
						} else if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
							getDataList(type, new ICallBack() {
								@Override
								public void successCallBack(Object obj) {
									notifyDataObserver(type, obj);
								}

								// Fetch failures on a timer tick are dropped, and observers are
								// not notified.
								@Override
								public void failCallBack(String errorCode, String errorInfo) {
								}
							});
						}
					}
				} , refreshtime);
			}
		}
	}

	@Override
	public void onStop() {
		// Stops timers by the same type keys that onResume used. isFirst flags stay false, so
		// after a later onResume every run goes through the isRefreshTime check.
		if (mModules != null) {
			for (int i = 0; i < mModules.size();i++) {
				Integer type = (Integer)getFieldValue(mModules.get(i));
				stopTimer(type);
			}
		}
	}

	/**
	 * SORT_UP and SORT_BY_UP_PERCENT are both 1, but one is an order value and the other a sort
	 * key.
	 */
	public static final int SORT_UP = 1;
	public static final int SORT_DOWN = 0;
	public static final int SORT_BY_NOW_PRICE = 2;
	public static final int SORT_BY_UP_PERCENT = 1;

	// 新股行情列表
	public static final int NEW_STOCK_QUOTATION_LIST_TYPE = 1;

	// 新股日历列表
	public static final int NEW_STOCK_CALENDAR_SUBSCRIBE_LIST_TYPE = 2;
	/**
	 * The type constants are the case labels in getDataList; module names must resolve to one of
	 * these values.
	 */
	public static final int NEW_STOCK_CALENDAR_APPEAR_LIST_TYPE = 3;
	public static final int NEW_STOCK_CALENDAR_COMING_LIST_TYPE = 4;
	public static final int NEW_STOCK_CALENDAR_UNLISTED_LIST_TYPE = 5;

	// 新股日历(退款)
	public static final int NEW_STOCK_CALENDAR_REFUNDMENT_LIST_TYPE = 6;

	// 新股-新股日历(详情)
	public static final int NEW_STOCK_CALENDAR_DETAIL_LIST_TYPE = 7;

	// 新股-新股日历(招股书标题)
	public static final int NEW_STOCK_CALENDAR_DETAIL_SPECIFICATION_TYPE = 8;

	// 新股日历数
	public static final int NEW_STOCK_CALENDAR_COUNT_TYPE = 9;

	/**
	 * Holds the request parameters for the detail and prospectus-title types. getDataList casts it
	 * to NewStockCalendarParam with no null check.
	 */
	private BasicServiceParameter param = null;

	public BasicServiceParameter getParam() {
		return param;
	}

	public void setParam(BasicServiceParameter param) {
		this.param = param;
	}
}
