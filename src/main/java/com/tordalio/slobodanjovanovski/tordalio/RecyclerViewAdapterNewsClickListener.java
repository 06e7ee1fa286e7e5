/*
 * Carries one news row's values from the moment the listener is built until the row is clicked. It
 * then hands them to the adapter's onNewsClick unchanged, in constructor order, together with the
 * clicked view.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.view.View;

// Forwards clicks to RecyclerViewAdapter's news click handler with the captured values
public final class RecyclerViewAdapterNewsClickListener implements View.OnClickListener {
	public final RecyclerViewAdapter adapter;
	public final String miniCards;
	public final News news;
	public final String img;
	public final String sourceName;
	public final String sources;
	public final String totalSourceCount;

	public RecyclerViewAdapterNewsClickListener(RecyclerViewAdapter adapter, String miniCards, News news, String img, String sourceName, String sources, String totalSourceCount) {
		this.adapter = adapter;
		this.miniCards = miniCards;
		this.news = news;
		this.img = img;
		this.sourceName = sourceName;
		this.sources = sources;
		this.totalSourceCount = totalSourceCount;
	}

	@Override
	public final void onClick(View view) {
		// Only the view comes from the click itself, since every other field is final. A row
		// rebound to other data therefore needs a new listener, or a click still reports the old
		// values.
		this.adapter.onNewsClick(this.miniCards, this.news, this.img, this.sourceName, this.sources, this.totalSourceCount, view);
	}
}
