package com.jalvirex.aqf.constants;

public interface FieldType{
	
	int UPPERCENT = 1;// 涨幅
	int NOW = 2;// 现价
	int UP = 3;// 涨跌
	int BUY = 4;// 买价
	int SELL = 5;// 卖价
	int VOLUME = 6;// 总量
	int MIN5CHANGE = 7;// 5分涨幅
	int HSL = 8;// 换手率
	int OPEN = 9;// 开盘
	int MAXPRICE = 10;// 最高
	int LOWPRICE = 11;// 最低
	int YESTERDAY = 12;// 昨收
	int PGR = 13;// 市盈率(动)
	int AMOUNT = 14;// 振幅
	int VOLRATE = 15;// 委比
	int FLUX = 16;// 流速
	int FOLD = 17;// 每手
	int INSIDE = 18;// 内盘
	int OUTSIDE = 19;// 外盘
	int VOLBASE = 20;// 量比
	int PLATETYPE = 21;// 板块类型
	int NAME = 22;// 名称
	int MARKET = 23;// 市场
	int CODE = 24;// 代码
	int THEDEAL = 25;// 成交额
	int SJL = 26;// 涨速
	int LTSZ = 27;// 流通股本
	int PYNAME = 28;// 强弱
	int WC = 29;// 委差
	int WB = 30;// 委比
	int ZSZ = 31;// 总市值
	int MGJZ = 32;// 每股净值
	int NEWSTOCKOPEN = 33;// 新股开盘
	/**
	 * DBFTIME and DBDATE are 55 and 56, out of order with their neighbours. Check for clashes
	 * before adding an id.
	 */
	int DBFTIME = 55;// 行情时间
	int DBDATE = 56;// 行情日期
	int TOPSTOCKCODE = 35;// 领涨证券代码
	int UPSTKPERCENT = 37;// 涨家百分比
	int LEDTHESTOCKNAME = 38;// 领涨股名称
	int LEDTHESTOCKROSE = 39;// 领涨股涨幅
	int LEDTHESTOCKPRICE = 40;// 领涨股价格
	int ROUNDLOT = 41;// 每手数
	int BUYVOLUME1 = 42;// 第一买量
	int SELLVOLUME1 = 43;// 第一卖量
	int SERNO = 44;// 新闻索引号
	int LIMITUP = 45;// 涨停价格
	int LIMITDOWN = 46;// 跌停价格
	int LTAG = 47;// L-T标记
	int ISSUSPEND = 48;// 是否停牌
	int ZGB = 49;// 总股本
	int BOND30OL = 53;// 30日总量
	int RATE_DISCOUNT = 54;// 换股转股折价
	int UPAMOUNT = 50;// 上涨家数
	int FLATAMOUNT = 51;// 平盘家数
	int DOWNAMOUNT = 52;// 下跌家数
	int ZBNB = 73;// 主板内部码
	int JLY = 74;// 静动利率
	
	
	// 期权期货行情推送字段
	int QQQH_YESTERADAY = 4;// 昨结
	/**
	 * The QQQH ids reuse numbers from the stock fields above. For example, QQQH_ZJ and VOLUME are
	 * both 6, and QQQH_OPEN and HSL are both 8. A value only means something once you know which
	 * field set it belongs to.
	 */
	int QQQH_ZJ = 6;// 增减
	int QQQH_JJ = 7;// 精减
	int QQQH_OPEN = 8;
	int QQQH_NOW = 9;
	int QQQH_MAXPRICE = 10;// 最高
	int QQQH_LOWPRICE = 11;// 最低
	int QQQH_TURNOVER = 15;// 总额
	int QQQH_THEDEAL = 17;// 总量 
	int QQQH_OPENINTEREST = 13;// 持仓
	int QQQH_AVERAGE = 26;// 均价
	int QQQH_UP= 23;// 涨跌
	int QQQH_UPPERCENT = 24;// 涨幅
	// 振幅
	int QQQH_AMPLITUDE = 25; 
	
	int QQQH_VOLUME = 14; // 现量
	int QQQH_ZRCC = 12; // 昨日持仓
	int QQQH_XQJ = 28; // 行权价
	int QQQH_EXCHANGETIME = 60;
	// 买价
	int QQQH_BIDPRICE1 = 30;
	/**
	 * The five levels run consecutively: bid price 30-34, ask price 35-39, bid volume 40-44, ask
	 * volume 45-49. Level n is the level-1 id + n - 1, so bid price level 3 is 32.
	 */
	int QQQH_BIDPRICE2 = 31;
	int QQQH_BIDPRICE3 = 32;
	int QQQH_BIDPRICE4 = 33;
	int QQQH_BIDPRICE5 = 34;
	// 卖价
	int QQQH_ASKPRICE1 = 35;
	int QQQH_ASKPRICE2 = 36;
	int QQQH_ASKPRICE3 = 37;
	int QQQH_ASKPRICE4 = 38;
	int QQQH_ASKPRICE5 = 39;
	// 买量
	int QQQH_BIDVOLUME1 = 40;
	int QQQH_BIDVOLUME2 = 41;
	int QQQH_BIDVOLUME3 = 42;
	int QQQH_BIDVOLUME4 = 43;
	int QQQH_BIDVOLUME5 = 44;
	// 卖量
	int QQQH_ASKVOLUME1 = 45;
	int QQQH_ASKVOLUME2 = 46;
	int QQQH_ASKVOLUME3 = 47;
	int QQQH_ASKVOLUME4 = 48;
	int QQQH_ASKVOLUME5 = 49;
	
}
