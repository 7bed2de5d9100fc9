/*
 * Fetches order-book quote data for a detail screen and refreshes it on a timer. stockDetail turns
 * the field list from the detail parameter into two request strings, starts a Request60003_QQQH
 * task and hands the parsed StockDetailPanKouBean list to the caller's ICallBack. onResume starts
 * a named timer whose task calls stockDetail with the stored mParameter and sends results to
 * observer index 0, and onStop stops that timer by the same name. mParameter is shared state: the
 * timer and getDataList(ICallBack) both reuse whatever stockDetail or setmParameter stored last.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.constants.FieldType;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60003_QQQH;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * @Description: 盘口服务
 */
public class QQQHPanKouServiceImpl extends BasicDetailService implements FieldType {

    /**
     * Only the first timer run after construction sees true; nothing sets it back, so later
     * onResume calls go straight to the regular branch.
     */
    private boolean isFirst = true;
    /**
     * 定时器名字
     */
    private static final String PANKOU_TIMER_NAME = "StockDetailPanKouServiceImplTimer";

    /**
     * 保存从ui层传过来的所有参数
     */
    private Parameter mParameter;

    /**
     * 构造函数
     *
     * @param tkFragmentActivity
     */
    public QQQHPanKouServiceImpl(TKFragmentActivity tkFragmentActivity) {
        mTkFragmentActivity = tkFragmentActivity;
    }

    @Override
    public void getDataList(ICallBack uiCallBack) {
        // Reuses the parameter stored by the last stockDetail or setmParameter call; before
        // either, mParameter is null and stockDetail cannot add its field to it.
        stockDetail(mParameter, uiCallBack);
    }

    /**
     * Ignores both arguments and never calls back; callers must use the single-argument overload
     * to fetch.
     */
    @Override
    public void getDataList(BasicServiceParameter param, ICallBack uiCallBack) {
    }

    /**
     * 请求盘口数据，字段列表取自详情参数
     *
     */
    public void stockDetail(Parameter parameter, final ICallBack uiCallBack) {
        // Stored first so the timer task and getDataList(ICallBack) can repeat this same request
        // later.
        this.mParameter = parameter;
        // The cast needs setDetailParam to have been given a StockDetailPanKouServiceParam; any
        // other subtype throws ClassCastException here.
        StockDetailPanKouServiceParam param = (StockDetailPanKouServiceParam) getDetailParam();

        List<Integer> fieldList = param.getFieldList();
        String collectfield = "";
        String field = "";
        // Builds both strings in one pass: for fields [2, 3, 24], collectfield becomes
        // "2:0,3:1,24:2," (field id and its column position) and field becomes "2:3:24:".
        for (int i = 0; i < fieldList.size(); i++) {
            collectfield = collectfield + fieldList.get(i) + ":" + i + ",";
            field = field + fieldList.get(i) + ":";
        }

        // Only collectfield loses its trailing comma, giving "2:0,3:1,24:2"; field keeps its
        // trailing colon. An empty field list leaves both strings empty and skips the trim.
        if (collectfield.length() > 0) {
            int k = collectfield.lastIndexOf(",");
            if (k != -1)
                collectfield = collectfield.substring(0, k);
        }

        Map<String, String> resultHash = new HashMap<String, String>();
        resultHash.put("dataMap", collectfield);

        // Written into the caller's Parameter object, so the stored mParameter carries this field
        // after the call.
        parameter.addParameter("field", field);
        mTkFragmentActivity.startTask(new Request60003_QQQH(parameter,
                new ResponseAction() {

                    @Override
                    protected void onOK(Context context, Bundle data) {
                        // The parsed rows are read back under the request class's simple name.
                        ArrayList<StockDetailPanKouBean> stockDetailBeanList = data
                                .getParcelableArrayList(Request60003_QQQH.class
                                        .getSimpleName());
                        uiCallBack.successCallBack(stockDetailBeanList);
                    }

                    // Network and internal errors are dropped here, so uiCallBack gets no call for
                    // them; only server errors reach failCallBack.
                    @Override
                    protected void onNetError(Context context, Bundle data) {
                    }

                    @Override
                    protected void onServerError(Context context, Bundle data) {
                        uiCallBack.failCallBack(data.getString("errorCode"),
                                data.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle data) {
                    }

                }, resultHash, StockDetailPanKouBean.class));

    }


    @Override
    public void setDetailParam(BasicServiceParameter param) {
        super.setDetailParam(param);
    }

    public void setmParameter(Parameter mParameter) {
        this.mParameter = mParameter;
    }

    public Parameter getmParameter() {
        return mParameter;
    }

    @Override
    public void onResume() {
        // Registered under PANKOU_TIMER_NAME so onStop can find it; refreshtime is read from the
        // base class at the moment of this call.
        startTimer(PANKOU_TIMER_NAME, mTkFragmentActivity, "is_trade_date",
                new TimerTask() {

                    @Override
                    public void run() {
                        // The first run fetches and then sets refreshtime to the configured price
                        // refresh interval; both branches send results to observer index 0 and
                        // drop failures.
                        if (isFirst) {
                            stockDetail(mParameter, new ICallBack() {
                                @Override
                                public void successCallBack(
                                        Object detailViewBeanList) {
                                    notifyDataObserver(0,
                                            detailViewBeanList);
                                }

                                @Override
                                public void failCallBack(String errorNo,
                                                         String errorInfo) {
                                }
                            });
                            // The interval already passed to startTimer was read before this line
                            // ran; the next onResume call passes this new value.
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst = false;
                        } else {
                            stockDetail(mParameter, new ICallBack() {
                                @Override
                                public void successCallBack(
                                        Object detailViewBeanList) {
                                    notifyDataObserver(0,
                                            detailViewBeanList);
                                }

                                @Override
                                public void failCallBack(String errorNo,
                                                         String errorInfo) {

                                }
                            });
                        }
                    }
                }, super.refreshtime);
    }

    @Override
    public void onStop() {
        // Must use the same name that onResume registered.
        stopTimer(PANKOU_TIMER_NAME);
    }


}
