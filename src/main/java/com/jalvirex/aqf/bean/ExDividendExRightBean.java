/*
 * Ex-rights and ex-dividend record for a stock, holding the date plus the bonus share ratio, the
 * rights issue ratio and price, and the dividend, each with a getter and a setter.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;

/**
 * Only the implicit no-argument constructor exists, so a bean is filled through its setters.
 */
public class ExDividendExRightBean extends BasicStockBean {//除权除息
	private String exDividendDate;//除权除息日期
	private double donateShares;//送股比例
	private int rationedShares;//配股比例
	private double sharePrice;//配股价格
	private double dividend;//分红
	
	public String getExDividendDate() {
		return exDividendDate;
	}
	public void setExDividendDate(String exDividendDate) {
		this.exDividendDate = exDividendDate;
	}
	public double getDonateShares() {
		return donateShares;
	}
	public void setDonateShares(double donateShares) {
		this.donateShares = donateShares;
	}
	public int getRationedShares() {
		return rationedShares;
	}
	public void setRationedShares(int rationedShares) {
		this.rationedShares = rationedShares;
	}
	public double getSharePrice() {
		return sharePrice;
	}
	public void setSharePrice(double sharePrice) {
		this.sharePrice = sharePrice;
	}
	public double getDividend() {
		return dividend;
	}
	public void setDividend(double dividend) {
		this.dividend = dividend;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
