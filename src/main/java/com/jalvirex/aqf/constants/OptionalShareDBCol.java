package com.jalvirex.aqf.constants;

/**   
 * 功能说明： 自选股数据库字段定义常量类
 */
public interface OptionalShareDBCol {
   //id
   String ID = "_id";
   //证券代码
   String STOCK_CODE = "_stock_code";
   //证券名称
   String STOCK_NAME = "_stock_name";
   //证券类型
   String STOCK_TYPE = "_stock_type";
   //证券市场
   String STOCK_MARKET = "_stock_market";
   //证券现价
   String STOCK_NOW = "_stock_now";
   //证券涨跌幅
   String STOCK_CHANGE_RATIO = "_stock_change_ratio";
   //开盘价
   String STOCK_OPEN = "_stock_open";
   //自选股排序
   String STOCK_SORT = "_stock_sort";
   //股票涨跌值
   String STOCK_CHANGE_VALUE = "_stock_change_value";
   //股票总量
   String STOCK_TOTAL_VALUE = "_stock_total_value";
   //停牌
   String STOCK_SUSPEND = "_stock_suspend";
   //点击次数
   String STOCK_CLICKED_COUNT = "_stock_clicked_count";
   //用户名
   String USER_ID = "_user_id";
}
