/*
 * Fetches the expiry months and days available for one underlying through request 60009 and passes
 * the NDOTargetContractTimeBean list to the callback. setNDOTargetContractTimeListParam must store
 * an NDOTargetContractTimeListServiceParam first, because the fetch casts it and the getter throws
 * ParamterWrongException when none is stored. Unlike the sibling services, both refreshData
 * overloads, onResume and onStop do nothing, so data arrives only from explicit getDataList calls.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.NDOTargetContractTimeBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractTimeListServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60009;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期权合约时间
 *
 */
public class NDOTargetContractTimeListServiceImpl extends BasicListService {
    /** 获取期权合约时间列表 */
    public static final int NDO_TARGET_CONTRACT_TIME_LIST_TYPE = 1;

    private String mFragmentName = "期权合约时间";

    private List<String> mModules = null;

    /**
     * Request parameter; it is written by the setter and read through the getter, which throws
     * while it is null.
     */
    protected BasicServiceParameter _param = null;

    protected TKFragmentActivity mActivity = null;

    public NDOTargetContractTimeListServiceImpl(TKFragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 获取期权合约时间列表的方法
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getDataList(int type, final ICallBack callBack) {
        // Only NDO_TARGET_CONTRACT_TIME_LIST_TYPE sends a request; other types return without
        // calling the callback.
        switch (type) {
            case NDO_TARGET_CONTRACT_TIME_LIST_TYPE:
                newNDOTargetContractTimeList(callBack);
                break;

            default:

                break;
        }
    }

    /**
     * 发送期权合约时间列表的请求(接口60009)
     *
     * @param callBack
     */
    private void newNDOTargetContractTimeList(final ICallBack callBack) {
        // Throws ClassCastException if another BasicServiceParameter subclass was stored.
        NDOTargetContractTimeListServiceParam contractTimeParam = (NDOTargetContractTimeListServiceParam) getNDOTargetContractTimeListParam();
        String stockCode = contractTimeParam.getStockCode();
        String market = contractTimeParam.getMarket();

        // 设置列映射关系
        Map<String, Integer> mapper = new HashMap<>();
        // Only positions 0 and 1 map to bean properties, although the field string below asks for
        // six ids.
        mapper.put("month", 0);
        mapper.put("day", 1);

        Parameter param = new Parameter();
        param.addParameter("stock_code", stockCode);
        param.addParameter("market", market);
        // Colon-separated field ids, sent along with stock_code and market.
        param.addParameter("field", "34:35:2:3:1:39");
        mActivity.startTask(new Request60009(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // 解析服务器返回数据并做相应业务处理
                ArrayList<NDOTargetContractTimeBean> list = bundle.getParcelableArrayList("Request60009");
                callBack.successCallBack(list);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                // Every error path passes errorCode and errorInfo from the bundle to failCallBack.
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle error) {
                callBack.failCallBack(error.getString("errorCode"), error.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle error) {
                callBack.failCallBack(error.getString("errorCode"), error.getString("errorInfo"));
            }
        }, mapper, NDOTargetContractTimeBean.class));

    }

    @Override
    public void getDataList(BasicServiceParameter param, ICallBack callBack) {
    }

    @Override
    public void getDataCache(int type, ICallBack callBack) {
    }

    @Override
    public void getDataCache(BasicServiceParameter param, ICallBack callBack) {

    }

    @Override
    public void refreshData(ICallBack uiCallBack) {
    }

    /**
     * Empty, so a refresh by type never reaches the network for this service.
     */
    @Override
    public void refreshData(int type, ICallBack uiCallBack) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Stores the parameter, then throws ParamterWrongException when VerifyUtils.isNull reports it
     * null.
     */
    public void setNDOTargetContractTimeListParam(BasicServiceParameter param) {
        _param = param;
        if (VerifyUtils.isNull(_param)) {
            throw new ParamterWrongException();
        }
    }

    /**
     * Throws ParamterWrongException when nothing was stored, which stops the fetch before any
     * request is built.
     */
    public BasicServiceParameter getNDOTargetContractTimeListParam() {
        if (_param == null) {
            throw new ParamterWrongException();
        }
        return _param;
    }

}
