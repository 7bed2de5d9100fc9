/*
 * Adds one string to the common list parameters; it stays null unless setPlateCode is called, and
 * it is not checked here.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 沪深排行榜(HSListServiceImpl)的参数. plateCode is the plate whose member stocks
 * PLATE_MEMBERS_STOCK lists; it is sent as bk_code.
 */
public class HSServiceParam extends BasicServiceParameter {

	private String plateCode;// 板块代码

	public String getPlateCode() {
		return plateCode;
	}

	public void setPlateCode(String plateCode) {
		this.plateCode = plateCode;
	}
}
