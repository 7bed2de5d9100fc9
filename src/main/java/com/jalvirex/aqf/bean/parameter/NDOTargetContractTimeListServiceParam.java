/*
 * Holds the two keys of an expiry-month lookup as nullable strings; the inherited sort and paging
 * fields keep their -999 defaults unless set.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 个股期权到期月份列表的参数: the underlying's stock code and market.
 */
public class NDOTargetContractTimeListServiceParam extends BasicServiceParameter {

	private String stockCode;// 标的代码
	private String market;// 市场代码

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}
}
