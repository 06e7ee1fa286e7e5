package com.tordalio.slobodanjovanovski.tordalio;

import android.view.View;

// Forwards clicks to RecyclerViewAdapter's second click handler with the captured values
public final class RecyclerViewAdapterSecondClickListener implements View.OnClickListener {
	/**
	 * channels is stored as the same array reference. Changes made to it after construction are
	 * seen at click time.
	 */
	public final RecyclerViewAdapter adapter;
	public final News news;
	public final String[] channels;
	public final String key;
	public final String linkTitle;
	public final String channelsText;
	public final String summary;

	public RecyclerViewAdapterSecondClickListener(RecyclerViewAdapter adapter, News news, String[] channels, String key, String linkTitle, String channelsText, String summary) {
		this.adapter = adapter;
		this.news = news;
		this.channels = channels;
		this.key = key;
		this.linkTitle = linkTitle;
		this.channelsText = channelsText;
		this.summary = summary;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view is passed last, after the captured values in constructor order.
		this.adapter._lambda$onBindViewHolder$2$RecyclerViewAdapter(this.news, this.channels, this.key, this.linkTitle, this.channelsText, this.summary, view);
	}
}
