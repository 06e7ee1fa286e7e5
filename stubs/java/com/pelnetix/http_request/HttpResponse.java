/*
 * Stand-in for the com.pelnetix.http_request library (see HttpRequest): the status code and the
 * body of an answer; code 0 and an empty body when no answer came.
 */
package com.pelnetix.http_request;

public class HttpResponse {
	public int code;
	public String body = "";
}
