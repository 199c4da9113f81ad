/*
 * Sends GET and POST requests through a shared Apache DefaultHttpClient and returns the reply as a
 * string or, through a Parser, as a BaseType. Each request method builds its request with
 * createHttpGet or createHttpPost and tries it up to three times via executeHttpRequest, which
 * closes expired pooled connections before every send. The status code of the last attempt decides
 * the outcome: 200 yields the body, some codes throw, and the rest yield null or throw.
 * createHttpClient builds the thread-safe, HTTP-only, non-redirecting client that subclasses are
 * given.
 */
package com.letv.android.client.loader.letvUtil;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpApi {
	public static final String TAG = "AbstractHttpApi";
	private DefaultHttpClient mHttpClient = null;
	/**
	 * Value is in seconds; createHttpParams multiplies it by 1000, so the connect and read
	 * timeouts are both 15000 ms.
	 */
	private static final int TIMEOUT = 15;

	public AbstractHttpApi(DefaultHttpClient httpClient) {
		this.mHttpClient = httpClient;
	}

	public String doHttpGet(String url, NameValuePair... nameValuePairs)
	throws Exception {
		String response = null;

		HttpGet mHttpGet = createHttpGet(url, nameValuePairs);
		HttpResponse h_response = null;
		boolean isConnected = false;
		int HttpCode = 0;
		int count = 0;
		// There are at most three attempts. A non-200 reply or a thrown exception each counts as
		// one, and a 200 ends the loop. If all three attempts throw, HttpCode stays 0 and the
		// switch falls through to default.
		while(!isConnected && count < 3){
			try{
				h_response = executeHttpRequest(mHttpGet);
				HttpCode = h_response.getStatusLine().getStatusCode();
				if(HttpCode != HttpStatus.SC_OK) {
					// read off so the pooled connection is free for the next try
					EntityUtils.consume(h_response.getEntity());
					count ++;
				}else{
					isConnected = true;
					count = 0;
				}
			}catch(Exception e){
				count ++;
			}
		}
		// Only a 200 returns a body. A 401 or 404 throws with the status line. Any other code,
		// including 0 after three failed attempts, returns null.
		switch (HttpCode) {

		case HttpStatus.SC_OK: 
			try {
				response = EntityUtils.toString(h_response.getEntity());
			} catch (ParseException pe) {
				throw new Exception(pe.getMessage());
			}
			break;
		case HttpStatus.SC_UNAUTHORIZED: 
			h_response.getEntity().consumeContent();
			throw new Exception(h_response.getStatusLine().toString());
		case HttpStatus.SC_NOT_FOUND:
			h_response.getEntity().consumeContent();
			throw new Exception(h_response.getStatusLine().toString());
		default:
			// h_response is null when every attempt threw before any reply arrived.
			if (h_response != null) {
				h_response.getEntity().consumeContent();
			}
			break;
		}

		return response;
	}

	public String doHttpPost(String url, NameValuePair... nameValuePairs)
	throws Exception {
		String response = null;

		HttpPost mHttpPost = createHttpPost(url, nameValuePairs);
		HttpResponse h_response = null;
		boolean isConnected = false;
		int HttpCode = 0;
		int count = 0;
		// This is the same three-attempt loop as doHttpGet, and the same HttpPost with its form
		// body is resent on each attempt.
		while(!isConnected && count < 3){
			try{
				h_response = executeHttpRequest(mHttpPost);
				HttpCode = h_response.getStatusLine().getStatusCode();
				if(HttpCode != HttpStatus.SC_OK) {
					// read off so the pooled connection is free for the next try
					EntityUtils.consume(h_response.getEntity());
					count ++;
				}else{
					isConnected = true;
					count = 0;
				}
			}catch(Exception e){
				count ++;
			}
		}

		// The outcome matches doHttpGet: the body on 200, an exception on 401 or 404, and null
		// otherwise.
		switch (HttpCode) {

		case HttpStatus.SC_OK: 
			try {
				response = EntityUtils.toString(h_response.getEntity());
			} catch (ParseException pe) {
				throw new Exception(pe.getMessage());
			}
			break;
		case HttpStatus.SC_UNAUTHORIZED: 
			h_response.getEntity().consumeContent();
			throw new Exception(h_response.getStatusLine().toString());
		case HttpStatus.SC_NOT_FOUND:
			h_response.getEntity().consumeContent();
			throw new Exception(h_response.getStatusLine().toString());
		default:
			if (h_response != null) {
				h_response.getEntity().consumeContent();
			}
			break;
		}

		return response;
	}

	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		HttpGet mHttpGet = null;
		// With pairs, they are form-encoded in UTF-8 and appended after '?'; for example, pairs
		// a=1 and q=x y give url?a=1&q=x+y. With no pairs, url is used unchanged, so a url that
		// already carries its query, as HttpApiV1 builds it, is sent as is.
		if(null!=nameValuePairs&&nameValuePairs.length>0){
			String paramString = URLEncodedUtils.format(StringUtils.stripNulls(nameValuePairs), "UTF-8");

			mHttpGet = new HttpGet(url + "?" + paramString);
		}else{
			mHttpGet = new HttpGet(url);
		}
		mHttpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
		return mHttpGet;
	}

	public HttpPost createHttpPost(String url, NameValuePair... nameValuePairs) {
		HttpPost mHttpPost = new HttpPost(url);
		mHttpPost.addHeader("Content-Type",
		"application/x-www-form-urlencoded");
		try {
			// The pairs become a UTF-8 form body rather than part of the URL.
			mHttpPost.setEntity(new UrlEncodedFormEntity(
					StringUtils.stripNulls(nameValuePairs),
			"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// The checked encoding exception is rethrown unchecked, so callers need not declare
			// it.
			throw new IllegalArgumentException(
			"Unable to encode http parameters.");
		}

		return mHttpPost;
	}

	public HttpResponse executeHttpRequest(HttpRequestBase mHttpRequestBase)
	throws IOException {
		// Pooled connections whose keep-alive has run out are closed before each send. Stale
		// checking is turned off in createHttpParams, so reused connections are not probed in any
		// other way.
		mHttpClient.getConnectionManager().closeExpiredConnections();
		return mHttpClient.execute(mHttpRequestBase);
	}

	/**
	 * This package-private method runs the request with the same three-attempt loop and passes a
	 * 200 body to JSONUtils.consume with the parser. Unlike the string methods, every non-200
	 * outcome throws: 500 with a fixed message, 404 with the status line, and anything else with
	 * the code, for example "can't connect to server: 0" after three failed attempts.
	 */
	BaseType executeHttpRequest(HttpRequestBase mHttpRequestBase,
			Parser<? extends BaseType> parser) throws Exception {
		String response = null;
		HttpResponse mHttpResponse = null;

		// 返回码
		int HttpCode = 0;
		boolean isConnected = false;
		int count = 0;
		while(!isConnected && count < 3){
			try {
				mHttpResponse = executeHttpRequest(mHttpRequestBase);
				HttpCode = mHttpResponse.getStatusLine().getStatusCode();
				if(HttpCode != HttpStatus.SC_OK) {
					// read off so the pooled connection is free for the next try
					EntityUtils.consume(mHttpResponse.getEntity());
					count ++;
				}else{
					isConnected = true;
					count = 0;
				}
			}catch(Exception e){
				count ++;
			}
		}
		switch (HttpCode) {
		case HttpStatus.SC_OK:
			BufferedReader reader = null;
			InputStream is = mHttpResponse.getEntity().getContent();
			reader = new BufferedReader(
					new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				// Lines are joined without separators, which drops the body's newlines; whitespace
				// between JSON tokens does not affect parsing.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				// The closes run in finally, so the stream is released even when reading fails
				// part way.
				if(is != null) {
					is.close();
				}
				if (reader != null) {
					reader.close();
				}
			}

			response = sb.toString();
			return JSONUtils.consume(parser, response);
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			mHttpResponse.getEntity().consumeContent();
			Log.e(TAG, "HTTP Code: 500");
			throw new Exception("server is down, try again later.");
		case HttpStatus.SC_NOT_FOUND:
			mHttpResponse.getEntity().consumeContent();
			throw new Exception(mHttpResponse.getStatusLine().toString());
		default:
			if (mHttpResponse != null) {
				mHttpResponse.getEntity().consumeContent();
			}
			throw new Exception("can't connect to server: " + HttpCode + ", try again later..");
		}
	}

	public static final DefaultHttpClient createHttpClient() {
		// Only the "http" scheme is registered.
		SchemeRegistry supportedSchemes = new SchemeRegistry();

		SocketFactory sf = PlainSocketFactory.getSocketFactory();

		// Port 80 is the default for http. Any https URL finds no registered scheme and cannot be
		// executed.
		supportedSchemes.register(new Scheme("http", sf, 80));

		HttpParams params = createHttpParams();
		// With redirects off, a 3xx reply comes back as its own status code instead of being
		// followed.
		HttpClientParams.setRedirecting(params, false);

		// The thread-safe manager lets one client serve requests from several threads at once.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				supportedSchemes);
		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * Builds the parameters given to both the connection manager and the client, so both share the
	 * same timeouts and 8192-byte buffer size.
	 */
	private static final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Connection and socket timeout of 15 seconds.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}

}
