/*
 * Fetches the quote panel of one option contract through request 60003 and hands the parsed
 * NDOContractBean list to a callback. setNDOContractDetailPanKouParam must be called first, with
 * an NDOContractDetailPanKouServiceParam, because every fetch casts the stored parameter and
 * throws ParamterWrongException when none is set. onResume starts one named timer whose first tick
 * fetches at once and later ticks fetch only while DateUtils.isRefreshTime allows. Each successful
 * tick reaches observers as event 0, and onStop stops that timer by the same name.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailPanKouServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.RequestNDO60003;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 期权合约详情盘口
 */
public class NDOContractDetailPanKouServiceImpl extends BasicListService {
    /** 获取期权合约盘口数据 */
    public static final int NDO_CONTRACT_DETAIL_PAN_KOU_TYPE = 1;

    /**
     * Shared by every tick of the timer: true makes the next tick fetch without the time check and
     * switch refreshtime over; once false it stays false, so a timer restarted after onStop
     * fetches only inside refresh time.
     */
    private boolean isFirst = true;

    private String mFragmentName = "期权合约详情";

    private List<String> mModules = null;

    /**
     * Holds the request parameter; it is written only by the setter and read through the getter,
     * which throws while it is still null.
     */
    protected BasicServiceParameter _param = null;

    /**
     * The activity whose startTask runs the 60003 request; it is set once in the constructor.
     */
    protected TKFragmentActivity mActivity = null;

    public NDOContractDetailPanKouServiceImpl(TKFragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 获取盘口及基本面数据的方法(接口60003)
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getDataList(int type, final ICallBack callBack) {
        // Only NDO_CONTRACT_DETAIL_PAN_KOU_TYPE sends a request; any other type returns without
        // ever calling the callback.
        switch (type) {
            case NDO_CONTRACT_DETAIL_PAN_KOU_TYPE:
                newNDOContractDetailPanKou(callBack);
                break;

            default:

                break;
        }
    }

    /**
     * 发送盘口及基本面数据的请求(接口60003)
     *
     * @param callBack
     */
    private void newNDOContractDetailPanKou(final ICallBack callBack) {
        // Throws ClassCastException if a different BasicServiceParameter subclass was stored.
        NDOContractDetailPanKouServiceParam contractParam = (NDOContractDetailPanKouServiceParam) getNDOContractDetailPanKouParam();
        String securityID = contractParam.getSecurityID();

        // 设置列映射关系
        Map<String, Integer> mapper = new HashMap<String, Integer>();
        // The 24 entries use positions 1 to 24, while the field string below lists 25 ids, so
        // position 0 has no bean property.
        mapper.put("code", 1);
        mapper.put("name", 2);
        mapper.put("currentPrice", 3);
        mapper.put("changeAmount", 4);
        mapper.put("changeRatio", 5);
        mapper.put("open", 6);
        mapper.put("close", 7);
        mapper.put("invisibleFluctuate", 8);
        mapper.put("clearing", 9);
        mapper.put("expire", 10);
        mapper.put("type", 11);
        mapper.put("unit", 12);
        mapper.put("status", 13);
        mapper.put("outVol", 14);
        mapper.put("inVol", 15);
        mapper.put("averagePrice", 16);
        mapper.put("high", 17);
        mapper.put("low", 18);
        mapper.put("currentVolume", 19);
        mapper.put("totalVolume", 20);
        mapper.put("amount", 21);
        mapper.put("position", 22);
        mapper.put("positionDifference", 23);
        mapper.put("surplus", 24);

        Parameter param = new Parameter();
        // Colon-separated field ids, sent with the contract's SecurityID.
        param.addParameter("field", "24:34:39:2:3:1:9:12:40:36:37:41:42:43:19:18:17:10:11:25:6:14:44:45:46");
        param.addParameter("SecurityID", securityID);
        // The request runs asynchronously; exactly one of the four handlers below reports the
        // outcome to callBack.
        mActivity.startTask(new RequestNDO60003(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                // 解析服务器返回数据并做相应业务处理
                ArrayList<NDOContractBean> list = bundle.getParcelableArrayList("RequestNDO60003");
                callBack.successCallBack(list);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                // Server, network and internal errors all end the same way, passing errorCode and
                // errorInfo from the bundle to failCallBack.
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
     * Skips the type switch and always sends 60003; the timer in onResume uses this form.
     */
    public void getDataList(ICallBack callBack) {
        newNDOContractDetailPanKou(callBack);
    }

    /**
     * The parameter-based fetch, both cache reads and refreshData(ICallBack) do nothing, so their
     * callbacks are never called.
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
        // A refresh is a plain new fetch with the same type rules, so an unknown type does
        // nothing.
        getDataList(type, uiCallBack);//刷新数据的方式是直接调用取数据的方式，而不是具体进行URL拼接并发送再进行解析
    }

    @Override
    public void onResume() {
        // refreshtime is read when onResume runs; the first tick changes it to
        // sPriceRefreshInterval, so only timers started by later onResume calls use that interval.
        startTimer(PANKOU_TIMER_NAME, mTkFragmentActivity, "is_trade_date", new TimerTask() {
            @Override
            public void run() {
                if (isFirst) {
                    getDataList(new ICallBack() {

                        @Override
                        public void successCallBack(Object obj) {
                            // Results are published as event 0, whatever type constant applies.
                            notifyDataObserver(0, obj);
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {

                        }
                    });
                    refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                    isFirst = false;
                } else {
                    // After the first tick, a request goes out only while isRefreshTime reports
                    // the current time inside the "AB" refresh window; fetch failures on any tick
                    // are dropped.
                    if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                        getDataList(new ICallBack() {

                            @Override
                            public void successCallBack(Object obj) {
                                notifyDataObserver(0, obj);
                            }

                            @Override
                            public void failCallBack(String errorCode, String errorInfo) {

                            }
                        });
                    }

                }

            }
        }, refreshtime);
    }

    @Override
    public void onStop() {
        // Uses the same timer name as onResume, so each onResume must be matched by this call
        // before the timer is started again.
        stopTimer(PANKOU_TIMER_NAME);
    }

    private static final String PANKOU_TIMER_NAME = "NDOContractPanKouServiceImplTimer";

    public void setNDOContractDetailPanKouParam(BasicServiceParameter param) {
        _param = param;
        if (VerifyUtils.isNull(_param)) {
            throw new ParamterWrongException();
        }
    }

    public BasicServiceParameter getNDOContractDetailPanKouParam() {
        if (_param == null) {
            throw new ParamterWrongException();
        }
        return _param;
    }

}
