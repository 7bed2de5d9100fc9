/*
 * Keeps three process-wide caches, for quote-board, time-sharing and five-level data, each keyed
 * by a string and evicting the least recently used entry once it holds more than 20. Every cache
 * accessor is a synchronized static method, because the backing LinkedHashMap is not thread-safe
 * and, in access order, even a get reorders it. getDataToMemoryByMsg is separate: it reads a
 * stored value through framework message 50041.
 */
package com.jalvirex.aqf.utils;

import android.content.Context;
import android.util.Log;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryCacheUtils {

    /**
     * Each cache holds at most 20 entries, keyed by whatever string the caller supplies.
     */
    private static LruCache<String,ArrayList<StockDetailPanKouBean>> pankouMap = new LruCache<String,ArrayList<StockDetailPanKouBean>>(20);
    private static LruCache<String,TimeSharingBean> fenshiMap = new LruCache<String,TimeSharingBean>(20);
    private static LruCache<String,DealDetailsBean> wudangMap = new LruCache<String,DealDetailsBean>(20);

	private MemoryCacheUtils() {
	}


    /**
     * 盘口缓存数据
     * @param key
     * @param value
     */
    public static synchronized void savePankouCach(String key,ArrayList<StockDetailPanKouBean> value){
        // Remove-then-put leaves a replaced key as the most recently used entry.
        if(pankouMap.containsKey(key)){
            pankouMap.remove(key);
        }
        pankouMap.put(key, value);
    }

    /**
     * 盘口缓存数据
     * @param key
     * @return
     */
    public static synchronized ArrayList<StockDetailPanKouBean> getPankouCach(String key){
        // In an access-ordered map, get also moves the entry to most recent, so a read counts as
        // use for eviction; that reordering is why the getters are synchronized too.
        return pankouMap.get(key);
    }

    /**
     * 分时缓存数据
     * @param key
     * @param value
     */
    public static synchronized void saveFenshiCach(String key,TimeSharingBean value){
        if(fenshiMap.containsKey(key)){
            fenshiMap.remove(key);
        }
        fenshiMap.put(key, value);
    }

    /**
     * 分时缓存数据
     * @param key
     * @return
     */
    public static synchronized TimeSharingBean getFenshiCach(String key){
        return fenshiMap.get(key);
    }

    /**
     * 五档缓存数据
     * @param key
     * @param value
     */
    public static synchronized void saveWudangCach(String key,DealDetailsBean value){
        if(wudangMap.containsKey(key)){
            wudangMap.remove(key);
        }
        wudangMap.put(key, value);
    }

    /**
     * 五档缓存数据
     * @param key
     * @return
     */
    public static synchronized DealDetailsBean getWudangCach(String key){
        return wudangMap.get(key);
    }



    /**
     * 采用LRU算法的缓存类
     * @param <K>
     * @param <V>
     */
	 private static class LruCache<K, V> extends LinkedHashMap<K, V> {
	        private int maxCapacity;
	 
	        public LruCache(int maxCapacity) {
	            super(16, 0.75f, true);
	            this.maxCapacity = maxCapacity;
	        }
	 
	        @Override
	        protected boolean removeEldestEntry(Map.Entry eldest) {
	            // This is true only when a put has raised size to maxCapacity plus one, so the map
	            // settles back at maxCapacity.
	            return super.size() > maxCapacity;
	        }
	    }



    /**
     * Sends message 50041 with {"key": key} through MessageManager and parses the reply as JSON.
     * When error_no is "0" it returns results[0].value. A nonzero error_no, or any JSONException
     * such as a missing results array, leaves the result as "".
     */
    public static String getDataToMemoryByMsg(Context context, String key){
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            AppMessage appMessage = new AppMessage(50041, jsonObject);
            String resultJsonStr = MessageManager.getInstance(context).sendMessage(appMessage);
            JSONObject resultJsonObject = new JSONObject(resultJsonStr);
            String resultErrorNo = resultJsonObject.optString("error_no");
            if(resultErrorNo.equals("0")){
                result = resultJsonObject.getJSONArray("results").getJSONObject(0).getString("value");
            }else {
                Log.e("e","ActivateFragment.sendMsgToSavePhoneNum方法调用50041功能号出错！错误信息："+resultJsonObject.toString());
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return result;
    }
	
	
	

}
