package com.tordalio.slobodanjovanovski.tordalio;

import android.view.View;

// Forwards clicks to RecyclerViewAdapter's first click handler with the captured values
public final class RecyclerViewAdapterFirstClickListener implements View.OnClickListener {
	/**
	 * All values are fixed when the listener is built, so each bound row needs its own instance.
	 */
	public final RecyclerViewAdapter adapter;
	public final String link;
	public final News news;
	public final String value;
	public final String source;
	public final String channel;
	public final String time;

	public RecyclerViewAdapterFirstClickListener(RecyclerViewAdapter adapter, String link, News news, String value, String source, String channel, String time) {
		this.adapter = adapter;
		this.link = link;
		this.news = news;
		this.value = value;
		this.source = source;
		this.channel = channel;
		this.time = time;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view is passed last, after the captured values in constructor order.
		this.adapter._lambda$onBindViewHolder$0$RecyclerViewAdapter(this.link, this.news, this.value, this.source, this.channel, this.time, view);
	}
}
