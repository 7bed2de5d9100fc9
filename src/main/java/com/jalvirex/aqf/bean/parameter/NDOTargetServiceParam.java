/*
 * Adds the security type filter as raw text; the colon-joined list is neither split nor checked
 * here.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 期权标的排行(NDOTargetListServiceImpl)的参数. type is the colon-separated security type
 * list sent to the server, e.g. "60:61".
 */
public class NDOTargetServiceParam extends BasicServiceParameter {

	private String type;// 证券类型,如 60:61

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
