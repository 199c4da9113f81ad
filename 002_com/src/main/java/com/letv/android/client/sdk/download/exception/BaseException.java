/*
 * Each constructor passes its message and cause unchanged to Exception. The fixed serialVersionUID
 * keeps the serialized form's id from changing with the class.
 */
package com.letv.android.client.sdk.download.exception;

/**
 * Base of the download center's exceptions.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
