/*
 * Holds one expiry entry of an underlying's options as two nullable strings, and rebuilds it from
 * a Parcel through CREATOR.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个股期权到期时间: one expiry month (month, day) of an underlying's option contracts. Built by
 * BeanUtils from Request60009 and read back from a Bundle, hence Parcelable.
 */
public class NDOTargetContractTimeBean implements Parcelable {

	private String month;// 到期月份
	private String day;

	public NDOTargetContractTimeBean() {
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// month, then day; the Parcel constructor reads the same order.
		dest.writeString(month);
		dest.writeString(day);
	}

	/**
	 * Both values are strings, so swapping these two reads would turn month into day without any
	 * error.
	 */
	public NDOTargetContractTimeBean(Parcel in) {
		month = in.readString();
		day = in.readString();
	}

	/**
	 * Android looks this field up by the name CREATOR when reading the bean back from a Bundle;
	 * newArray serves arrays of the bean.
	 */
	public static final Parcelable.Creator<NDOTargetContractTimeBean> CREATOR = new Creator<NDOTargetContractTimeBean>() {

		@Override
		public NDOTargetContractTimeBean[] newArray(int size) {
			return new NDOTargetContractTimeBean[size];
		}

		@Override
		public NDOTargetContractTimeBean createFromParcel(Parcel source) {
			return new NDOTargetContractTimeBean(source);
		}
	};
}
