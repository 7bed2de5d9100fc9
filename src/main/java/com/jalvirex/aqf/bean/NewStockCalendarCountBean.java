/*
 * Holds five integer counters for the new-stock calendar: refund days, listing days, non-listing
 * days, and issue and sub-new-stock list entries. Each starts at 0 by Java's int default and
 * changes only through its setter. The class keeps no relation between the totals, so nothing
 * makes them add up to one another.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;

public class NewStockCalendarCountBean extends BasicStockBean {

	private   int totalRefundment;//退款日的总次数
	private   int totalList;//上市日总次数
	private   int totalNoList;//非上市日总次数
	
	private   int totalIssueList;
	
	private   int totalSubNewStockList;
	

	public int getTotalRefundment() {
		return totalRefundment;
	}

	public void setTotalRefundment(int totalRefundment) {
		this.totalRefundment = totalRefundment;
	}

	public int getTotalList() {
		return totalList;
	}

	public void setTotalList(int totalList) {
		this.totalList = totalList;
	}

	public int getTotalNoList() {
		return totalNoList;
	}

	public void setTotalNoList(int totalNoList) {
		this.totalNoList = totalNoList;
	}

	public int getTotalIssueList() {
		return totalIssueList;
	}

	public void setTotalIssueList(int totalIssueList) {
		this.totalIssueList = totalIssueList;
	}

	public int getTotalSubNewStockList() {
		return totalSubNewStockList;
	}

	public void setTotalSubNewStockList(int totalSubNewStockList) {
		this.totalSubNewStockList = totalSubNewStockList;
	}

	/**
	 * Returning 0 flags no special parcel contents such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	
}
