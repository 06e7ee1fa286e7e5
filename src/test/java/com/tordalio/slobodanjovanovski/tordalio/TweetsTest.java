/*
 * Opens the top-tweets screen from the main header and checks its rows, page loading, the stored
 * time window, each row's action buttons and recovery from a failed first load. openTopTweets
 * turns the intent started by the header click into a live TopTweetsActivity and waits until its
 * swipe container has finished loading. rows() then reads each row's text so it can be compared
 * with fixed expected lists such as PAGE_1.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TweetsTest extends AppTest {
	/** The 2h window's first page, most favourites first, and its banner slot. */
	static final List<String> PAGE_1 = Arrays.asList("Твит број 1 од Спорт вести", "Твит број 3 од Култура денес",
		"Твит број 5 од Спорт вести", "Твит број 7 од Култура денес", "Твит број 2 од Времето", "Твит број 4 од Македонска радио", "ad");
	/**
	 * Kept so that a test can pause and resume this same TopTweetsActivity after changing settings
	 * elsewhere.
	 */
	ActivityController<TopTweetsActivity> controller;
	TopTweetsActivity tweets;

	/**
	 * Each call builds a new activity, so a second call shows a fresh screen and not the previous
	 * one's scroll or page state.
	 */
	void openTopTweets() {
		header(R.id.btnTopTweets).performClick();
		// Building from the started intent passes the new activity whatever extras the main screen
		// put into that intent.
		controller = Robolectric.buildActivity(TopTweetsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		tweets = controller.get();
		waitLoaded(tweets, R.id.swipeContainerTopTweets);
	}

	List<String> rows() {
		return rows(tweets.findViewById(R.id.rvTopTweets), R.id.tvText);
	}

	@Test
	public void topTweetsShowTheFirstPageOfTheSavedWindowEachTimeTheyOpen() {
		startMain();
		openTopTweets();
		assertEquals(PAGE_1, rows());
		View row = row(tweets.findViewById(R.id.rvTopTweets), 0);
		assertEquals("Спорт вести | sportvesti", text(row, R.id.tvAuthor));
		// The time depends on the clock, so only its shape, HH:mm dd.MM.yyyy, is checked.
		assertTrue(text(row, R.id.tvTime).matches("\\d\\d:\\d\\d \\d\\d\\.\\d\\d\\.\\d{4}"));
		assertEquals("120 Likes", text(row, R.id.txtFavourites));
		assertEquals("40 Retweets", text(row, R.id.txtRetweets));
		// Opening the screen again starts over at page one, with the same seven rows.
		openTopTweets();
		assertEquals(PAGE_1, rows());
	}

	@Test
	public void scrollingToTheLastRowLoadsTheNextPageAndRefreshStartsAgain() throws Exception {
		startMain();
		openTopTweets();
		RecyclerView rv = tweets.findViewById(R.id.rvTopTweets);
		// Position 6 is the last of the seven rows (six tweets and the banner). Reaching it loads
		// page two, which adds exactly one tweet, so the count goes from 7 to 8.
		rv.scrollToPosition(6);
		waitFor(() -> rv.getAdapter().getItemCount() == 8);
		waitLoaded(tweets, R.id.swipeContainerTopTweets);
		List<String> twoPages = new ArrayList<>(PAGE_1);
		twoPages.add("Твит број 6 од Времето");
		assertEquals(twoPages, rows());

		// A refresh drops the second page and shows page one again.
		pullToRefresh(tweets, R.id.swipeContainerTopTweets);
		waitLoaded(tweets, R.id.swipeContainerTopTweets);
		assertEquals(PAGE_1, rows());
	}

	@Test
	public void theChosenWindowIsStoredAndReloadsTheList() {
		startMain();
		openTopTweets();
		shadowOf(tweets).clickMenuItem(R.id.tweets_settings);
		TweetsSettingsActivity settings = next(tweets, TweetsSettingsActivity.class);
		assertTrue(((RadioButton) settings.findViewById(R.id.radioBtn2h)).isChecked());
		// The click stores "6h" at once, so it is read without waiting.
		settings.findViewById(R.id.radioBtn6h).performClick();
		assertEquals("6h", prefs("app_preferences").getString("tweetsTime", null));
		settings = Robolectric.buildActivity(TweetsSettingsActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.radioBtn6h)).isChecked());

		// Resuming reloads the list with the 6h window. There tweets 8 and 9 rank among the top
		// six, so tweets 2 and 4 from PAGE_1 drop off page one.
		controller.pause().resume();
		waitLoaded(tweets, R.id.swipeContainerTopTweets);
		assertEquals(Arrays.asList("Твит број 8 од Македонска радио", "Твит број 1 од Спорт вести", "Твит број 9 од Спорт вести",
			"Твит број 3 од Култура денес", "Твит број 5 од Спорт вести", "Твит број 7 од Култура денес", "ad"), rows());
	}

	@Test
	public void tweetActionsShowWholeAndOpenTheirLinks() {
		startMain();
		openTopTweets();
		RecyclerView rv = tweets.findViewById(R.id.rvTopTweets);
		waitFor(() -> rv.getChildCount() > 0);
		View row = rv.getChildAt(0);
		// A button passes only if its visible rectangle is as wide as the view itself and its
		// label fits on one line.
		for (int button : new int[] {R.id.btnOpenTweet, R.id.btnReplyTweet, R.id.btnRetweetTweet, R.id.btnFavouriteTweet, R.id.btnShareTweet}) {
			TextView view = row.findViewById(button);
			Rect onScreen = new Rect();
			assertTrue(view.getText() + " is shown", view.getWidth() > 0 && view.getGlobalVisibleRect(onScreen) && onScreen.width() == view.getWidth());
			assertEquals(view.getText() + " on one line", 1, view.getLineCount());
		}
		// The id of the first row's tweet, number 1 from sportvesti.
		String id = "1800000000000000001";
		int[] buttons = {R.id.ivUser, R.id.tvAuthor, R.id.btnOpenTweet, R.id.btnReplyTweet, R.id.btnRetweetTweet, R.id.btnFavouriteTweet};
		String[] links = {"https://twitter.com/sportvesti", "https://twitter.com/sportvesti", "twitter://status?status_id=" + id,
			"https://twitter.com/intent/tweet?in_reply_to=" + id, "https://twitter.com/intent/retweet?tweet_id=" + id,
			"https://twitter.com/intent/like?tweet_id=" + id};
		for (int i = 0; i < buttons.length; i++) {
			row.findViewById(buttons[i]).performClick();
			Intent view = shadowOf(tweets).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(links[i], view.getDataString());
		}
		// Share starts a chooser that carries the inner intent as EXTRA_INTENT, whose text is the
		// tweet's web address made from the nick and the id.
		row.findViewById(R.id.btnShareTweet).performClick();
		Intent chooser = shadowOf(tweets).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://twitter.com/sportvesti/status/" + id, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aReplyThatIsNotTheTweetsLeavesTheScreenUsableUntilARefreshFillsIt() throws Exception {
		startMain();
		// The backend address is changed only for the first load. The finally block restores it,
		// so the later refresh and other tests use the usual address.
		String backend = API.API_URL;
		API.API_URL = "https://api.backend.example:1";
		try {
			openTopTweets();
		} finally {
			API.API_URL = backend;
		}
		// The failed load leaves no rows, but the screen still takes a pull to refresh, which
		// fills page one.
		assertEquals(0, rows().size());
		pullToRefresh(tweets, R.id.swipeContainerTopTweets);
		waitLoaded(tweets, R.id.swipeContainerTopTweets);
		assertEquals(PAGE_1, rows());
	}
}
