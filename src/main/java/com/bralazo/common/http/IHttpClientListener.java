/*
 * Success-or-failure callback shape for an HTTP response body.
 */
package com.bralazo.common.http;

public interface IHttpClientListener {

	void onSuccess(String data);
	
	void onFail();
}
