/*
 * Adds the futures type as an int that starts at 0, not -999, so an unset type is sent as 0.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 股指期货排行(FuturesListServiceImpl)的参数. type is the futures type sent as the request's
 * type; the service type only picks the branch.
 */
public class FuturesServiceParam extends BasicServiceParameter {

	private int type;// 期货类型

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
