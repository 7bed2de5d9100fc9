package com.jalvirex.aqf.bean;

/**
 * Common type of the chart beans (KLineBean, TimeSharingBean), so one cache can hold either.
 */
public abstract class StockDetailChartBean {

}
