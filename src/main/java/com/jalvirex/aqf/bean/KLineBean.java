/*
 * Holds one stock's candlestick chart on top of the common chart data of StockDetailChartBean:
 * bars, four moving-average series, and indicator series kept as String arrays. Only the bar and
 * moving-average lists are created up front; the indicator arrays, same and macdTurnoversList stay
 * null until their setters run, so readers must check them. clone is the way to get a copy whose
 * lists and bars can be changed without touching this bean.
 */
package com.jalvirex.aqf.bean;

import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图数据: beside the common chart data, bars, moving averages and the indicator series.
 * Every list is an empty ArrayList from the constructor, and the getters hand out the live lists,
 * so callers fill them in place.
 */
public class KLineBean extends StockDetailChartBean implements Cloneable {

	/**
	 * Has no setter, so the instance held here changes only in place or through clone, which swaps
	 * in per-bar copies.
	 */
	private List<CandleLine.CandleLineBean> candleLineDataList;// K线
	private List<String> ma5DataList;
	private List<String> ma10DataList;
	private List<String> ma20DataList;
	private List<String> ma60DataList;
	private String same;

	/**
	 * Each indicator series is set as a whole array; nothing here ties its length to the number of
	 * bars.
	 */
	private String[] rsi6;
	private String[] rsi12;
	private String[] rsi24;
	private String[] obv;
	private String[] wr;
	private String[] pdi;
	private String[] mdi;
	private String[] adx;
	private String[] adxr;
	private String[] dif;
	private String[] ema;
	private String[] macd;
	/**
	 * The one list that the constructor leaves null; clone keeps null as null through copy.
	 */
	private List<Histogram.HistogramBean> macdTurnoversList;
	private String[] k;
	private String[] d;
	private String[] j;
	private String[] up;
	private String[] middle;
	private String[] down;

	/**
	 * super() has already created dates, turnovers and both axis label lists, so only the bar and
	 * moving-average lists are made here.
	 */
	public KLineBean() {
		candleLineDataList = new ArrayList<CandleLine.CandleLineBean>();
		ma5DataList = new ArrayList<String>();
		ma10DataList = new ArrayList<String>();
		ma20DataList = new ArrayList<String>();
		ma60DataList = new ArrayList<String>();
	}

	/**
	 * Always an ArrayList; callers cast it to ArrayList.
	 */
	public List<CandleLine.CandleLineBean> getCandleLineDataList() {
		return candleLineDataList;
	}

	public List<String> getMa5DataList() {
		return ma5DataList;
	}

	/**
	 * Replaces the list rather than refilling it. Passing null makes the getter return null, and
	 * clone then copies null.
	 */
	public void setMa5DataList(List<String> ma5DataList) {
		this.ma5DataList = ma5DataList;
	}

	public List<String> getMa10DataList() {
		return ma10DataList;
	}

	public void setMa10DataList(List<String> ma10DataList) {
		this.ma10DataList = ma10DataList;
	}

	public List<String> getMa20DataList() {
		return ma20DataList;
	}

	public void setMa20DataList(List<String> ma20DataList) {
		this.ma20DataList = ma20DataList;
	}

	public List<String> getMa60DataList() {
		return ma60DataList;
	}

	public void setMa60DataList(List<String> ma60DataList) {
		this.ma60DataList = ma60DataList;
	}

	public String getSame() {
		return same;
	}

	public void setSame(String same) {
		this.same = same;
	}

	public String[] getRsi6() {
		return rsi6;
	}

	public void setRsi6(String[] rsi6) {
		this.rsi6 = rsi6;
	}

	public String[] getRsi12() {
		return rsi12;
	}

	public void setRsi12(String[] rsi12) {
		this.rsi12 = rsi12;
	}

	public String[] getRsi24() {
		return rsi24;
	}

	public void setRsi24(String[] rsi24) {
		this.rsi24 = rsi24;
	}

	public String[] getObv() {
		return obv;
	}

	public void setObv(String[] obv) {
		this.obv = obv;
	}

	public String[] getWr() {
		return wr;
	}

	public void setWr(String[] wr) {
		this.wr = wr;
	}

	public String[] getPdi() {
		return pdi;
	}

	public void setPdi(String[] pdi) {
		this.pdi = pdi;
	}

	public String[] getMdi() {
		return mdi;
	}

	public void setMdi(String[] mdi) {
		this.mdi = mdi;
	}

	public String[] getAdx() {
		return adx;
	}

	public void setAdx(String[] adx) {
		this.adx = adx;
	}

	public String[] getAdxr() {
		return adxr;
	}

	public void setAdxr(String[] adxr) {
		this.adxr = adxr;
	}

	public String[] getDIF() {
		return dif;
	}

	public void setDIF(String[] dif) {
		this.dif = dif;
	}

	public String[] getEMA() {
		return ema;
	}

	public void setEMA(String[] ema) {
		this.ema = ema;
	}

	public String[] getMACD() {
		return macd;
	}

	public void setMACD(String[] macd) {
		this.macd = macd;
	}

	public List<Histogram.HistogramBean> getMacdTurnoversList() {
		return macdTurnoversList;
	}

	public void setMacdTurnoversList(List<Histogram.HistogramBean> macdTurnoversList) {
		this.macdTurnoversList = macdTurnoversList;
	}

	public String[] getK() {
		return k;
	}

	public void setK(String[] k) {
		this.k = k;
	}

	public String[] getD() {
		return d;
	}

	public void setD(String[] d) {
		this.d = d;
	}

	public String[] getJ() {
		return j;
	}

	public void setJ(String[] j) {
		this.j = j;
	}

	public String[] getUp() {
		return up;
	}

	public void setUp(String[] up) {
		this.up = up;
	}

	public String[] getMiddle() {
		return middle;
	}

	public void setMiddle(String[] middle) {
		this.middle = middle;
	}

	public String[] getDown() {
		return down;
	}

	public void setDown(String[] down) {
		this.down = down;
	}

	/**
	 * 克隆一份. The bars are copied one by one and every list is a new ArrayList, so changing
	 * prices or refilling a list in the copy leaves this bean untouched. Volume bars, strings and
	 * the indicator arrays are shared; the services only replace those, never change them.
	 */
	@Override
	public KLineBean clone() throws CloneNotSupportedException {
		// super.clone copies every field by reference, the parent's lists and y-range strings
		// included; the steps below swap each list for a fresh one.
		KLineBean bean = (KLineBean) super.clone();
		// Sized to the source so the list never has to grow. Null bars are kept as null so every
		// bar keeps its index.
		bean.candleLineDataList = new ArrayList<CandleLine.CandleLineBean>(candleLineDataList.size());
		for (CandleLine.CandleLineBean candleLineBean : candleLineDataList) {
			bean.candleLineDataList.add(candleLineBean == null ? null : candleLineBean.clone());
		}
		// The parent's protected lists are replaced too; otherwise adding a date to the copy would
		// also add it to this bean.
		bean.dates = copy(dates);
		bean.turnovers = copy(turnovers);
		bean.ma5DataList = copy(ma5DataList);
		bean.ma10DataList = copy(ma10DataList);
		bean.ma20DataList = copy(ma20DataList);
		bean.ma60DataList = copy(ma60DataList);
		bean.leftScale = copy(leftScale);
		bean.bottomScale = copy(bottomScale);
		bean.macdTurnoversList = copy(macdTurnoversList);
		return bean;
	}

	/**
	 * A new ArrayList with the same elements; null stays null (the setters accept null).
	 */
	private static <T> List<T> copy(List<T> list) {
		// For example, a list of three bars yields a new list holding the same three objects;
		// adding a fourth to the copy leaves the original at three.
		return list == null ? null : new ArrayList<T>(list);
	}
}
