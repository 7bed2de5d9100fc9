/*
 * Carries one price-alert request as five strings on top of the common list parameters. None of
 * them is converted or checked here, and each stays null until set.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 股价预警(EarlyWarnServiceImpl)的参数. market is sent as up_type and market; codeMarket
 * is the market prefix of stock_list and the code_market of a cancel. warnType and warnValue
 * are sent unchanged.
 */
public class EarlyWarnParam extends BasicServiceParameter {

	private String stockCode;// 证券代码
	private String market;// 市场
	/**
	 * Separate from market: setting only one of the two leaves the other null in the request
	 * fields the service fills from it.
	 */
	private String codeMarket;// 代码所属市场
	private String warnType;// 预警类型
	private String warnValue;// 预警值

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

	public String getCodeMarket() {
		return codeMarket;
	}

	public void setCodeMarket(String codeMarket) {
		this.codeMarket = codeMarket;
	}

	public String getWarnType() {
		return warnType;
	}

	public void setWarnType(String warnType) {
		this.warnType = warnType;
	}

	public String getWarnValue() {
		return warnValue;
	}

	public void setWarnValue(String warnValue) {
		this.warnValue = warnValue;
	}
}
