// Stand-in for the app framework (which cannot be had): replaces its NetWorkService, which
// sends requests to the quotation servers.
package com.android.thinkive.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.socket.SocketException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends every request, whatever its protocol type, as an HTTP POST of its parameters
 * (form-encoded, UTF-8) to the address ConfigManager gives for its urlName. Runs on a worker
 * thread and calls the listener on the main looper. Caching is not done.
 */
public class NetWorkService {

    private static final int TIMEOUT_MS = 10000;
    private static final NetWorkService INSTANCE = new NetWorkService();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NetWorkService");
            t.setDaemon(true);
            return t;
        }
    });

    private NetWorkService() {
    }

    public static NetWorkService getInstance() {
        return INSTANCE;
    }

    public void request(final RequestBean bean, final ResponseListener<JSONObject> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = post(bean);
                } catch (Exception e) {
                    deliverError(listener, e);
                    return;
                }
                int errorNo = reply.optInt("error_no", 0);
                if (errorNo != 0) {
                    deliverError(listener, new SocketException(errorNo, reply.optString("error_info")));
                    return;
                }
                deliverResponse(listener, reply);
            }
        });
    }

    private static JSONObject post(RequestBean bean) throws Exception {
        String address = ConfigManager.getInstance().getAddressConfigValue(bean.getUrlName());
        if (address == null) {
            throw new IOException("The address of " + bean.getUrlName() + " is not set");
        }
        byte[] body = encode(bean.getParam()).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + address);
            }
            return new JSONObject(read(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private void deliverResponse(final ResponseListener<JSONObject> listener, final JSONObject reply) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(reply);
            }
        });
    }

    private void deliverError(final ResponseListener<JSONObject> listener, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onErrorResponse(error);
            }
        });
    }
}
