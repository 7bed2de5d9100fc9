/*
 * Holds one quote row for a user's watch list: current price, change ratio and amount, opening
 * price, a sort value, total market value, user id, suspension state, click count and a
 * market-code name, plus the inherited name, code, market and type. It is a Parcelable.
 * writeToParcel emits fourteen values, and the Parcel constructor, called from CREATOR, reads them
 * back in the same order.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OptionalBean extends BasicStockBean {

	private double now = 0.0; // 当前价
	private double changeRatio = 0.0; // 涨跌幅
	private double changeValue = 0.0; // 涨跌额
	private double open = 0.0; // 今开
	/**
	 * Until setSort runs, -1 is what the getter returns and what gets written to a parcel.
	 */
	private int sort = -1; // 排序值
	private double totalValue = 0.0; // 总市值
	private String userId = "";
	/**
	 * isSuspend and clickedCount have no initializer, so both start at 0.
	 */
	private int isSuspend; // 停牌状态
	private int clickedCount; // 点击次数
	/**
	 * marketCodeName starts null; Parcel.writeString accepts null, and readString then returns
	 * null.
	 */
	private String marketCodeName;

	public OptionalBean() {

	}

	public String getMarketCodeName() {
		return marketCodeName;
	}

	public void setMarketCodeName(String marketCodeName) {
		this.marketCodeName = marketCodeName;
	}

	public int getIsSuspend() {
		return isSuspend;
	}

	public void setIsSuspend(int isSuspend) {
		this.isSuspend = isSuspend;
	}

	public double getNow() {
		return now;
	}

	public void setNow(double now) {
		this.now = now;
	}

	public double getChangeRatio() {
		return changeRatio;
	}

	public void setChangeRatio(double changeRatio) {
		this.changeRatio = changeRatio;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public double getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(double changeValue) {
		this.changeValue = changeValue;
	}

	public double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(double totalValue) {
		this.totalValue = totalValue;
	}

	public int getClickedCount() {
		return clickedCount;
	}

	public void setClickedCount(int clickedCount) {
		this.clickedCount = clickedCount;
	}

	@Override
	public int describeContents() {
		return 14;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings, ints and doubles are interleaved, and each read in the Parcel constructor must
		// use the same type at the same position. For example, reading the int sort with
		// readDouble would misalign totalValue, userId and every value after them.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeDouble(now);
		dest.writeDouble(changeRatio);
		dest.writeDouble(changeValue);
		dest.writeDouble(open);
		dest.writeInt(sort);
		dest.writeDouble(totalValue);
		dest.writeString(userId);
		dest.writeInt(isSuspend);
		dest.writeInt(clickedCount);
		dest.writeString(marketCodeName);
	}

	/**
	 * Restores all fourteen values in write order. Fields not written, if any were added later,
	 * would keep their initializer defaults.
	 */
	public OptionalBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		now = in.readDouble();
		changeRatio = in.readDouble();
		changeValue = in.readDouble();
		open = in.readDouble();
		sort = in.readInt();
		totalValue = in.readDouble();
		userId = in.readString();
		isSuspend = in.readInt();
		clickedCount = in.readInt();
		marketCodeName = in.readString();
	}

	public static final Parcelable.Creator<OptionalBean> CREATOR = new Creator<OptionalBean>() {

		@Override
		public OptionalBean[] newArray(int size) {
			return new OptionalBean[size];
		}

		@Override
		public OptionalBean createFromParcel(Parcel source) {
			return new OptionalBean(source);
		}
	};

}
