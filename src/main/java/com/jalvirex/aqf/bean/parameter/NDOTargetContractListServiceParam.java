/*
 * Holds the four filters for listing an underlying's option contracts as strings, each null until
 * set and passed on without conversion. The common sort and paging fields are inherited and keep
 * their -999 defaults unless the caller sets them.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 个股期权合约列表的参数. All four values are sent unchanged as stock_code, market,
 * deadlineMonth and ispc.
 */
public class NDOTargetContractListServiceParam extends BasicServiceParameter {

	private String stockCode;// 标的代码
	private String market;// 市场代码
	private String deadlineMonth;// 到期月份
	private String ispc;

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

	public String getDeadlineMonth() {
		return deadlineMonth;
	}

	public void setDeadlineMonth(String deadlineMonth) {
		this.deadlineMonth = deadlineMonth;
	}

	public String getIspc() {
		return ispc;
	}

	public void setIspc(String ispc) {
		this.ispc = ispc;
	}
}
