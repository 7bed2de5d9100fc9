/*
 * Adds a single nullable securityID string to the common parameters; nothing here validates it
 * before a request uses it.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 个股期权合约盘口的参数: the contract's securityID, sent as SecurityID.
 */
public class NDOContractDetailPanKouServiceParam extends BasicServiceParameter {

	private String securityID;// 合约编码

	public String getSecurityID() {
		return securityID;
	}

	public void setSecurityID(String securityID) {
		this.securityID = securityID;
	}
}
