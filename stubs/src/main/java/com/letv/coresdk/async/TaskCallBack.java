// Stand-in for the coresdk HTTP library (outside code): the callback a request answers through.
package com.letv.coresdk.async;

public interface TaskCallBack {
    /** code: 0 done, 1 server error, 2 network error, 3 network timeout. */
    void callback(int code, String msg, Object object);
}
