/*
 * Abstract base for single-stock detail services: it holds one query parameter, set through
 * setDetailParam and read back by getDetailParam, beside two abstract getDataList overloads, one
 * of which takes the parameter explicitly.
 */
package com.jalvirex.aqf.services;

import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.utils.VerifyUtils;

/**
 * 单只股票详情页业务BasicService
 */
public abstract class BasicDetailService extends BasicQuntationService{

    /**
     * 详情页查询参数
     */
    protected BasicServiceParameter _param = null;

    /**
     * 根据详情页查询条件，获取个股的交易数据
     * @param uiCallBack    处理回调结果
     */
    public abstract void getDataList(ICallBack uiCallBack);
    /**
     * 根据详情页查询条件，获取个股的交易数据
     * @param param    个股的查询参数
     * @param uiCallBack    处理回调结果
     */
    public abstract void getDataList(BasicServiceParameter param, ICallBack uiCallBack);

    /**
     * 设置详情页查询参数，参数为空时抛出异常
     */
    public void setDetailParam(BasicServiceParameter param){
        this._param = param;
        // VerifyUtils.isNull decides what counts as missing, and such a value makes the call end
        // in ParamterWrongException.
        if(VerifyUtils.isNull(this._param)){
            throw new ParamterWrongException();
        }
    }

    public BasicServiceParameter getDetailParam(){
        return _param;
    }
}
