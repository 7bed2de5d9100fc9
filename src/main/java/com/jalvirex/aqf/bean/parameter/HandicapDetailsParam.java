/*
 * Holds the lookup keys for detail requests as three nullable strings. Which of them a request
 * uses depends on whether it is for a stock or an index future.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 盘口明细/成交明细的参数. Stocks use stockCode and market (market must not be null), index
 * futures use id (the instrument id).
 */
public class HandicapDetailsParam extends BasicServiceParameter {

	private String stockCode;// 证券代码
	private String market;// 市场代码
	private String id;// 合约代码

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
