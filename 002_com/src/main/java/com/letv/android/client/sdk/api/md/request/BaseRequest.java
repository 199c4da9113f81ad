/*
 * Each media-data request gets its parameters from a Bundle set before the request is built, and
 * names its own url path.
 */
package com.letv.android.client.sdk.api.md.request;

import android.os.Bundle;

import com.lecloud.sdk.http.request.HttpRequest;

/**
 * A media-data request: takes the media-data Bundle as its extras and names its url path.
 */
public abstract class BaseRequest extends HttpRequest {

    public abstract void setExtras(Bundle extras);

    public abstract String getUrlPath();
}
