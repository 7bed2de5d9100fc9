/*
 * Fetches the option contracts of one underlying for a given deadline month and ispc value through
 * request 60002 and passes the NDOContractBean list to the callback.
 * setNDOTargetContractTimeListParam must store an NDOTargetContractListServiceParam first, because
 * the fetch casts it and the getter throws ParamterWrongException when none is stored. No timer
 * runs here: onResume and onStop are empty, and a refresh is just a fresh fetch.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractListServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60002;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期权标的合约列表
 */
public class NDOTargetContractListServiceImpl extends BasicListService {
    /** 获取期权标的合约列表 */
    public static final int NDO_TARGET_CONTRACT_LIST_TYPE = 1;

    private String mFragmentName = "期权合约时间";

    private List<String> mModules = null;

    /**
     * Request parameter; it is written by the setter and read through the getter, which throws
     * while it is null.
     */
    protected BasicServiceParameter _param = null;

    /**
     * Activity whose startTask runs the request; it is set only in the constructor.
     */
    protected TKFragmentActivity mActivity = null;

    public NDOTargetContractListServiceImpl(TKFragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 获取期权标的合约列表的方法
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getDataList(int type, final ICallBack callBack) {
        // Only NDO_TARGET_CONTRACT_LIST_TYPE sends a request; any other type returns without
        // calling the callback.
        switch (type) {
            case NDO_TARGET_CONTRACT_LIST_TYPE:
                newNDOTargetContractList(callBack);
                break;

            default:

                break;
        }
    }

    /**
     * 发送期权标的合约列表的请求(接口60002)
     *
     * @param callBack
     */
    private void newNDOTargetContractList(final ICallBack callBack) {
        // Throws ClassCastException if another BasicServiceParameter subclass was stored.
        NDOTargetContractListServiceParam contractParam = (NDOTargetContractListServiceParam) getNDOTargetContractTimeListParam();
        String stockCode = contractParam.getStockCode();
        String market = contractParam.getMarket();
        String deadlineMonth = contractParam.getDeadlineMonth();
        String ispc = contractParam.getIspc();

        // 设置列映射关系
        Map<String, Integer> mapper = new HashMap<>();
        // Maps bean properties to response positions 0 to 5; no field parameter is sent, so these
        // positions depend on the columns that 60002 returns by default.
        mapper.put("code", 0);
        mapper.put("executePrice", 1);
        mapper.put("currentPrice", 2);
        mapper.put("changeAmount", 3);
        mapper.put("changeRatio", 4);
        mapper.put("name", 5);

        Parameter param = new Parameter();
        // The four values are copied straight from the parameter object; none is checked here for
        // null or empty.
        param.addParameter("stock_code", stockCode);
        param.addParameter("market", market);
        param.addParameter("deadlineMonth", deadlineMonth);
        param.addParameter("ispc", ispc);
        // Asynchronous; one of the four handlers below reports the result.
        mActivity.startTask(new Request60002(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // 解析服务器返回数据并做相应业务处理
                ArrayList<NDOContractBean> list = bundle.getParcelableArrayList("Request60002");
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
        }, mapper, NDOContractBean.class));

    }

    /**
     * This overload and both cache reads do nothing, so their callbacks are never called.
     */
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

    @Override
    public void refreshData(int type, ICallBack uiCallBack) {
        // A refresh repeats getDataList with the same type rules.
        getDataList(type, uiCallBack);//刷新数据的方式是直接调用取数据的方式，而不是具体进行URL拼接并发送再进行解析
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
     * Throws ParamterWrongException when nothing was stored, which stops any fetch before a
     * request is built.
     */
    public BasicServiceParameter getNDOTargetContractTimeListParam() {
        if (_param == null) {
            throw new ParamterWrongException();
        }
        return _param;
    }

}
