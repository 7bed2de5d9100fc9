/*
 * Carries an option contract's quote as text and moves it through a Parcel. BasicStockBean has no
 * Parcel code, so this class writes and reads the inherited name, code, market and type as well as
 * its own fields: three strings and an int, then 22 strings, 26 values in all. writeToParcel and
 * the Parcel constructor must list them in the same order, because a Parcel stores values without
 * names.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个股期权合约: the option contract rows of Request60002 (contract list) and RequestNDO60003
 * (contract quote). Name, code and type come from the base bean; the 22 added properties are kept
 * as the server's text. Read back from a Bundle, hence Parcelable.
 */
public class NDOContractBean extends BasicStockBean {

	/**
	 * Quote values stay as the server's strings. Any of them may be null, and parsing for display
	 * or arithmetic is left to callers.
	 */
	private String currentPrice;// 现价
	private String changeAmount;// 涨跌
	private String changeRatio;// 涨跌幅
	private String open;// 开盘
	private String close;
	private String invisibleFluctuate;
	private String clearing;
	private String expire;
	private String unit;
	private String status;
	private String outVol;// 外盘
	private String inVol;// 内盘
	private String averagePrice;// 均价
	private String high;// 最高
	private String low;// 最低
	private String currentVolume;// 现量
	private String totalVolume;// 总量
	private String amount;// 成交额
	private String position;// 持仓量
	private String positionDifference;
	private String surplus;
	private String executePrice;// 行权价

	/**
	 * Used when a bean is filled through setters; every string stays null and type stays 0 until
	 * then.
	 */
	public NDOContractBean() {
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(String changeAmount) {
		this.changeAmount = changeAmount;
	}

	public String getChangeRatio() {
		return changeRatio;
	}

	public void setChangeRatio(String changeRatio) {
		this.changeRatio = changeRatio;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getInvisibleFluctuate() {
		return invisibleFluctuate;
	}

	public void setInvisibleFluctuate(String invisibleFluctuate) {
		this.invisibleFluctuate = invisibleFluctuate;
	}

	public String getClearing() {
		return clearing;
	}

	public void setClearing(String clearing) {
		this.clearing = clearing;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOutVol() {
		return outVol;
	}

	public void setOutVol(String outVol) {
		this.outVol = outVol;
	}

	public String getInVol() {
		return inVol;
	}

	public void setInVol(String inVol) {
		this.inVol = inVol;
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getCurrentVolume() {
		return currentVolume;
	}

	public void setCurrentVolume(String currentVolume) {
		this.currentVolume = currentVolume;
	}

	public String getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(String totalVolume) {
		this.totalVolume = totalVolume;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPositionDifference() {
		return positionDifference;
	}

	public void setPositionDifference(String positionDifference) {
		this.positionDifference = positionDifference;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getExecutePrice() {
		return executePrice;
	}

	public void setExecutePrice(String executePrice) {
		this.executePrice = executePrice;
	}

	/**
	 * Returns 0 because the bean carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields first, then the added properties; the Parcel constructor reads the same
		// order.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		// type is the only int in the stream. Reading it on the other side with readString instead
		// of readInt would misalign every later value.
		dest.writeInt(type);
		// The 22 added values follow in declaration order, from currentPrice through executePrice.
		dest.writeString(currentPrice);
		dest.writeString(changeAmount);
		dest.writeString(changeRatio);
		dest.writeString(open);
		dest.writeString(close);
		dest.writeString(invisibleFluctuate);
		dest.writeString(clearing);
		dest.writeString(expire);
		dest.writeString(unit);
		dest.writeString(status);
		dest.writeString(outVol);
		dest.writeString(inVol);
		dest.writeString(averagePrice);
		dest.writeString(high);
		dest.writeString(low);
		dest.writeString(currentVolume);
		dest.writeString(totalVolume);
		dest.writeString(amount);
		dest.writeString(position);
		dest.writeString(positionDifference);
		dest.writeString(surplus);
		dest.writeString(executePrice);
	}

	/**
	 * Values are matched by position only. Swapping the reads of open and close here, for example,
	 * would silently exchange those two prices after a round trip, with no error raised.
	 */
	public NDOContractBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		// Pairs with writeInt; the remaining 22 reads mirror writeToParcel one for one.
		type = in.readInt();
		currentPrice = in.readString();
		changeAmount = in.readString();
		changeRatio = in.readString();
		open = in.readString();
		close = in.readString();
		invisibleFluctuate = in.readString();
		clearing = in.readString();
		expire = in.readString();
		unit = in.readString();
		status = in.readString();
		outVol = in.readString();
		inVol = in.readString();
		averagePrice = in.readString();
		high = in.readString();
		low = in.readString();
		currentVolume = in.readString();
		totalVolume = in.readString();
		amount = in.readString();
		position = in.readString();
		positionDifference = in.readString();
		surplus = in.readString();
		// executePrice is last in both directions, so a field added after it must be appended at
		// the same place in writeToParcel.
		executePrice = in.readString();
	}

	/**
	 * Android finds this field by the name CREATOR when it reads an NDOContractBean from a Parcel
	 * or Bundle; without it, reading the bean back fails.
	 */
	public static final Parcelable.Creator<NDOContractBean> CREATOR = new Creator<NDOContractBean>() {

		@Override
		public NDOContractBean[] newArray(int size) {
			// Makes a typed array of the given length, used when an array of these beans is read
			// from a Parcel.
			return new NDOContractBean[size];
		}

		@Override
		public NDOContractBean createFromParcel(Parcel source) {
			return new NDOContractBean(source);
		}
	};
}
