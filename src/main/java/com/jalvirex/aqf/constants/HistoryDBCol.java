package com.jalvirex.aqf.constants;

/**
 * ID here is "id", not the "_id" used by the other tables.
 */
public interface HistoryDBCol {
	String ID = "id";//自增id
	String STOCK_CODE = "_stock_code";//证券代码
	String STOCK_NAME = "_stock_name";//证券名称
	String STOCK_TYPE = "_stock_type";//证券类型
	String STOCK_MARKET = "_stock_market";//证券市场
}
