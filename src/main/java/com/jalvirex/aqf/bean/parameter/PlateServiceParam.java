package com.jalvirex.aqf.bean.parameter;

/**
 * 板块排行(PlateListServiceImpl)的参数. A subclass of HSServiceParam because the plate
 * service reads the same object as either type.
 */
public class PlateServiceParam extends HSServiceParam {

}
