/*
 * Carries the request values for one stock's intraday or K-line chart. Callers fill it through the
 * setters before handing it to a chart service, and the grid counts fall back to 5 when they are
 * never set.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * 个股走势图(分时、K线)的参数. count and lastCount are passed to the K-line requests as text
 * (count must be a number once the bottom labels are computed). latitudeNums and longitudeNums
 * are the grid line counts, 5 unless set; latitudeNums must stay at least 2. stockType picks
 * the price format; -2 is HK.
 */
public class StockDetailChartServiceParam extends BasicServiceParameter {

	private String stockCode;// 证券代码
	private String stockMarket;// 市场代码
	private String id;// 合约代码
	private String count;// 请求条数
	private String lastCount;
	private int fqtype;// 复权类型
	/**
	 * The setter takes any int, so keeping this value at least 2 is left to the caller.
	 */
	private int latitudeNums = 5;// 纬线条数
	private int longitudeNums = 5;// 经线条数
	/**
	 * Defaults to 0, which is not the HK value -2, so a type that is never set uses the non-HK
	 * price format.
	 */
	private int stockType;// 证券类型

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockMarket() {
		return stockMarket;
	}

	public void setStockMarket(String stockMarket) {
		this.stockMarket = stockMarket;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLastCount() {
		return lastCount;
	}

	public void setLastCount(String lastCount) {
		this.lastCount = lastCount;
	}

	public int getFqtype() {
		return fqtype;
	}

	public void setFqtype(int fqtype) {
		this.fqtype = fqtype;
	}

	public int getLatitudeNums() {
		return latitudeNums;
	}

	public void setLatitudeNums(int latitudeNums) {
		this.latitudeNums = latitudeNums;
	}

	public int getLongitudeNums() {
		return longitudeNums;
	}

	public void setLongitudeNums(int longitudeNums) {
		this.longitudeNums = longitudeNums;
	}

	public int getStockType() {
		return stockType;
	}

	public void setStockType(int stockType) {
		this.stockType = stockType;
	}
}
