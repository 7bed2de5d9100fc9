/*
 * Describes one new-share offering for a calendar view. It holds the subscription code and date,
 * the ballot announcement date, rate and number, the refund and listing dates, the issue price,
 * the diluted P/E ratio, the issued and online volumes, the subscription limits, a short
 * introduction, the industry, and the issue start and end dates. Every value is a string and is
 * stored exactly as set; no field is parsed, validated or derived from another. No constructor
 * assigns the fields, so each one starts null until its setter is called.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;

public class NewStockCalendarBean extends BasicStockBean {

	private   String subscribeCode;//申购代码
	private   String subscribeDate;//申购日期
	private   String ballotDate;//中签公告发布日期
	private   String ballotRate;//中签
	private   String ballotNum;//中签号
	private   String refundmentDate;//退款日期
	private   String listDate;//上市日期
	/**
	 * Prices, ratios and volumes are kept as text, so callers must parse them before comparing or
	 * computing. As strings, "12.5" and "12.50" are unequal, and "9" sorts after "10".
	 */
	private   String issuePrice;//发行price
	private   String dilutedPeRatio;//股票发行摊薄后市盈率
	/**
	 * Unlike its neighbours, issueVol has no label; it is handled the same way as the other string
	 * figures.
	 */
	private   String issueVol;
	private   String sharesOnline;//网上发行数量
	private   String applyMaxOnline;//网上申购上限
	private   String subscribeMaxMoney;//申购最大上限
	private   String briefIntroText;//简介
	private   String businessMajor;//所属行业
	private   String issueStartDate;//发行开始日期
	private   String issueEndDate;//发行结束日期
	
	/**
	 * Each getter and setter pair reads or replaces one field with no copying, trimming or null
	 * check. After a setter stores null, the matching getter returns null.
	 */
	public String getSubscribeCode() {
		return subscribeCode;
	}
	public void setSubscribeCode(String subscribeCode) {
		this.subscribeCode = subscribeCode;
	}
	public String getSubscribeDate() {
		return subscribeDate;
	}
	public void setSubscribeDate(String subscribeDate) {
		this.subscribeDate = subscribeDate;
	}
	public String getBallotDate() {
		return ballotDate;
	}
	public void setBallotDate(String ballotDate) {
		this.ballotDate = ballotDate;
	}
	public String getBallotRate() {
		return ballotRate;
	}
	public void setBallotRate(String ballotRate) {
		this.ballotRate = ballotRate;
	}
	public String getBallotNum() {
		return ballotNum;
	}
	public void setBallotNum(String ballotNum) {
		this.ballotNum = ballotNum;
	}
	public String getRefundmentDate() {
		return refundmentDate;
	}
	public void setRefundmentDate(String refundmentDate) {
		this.refundmentDate = refundmentDate;
	}
	public String getListDate() {
		return listDate;
	}
	public void setListDate(String listDate) {
		this.listDate = listDate;
	}
	public String getIssuePrice() {
		return issuePrice;
	}
	public void setIssuePrice(String issuePrice) {
		this.issuePrice = issuePrice;
	}
	public String getDilutedPeRatio() {
		return dilutedPeRatio;
	}
	public void setDilutedPeRatio(String dilutedPeRatio) {
		this.dilutedPeRatio = dilutedPeRatio;
	}
	public String getIssueVol() {
		return issueVol;
	}
	public void setIssueVol(String issueVol) {
		this.issueVol = issueVol;
	}
	public String getSharesOnline() {
		return sharesOnline;
	}
	public void setSharesOnline(String sharesOnline) {
		this.sharesOnline = sharesOnline;
	}
	public String getApplyMaxOnline() {
		return applyMaxOnline;
	}
	public void setApplyMaxOnline(String applyMaxOnline) {
		this.applyMaxOnline = applyMaxOnline;
	}
	public String getSubscribeMaxMoney() {
		return subscribeMaxMoney;
	}
	public void setSubscribeMaxMoney(String subscribeMaxMoney) {
		this.subscribeMaxMoney = subscribeMaxMoney;
	}
	public String getBriefIntroText() {
		return briefIntroText;
	}
	public void setBriefIntroText(String briefIntroText) {
		this.briefIntroText = briefIntroText;
	}
	public String getBusinessMajor() {
		return businessMajor;
	}
	public void setBusinessMajor(String businessMajor) {
		this.businessMajor = businessMajor;
	}
	public String getIssueStartDate() {
		return issueStartDate;
	}
	public void setIssueStartDate(String issueStartDate) {
		this.issueStartDate = issueStartDate;
	}
	public String getIssueEndDate() {
		return issueEndDate;
	}
	public void setIssueEndDate(String issueEndDate) {
		this.issueEndDate = issueEndDate;
	}
	/**
	 * Returning 0 flags no special contents, such as file descriptors, in the parcelled form.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	
}
