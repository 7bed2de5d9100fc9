/*
 * Extends the code table record with an update type and makes it Parcelable. writeToParcel writes
 * the inherited name, code, market, type and abbreviation, then updateType. The Parcel constructor
 * reads them back in that same order, and CREATOR hands each parcel to it. The write and read
 * sequences must change together.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**   
 * 功能说明：代码表更新bean的封装类
 */
public class UpdateCodeTableBean extends CodeTableBean {

	/** 更新类型 */
	protected int updateType = -1;
	
	/**
	 * Leaves updateType at -1 and the inherited fields at their defaults.
	 */
	public UpdateCodeTableBean() {
		
	}
	
	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	@Override
	public int describeContents() {
		return 6;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeString(abbreviation);
		dest.writeInt(updateType);
	}
	
	/**
	 * Reads in writeToParcel order; one field out of step shifts every later value.
	 */
	public UpdateCodeTableBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		abbreviation = in.readString();
		updateType = in.readInt();
	}
	
    public static final Parcelable.Creator<UpdateCodeTableBean> CREATOR = new Parcelable.Creator<UpdateCodeTableBean>(){
		@Override
		public UpdateCodeTableBean createFromParcel(Parcel source) {
			return new UpdateCodeTableBean(source);
		}
		@Override
		public UpdateCodeTableBean[] newArray(int size) {
			return new UpdateCodeTableBean[size];
		}
    };
}
