package com.jalvirex.aqf.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PankouUtil {

	/**
	 * <p>根据价格计算行情颜色</p>
	 * @param price
	 * @param yesterdayprice
	 * @return
	 */
     public static int getPriceColor(double price, double yesterdayprice) {
			// Both colors come from config strings, and Color.parseColor throws on an unrecognised
			// format. Equal prices use grey.
			int colorUp = Color.parseColor(QuotationConfigUtils.sPriceUpColor);
			int colorDown = Color.parseColor(QuotationConfigUtils.sPriceDownColor);
			int colorEqual = Color.parseColor("#666666");
			int color = 0;
		    
			if (price > yesterdayprice) {// 股价>昨
				color = colorUp;
			} else if (price < yesterdayprice) {// 股价<昨
				color = colorDown;
			} else {
				color = colorEqual;
			}
		   
			return color;
		}
	
	/**
	 * <p>
	 * 描述:怎样显示行情
	 * </p>
	 * 
	 * @param in
	 *            输入
	 * @param shownull
	 *            空的时候替换的文本
	 * @return 字符串
	 */
	public static String getVolume(double in, String shownull) {
		// A negative volume means no data. Zero shows the caller's text. Above 10000 the value
		// switches to units, for example 123456 gives "12.35万".
		if (in < 0) {
			return "--";
		} else if (in == 0) {
			return shownull;
		} else if (in > 10000) {
			return NumberUtils.formatToChinese(String.valueOf(in), 2, true);
		} else {
			return NumberUtils.format(String.valueOf(in), 0, true);
		}

	}
    
	/**
	 * <p>
	 * 描述:怎样显示行情
	 * </p>
	 * 
	 * @param in
	 *            输入
	 * @param stocktype
	 *            股票的类型用于进行分类显示
	 * @return 字符串
	 */
	public static String getPrice( double in, int stocktype) {
		// Zero shows as "0" without decimals, whatever the type.
		if(in<0){
			return "--";
		}else if(in==0){
			return "0";
		}else{
			return NumberUtils.format(String.valueOf(in), stocktype);
		}
		
	}
	

	/**
	 * <p>
	 * 描述:怎样显示行情
	 * </p>
	 * 
	 * @param in
	 * @return
	 */
	public static String getTime(String in) {
		String ret = "";
		// Expects an integer string; null or non-numeric input throws NumberFormatException.
		// Values of 0 or below show "--".
		if (Integer.parseInt(in)<=0) {
			ret = "--";
		} else {
			ret = DateUtils.getTimeByMinute(Integer.valueOf(in));
		}
		return ret;
	}
	
	
	/**
	 * 描述:根据量和价决定显示的背景颜色
	 * @param volume
	 * @param price
	 * @param b
	 * @return Bitmap
	 */
	public static Bitmap getBitmapByPriceAndVolue(double volume, double price, Bitmap b) {
		// Returns null only when both volume and price are negative.
		if (volume < 0 && price < 0) {
			return null;
		}else{
			return b;
		}
	}
}
