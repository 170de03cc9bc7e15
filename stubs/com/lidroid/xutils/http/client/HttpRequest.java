/*
 * Replacement for xUtils 2's HttpRequest, here only the holder of the HttpMethod enum passed to
 * HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
