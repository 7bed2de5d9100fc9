package com.jalvirex.aqf.services;

import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.interfaces.ICallBack;

/**
 * 数据列表页业务BasicService
 */
public abstract class BasicListService extends BasicQuntationService{

    /**
     * 根据列表页查询条件，获取列表页交易数据
     * @param type 列表页数据类型
     * @param uiCallBack    处理回调结果
     */
    public abstract void getDataList(int type, ICallBack uiCallBack);

    /**
     * 根据列表页查询条件，获取列表页交易数据
     * @param param    列表页查询参数
     * @param uiCallBack    处理回调结果
     */
    public abstract void getDataList(BasicServiceParameter param, ICallBack uiCallBack);

    /**
     * 根据列表页查询条件，获取缓存的交易数据
     * @param type 列表页数据类型
     * @param uiCallBack    处理回调结果
     */
    public abstract void getDataCache(int type, ICallBack uiCallBack);

    /**
     * 根据列表页查询条件，获取缓存的交易数据
     * @param param    列表页查询参数
     * @param uiCallBack    处理回调结果
     */
    public abstract void getDataCache(BasicServiceParameter param, ICallBack uiCallBack);

    /**
     * 刷新交易行情数据
     * @param uiCallBack    处理回调结果
     */
    public abstract void refreshData(ICallBack uiCallBack);

    /**
     * 刷新交易行情数据
     * @param type 列表页数据类型
     * @param uiCallBack    处理回调结果
     */
    public abstract void refreshData(int type, ICallBack uiCallBack);
}
