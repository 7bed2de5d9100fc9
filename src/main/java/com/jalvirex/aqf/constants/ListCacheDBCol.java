package com.jalvirex.aqf.constants;

/**
 * ID is "_id", the column name Android's CursorAdapter requires.
 */
public interface ListCacheDBCol {

	String ID = "_id";// id
	String STOCK_NAME = "_name";// 名称
	String STOCK_CODE = "_code";// 代码
	String STOCK_MARKET = "_market";// 市场
	String STOCK_TYPE = "_type";// 类别
	String UPDATE_DATE = "_updatedate";// 更新日期
	String UPDATE_TIME = "_updatetime";// 更新时间
	/**
	 * 列表跳转类型 0（ 行情和资讯） 1（F5公告）
	 */
	String SELECT_TYPE = "_selecttype";// 跳转类型
	String GROUP_INDEX = "_groupindex";// 类别索引，所属几级菜单
	/**
	 * Cache columns 1, 2 and 4 hold the order, logic and title of the support/pressure list.
	 */
	String STOCK_CACHE_COL_1 = "_cache1";// 备用字段1-列表支撑位压力位---》顺序 支撑、压力、左边表格标题
	String STOCK_CACHE_COL_2 = "_cache2";// 备用字段2-列表支撑位压力位---》逻辑 支撑、压力
	String STOCK_CACHE_COL_3 = "_cache3";// 备用字段3
	String STOCK_CACHE_COL_4 = "_cache4";// 备用字段4-列表支撑位压力位---》标题
}
