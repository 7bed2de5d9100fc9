package com.jalvirex.aqf.bean.parameter;

/**
 * 指数排行(IndexListServiceImpl)的参数: only the common service type, sort and paging.
 */
public class IndexServiceParam extends BasicServiceParameter {

}
