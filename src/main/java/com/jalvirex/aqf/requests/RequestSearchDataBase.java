/*
 * Runs a stock search against the local code table instead of the network. handler reads key,
 * currentpage and rowofpage from the Parameter, queries the CodeTableDBManager given to the
 * constructor, regroups the rows by type and delivers them to the action under BUNDLE_KEY. Success
 * goes out with code 1, and any exception is routed through RequestUtil as an error.
 */
package com.jalvirex.aqf.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.utils.RequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票搜索缓存请求
 */
public class RequestSearchDataBase implements CallBack.SchedulerCallBack {

    private ResponseAction action;
    private Parameter param = null;
    /**
     * Supplied by the caller and used only in handler; if it is null, the query call throws and
     * the failure is reported as an error.
     */
    private CodeTableDBManager mCodeTableDBManager;

    public static final String BUNDLE_KEY = "stockCachSearchRequest";

    public RequestSearchDataBase(Parameter param, ResponseAction action, CodeTableDBManager codeTableDBManager) {
        this.param = param;
        this.action = action;
        this.mCodeTableDBManager = codeTableDBManager;
    }

    @Override
    public void handler(MessageAction messageAction) {

        // Any failure here is printed and sent to the action as an error (code 3). Examples are
        // a missing key, or a currentpage or rowofpage that is null or not a number.
        try {

            String stringkey = param.getString("key");
            // Encodes the key with the platform default charset and decodes those bytes as UTF-8
            // before it reaches the query.
            String strSearchKey = new String(stringkey.getBytes(), "UTF-8");

            String currentpage = param.getString("currentpage");
            String rowofpage = param.getString("rowofpage");

            // currentpage and rowofpage arrive as strings and are parsed here, so "2" and "20"
            // reach fuzzyQuery as 2 and 20.
            List<CodeTableBean> codeTableBeanList = mCodeTableDBManager.fuzzyQuery(strSearchKey,
                    Integer.valueOf(currentpage), Integer.valueOf(rowofpage));

            //将基金和固收的放到结果集的后面
            ArrayList<CodeTableBean> sortedList = sortStocksFirst(codeTableBeanList);

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY, sortedList);
            // Code 1 is sent even for an empty list, so a search with no match looks like a
            // success by code alone.
            messageAction.transferAction(1, bundle, action);

        } catch (Exception e) {
            e.printStackTrace();
            RequestUtil.doErrorResponse(messageAction, e, action);
            return;
        }
    }

    /**
     * 按类型分组排序：港股、指数、股票、基金、债券及其它；未知类型被丢弃
     *
     * @param codeTableBeanList
     * @return
     */
    private ArrayList<CodeTableBean> sortStocksFirst(List<CodeTableBean> codeTableBeanList) {

        // Each row goes into one bucket, and the buckets are joined in a fixed order that keeps
        // the query's order within each bucket. For input types 1, -2, 3, 7, the output is -2, 7,
        // 1, 3.
        ArrayList<CodeTableBean> sortedStock = new ArrayList<>();
        ArrayList<CodeTableBean> mHKStock = new ArrayList<>();//港股 -2
        ArrayList<CodeTableBean> mHSTStock = new ArrayList<>();//指数 7 15
        ArrayList<CodeTableBean> mSHStock = new ArrayList<>();//股票 0 1 2 9 10 17 18 66
        ArrayList<CodeTableBean> mFund = new ArrayList<>();//基金 3 4 11 12 19 20
        ArrayList<CodeTableBean> mGDP = new ArrayList<>();//固定收益及其它 5 14 6 26 25 27 30 22 21 23 24 13
        ArrayList<CodeTableBean> mQiTa = new ArrayList<>();//其它
        // An empty query result skips the loop and yields an empty list.
        for (CodeTableBean codeTableBean : codeTableBeanList) {

            int type = codeTableBean.getType();

            if (-2 == type) {
                mHKStock.add(codeTableBean);
            } else if (7 == type || 15 == type) {
                mHSTStock.add(codeTableBean);
            } else if (0 == type || 1 == type || 2 == type || 9 == type
                    || 10 == type ||  17 == type || 18 == type || 66 == type) {
                mSHStock.add(codeTableBean);
            } else if (3 == type || 4 == type || 11 == type || 12 == type || 19 == type
                    || 20 == type || 20 == type) {
                mFund.add(codeTableBean);
            } else if (5 == type || 14 == type || 6 == type || 26 == type || 25 == type
                    || 27 == type || 30 == type || 22 == type || 21 == type || 23 == type
                    || 24 == type || 13 == type) {//固定收益
                mGDP.add(codeTableBean);
            }

        }

        sortedStock.addAll(mHKStock);
        sortedStock.addAll(mHSTStock);
        sortedStock.addAll(mSHStock);

        //将基金，固定收益放到结果集的后面
        sortedStock.addAll(mFund);
        sortedStock.addAll(mGDP);
        sortedStock.addAll(mQiTa);

        return  sortedStock;

    }
}
