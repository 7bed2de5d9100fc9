/*
 * CandleLine itself has no members. The nested bar bean is a plain holder with one getter and
 * setter pair per value, plus a clone for copying bars.
 */
package com.jalvirex.quotation_chart.viewbeans;

/**
 * K线（蜡烛图）. Only the nested CandleLineBean, one bar of the chart, is used by the quotation
 * services.
 */
public class CandleLine {

	/**
	 * One K-line bar. Prices are floats; the chart services read open, close, high, low and volume
	 * back, the other values are only stored for the chart.
	 */
	public static class CandleLineBean implements Cloneable {

		private float openPrice;// 开盘价
		private float closePrice;// 收盘价
		/**
		 * heightPrice holds the bar's high. Its property name is heightPrice, so any mapping by
		 * name must use that spelling, not highPrice.
		 */
		private float heightPrice;// 最高价
		private float lowPrice;// 最低价
		/**
		 * Holds the volume, not a sum of money; the money value is kept in amount.
		 */
		private float turnover;// 成交量
		private int index;
		/**
		 * Kept as text, so the date or time format is whatever the data source supplies.
		 */
		private String candleTime;// 日期或时间
		private float lastClose;// 昨收
		/**
		 * zdf and zd are stored as given; nothing in this class derives them from closePrice and
		 * lastClose.
		 */
		private float zdf;// 涨跌幅
		private float zd;// 涨跌
		private float flux;
		private float amount;// 成交额

		public CandleLineBean() {
		}

		public float getOpenPrice() {
			return openPrice;
		}

		public void setOpenPrice(float openPrice) {
			this.openPrice = openPrice;
		}

		public float getClosePrice() {
			return closePrice;
		}

		public void setClosePrice(float closePrice) {
			this.closePrice = closePrice;
		}

		public float getHeightPrice() {
			return heightPrice;
		}

		public void setHeightPrice(float heightPrice) {
			this.heightPrice = heightPrice;
		}

		public float getLowPrice() {
			return lowPrice;
		}

		public void setLowPrice(float lowPrice) {
			this.lowPrice = lowPrice;
		}

		public float getTurnover() {
			return turnover;
		}

		public void setTurnover(float turnover) {
			this.turnover = turnover;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getCandleTime() {
			return candleTime;
		}

		public void setCandleTime(String candleTime) {
			this.candleTime = candleTime;
		}

		public float getLastClose() {
			return lastClose;
		}

		public void setLastClose(float lastClose) {
			this.lastClose = lastClose;
		}

		public float getZdf() {
			return zdf;
		}

		public void setZdf(float zdf) {
			this.zdf = zdf;
		}

		public float getZd() {
			return zd;
		}

		public void setZd(float zd) {
			this.zd = zd;
		}

		public float getFlux() {
			return flux;
		}

		public void setFlux(float flux) {
			this.flux = flux;
		}

		public float getAmount() {
			return amount;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		/**
		 * Every field is a primitive or a String, so the field-by-field copy is independent of
		 * this bar. KLineBean.clone uses it to copy its bars.
		 */
		@Override
		public CandleLineBean clone() {
			try {
				// super.clone copies all twelve fields. The String candleTime is immutable, so
				// sharing it means a change to one bar never shows in the copy. The AssertionError
				// cannot occur, because the class implements Cloneable.
				return (CandleLineBean) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
