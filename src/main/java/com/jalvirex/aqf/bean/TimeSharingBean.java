package com.jalvirex.aqf.bean;

import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图数据: minute times, prices, average prices, volume bars and axis labels, plus yesterday's
 * close. Every list is an empty ArrayList from the constructor, and the getters hand out the live
 * lists, so callers fill them in place.
 */
public class TimeSharingBean extends StockDetailChartBean {

	private List<String> dates;// 时间
	private List<String> prices;// 价格
	private List<String> averages;// 均价
	private List<Histogram.HistogramBean> turnovers;// 成交量
	private List<String> leftScale;// 左侧刻度
	private List<String> rightScale;// 右侧刻度
	private List<String> bottomScale;// 底部刻度
	private String yesterday;// 昨收

	private String yMaxPrice;
	private String yMinPrice;
	private String yMaxTurnover;
	private String yMinTurnover;

	public TimeSharingBean() {
		dates = new ArrayList<String>();
		prices = new ArrayList<String>();
		averages = new ArrayList<String>();
		turnovers = new ArrayList<Histogram.HistogramBean>();
		leftScale = new ArrayList<String>();
		rightScale = new ArrayList<String>();
		bottomScale = new ArrayList<String>();
	}

	public List<String> getDates() {
		return dates;
	}

	public List<String> getPrices() {
		return prices;
	}

	public List<String> getAverages() {
		return averages;
	}

	public List<Histogram.HistogramBean> getTurnovers() {
		return turnovers;
	}

	public List<String> getLeftScale() {
		return leftScale;
	}

	public List<String> getRightScale() {
		return rightScale;
	}

	public List<String> getBottomScale() {
		return bottomScale;
	}

	public String getYesterday() {
		return yesterday;
	}

	public void setYesterday(String yesterday) {
		this.yesterday = yesterday;
	}

	public void setYMaxPrice(String yMaxPrice) {
		this.yMaxPrice = yMaxPrice;
	}

	public void setYMinPrice(String yMinPrice) {
		this.yMinPrice = yMinPrice;
	}

	public void setYMaxTurnover(String yMaxTurnover) {
		this.yMaxTurnover = yMaxTurnover;
	}

	public void setYMinTurnover(String yMinTurnover) {
		this.yMinTurnover = yMinTurnover;
	}
}
