/*
 * Holds a DBFTime string and a margin trading mark flag, and carries both through a Parcel.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DBFTimeBean extends BasicStockBean{

	private String DBFTime;

	public String getDBFTime() {
		return DBFTime;
	}

	public void setDBFTime(String dBFTime) {
		DBFTime = dBFTime;
	}

	public int getMarginTradMarkType() {
		return marginTradMarkType;
	}

	// 1表示标的证券，0表示不是标的证券
	public void setMarginTradMarkType(int marginTradMarkType) {
		this.marginTradMarkType = marginTradMarkType;
	}

	/**
	 * The value stays -1 until it is set, which keeps an unset flag apart from the 1 and 0
	 * described on the setter.
	 */
	private int marginTradMarkType = -1;

	public DBFTimeBean(){}

	public DBFTimeBean(Parcel parcel){
		DBFTime = parcel.readString();
		marginTradMarkType = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these two values go into the parcel, and the Parcel constructor reads them back in
		// the same order and types.
		dest.writeString(DBFTime);
		dest.writeInt(marginTradMarkType);
	}

	public static final Parcelable.Creator<DBFTimeBean> CREATOR = new Parcelable.Creator<DBFTimeBean>() {
		public DBFTimeBean createFromParcel(Parcel source) {
			return new DBFTimeBean(source);
		}

		public DBFTimeBean[] newArray(int size) {
			return new DBFTimeBean[size];
		}
	};

}
