/*
 * Drives the main, settings, categories and about screens under Robolectric and checks that each
 * choice lands in the app_preferences store and changes what the main screen shows. Every test
 * begins with startMain. The main activity only shows changed settings after mainController pauses
 * and resumes it, so each test does that before it reads the header, the feed rows or the drawer.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {
	/**
	 * Looks the drawer up again on each call, so a count taken after a resume sees the menu the
	 * activity holds at that moment.
	 */
	Menu drawerMenu() {
		return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
	}

	@Test
	public void headerButtonsOpenTopTweetsAndLoginWhenLoggedOut() {
		startMain();
		assertEquals(View.VISIBLE, header(R.id.btnTopTweets).getVisibility());
		header(R.id.btnTopTweets).performClick();
		assertEquals(TopTweetsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// When no one is logged in, this button opens LoginActivity. The earlier
		// getNextStartedActivity call already took the top-tweets intent off the queue, so only
		// the new intent is read here.
		header(R.id.btnMoiVesti).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsShowAndStoreTheStartTopicAndSwitchesAndMainFollowsThem() {
		startMain();
		SettingsActivity settings = openSettings();
		Switch sources = settings.findViewById(R.id.sourcesSwitch);
		Switch topTweets = settings.findViewById(R.id.topTweetsSwitch);
		Switch miniCards = settings.findViewById(R.id.miniCardsSwitch);
		// Defaults with nothing stored: sources and top tweets are on and mini cards are off.
		assertTrue(sources.isChecked() && topTweets.isChecked() && !miniCards.isChecked());
		((Spinner) settings.findViewById(R.id.spinner1)).setSelection(12);
		// Each click flips a switch from its default. The store keeps these values as the strings
		// "false" and "true", which is why they are read with getString.
		sources.performClick();
		topTweets.performClick();
		miniCards.performClick();
		SharedPreferences preferences = prefs("app_preferences");
		// The topic is polled for until position 12, Спорт, is stored; the three switch values are
		// read directly after that.
		waitFor(() -> "Спорт".equals(preferences.getString("start_topic", null)));
		assertEquals("false", preferences.getString("showSources", null));
		assertEquals("false", preferences.getString("showTopTweets", null));
		assertEquals("true", preferences.getString("miniCards", null));

		// A new SettingsActivity gets its state only from the store, so matching values here show
		// that the choices were persisted.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Спорт", ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItem());
		assertFalse(((Switch) again.findViewById(R.id.sourcesSwitch)).isChecked());
		assertFalse(((Switch) again.findViewById(R.id.topTweetsSwitch)).isChecked());
		assertTrue(((Switch) again.findViewById(R.id.miniCardsSwitch)).isChecked());

		// After the resume, top tweets being off hides the header button, and mini cards being on
		// hides the first feed row's description.
		mainController.pause().resume();
		assertEquals(View.GONE, header(R.id.btnTopTweets).getVisibility());
		RecyclerView rv = main.findViewById(R.id.rv);
		waitFor(() -> rv.getChildAt(0).findViewById(R.id.news_description).getVisibility() == View.GONE);

		again.findViewById(R.id.zaAplikacijata).performClick();
		AboutActivity about = next(again, AboutActivity.class);
		assertEquals("Верзија 2.9.4", text(about.getWindow().getDecorView(), R.id.txtVersion));
	}

	@Test
	public void categoriesTickTopicsIntoTheDrawerAndMarkAllRestoresThem() {
		// Seeds two topics, so the drawer starts with two entries: position 0 and position 12 of
		// the category list.
		prefs("app_preferences").edit().putString("custom_topics", "Топ теми на денот,Спорт").apply();
		startMain();
		assertEquals(2, drawerMenu().size());
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.btnSelectCategories).performClick();
		CategoriesActivity categories = next(settings, CategoriesActivity.class);
		ListView list = categories.findViewById(R.id.settings_list);
		CheckBox[] boxes = new CheckBox[list.getAdapter().getCount()];
		for (int i = 0; i < boxes.length; i++) {
			// Each row is built through the adapter's getView, and only the seeded positions 0 and
			// 12 start ticked.
			boxes[i] = list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox1);
			assertEquals(i == 0 || i == 12, boxes[i].isChecked());
		}
		assertEquals("Вести", boxes[1].getText().toString());
		// Ticking Вести at position 1 and unticking Спорт at position 12 rewrites the stored list
		// in list order: "Топ теми на денот,Вести".
		boxes[1].performClick();
		boxes[12].performClick();
		assertEquals("Топ теми на денот,Вести", prefs("app_preferences").getString("custom_topics", null));
		mainController.pause().resume();
		assertEquals(2, drawerMenu().size());
		assertEquals("Вести", drawerMenu().getItem(1).getTitle().toString());

		// Mark all finishes the categories screen, and after a resume the drawer holds 28 entries.
		shadowOf(categories).clickMenuItem(R.id.action_mark_all);
		assertTrue(categories.isFinishing());
		mainController.pause().resume();
		assertEquals(28, drawerMenu().size());
	}
}
