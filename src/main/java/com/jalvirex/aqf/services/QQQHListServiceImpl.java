/*
 * Requests the latest quote list, maps each reply row into a QQQHBean and passes the list to the
 * caller's ICallBack. Every list-service override here has an empty body, so only getQQQHList
 * sends a request or calls back.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.QQQHBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60001_QQQH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QQQHListServiceImpl extends BasicListService {

    public QQQHListServiceImpl(TKFragmentActivity tkFragmentActivity) {
        super();
        mTkFragmentActivity = tkFragmentActivity;
    }

    @Override
    public void getDataList(int type, ICallBack callBack) {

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
    public void refreshData(ICallBack uiCallBack) throws ParamterWrongException {

    }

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
     * 获取最新报价列表
     */
    public synchronized void getQQQHList(Parameter param, final ICallBack callBack) {
        // Positions 0 to 4 name the QQQHBean properties, matching in count the five
        // colon-separated ids sent in field.
        final Map<String, Integer> mapper = new HashMap<String, Integer>();

        mapper.put("id", 0);
        mapper.put("mtype", 1);
        mapper.put("now", 2);
        mapper.put("changeValue", 3);
        mapper.put("changeRatio", 4);
        // The field entry is added to the caller's own Parameter object rather than to a copy.
        param.addParameter("field", "22:55:9:23:24");

        // The synchronized lock covers only building and starting the request; the reply is
        // handled later in these callbacks, outside the lock.
        mTkFragmentActivity.startTask(new Request60001_QQQH(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle b) {
                ArrayList<QQQHBean> dataList = b.getParcelableArrayList("Request60001_QQQH");

                callBack.successCallBack(dataList);
            }

            @Override
            protected void onServerError(Context context, Bundle b) {
                // Only the server-error path calls back, because onNetError and onInternalError
                // have empty bodies here.
                callBack.failCallBack(b.getString("errorCode"), b.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle b) {
            }

            @Override
            protected void onInternalError(Context context, Bundle b) {
            }
        }, mapper, QQQHBean.class));

    }
}
