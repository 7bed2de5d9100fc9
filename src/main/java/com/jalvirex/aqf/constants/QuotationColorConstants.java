/*
 * Fixed hex color strings for quote display, plus private key names for watchlist color settings.
 */
package com.jalvirex.aqf.constants;

public class QuotationColorConstants {
    //自选股界面股票涨跌颜色配置文件
    private static final String OP_COLOR = "optional_color";
    private static final String OP_COLOR_RED = "optional_color_red";
    private static final String OP_COLOR_GREEN = "optional_color_green";
	
    
    public final static String THEME = "#dd3434";
    
    /**
     * Each value is a six-digit #RRGGBB string with no alpha channel, so it is fully opaque when
     * parsed.
     */
    public final static String RED = "#ff3300";
    public final static String GREEN = "#388f3c";
    public final static String GRAY = "#999999";
    public final static String MGRAY = "#666666";
    public final static String BLUE_THEME = "#009be7";
    public final static String RED_THEME = "#d70b17";
}
