/*
 * Stand-in for the com.pelnetix.http_request library, which no registry serves: only the members
 * that the app calls, written from its callers.
 */
package com.pelnetix.http_request;

public class HttpRequest {
	public final String url;
	public final String method;
	public final String body;

	public HttpRequest(String url, String method) {
		this(url, method, null);
	}

	public HttpRequest(String url, String method, String body) {
		this.url = url;
		this.method = method;
		this.body = body;
	}

	public interface Handler {
		void response(HttpResponse response);
	}
}
