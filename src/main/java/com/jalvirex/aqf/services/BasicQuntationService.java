/*
 * Base for quotation services. It keeps one live service per concrete class name in the shared
 * QuotationConfigUtils.sServiceArrayList. It fans data out to registered DataChangeObserver
 * instances through the framework handler, and it runs named repeating TimerTasks on one shared
 * Timer. Subclasses fetch data, call notifyDataObserver with each result, start tasks in onResume
 * and stop them by the same key in onStop. Cached list data goes to and from ListCacheDBManager in
 * AsyncTasks, and writes happen only after setIsCacheData(true).
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.AsyncTask;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.db.manager.ListCacheDBManager;
import com.jalvirex.aqf.exceptions.ObserverRegistException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 行情数据业务BasicService
 */
public abstract class BasicQuntationService {

    /**
     * 依赖的Fragment容器
     */
    protected TKFragmentActivity mTkFragmentActivity = null;
    /**
     * 行情数据观察者
     */
    private final Set _Observers = new HashSet();
    /**
     * 定时任务
     */
    private final Map<Object, TimerTask> _TimerTasks = new HashMap<Object, TimerTask>();
    /**
     * 定时任务timer
     */
    private Timer _Timer = new Timer();
    /**
     * Off by default, so writeIntoDataBase writes nothing until setIsCacheData(true) is called.
     */
    private boolean isCache = false;

    /**
     * One flag for all timer tasks: startTimer sets it true and stopTimer sets it false, whatever
     * key either call used.
     */
    private boolean isActive;

    /*
     * 定时器初次启动的间隔时间
     */
    protected int refreshtime = 0;

    /**
     * 行情数据观察者interface
     */
    public interface DataChangeObserver{
        /**
         * Called from the framework handler's queue with the type given to notifyDataObserver and
         * the same data object.
         */
        public void onDataChanged(int type, Object newData);
    }

    /**
     * 构造函数，同类名的旧service会从全局列表中移除
     */
    public BasicQuntationService() {
        // Removes every earlier service whose runtime class has the same simple name, so the list
        // ends with one entry per name; i-- keeps the index on the element that slid into the
        // removed slot. For [A1, B, A2] with a new A, A1 goes at i=0, B is checked at 0, A2 goes
        // at 1, and then the new A is appended.
        for(int i = 0; i < QuotationConfigUtils.sServiceArrayList.size(); i++){
            BasicQuntationService bqs = QuotationConfigUtils.sServiceArrayList.get(i);
            if( bqs.getClass().getSimpleName ().equals(this.getClass().getSimpleName())){
                QuotationConfigUtils.sServiceArrayList.remove (bqs);
                i --;
            }
        }
        QuotationConfigUtils.sServiceArrayList.add (this);
        isActive = false;
    }

    /**
     * 发送通知给行情数据观察者
     * @param type  数据类型
     * @param newData   更新后的新数据
     */
    protected final void notifyDataObserver(final int type, final Object newData) {
        // The loop is posted with zero delay rather than run inline, so observers run later from
        // the handler's queue and see the observer set as it stands then; HashSet iteration gives
        // no fixed order among observers.
        ThinkiveInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Iterator iterator = _Observers.iterator(); iterator.hasNext();) {
                    DataChangeObserver observer = (DataChangeObserver) iterator.next();
                    observer.onDataChanged(type, newData);
                }
            }
        }, 0);
    }

    /**
     * 获取注册过的观察者个数
     * @return  注册过的观察者个数
     */
    protected int getDataObserverCount(){
        return _Observers.size();
    }

    /**
     * 注册观察者
     * @param dataObserver  观察者
     */
    public final void registDataObserver(DataChangeObserver dataObserver) {
        // Null gives ParamterWrongException, and an observer already present by equals gives
        // ObserverRegistException, so an observer must be unregistered before it can register
        // again.
        if(dataObserver == null){
            throw new ParamterWrongException();
        }else{
            if (!_Observers.contains(dataObserver)) {
                _Observers.add(dataObserver);
            } else {
                throw new ObserverRegistException("This observer has be registed, can not regist twice,"
                        + "please call unRegistDataObserver first");
            }
        }
    }

    /**
     * 解除注册观察者
     * @param dataObserver  观察者
     */
    public final void unRegistDataObserver(DataChangeObserver dataObserver) {
        // Null throws, but an observer that was never registered is ignored.
        if(dataObserver == null){
            throw new ParamterWrongException();
        }else
        if (_Observers.contains(dataObserver)) {
            _Observers.remove(dataObserver);
        }
    }

    /**
     * 根据字段名 获取 field
     * @param fieldName 字段名
     * @return 字段值
     */
    public final Object getFieldValue(String fieldName) {
        try {
            // getDeclaredField looks only at fields declared on the runtime subclass itself, not
            // inherited ones; static fields are read too, since get ignores the instance for them.
            // Any failure, such as an unknown name, prints the stack trace and yields null.
            Field f = this.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 启动定时任务
     * @param taskName 这个TimerTask名字的Object
     * @param context 上下文
     * @param cacheName 缓存文件名字段
     * @param timerTask 要执行的timerTask
     * @param initialDelay 首次执行前的延迟
     */
    protected void startTimer(Object taskName, Context context,String cacheName, TimerTask timerTask,long initialDelay) {
        // A non-zero refreshtime is reset to QuotationConfigUtils.sPriceRefreshInterval while zero
        // stays zero; scheduling below uses initialDelay and the configured interval, so the field
        // matters only to code that reads it.
        if (refreshtime!=0){
            refreshtime = QuotationConfigUtils.sPriceRefreshInterval ;
        }
        if (taskName == null || timerTask == null) {
            throw new ParamterWrongException();
        }
        try {
            // Any task already stored under the same key (compared by equals) is cancelled first,
            // so each key drives at most one task; the new task then repeats every
            // sPriceRefreshInterval milliseconds after initialDelay milliseconds.
            if (_TimerTasks.get(taskName) != null) {
                _TimerTasks.get(taskName).cancel();
            }
            _Timer.schedule(timerTask, initialDelay,QuotationConfigUtils.sPriceRefreshInterval);
            _TimerTasks.put(taskName, timerTask);
        } catch (Exception e) {
            // Timer.schedule throws for a task that was already scheduled or cancelled, and for a
            // negative delay or non-positive period; such errors are printed here, and the task is
            // then not stored in the map.
            e.printStackTrace();
        }
        isActive = true;

    }

    /**
     * 停止定时任务
     * @param taskName 这个TimerTask名字的Object
     */
    protected void stopTimer(Object taskName) {
        if (taskName == null) {
            throw new ParamterWrongException();
        }
        try {
            TimerTask tt = _TimerTasks.get(taskName);
            if (tt != null) {
                tt.cancel();
            }
            _TimerTasks.remove(taskName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActive = false;
    }
    /**
     * 设置是否缓存数据
     */
    public void setIsCacheData(boolean b){
        this.isCache=b;
    }

    /**
     * 异步将数据存入数据库
     * @param dataList   将要缓存的数据
     * @param groupname  类型的名称，缓存数据时的key Ex:指数
     * @param groupposition  类型在缓存时的位置
     * @param callBack     回调
     */
    protected void writeIntoDataBase(final ArrayList<ListCacheBean> dataList , final String groupname , final String groupposition,final ICallBack callBack){

        // With caching off nothing is written and callBack is never invoked.
        if(isCache == true){//注意此处是否保存缓存的判断逻辑
            new AsyncTask<ArrayList<ListCacheBean>, Integer, Boolean>(){
                @Override
                protected Boolean doInBackground(ArrayList<ListCacheBean>... params) {
                    // Runs on a background thread with the service's activity as the database
                    // context; params[0] is the dataList handed to execute.
                    ListCacheDBManager.getInstance (mTkFragmentActivity).update (params[0], groupname, groupposition);
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // Runs on the UI thread after the write; the callback receives the original
                    // dataList, not anything read back.
                    if (callBack !=null) {
                        callBack.successCallBack(dataList);
                    }
                }

                @Override
                protected void onCancelled(Boolean aBoolean) {
                    super.onCancelled(aBoolean);
                    if (callBack != null) {
                        // Cancellation reports code -999 with a fixed message in place of success.
                        callBack.failCallBack("-999", "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                    }
                }
            }.execute(new ArrayList[]{dataList});
        }

    }

    /**
     * 异步从数据库中读取并返回数据
     * @param groupname 类型的key Ex:指数
     * @param groupposition 类型的位置 Ex：1
     * @param curPage  页面page
     * @param rowOfPage 页面显示个数
     * @param callback 回调
     */
    protected void readFromDataBase(final String groupname ,final String groupposition, final String curPage,final String rowOfPage, final ICallBack callback){
        // Unlike writeIntoDataBase, this ignores the isCache flag and always queries; execute
        // packs groupposition, curPage and rowOfPage into params[0..2], while groupname is
        // captured directly.
        new AsyncTask<String, Integer, ArrayList<ListCacheBean>>(){
            @Override
            protected ArrayList<ListCacheBean> doInBackground(String... params) {
                //根据 groupposition curpage rowofpage 从数据库中读取返回ArrayList
                return ListCacheDBManager.query (mTkFragmentActivity, groupname, params[0], params[1],params[2]);
            }

            @Override
            protected void onPostExecute(ArrayList<ListCacheBean> listCacheBeans) {
                super.onPostExecute(listCacheBeans);
                // The callback gets whatever list ListCacheDBManager.query returned, passed on
                // unchanged.
                if (callback != null) {
                    callback.successCallBack(listCacheBeans);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (callback != null) {
                    callback.failCallBack ("-999", "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                }

            }
        }.execute(new String[]{groupposition, curPage, rowOfPage});
    }

    public boolean isActive(){
        return isActive;
    }

    /**
     * service恢复运行，启动定时刷新任务
     */
    public abstract void onResume();

    /**
     * service停止，停止所有定时任务
     */
    public abstract void onStop();

}
