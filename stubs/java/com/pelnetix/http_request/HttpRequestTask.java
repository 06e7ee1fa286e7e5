/*
 * Stand-in for the com.pelnetix.http_request library (see HttpRequest): makes the request off the
 * main thread, a body being sent as JSON, and hands the answer, an error answer too, to the
 * handler on the main thread.
 */
package com.pelnetix.http_request;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequestTask extends AsyncTask<Void, Void, HttpResponse> {
	private final HttpRequest request;
	private final HttpRequest.Handler handler;

	public HttpRequestTask(HttpRequest request, HttpRequest.Handler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	protected HttpResponse doInBackground(Void... params) {
		HttpResponse response = new HttpResponse();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setRequestMethod(request.method);
			if (request.body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(request.body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; in != null && (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			response.body = body.toString("UTF-8");
			response.code = code;
		} catch (IOException e) {
			// no answer: the handler gets code 0 and an empty body
		}
		return response;
	}

	@Override
	protected void onPostExecute(HttpResponse response) {
		handler.response(response);
	}
}
