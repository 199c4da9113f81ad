/*
 * Subclasses supply the base URL, the parameter map, extra headers and parsing; this class does
 * the transport. onPreExecute takes the parameter map. doInBackground encodes it, opens the
 * connection, checks the status and parses the body. onPostExecute passes the result to the
 * listener. A request runs at most once, so statusCode describes that single attempt.
 */
package com.lecloud.sdk.http.request;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every service request: an AsyncTask that builds its URL and parameters, sends them by GET
 * (parameters in the query) or POST (parameters as a form body), hands a 200 body to parseData and
 * the parsed result to the OnResultListener. Any other status or a network failure gives null.
 */
public abstract class HttpRequest extends AsyncTask<Object, Object, Object> {

    /**
     * Called from onPostExecute with the parsed object, or with null after a non-200 status, an
     * exception or a null from parseData.
     */
    public interface OnResultListener {
        void OnRequestResult(HttpRequest request, Object result);
    }

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    protected Context mContext;
    /**
     * GET unless setRequestMethod(METHOD_POST) is called before execution; any value other than
     * METHOD_POST is treated as GET.
     */
    private int requestMethod = METHOD_GET;
    /**
     * Stays 0 when no response code was read, for example when the connection fails, so callers
     * can tell "no answer" from an HTTP error.
     */
    private int statusCode;
    private OnResultListener onResultListener;
    private Map<String, String> query;

    public HttpRequest() {
    }

    public HttpRequest(Context context, String tag, String url) {
        this.mContext = context;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setRequestMethod(int method) {
        this.requestMethod = method;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.onResultListener = listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * May already carry a query string; doInBackground appends the parameters after it.
     */
    public abstract Uri.Builder buildUrl();

    public abstract Map<String, String> buildUrlParameter();

    public abstract Object parseData(Object data);

    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    /**
     * Uses the shared pool, so several requests can run at once instead of waiting in the default
     * serial queue.
     */
    public final void executeOnPoolExecutor() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Runs on the thread that executes the request, so parameters follow the order of the calls. */
    @Override
    protected void onPreExecute() {
        // A null map is allowed; encode turns it into an empty string.
        query = buildUrlParameter();
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpURLConnection conn = null;
        try {
            String form = encode(query);
            String target = buildUrl().build().toString();
            if (requestMethod != METHOD_POST && form.length() > 0) {
                target += (target.contains("?") ? "&" : "?") + form;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            // Connect and read are each limited to 10 s. A timeout throws and ends in the null
            // result of the catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            Map<String, String> heads = buildHttpHeadParameter();
            if (heads != null) {
                for (Map.Entry<String, String> e : heads.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (requestMethod == METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Set after the header loop, so this Content-Type replaces any Content-Type a
                // subclass put in buildHttpHeadParameter.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            statusCode = conn.getResponseCode();
            // Any status other than 200, including 204 or a redirect that was not followed,
            // returns null without reading the body or calling parseData.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return parseData(read(conn.getInputStream()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, so the connection is released whether the result came back
                // or not.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // With no listener set, the result is dropped.
        if (onResultListener != null) {
            onResultListener.OnRequestResult(this, result);
        }
    }

    /**
     * Key and value are URL-encoded as UTF-8, so a space becomes "+". For example, {"a b":"x&y"}
     * gives "a+b=x%26y". A null value is sent as an empty string. Pairs follow the map's iteration
     * order, which for a HashMap is unspecified.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns -1 (or 0), then decodes the whole body as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
