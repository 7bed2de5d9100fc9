/*
 * Holds the code and market of one new issue as nullable strings, added to the common list
 * parameters and passed on unchanged.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 新股日历详情的参数: the stock code and market of the new issue, sent as stock_code and
 * market.
 */
public class NewStockCalendarParam extends BasicServiceParameter {

	private String code;// 证券代码
	private String market;// 市场代码

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}
}
