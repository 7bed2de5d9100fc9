/*
 * Adds the intraday series to the common chart data. prices, averages and rightScale have getters
 * but no setters, so the lists made in the constructor are always the ones callers fill. yesterday
 * stays null until setYesterday runs.
 */
package com.jalvirex.aqf.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图数据: beside the common chart data, prices, average prices, the right axis labels and
 * yesterday's close. Every list is an empty ArrayList from the constructor, and the getters hand
 * out the live lists, so callers fill them in place.
 */
public class TimeSharingBean extends StockDetailChartBean {

	private List<String> prices;// 价格
	private List<String> averages;// 均价
	private List<String> rightScale;// 右侧刻度
	private String yesterday;// 昨收

	public TimeSharingBean() {
		prices = new ArrayList<String>();
		averages = new ArrayList<String>();
		rightScale = new ArrayList<String>();
	}

	public List<String> getPrices() {
		return prices;
	}

	public List<String> getAverages() {
		return averages;
	}

	public List<String> getRightScale() {
		return rightScale;
	}

	public String getYesterday() {
		return yesterday;
	}

	public void setYesterday(String yesterday) {
		this.yesterday = yesterday;
	}
}
