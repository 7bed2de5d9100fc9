/*
 * Holds one bar's direction and height in a nested plain bean; the outer class has no members of
 * its own.
 */
package com.jalvirex.quotation_chart.viewbeans;

/**
 * 柱状图（成交量、MACD）. Only the nested HistogramBean, one bar, is used by the quotation
 * services.
 */
public class Histogram {

	/**
	 * One bar. The sign of isUp gives the direction (positive rising, negative falling; the
	 * services pass 1/-1, close minus open, or the MACD value itself); turnover is the height.
	 */
	public static class HistogramBean {

		private double isUp;
		private float turnover;

		public HistogramBean() {
		}

		/**
		 * The float isUp is widened to the double field, so values such as 1, -1 or close minus
		 * open keep their sign exactly.
		 */
		public HistogramBean(float isUp, float turnover) {
			this.isUp = isUp;
			this.turnover = turnover;
		}

		public double getIsUp() {
			return isUp;
		}

		public void setIsUp(double isUp) {
			this.isUp = isUp;
		}

		public float getTurnover() {
			return turnover;
		}

		public void setTurnover(float turnover) {
			this.turnover = turnover;
		}
	}
}
