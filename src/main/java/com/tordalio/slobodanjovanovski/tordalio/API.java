/*
 * Saves one news item for a user on the backend. It logs an analytics event, posts the item as a
 * JSON body to the save endpoint, and reports the outcome with a toast once the response handler
 * runs.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
import android.widget.Toast;

import com.pelnetix.http_request.HttpRequest;
import com.pelnetix.http_request.HttpRequestTask;
import com.pelnetix.http_request.HttpResponse;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

public class API {
	/**
	 * Base address that the save, login and my-news URLs are built on.
	 */
	public static String API_URL = "https://api.backend.example";

	public static void SaveNews(String title, String description, String link, String pubDate, String uid, String img, String category, String sources , Context context) {
		MainActivity.mTracker.send(new HitBuilders.EventBuilder()
			.setCategory("Action")
			.setAction("News Save")
			.setLabel(title)
			.set("user", uid)
			.build());

		// Line breaks are removed and the edges trimmed before quoting, so the content is sent as
		// a single line.
		description = description.replaceAll("\n", "").trim();
		// Values are quoted and escaped so they cannot break the JSON body
		HttpRequest request = new HttpRequest(API_URL + "/savenmobile", "POST", "{ \"title\": " + JSONObject.quote(title) + ", \"uid\": " + JSONObject.quote(uid) + "," +
			"\"link\": " + JSONObject.quote(link) + "," +
			"\"pubDate\":" + JSONObject.quote(pubDate) + "," +
			" \"content\":" + JSONObject.quote(description) + "," +
			"\"img\":" + JSONObject.quote(img) + "," +
			"\"source\": " + JSONObject.quote(category) + "," +
			"\"sources\": " + JSONObject.quote(sources) + "}");

		HttpRequestTask httpRequestTask = new HttpRequestTask(
			request, new HttpRequest.Handler() {
			@Override
			public void response(HttpResponse response) {
				// A status other than 200, a body that is not JSON, a missing success field or
				// success false all end in the same error toast.
				if (response.code == 200) {
					try {
						JSONObject responseJSON = new JSONObject(response.body);
						if (responseJSON.getBoolean("success")) {
							Toast.makeText(context, "Веста е успешно зачувана", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, "Грешка при зачувување, обидете се повторно", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Toast.makeText(context, "Грешка при зачувување, обидете се повторно", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "Грешка при зачувување, обидете се повторно", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Starts the request; the outcome is reported only through the handler above.
		httpRequestTask.execute();
	}
}
