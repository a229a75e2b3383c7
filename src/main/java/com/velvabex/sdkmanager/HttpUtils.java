/*
 * Wraps a shared Volley request queue to send JSON GET and POST requests and report results
 * through a two-method listener. init must run first to create the queue; until then every send
 * method returns without doing anything and the listener is never called. Each request merges the
 * library's default headers with a JSON content type and any caller headers. The WithAppid
 * variants also add an appid header read from the SDK's key-value store. Failures are turned into
 * a JSON object carrying the error message under errMsg.
 */
package com.velvabex.sdkmanager;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Set only by init and null before it, which the send methods treat as a reason to drop the
     * request.
     */
    protected static RequestQueue requestQueue;

    private static String getAppId() {
        // Falls back to an empty string when no APPID is stored, so the appid header is still
        // sent, just empty.
        return SDKManager.getMMKV().getString("APPID", "");
    }

    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void httpGet(String url, final HttpListener listener) {
        httpGet(url, null, listener);
    }

    public static void httpGet(final String url, final Map<String, String> header, final HttpListener listener) {
        if (requestQueue == null) {
            return;
        }
        // Casting the null body picks the JSONObject constructor overload, so this GET carries no
        // body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                response -> {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        JSONObject obj = new JSONObject();
                        // If put throws, the stack trace is printed and onFail still receives the
                        // object, possibly without errMsg.
                        try {
                            obj.put("errMsg", error.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onFail(obj);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The defaults are copied into a mutable map so entries can be added. Later puts
                // win, so a caller header named Content-Type overrides the JSON one.
                Map<String, String> headerMap = new HashMap<>(super.getHeaders());
                headerMap.put("Content-Type", "application/json");
                if (header != null) {
                    for (String key : header.keySet()) {
                        headerMap.put(key, header.get(key));
                    }
                }
                return headerMap;
            }
        };
        requestQueue.add(request);
    }

    public static void httpGetWithAppid(String url, final HttpListener listener) {
        final Map<String, String> header = new HashMap<>();
        // The header map is built on each call, so the APPID stored at that moment is used.
        header.put("appid", getAppId());
        httpGet(url, header, listener);
    }

    public static void httpPost(String url, JSONObject jsonData, final HttpListener listener) {
        httpPost(url, jsonData, null, listener);
    }

    public static void httpPost(String url, JSONObject jsonData, final Map<String, String> header, final HttpListener listener) {
        if (requestQueue == null) {
            return;
        }
        // Same flow as the three-argument httpGet, except jsonData becomes the request body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonData,
                response -> {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("errMsg", error.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onFail(obj);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>(super.getHeaders());
                headerMap.put("Content-Type", "application/json");
                if (header != null) {
                    for (String key : header.keySet()) {
                        headerMap.put(key, header.get(key));
                    }
                }
                return headerMap;
            }
        };
        requestQueue.add(request);
    }

    public static void httpPostWithAppid(String url, JSONObject jsonData, final HttpListener listener) {
        final Map<String, String> header = new HashMap<>();
        header.put("appid", getAppId());
        httpPost(url, jsonData, header, listener);
    }

    public static synchronized void init(Application application) {
        // Calling init again replaces the queue, and requests already added stay on the old one.
        requestQueue = Volley.newRequestQueue(application);
    }

    /**
     * Neither callback runs when the caller passes a null listener.
     */
    public interface HttpListener {
        void onSuccess(JSONObject resp);

        void onFail(JSONObject resp);
    }
}
