/*
 * Keeps one news item's title, link, image, extras, publication date and source strings from
 * construction onward, so that each click on the view sends that same set, together with the
 * clicked view, to the activity's save handler.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.os.Bundle;
import android.view.View;

// Forwards clicks to NewsDetailsActivity's click handler with the captured values
public final class NewsDetailsClickListener implements View.OnClickListener {
	public final NewsDetailsActivity activity;
	public final String title;
	public final String link;
	public final String img;
	public final Bundle extras;
	public final String pubDate;
	public final String source;
	public final String sources;

	public NewsDetailsClickListener(NewsDetailsActivity activity, String title, String link, String img, Bundle extras, String pubDate, String source, String sources) {
		this.activity = activity;
		this.title = title;
		this.link = link;
		this.img = img;
		this.extras = extras;
		this.pubDate = pubDate;
		this.source = source;
		this.sources = sources;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onSaveClick(this.title, this.link, this.img, this.extras, this.pubDate, this.source, this.sources, view);
	}
}
