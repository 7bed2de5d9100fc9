package com.jalvirex.aqf.bean.parameter;

/**
 * 港股通排行(GGTListServiceImpl)的参数: only the common service type, sort and paging.
 */
public class GGTServiceParam extends BasicServiceParameter {

}
