/*
 * Gives both chart beans their shared series and y ranges. The four lists are protected and have
 * no setters, so they change only by being filled in place or by a subclass replacing them, as
 * KLineBean.clone does with copies. The four y bounds are text and stay null until set.
 */
package com.jalvirex.aqf.bean;

import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;

/**
 * Common type of the chart beans (KLineBean, TimeSharingBean), so one cache can hold either. It
 * holds what both charts have: times or dates, volume bars, the left and bottom axis labels and
 * the y ranges. Every list is an empty ArrayList from the constructor, and the getters hand out
 * the live lists, so callers fill them in place.
 */
public abstract class StockDetailChartBean {

	protected List<String> dates;// 时间/日期
	protected List<Histogram.HistogramBean> turnovers;// 成交量
	protected List<String> leftScale;// 左侧刻度
	protected List<String> bottomScale;// 底部刻度

	/**
	 * Kept as strings like the series; nothing here checks that the max is at least the min.
	 */
	private String yMaxPrice;
	private String yMinPrice;
	private String yMaxTurnover;
	private String yMinTurnover;

	/**
	 * Runs before every subclass constructor, so neither chart bean ever starts with a null common
	 * list.
	 */
	public StockDetailChartBean() {
		dates = new ArrayList<String>();
		turnovers = new ArrayList<Histogram.HistogramBean>();
		leftScale = new ArrayList<String>();
		bottomScale = new ArrayList<String>();
	}

	public List<String> getDates() {
		return dates;
	}

	public List<Histogram.HistogramBean> getTurnovers() {
		return turnovers;
	}

	public List<String> getLeftScale() {
		return leftScale;
	}

	public List<String> getBottomScale() {
		return bottomScale;
	}

	public String getYMaxPrice() {
		return yMaxPrice;
	}

	public void setYMaxPrice(String yMaxPrice) {
		this.yMaxPrice = yMaxPrice;
	}

	public String getYMinPrice() {
		return yMinPrice;
	}

	public void setYMinPrice(String yMinPrice) {
		this.yMinPrice = yMinPrice;
	}

	public String getYMaxTurnover() {
		return yMaxTurnover;
	}

	public void setYMaxTurnover(String yMaxTurnover) {
		this.yMaxTurnover = yMaxTurnover;
	}

	public String getYMinTurnover() {
		return yMinTurnover;
	}

	public void setYMinTurnover(String yMinTurnover) {
		this.yMinTurnover = yMinTurnover;
	}
}
