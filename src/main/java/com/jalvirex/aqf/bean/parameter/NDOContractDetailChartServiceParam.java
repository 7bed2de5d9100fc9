/*
 * Extends the chart parameter with the option contract's securityID, a string that stays null
 * until setSecurityID runs and is not checked here.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 个股期权合约走势图的参数: the chart parameter plus the contract's securityID. A subclass of
 * StockDetailChartServiceParam because the chart parsers read the same object as that type.
 */
public class NDOContractDetailChartServiceParam extends StockDetailChartServiceParam {

	private String securityID;// 合约编码

	public String getSecurityID() {
		return securityID;
	}

	public void setSecurityID(String securityID) {
		this.securityID = securityID;
	}
}
