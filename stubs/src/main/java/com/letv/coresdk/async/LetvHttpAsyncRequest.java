// Stand-in for the coresdk HTTP library (outside code): an AsyncTask that sends the request its
// subclass builds (GET with the parameters as query) and hands parseData's bean to the TaskCallBack.
package com.letv.coresdk.async;

import android.content.Context;
import android.os.AsyncTask;

import com.letv.coresdk.http.bean.LetvBaseBean;
import com.letv.coresdk.http.impl.LetvHttpBaseParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class LetvHttpAsyncRequest extends AsyncTask<Object, Void, Object[]> {
    private final TaskCallBack callBack;

    public LetvHttpAsyncRequest(Context context, TaskCallBack callBack) {
        this.callBack = callBack;
    }

    public abstract LetvHttpBaseParameter getRequestParams(Object... parameter);

    public abstract LetvBaseBean parseData(String dataSource) throws Exception;

    protected int getReadTimeOut() {
        return 15 * 1000;
    }

    @Override
    protected Object[] doInBackground(Object... parameter) {
        String url = getRequestParams(parameter).buildUrl();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(getReadTimeOut());
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new Object[] {1, "HTTP " + status, null};
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString("UTF-8");
            }
            return new Object[] {0, body, parseData(body)};
        } catch (SocketTimeoutException e) {
            return new Object[] {3, e.toString(), null};
        } catch (IOException e) {
            return new Object[] {2, e.toString(), null};
        } catch (Exception e) {
            return new Object[] {1, e.toString(), null};
        }
    }

    @Override
    protected void onPostExecute(Object[] result) {
        if (callBack != null) {
            callBack.callback((Integer) result[0], (String) result[1], result[2]);
        }
    }
}
