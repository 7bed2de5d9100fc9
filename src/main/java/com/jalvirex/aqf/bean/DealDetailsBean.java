/*
 * Trade detail data for one stock: five lists of deal prices, amounts, times, hand amounts and
 * marks, a previous close price, and a set of single values kept as strings, all carried through a
 * Parcel. The lists have no setters; callers fill them through the getters, which return the
 * bean's own list objects.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DealDetailsBean extends BasicStockBean {
	/**
	 * Stays false until setIsHave is called; it crosses the parcel as the text of the boolean.
	 */
	private boolean isHave = false;
	private double yesterdayPrice;
	/**
	 * Each list is created empty along with the bean and is never reassigned, so the getters do
	 * not return null and the Parcel constructor can read into them.
	 */
	private List<Double> dealPriceList = new ArrayList<Double>();
	private List<Double> dealAmountList = new ArrayList<Double>();
	private List<String> dealTimeList = new ArrayList<String>();
	private List<Long> dealHandAmountList = new ArrayList<Long>();//收盘后成交量会为null
	private List<Integer> dealMarkList = new ArrayList<Integer>();
	private String minute,handAmount,mark,price,wb,wc,inside,outside;

	public String getWb() {
		return wb;
	}

	public void setWb(String wb) {
		this.wb = wb;
	}

	public String getWc() {
		return wc;
	}

	public void setWc(String wc) {
		this.wc = wc;
	}

	public String getInside() {
		return inside;
	}

	public void setInside(String inside) {
		this.inside = inside;
	}

	public String getOutside() {
		return outside;
	}

	public void setOutside(String outside) {
		this.outside = outside;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getHandAmount() {
		return handAmount;
	}

	public void setHandAmount(String handAmount) {
		this.handAmount = handAmount;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setYesterdayPrice(double yesterdayPrice) {
		this.yesterdayPrice = yesterdayPrice;
	}
	public double getYesterdayPrice() {
		return yesterdayPrice;
	}
	/**
	 * Returns the live list, so adding to it changes this bean and what writeToParcel writes.
	 */
	public List<Double> getDealPriceList() {
		return dealPriceList;
	}
	public List<Double> getDealAmountList() {
		return dealAmountList;
	}
	public List<String> getDealTimeList() {
		return dealTimeList;
	}
	public List<Long> getDealHandAmountList() {
		return dealHandAmountList;
	}
	public List<Integer> getDealMarkList() {
		return dealMarkList;
	}

	public boolean isHave() {
		return isHave;
	}

	public void setIsHave(boolean isHave) {
		this.isHave = isHave;
	}

	public DealDetailsBean(){}

	@Override
	public int describeContents() {
		return 18;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The lists go first, then the inherited fields, then the single values; the private
		// constructor reads in exactly this order, so any change must be made in both places.
		dest.writeList(dealPriceList);
		dest.writeList(dealAmountList);
		dest.writeList(dealTimeList);
		dest.writeList(dealHandAmountList);
		dest.writeList(dealMarkList);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeDouble(yesterdayPrice);
		dest.writeString(minute);
		dest.writeString(handAmount);
		dest.writeString(mark);
		dest.writeString(price);
		dest.writeString(wb);
		dest.writeString(wc);
		dest.writeString(inside);
		dest.writeString(outside);
		// The boolean is written as the string true or false and read back with
		// Boolean.parseBoolean, which gives false for any other text.
		dest.writeString(isHave+"");
	}

	private DealDetailsBean(Parcel in) {
		// readList appends to the list already created by the field initializer instead of
		// replacing it.
		in.readList(dealPriceList, List.class.getClassLoader());
		in.readList(dealAmountList, List.class.getClassLoader());
		in.readList(dealTimeList, List.class.getClassLoader());
		in.readList(dealHandAmountList, List.class.getClassLoader());
		in.readList(dealMarkList, List.class.getClassLoader());
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		yesterdayPrice = in.readDouble();
		minute = in.readString();
		handAmount = in.readString();
		mark = in.readString();
		price = in.readString();
		wb = in.readString();
		wc = in.readString();
		inside = in.readString();
		outside = in.readString();
		isHave = Boolean.parseBoolean(in.readString());
	}

	/**
	 * CREATOR rebuilds beans through the private constructor, which is the only way a Parcel
	 * becomes a DealDetailsBean.
	 */
	public static final Parcelable.Creator<DealDetailsBean> CREATOR = new Parcelable.Creator<DealDetailsBean>() {
		public DealDetailsBean createFromParcel(Parcel source) {
			return new DealDetailsBean(source);
		}

		public DealDetailsBean[] newArray(int size) {
			return new DealDetailsBean[size];
		}
	};

}
