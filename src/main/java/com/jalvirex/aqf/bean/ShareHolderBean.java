/*
 * Holds shareholder figures for a security: total share capital, tradable A shares, number of
 * shareholders, average holding per account, and one shareholder name with its proportion, all as
 * strings. It also carries the inherited name, code, market and type. writeToParcel writes ten
 * values, and the private Parcel constructor, reachable only through CREATOR, reads them in the
 * same order. Fields start null, since neither constructor sets them except from a parcel.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 十大股东
 */
public class ShareHolderBean extends BasicStockBean {

	/** 总股本 **/
	private String totalShareCapital;

	/** 流通A **/
	private String flowA;

	/** 股东数目 **/
	private String numberOfShareholders;

	/** 户均持股 **/
	private String perCapitaHoldings;

	/** 股东名称 **/
	private String nameOfShareholder;

	/** 股东比例 **/
	private String proportionOfShareholders;

	/**
	 * The Parcelable contract method is declared before the accessors; its position has no effect
	 * on parcelling.
	 */
	@Override
	public int describeContents() {
		return 10;
	}

	public String getTotalShareCapital() {
		return totalShareCapital;
	}

	public void setTotalShareCapital(String totalShareCapital) {
		this.totalShareCapital = totalShareCapital;
	}

	public String getFlowA() {
		return flowA;
	}

	public void setFlowA(String flowA) {
		this.flowA = flowA;
	}

	public String getNumberOfShareholders() {
		return numberOfShareholders;
	}

	public void setNumberOfShareholders(String numberOfShareholders) {
		this.numberOfShareholders = numberOfShareholders;
	}

	public String getPerCapitaHoldings() {
		return perCapitaHoldings;
	}

	public void setPerCapitaHoldings(String perCapitaHoldings) {
		this.perCapitaHoldings = perCapitaHoldings;
	}

	public String getNameOfShareholder() {
		return nameOfShareholder;
	}

	public void setNameOfShareholder(String nameOfShareholder) {
		this.nameOfShareholder = nameOfShareholder;
	}

	public String getProportionOfShareholders() {
		return proportionOfShareholders;
	}

	public void setProportionOfShareholders(String proportionOfShareholders) {
		this.proportionOfShareholders = proportionOfShareholders;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: the four inherited fields first, then the six shareholder strings. The
		// private constructor reads them in exactly this order.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeString(totalShareCapital);
		dest.writeString(flowA);
		dest.writeString(numberOfShareholders);
		dest.writeString(perCapitaHoldings);
		dest.writeString(nameOfShareholder);
		dest.writeString(proportionOfShareholders);
	}

	public ShareHolderBean() {

	}

	/**
	 * Only CREATOR can call this constructor. A null written for any field is read back as null.
	 */
	private ShareHolderBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		totalShareCapital = in.readString();
		flowA = in.readString();
		numberOfShareholders = in.readString();
		perCapitaHoldings = in.readString();
		nameOfShareholder = in.readString();
		proportionOfShareholders = in.readString();
	}

	public static final Parcelable.Creator<ShareHolderBean> CREATOR = new Creator<ShareHolderBean>() {

		@Override
		public ShareHolderBean[] newArray(int size) {
			return new ShareHolderBean[size];
		}

		@Override
		public ShareHolderBean createFromParcel(Parcel source) {
			return new ShareHolderBean(source);
		}
	};

}
