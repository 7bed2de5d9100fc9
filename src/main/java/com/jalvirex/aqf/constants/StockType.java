package com.jalvirex.aqf.constants;

public interface StockType {
	//新股日历
	int NEW_STOCK_CALENDAR = -1;
	int GGT_STOCK = -2; //沪港通证券
	
	int SZ_A = 0; // 深圳a股
	int SZ_B = 1; // 深圳b股
	int MIDDLE_SMALL_BOARD_MARKET = 2; // 中小板股
	int SZ_OPEN_END_FUNDS = 3; // 深圳开放式基金
	int SZ_CLOSE_END_FUNDS = 4; // 深圳封闭式基金
	int SZ_SHARE_WARRANT = 5; // 深圳权证
	int SZ_BOND = 6; // 深圳债券
	int SZ_INDEX = 7; // 深圳指数
	int SZ_OTHERS = 8; // 深圳其他
	int SH_A = 9; // 上海a股
	int SH_B = 10; // 上海b股
	int SH_OPEN_END_FUNDS = 11; // 上海开放式基金
	int SH_CLOSE_END_FUNDS = 12; // 上海封闭式基金
	int SH_SHARE_WARRANT = 13;// 上海权证
	int SH_BOND = 14;// 上海债券
	int SH_INDEX = 15;// 上海指数
	int SH_OTHERS = 16;// 上海其他
	
	int THREE_BOARD_MARKET = 17;// 三板市场
	int SECOND_BOARD_MARKET = 18;// 第二板
	int SZ_LOF_FUNDS = 19;// 深圳LOF基金
	int SH_TRANSACTIONAL_FUNDS = 20;// 上海交易基金
	int SZ_NATIONAL_DEBT = 21;// 深圳国债
	int SZ_BUSINESS_DEBT = 22;// 深圳企债
	int SZ_CONVERTIBLE_DEBT = 23;// 深圳转债
	int SZ_BUY_BACK = 24;// 深圳回购
	int SH_NATIONAL_DEBT = 25;// 上海国债
	int SH_BUSINESS_DEBT = 26;// 上海企债
	int SH_CONVERTIBLE_DEBT = 27;// 上海转债
	/**
	 * The numbering skips 28 and 29, so SH_BUY_BACK is 30.
	 */
	int SH_BUY_BACK = 30;// 上海回购
	int SZ_DELISTING = 64;// 深圳退市
	int SH_DELISTING = 65;// 上海退市
	int SH_ALERT = 66;// 上海警示
	
	/**
	 * 60 and 61 sit between the 30s and 64-66. Check for clashes before adding a value.
	 */
	int NDO_TARGET_STOCK = 60;// 标的证券
	int NDO_TARGET_ETF = 61;// 标的ETF
	int NDO_CONTRACT = -3;// 期权合约
	
	int FUTURES_ZJS = 67; //中金所
	int FUTURES_SH = 68; //上海期货交易所
	int FUTURES_DL = 69; //大连商品交易所
	int FUTURES_ZZ = 70; //郑州商品交易所
	
}
