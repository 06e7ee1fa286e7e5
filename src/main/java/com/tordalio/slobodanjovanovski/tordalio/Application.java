package com.tordalio.slobodanjovanovski.tordalio;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Application extends android.app.Application {
	private Tracker mTracker;

	/**
	 * The tracker is made on first use and then shared by every screen.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(BuildConfig.APPLICATION_ID);
		}
		return mTracker;
	}
}
