/*
 * Stock code table entry that holds the inherited name, code, market and type plus an
 * abbreviation, and is Parcelable so that lists of it can travel in a Bundle.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeTableBean extends BasicStockBean{
	/**
	 * Starts as an empty string rather than null.
	 */
	protected String abbreviation = "";
	public CodeTableBean(){
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		// The write order here must match the read order in the Parcel constructor below.
		dest.writeString(abbreviation);
	}
	public CodeTableBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		abbreviation = in.readString();
	}
	public static final Parcelable.Creator<CodeTableBean> CREATOR = new Parcelable.Creator<CodeTableBean>() {
		public CodeTableBean createFromParcel(Parcel source) {
			return new CodeTableBean(source);
		}

		public CodeTableBean[] newArray(int size) {
			return new CodeTableBean[size];
		}
	};
	 
}
