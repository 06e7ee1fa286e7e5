/*
 * Checks the news screens end to end: the list and drawer on start, a saved start topic, picking
 * topics, a feed that cannot be read, refresh, search, opening a row as a page or as details, and
 * sharing. Expected rows are each bound row's title text, with "ad" for a banner slot. ALL and
 * VESTI therefore fix both the feed's order and where the banner sits.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NewsTest extends AppTest {
	/**
	 * The top-stories rows: five titles, with the banner as the fifth row at index 4.
	 */
	static final List<String> ALL = Arrays.asList("Владата го усвои буџетот за 2027 година", "Скопје доби нов парк во Аеродром",
		"Снег во повеќе делови од земјата", "Вардар победи на домашен терен", "ad", "Нова изложба во Музејот на современа уметност");
	/**
	 * The rows of the Вести topic, which has no banner slot.
	 */
	static final List<String> VESTI = Arrays.asList("Собранието ја заврши расправата за законот за превоз", "Нови правила за паркирање во центарот");

	Menu drawerMenu() {
		return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
	}

	@Test
	public void opensTopStoriesWithTheDefaultDrawerAndTheFeedsRows() {
		startMain();
		assertEquals("Топ теми на денот", title(main));
		Menu drawer = drawerMenu();
		// The drawer holds 28 items: the top-stories entry in its own group first, then topics
		// from Вести at index 1 to Интима at index 27.
		assertEquals(28, drawer.size());
		assertEquals(R.id.groupTop, drawer.getItem(0).getGroupId());
		assertEquals("Вести", drawer.getItem(1).getTitle().toString());
		assertEquals(R.id.group2, drawer.findItem(R.id.fudbal).getGroupId());
		assertEquals("Интима", drawer.getItem(27).getTitle().toString());
		assertEquals(ALL, rows());

		View row = row(main.findViewById(R.id.rv), 0);
		// Only the hour is left open, because it follows the device's time zone.
		assertTrue(text(row, R.id.news_pubDate).matches("17\\.12\\.2026 \\| \\d\\d:30"));
		assertEquals("Нова ТВ", text(row, R.id.txtSourceName));
		assertEquals("3 поврзани вести", text(row, R.id.txtTotalSourceCount));
		assertEquals("Буџетот предвидува повеќе средства за здравство.", text(row, R.id.news_description));
		// the stand-in has no images: the placeholder shows
		ImageView photo = ((RecyclerView) main.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.news_photo);
		// Picasso sets the drawable asynchronously, so the test waits before checking that the
		// error placeholder resource was used.
		waitFor(() -> photo.getDrawable() != null);
		assertEquals(R.drawable.photo_placeholder_news_image, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "mk")
	public void opensTheSavedStartTopic() {
		// Runs under a Macedonian locale; start_topic picks, by drawer title, the topic
		// MainActivity opens first.
		prefs("app_preferences").edit().putString("start_topic", "Вести").apply();
		startMain();
		assertEquals("Вести", title(main));
		assertEquals(VESTI, rows());
		// the feed's English date, past noon, read on a Macedonian device
		String published = new SimpleDateFormat("dd.MM.yyyy | HH:mm").format(Date.from(Instant.parse("2026-12-17T11:05:00Z")));
		assertEquals(published, text(row(main.findViewById(R.id.rv), 0), R.id.news_pubDate));
	}

	/** What each frame does while the drawer slides. */
	static boolean closed(DrawerLayout drawer) {
		// computeScroll advances the drawer's slide by one step, so polling this inside waitFor
		// runs the close animation to its end.
		drawer.computeScroll();
		return !drawer.isDrawerOpen(GravityCompat.START);
	}

	@Test
	public void drawerLoadsAPickedTopicOnceAndBackClosesItFirst() {
		startMain();
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		drawerMenu().performIdentifierAction(R.id.vesti, 0);
		waitLoaded(main, R.id.swipeContainer);
		assertEquals("Вести", title(main));
		assertEquals(VESTI, rows());
		waitFor(() -> closed(drawer));

		RecyclerView.Adapter shown = ((RecyclerView) main.findViewById(R.id.rv)).getAdapter();
		// Picking the topic already shown keeps the same adapter, so the list is not reloaded.
		drawerMenu().performIdentifierAction(R.id.vesti, 0);
		waitLoaded(main, R.id.swipeContainer);
		assertSame(shown, ((RecyclerView) main.findViewById(R.id.rv)).getAdapter());

		drawer.openDrawer(GravityCompat.START, false);
		// With the drawer open, back only closes it; the next back finishes the activity.
		main.onBackPressed();
		waitFor(() -> closed(drawer));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aFeedThatCantBeReadLeavesAnEmptyListAndTheNextLoadShowsEachBannerOnce() {
		startMain();
		// The Свет feed cannot be read, so NewsReader.writeNews leaves an empty list and no rows
		// show.
		drawerMenu().performIdentifierAction(R.id.svet, 0);
		waitLoaded(main, R.id.swipeContainer);
		assertEquals("Свет", title(main));
		assertEquals(0, rows().size());
		drawerMenu().performIdentifierAction(R.id.top_temi, 0);
		waitLoaded(main, R.id.swipeContainer);
		// Back on top stories the banner appears only once, at index 4, so ads are not added
		// twice.
		assertEquals(ALL, rows());
	}

	@Test
	public void pullToRefreshReloadsAndAToolbarTapScrollsToTheTop() throws Exception {
		startMain();
		RecyclerView rv = main.findViewById(R.id.rv);
		RecyclerView.Adapter shown = rv.getAdapter();
		pullToRefresh(main, R.id.swipeContainer);
		waitLoaded(main, R.id.swipeContainer);
		// A refresh builds a new adapter rather than updating the shown one.
		assertNotSame(shown, rv.getAdapter());
		assertEquals(ALL, rows());

		rv.scrollToPosition(5);
		// Idling lays out the scroll, so the first visible row is past the top before the toolbar
		// tap.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
		assertTrue(layout.findFirstVisibleItemPosition() > 0);
		main.findViewById(R.id.toolbar).performClick();
		// Three seconds of looper time let the scroll back to the top finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, layout.findFirstVisibleItemPosition());
	}

	@Test
	public void searchOpensTheSearchPageWhereEveryLinkStays() {
		startMain();
		Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
		// Expanding the search item and submitting a query opens NewsViewActivity titled with the
		// query.
		menu.findItem(R.id.action_search).expandActionView();
		((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("избори", true);
		NewsViewActivity page = next(main, NewsViewActivity.class);
		assertEquals("избори", title(page));
		WebView webView = page.findViewById(R.id.webView);
		assertEquals("https://www.time.mk/?q=%D0%B8%D0%B7%D0%B1%D0%BE%D1%80%D0%B8&search=news&m=1", shadowOf(webView).getLastLoadedUrl());
		// Search pages keep every link, even one to another host, so shouldOverrideUrlLoading
		// returns false.
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/a"));
	}

	@Test
	public void aRowOpensTheNewsPageWhereOffHostLinksGoToTheBrowser() {
		startMain();
		row(main.findViewById(R.id.rv), 0).findViewById(R.id.cv).performClick();
		NewsViewActivity page = next(main, NewsViewActivity.class);
		assertEquals(ALL.get(0), title(page));
		WebView webView = page.findViewById(R.id.webView);
		assertEquals("https://www.time.mk/c/all-1", shadowOf(webView).getLastLoadedUrl());
		// A link on the news page's own host stays in the WebView (false). One on another host
		// returns true and goes to the browser as an ACTION_VIEW intent.
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.time.mk/c/all-2"));
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/a"));
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://elsewhere.example/a", browser.getDataString());
	}

	@Test
	public void withMiniCardsARowOpensItsDetailsAndTheSourcesFollowTheSetting() {
		// miniCards makes a row hide its description and open the details screen; showSources set
		// to "false" hides the source list there.
		prefs("app_preferences").edit().putString("miniCards", "true").putString("showSources", "false").apply();
		startMain();
		View row = row(main.findViewById(R.id.rv), 0);
		assertEquals(View.GONE, row.findViewById(R.id.news_description).getVisibility());
		row.findViewById(R.id.cv).performClick();
		// peek leaves the intent queued for next() and keeps it here to rebuild the details screen
		// later.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
		View screen = details.getWindow().getDecorView();
		assertEquals(ALL.get(0), text(screen, R.id.news_title));
		assertEquals("Нова ТВ", text(screen, R.id.txtSourceName));
		assertEquals("Буџетот предвидува повеќе средства за здравство.", text(screen, R.id.news_description));
		assertEquals("3 поврзани вести", text(screen, R.id.txtTotalSourceCount));
		assertEquals("Нова ТВ | Сител | МИА", text(screen, R.id.txtSources));
		assertEquals(View.GONE, screen.findViewById(R.id.txtSources).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSave).getVisibility());

		screen.findViewById(R.id.btnOpen).performClick();
		assertEquals("https://www.time.mk/c/all-1", next(details, NewsViewActivity.class).getIntent().getStringExtra("link"));

		prefs("app_preferences").edit().putString("showSources", "true").apply();
		// showSources is read in onCreate, so a new details screen from the same intent shows the
		// sources once the setting is "true".
		details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, details.findViewById(R.id.txtSources).getVisibility());
	}

	@Test
	public void shareOffersTheTitleAndLink() {
		startMain();
		// Share on row 1 starts a chooser wrapping ACTION_SEND, with the title as subject and the
		// link as text.
		row(main.findViewById(R.id.rv), 1).findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(ALL.get(1), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://www.time.mk/c/all-2", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
