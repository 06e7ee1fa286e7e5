package com.tordalio.slobodanjovanovski.tordalio;

import android.os.Bundle;
import android.view.View;

// Forwards clicks to NewsDetailsActivity's click handler with the captured values
public final class NewsDetailsClickListener implements View.OnClickListener {
	/**
	 * All values are fixed when the listener is built. They are not read again at click time.
	 */
	public final NewsDetailsActivity activity;
	public final String key;
	public final String value;
	public final String nick;
	public final Bundle extras;
	public final String summary;
	public final String channel;
	public final String time;

	public NewsDetailsClickListener(NewsDetailsActivity activity, String key, String value, String nick, Bundle extras, String summary, String channel, String time) {
		this.activity = activity;
		this.key = key;
		this.value = value;
		this.nick = nick;
		this.extras = extras;
		this.summary = summary;
		this.channel = channel;
		this.time = time;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view is passed last, after the captured values in constructor order.
		this.activity._lambda$onCreate$1$NewsDetailsActivity(this.key, this.value, this.nick, this.extras, this.summary, this.channel, this.time, view);
	}
}
