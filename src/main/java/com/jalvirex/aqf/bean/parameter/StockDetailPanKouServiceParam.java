/*
 * Names one stock by code and market, together with the numeric ids of the quote fields the
 * pan-kou services should fetch.
 */
package com.jalvirex.aqf.bean.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股盘口(StockPanKouServiceImpl, QQQHPanKouServiceImpl)的参数. fieldList holds the field
 * ids to fetch, e.g. 12 for yesterday's close; it starts empty, never null.
 */
public class StockDetailPanKouServiceParam extends BasicServiceParameter {

	private String stockCode;// 证券代码
	private String stockMarket;// 市场代码
	/**
	 * Callers may add ids directly to the list that getFieldList returns. setFieldList replaces
	 * the list, and passing null there would break the never-null rule.
	 */
	private List<Integer> fieldList = new ArrayList<Integer>();// 字段列表

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockMarket() {
		return stockMarket;
	}

	public void setStockMarket(String stockMarket) {
		this.stockMarket = stockMarket;
	}

	public List<Integer> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<Integer> fieldList) {
		this.fieldList = fieldList;
	}
}
