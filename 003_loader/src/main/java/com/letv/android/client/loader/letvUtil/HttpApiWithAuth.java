/*
 * Adds a request interceptor to the client it is given and exposes the parser-based request path
 * of AbstractHttpApi as a public method. The interceptor is attached to the shared client, so
 * every request that client sends passes through it.
 */
package com.letv.android.client.loader.letvUtil;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpApiWithAuth extends AbstractHttpApi {
	private Context mContext = null;

	public HttpApiWithAuth(DefaultHttpClient httpClient, Context context) {
		super(httpClient);
		mContext = context;
		// Field initializers run after super() returns and before this line, so httpInterceptor is
		// already set when it is added.
		httpClient.addRequestInterceptor(httpInterceptor);
	}

	private HttpRequestInterceptor httpInterceptor = new HttpRequestInterceptor() {
		@Override
		public void process(final HttpRequest request, final HttpContext context)
				throws HttpException, IOException {

		}
	};

	public BaseType doHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends BaseType> parser) throws Exception {
		return executeHttpRequest(httpRequest, parser);
	}
}
