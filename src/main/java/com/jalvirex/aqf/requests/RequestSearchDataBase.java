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
            String strSearchKey = new String(stringkey.getBytes(), "UTF-8");

            String currentpage = param.getString("currentpage");
            String rowofpage = param.getString("rowofpage");

            // currentpage and rowofpage are parsed with Integer.valueOf and passed as the page and
            // page size of the fuzzy search.
            List<CodeTableBean> codeTableBeanList = mCodeTableDBManager.fuzzyQuery(strSearchKey,
                    Integer.valueOf(currentpage), Integer.valueOf(rowofpage));

            //将基金和固收的放到结果集的后面
            ArrayList<CodeTableBean> sortedList = sortStocksFirst(codeTableBeanList);

            // Success is sent with code 1 under BUNDLE_KEY.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(BUNDLE_KEY, sortedList);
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

        ArrayList<CodeTableBean> sortedStock = new ArrayList<>();
        ArrayList<CodeTableBean> mHKStock = new ArrayList<>();//港股 -2
        ArrayList<CodeTableBean> mHSTStock = new ArrayList<>();//指数 7 15
        ArrayList<CodeTableBean> mSHStock = new ArrayList<>();//股票 0 1 2 9 10 17 18 66
        ArrayList<CodeTableBean> mFund = new ArrayList<>();//基金 3 4 11 12 19 20
        ArrayList<CodeTableBean> mGDP = new ArrayList<>();//固定收益及其它 5 14 6 26 25 27 30 22 21 23 24 13
        ArrayList<CodeTableBean> mQiTa = new ArrayList<>();//其它
        // A single pass keeps the query's order inside each group; only the order between groups
        // changes.
        for (CodeTableBean codeTableBean : codeTableBeanList) {

            int market = codeTableBean.getType();

            // The if-else chain puts each bean into at most one group, so no bean appears twice in
            // the result.
            if (-2 == market) {
                mHKStock.add(codeTableBean);
            } else if (7 == market || 15 == market) {
                mHSTStock.add(codeTableBean);
            } else if (0 == market || 1 == market || 2 == market || 9 == market
                    || 10 == market ||  17 == market || 18 == market || 66 == market) {
                mSHStock.add(codeTableBean);
            } else if (3 == market || 4 == market || 11 == market || 12 == market || 19 == market
                    || 20 == market || 20 == market) {
                mFund.add(codeTableBean);
            } else if (5 == market || 14 == market || 6 == market || 26 == market || 25 == market
                    || 27 == market || 30 == market || 22 == market || 21 == market || 23 == market
                    || 24 == market || 13 == market) {//固定收益
                mGDP.add(codeTableBean);
            }

        }

        // Group order: type -2 first, then 7 and 15, then the stock types, then funds, then fixed
        // income.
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
