/*
 * Holds a security's profile: the company's short Chinese name, listing date, registered address,
 * main business and company introduction, on top of the inherited name, code, market and type. All
 * profile values are strings stored as given. It round-trips through a Parcel: writeToParcel
 * writes nine values, and the private Parcel constructor, reachable only through CREATOR, reads
 * them back in the same order.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 证券简介
 */
public class ProfileBean extends BasicStockBean {

	/** 公司中文名称(简称) **/
	private String chiname;

	/** 上市日期 **/
	private String marketTime;

	/** 注册地址 **/
	private String registerAdress;

	/** 主营范围 **/
	private String mainBussiness;

	/** 公司简介 **/
	private String companyProfile;

	public String getChiname() {
		return chiname;
	}

	public void setChiname(String chiname) {
		this.chiname = chiname;
	}

	public String getMarketTime() {
		return marketTime;
	}

	public void setMarketTime(String marketTime) {
		this.marketTime = marketTime;
	}

	public String getRegisterAdress() {
		return registerAdress;
	}

	public void setRegisterAdress(String registerAdress) {
		this.registerAdress = registerAdress;
	}

	public String getMainBussiness() {
		return mainBussiness;
	}

	public void setMainBussiness(String mainBussiness) {
		this.mainBussiness = mainBussiness;
	}

	public String getCompanyProfile() {
		return companyProfile;
	}

	public void setCompanyProfile(String companyProfile) {
		this.companyProfile = companyProfile;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The read sequence in the Parcel constructor mirrors these nine writes one for one; keep
		// both lists in step when adding a field.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeString(chiname);
		dest.writeString(marketTime);
		dest.writeString(registerAdress);
		dest.writeString(mainBussiness);
		dest.writeString(companyProfile);
	}

	public ProfileBean() {

	}

	/**
	 * Private, so outside code can only rebuild a ProfileBean from a parcel through
	 * CREATOR.createFromParcel.
	 */
	private ProfileBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		chiname = in.readString();
		marketTime = in.readString();
		registerAdress = in.readString();
		mainBussiness = in.readString();
		companyProfile = in.readString();
	}

	public static final Parcelable.Creator<ProfileBean> CREATOR = new Creator<ProfileBean>() {

		@Override
		public ProfileBean[] newArray(int size) {
			return new ProfileBean[size];
		}

		@Override
		public ProfileBean createFromParcel(Parcel source) {
			return new ProfileBean(source);
		}
	};

}
