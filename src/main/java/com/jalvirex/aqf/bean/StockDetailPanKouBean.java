/*
 * Carries a stock's order-book detail values as an untyped key-to-value map, together with the
 * inherited name, code, market and type. writeToParcel writes the four fixed fields and then the
 * map. The Parcel constructor reads the four fields and fills the already-created map from the
 * parcel.
 */
package com.jalvirex.aqf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 股票详情盘口数据
 */

public class StockDetailPanKouBean extends BasicStockBean {

	/** key,string类型;然后实际返回是，放在value,也是String **/
	private Map dataMap = new HashMap();


	public Map getDataMap() {
		return dataMap;
	}

	/**
	 * The given map replaces the field directly without a copy, so later changes the caller makes
	 * to it show up here and get parcelled.
	 */
	public void setDataMap(Map dataMap) {
		this.dataMap = dataMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		// Parcel.writeMap writes each key and value with writeValue, so every entry must be a type
		// Parcel can marshal, such as a String; any other type causes a RuntimeException at write
		// time.
		dest.writeMap(dataMap);
	}


	public StockDetailPanKouBean() {
	}

	public StockDetailPanKouBean(Parcel in) {
		name = in.readString();
		code = in.readString();
		market = in.readString();
		type = in.readInt();
		// readMap adds entries into the existing dataMap. That map is non-null here because field
		// initializers run before the constructor body.
		in.readMap(dataMap, HashMap.class.getClassLoader());

	}

	public static final Parcelable.Creator<StockDetailPanKouBean> CREATOR = new Creator<StockDetailPanKouBean>() {

		@Override
		public StockDetailPanKouBean[] newArray(int size) {
			return new StockDetailPanKouBean[size];
		}

		@Override
		public StockDetailPanKouBean createFromParcel(Parcel source) {
			return new StockDetailPanKouBean(source);
		}
	};

}
