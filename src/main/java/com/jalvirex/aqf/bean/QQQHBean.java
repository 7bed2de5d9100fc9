/*
 * Holds a quote entry with an id and a category string, the current price, change ratio and change
 * amount, and the inherited name, code, market and type. It is parcelled in a fixed order that
 * starts with id, and the Parcel constructor, reached through CREATOR, reads the fields back in
 * that order.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QQQHBean extends BasicStockBean {

	private double now = 0.0; // 当前价
	private double changeRatio = 0.0; // 涨跌幅
	private double changeValue = 0.0; // 涨跌额
	private String mtype; //类别
	
	/**
	 * id and mtype start null; the three price values start at 0.0.
	 */
	private String id;
	
	
	public QQQHBean() {
		
	}
	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public double getChangeValue() {
		return changeValue;
	}

	public void setChangeValue(double changeValue) {
		this.changeValue = changeValue;
	}

	@Override
	public int describeContents() {
		return 14;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Unlike the sibling beans, id comes before the inherited name, code, market and type. The
		// constructor below reads id first to match, so copying read code from another bean would
		// misassign every field.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeDouble(now);
		dest.writeDouble(changeRatio);
		dest.writeDouble(changeValue);
		dest.writeString(mtype);
	}

	
	public QQQHBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		now = in.readDouble();
		changeRatio = in.readDouble();
		changeValue = in.readDouble();
		mtype = in.readString();
	}
	
	public static final Parcelable.Creator<QQQHBean> CREATOR = new Creator<QQQHBean>() {

		@Override
		public QQQHBean[] newArray(int size) {
			return new QQQHBean[size];
		}

		@Override
		public QQQHBean createFromParcel(Parcel source) {
			return new QQQHBean(source);
		}
	};
}
