package com.jalvirex.aqf.bean.parameter;

/**
 * 新股列表(NewStockListServiceImpl)的参数: only the common service type, sort and paging.
 */
public class NewStockServiceParam extends BasicServiceParameter {

}
