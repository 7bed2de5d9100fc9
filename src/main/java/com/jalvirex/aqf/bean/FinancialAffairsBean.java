/*
 * Financial summary for a stock: earnings per share, business income, main business profit,
 * operating, other and investment profit, net profit and its growth rate, all kept as strings
 * beside the inherited name, code, market and type. Values are stored exactly as given and never
 * parsed, and a bean can be written to a Parcel and rebuilt from one.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FinancialAffairsBean extends BasicStockBean{//财务情况
	/**
	 * Every figure is a String, so its formatting and any empty value come straight from whoever
	 * calls the setter.
	 */
	private String earningsPerShare;//每股收益
	private String businessIncome;//主营业务收入
	private String mainBusiness;//主营利润
	private String operatingProfit;//营业利润
	private String otherProfit;//其他利润（经营管理费用优惠）
	private String incomeFromInvestment;//基金理财收益利润
	private String netProfit;//净利润
	private String netProfitGrowth;//净利润增长率
	
	public String getEarningsPerShare() {
		return earningsPerShare;
	}
	public void setEarningsPerShare(String earningsPerShare) {
		this.earningsPerShare = earningsPerShare;
	}
	public String getBusinessIncome() {
		return businessIncome;
	}
	public void setBusinessIncome(String businessIncome) {
		this.businessIncome = businessIncome;
	}
	public String getMainBusiness() {
		return mainBusiness;
	}
	public void setMainBusiness(String mainBusiness) {
		this.mainBusiness = mainBusiness;
	}
	public String getOperatingProfit() {
		return operatingProfit;
	}
	public void setOperatingProfit(String operatingProfit) {
		this.operatingProfit = operatingProfit;
	}
	public String getOtherProfit() {
		return otherProfit;
	}
	public void setOtherProfit(String otherProfit) {
		this.otherProfit = otherProfit;
	}
	public String getIncomeFromInvestment() {
		return incomeFromInvestment;
	}
	public void setIncomeFromInvestment(String incomeFromInvestment) {
		this.incomeFromInvestment = incomeFromInvestment;
	}
	public String getNetProfit() {
		return netProfit;
	}
	public void setNetProfit(String netProfit) {
		this.netProfit = netProfit;
	}
	public String getNetProfitGrowth() {
		return netProfitGrowth;
	}
	public void setNetProfitGrowth(String netProfitGrowth) {
		this.netProfitGrowth = netProfitGrowth;
	}
	@Override
	public int describeContents() {
		return 12;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Twelve values go out in this order, four inherited ones and then the eight figures; the
		// private constructor reads them back in the same order, so a new field must go into both
		// at the same position.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeString(earningsPerShare);
		dest.writeString(businessIncome);
		dest.writeString(mainBusiness);
		dest.writeString(operatingProfit);
		dest.writeString(otherProfit);
		dest.writeString(incomeFromInvestment);
		dest.writeString(netProfit);
		dest.writeString(netProfitGrowth);
	}
	/**
	 * Private, so outside code rebuilds beans from a Parcel only through CREATOR.
	 */
	private FinancialAffairsBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		earningsPerShare = in.readString();
		businessIncome = in.readString();
		mainBusiness = in.readString();
		operatingProfit = in.readString();
		otherProfit = in.readString();
		incomeFromInvestment = in.readString();
		netProfit = in.readString();
		netProfitGrowth = in.readString();
	}
	/**
	 * Public no-argument constructor for beans that are filled through the setters.
	 */
	public FinancialAffairsBean(){}
	/**
	 * newArray returns an array of nulls of the requested size, as Parcelable.Creator requires.
	 */
	public static final Parcelable.Creator<FinancialAffairsBean> CREATOR = new Parcelable.Creator<FinancialAffairsBean>() {
		public FinancialAffairsBean createFromParcel(Parcel source) {
			return new FinancialAffairsBean(source);
		}
		public FinancialAffairsBean[] newArray(int size) {
			return new FinancialAffairsBean[size];
		}
	};
}
