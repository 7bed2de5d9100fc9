/*
 * One price warning for a stock: the inherited name, code, market and type plus the warning type,
 * value and time, a code-market string, the current price and a change ratio. EarlyWarnService
 * receives a list of these and rebroadcasts the fields of the first one. The class is Parcelable
 * so that the list can be read from a Bundle.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EarlyWarnBean extends BasicStockBean {

	private String warnTime;
	/**
	 * now and changeRatio hold 0 until they are set.
	 */
	private double now = 0;
	private double changeRatio = 0;

	public String getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public String getCodeMarket() {
		return codeMarket;
	}

	public void setCodeMarket(String codeMarket) {
		this.codeMarket = codeMarket;
	}

	private String codeMarket;
	private String warnValue;
	private String warnType;


	public String getWarnValue() {
		return warnValue;
	}

	public void setWarnValue(String warnValue) {
		this.warnValue = warnValue;
	}

	public String getWarnType() {
		return warnType;
	}

	public void setWarnType(String warnType) {
		this.warnType = warnType;
	}

	/**
	 * These read and write the market field inherited from the base bean.
	 */
	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public double getChangeRatio() {
		return changeRatio;
	}

	public void setChangeRatio(double changeRatio) {
		this.changeRatio = changeRatio;
	}

	public double getNow() {
		return now;
	}

	public void setNow(double now) {
		this.now = now;
	}

	/**
	 * Public no-argument constructor for building a bean and then filling it through the setters.
	 */
	public EarlyWarnBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ten values in this order. The private Parcel constructor reads them back in the same
		// order and types, so a field added here must be added there at the same position.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeString(warnType);
		dest.writeString(warnValue);
		dest.writeString(warnTime);
		dest.writeString(codeMarket);
		dest.writeDouble(now);
		dest.writeDouble(changeRatio);
	}

	/**
	 * Private, so a Parcel becomes an EarlyWarnBean only through CREATOR.
	 */
	private EarlyWarnBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		warnType=in.readString();
		warnValue = in.readString();
		warnTime = in.readString();
		codeMarket = in.readString();
		now = in.readDouble();
		changeRatio = in.readDouble();
	}

	public static final Parcelable.Creator<EarlyWarnBean> CREATOR = new Parcelable.Creator<EarlyWarnBean>() {
		public EarlyWarnBean createFromParcel(Parcel source) {
			return new EarlyWarnBean(source);
		}

		public EarlyWarnBean[] newArray(int size) {
			return new EarlyWarnBean[size];
		}
	};


}
