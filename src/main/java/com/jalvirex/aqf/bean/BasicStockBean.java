/*
 * Holds the four identity fields that stock beans share. They are protected so that a subclass's
 * writeToParcel and Parcel constructor can reach them directly. Until a setter runs, the strings
 * are null and type is 0.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcelable;

/**
 * Base of every stock bean: name, code, market and type. There is no CREATOR and no parcel body
 * here; each subclass writes and reads these four fields itself, in its own order.
 */
public abstract class BasicStockBean implements Parcelable {

	protected String name;// 证券名称
	protected String code;// 证券代码
	protected String market;// 市场代码
	protected int type;// 证券类型

	public BasicStockBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
