/*
 * Loads configuration at startup on a background thread: it syncs OpenUDID and loads the quotation
 * config, then sets the price refresh interval and starts the warning and stock-code-update
 * services when their flags are "true".
 */
package com.jalvirex.aqf.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvirex.aqf.androidservices.EarlyWarnService;
import com.jalvirex.aqf.androidservices.StockCodeUpdateService;
import com.jalvirex.aqf.openudid.OpenUDIDManager;

/**
 * 说明：该类用作系统启动时候加载配置文件
 */
public class ConfigUtil {

    public static void init(final Context mContext){

        // init returns before this thread finishes, so code that reads QuotationConfigUtils values
        // right after calling it may still see defaults.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //同步OPENUDID
                OpenUDIDManager.sync(mContext);
                // 初始化行情相关配置信息
                QuotationConfigUtils.loadQuotationConfig(mContext);

                // An empty REFRESH_TIME keeps the current interval. A non-numeric value makes
                // Integer.valueOf throw on this thread, and then neither service below is started.
                QuotationConfigUtils.sPriceRefreshInterval = Integer.valueOf(TextUtils.isEmpty(QuotationConfigUtils.getConfigValue("REFRESH_TIME")) ? ""+QuotationConfigUtils.sPriceRefreshInterval:QuotationConfigUtils.getConfigValue("REFRESH_TIME"));
                // Only the exact string "true" starts a service; a null config value makes equals
                // throw NullPointerException here.
                if( QuotationConfigUtils.getConfigValue("IS_WARN").equals("true")) {//启动预警服务
                    Intent intent = new Intent(mContext, EarlyWarnService.class);
                    mContext.startService(intent);
                }
                if(QuotationConfigUtils.getConfigValue("IS_NEED_DB_UPDATE").equals("true")){
                    Intent i = new Intent(mContext,StockCodeUpdateService.class);
                    mContext.startService(i);
                }
            }
        }).start();

    }
}
