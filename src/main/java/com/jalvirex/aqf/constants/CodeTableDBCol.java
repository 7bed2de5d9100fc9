/*
 * Column name strings for the security code table: code, name, market, type, abbreviation and
 * update date.
 */
package com.jalvirex.aqf.constants;

public interface CodeTableDBCol {
	String STOCK_CODE = "_stock_code";// 证券代码
	String STOCK_NAME = "_stock_name";// 证券名称
	String STOCK_MARKET = "_market_code";// 市场代码
	String STOCK_TYPE = "_type";// 证券类型
	String STOCK_ABBREVIATION = "_abbreviation";// 证券缩写
	String UPDATE_DATE = "_update_date"; //更新日期
}
