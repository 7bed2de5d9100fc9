package com.jalvirex.aqf.bean.parameter;

/**
 * 债券排行(BondListServiceImpl)的参数: only the common service type, sort and paging.
 */
public class BondServiceParam extends BasicServiceParameter {

}
