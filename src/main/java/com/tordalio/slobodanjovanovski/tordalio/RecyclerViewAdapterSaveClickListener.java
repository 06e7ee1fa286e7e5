package com.tordalio.slobodanjovanovski.tordalio;

import android.view.View;

// Forwards clicks to RecyclerViewAdapter's save click handler with the captured values
public final class RecyclerViewAdapterSaveClickListener implements View.OnClickListener {
	/**
	 * descriptionSplit is stored as the same array reference. Changes made to it after construction
	 * are seen at click time.
	 */
	public final RecyclerViewAdapter adapter;
	public final News news;
	public final String[] descriptionSplit;
	public final String pubDate;
	public final String img;
	public final String sourceName;
	public final String sources;

	public RecyclerViewAdapterSaveClickListener(RecyclerViewAdapter adapter, News news, String[] descriptionSplit, String pubDate, String img, String sourceName, String sources) {
		this.adapter = adapter;
		this.news = news;
		this.descriptionSplit = descriptionSplit;
		this.pubDate = pubDate;
		this.img = img;
		this.sourceName = sourceName;
		this.sources = sources;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view is passed last, after the captured values in constructor order.
		this.adapter.onSaveClick(this.news, this.descriptionSplit, this.pubDate, this.img, this.sourceName, this.sources, view);
	}
}
