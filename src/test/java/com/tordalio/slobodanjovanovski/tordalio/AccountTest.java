/*
 * Drives account flows through the real screens: registering, logging in and out, saving and
 * deleting news in My News, and editing a profile. Failure paths are reached by pointing
 * API.API_URL at DOWN for one call and restoring it afterwards. Login state is read straight from
 * the shared_login preferences. Analytics hits are read from the Tracker log to check that no user
 * name is sent.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

public class AccountTest extends AppTest {
	static final String PASSWORD = "tajna123";
	/**
	 * Port 1 on a host under the reserved example domain, so any request to it fails and the app
	 * shows its error toasts.
	 */
	static final String DOWN = "https://api.backend.example:1";

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void waitForToast(String text) {
		// Polls because server answers arrive asynchronously. Only the latest toast counts, so an
		// earlier toast with the same text must be reset first.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers a new account from the login screen, which logs it in; returns its user name. */
	String register() {
		// The nanoTime suffix gives every call a new name, so registration never hits the
		// taken-name path.
		String name = "user" + System.nanoTime();
		header(R.id.btnMoiVesti).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		login.findViewById(R.id.btnRegister).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.username, name);
		type(register, R.id.password, PASSWORD);
		type(register, R.id.email, name + "@mail.mk");
		register.findViewById(R.id.btnCHeck).performClick();
		// The register screen finishes itself on success, so that marks the account as created and
		// logged in.
		waitFor(register::isFinishing);
		return name;
	}

	/** What the app handed to analytics. */
	static String hits() {
		return ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
	}

	boolean logOutShown() {
		main.invalidateOptionsMenu();
		// A wait that is already satisfied idles the looper once, so the rebuilt menu is in place
		// before its item is read.
		waitFor(() -> true);
		Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
		return menu.findItem(R.id.log_out).isVisible();
	}

	@Test
	public void registerLogsInAndLogOutReturnsToTopStories() {
		startMain();
		assertFalse(logOutShown());
		String name = register();
		String[] login = prefs("shared_login").getString("shared_login_key", "").split("###");
		// The stored key is the user name, an empty second field and the numeric user id, joined
		// by "###".
		assertEquals(Arrays.asList(name, ""), Arrays.asList(login[0], login[1]));
		assertFalse(hits().contains(name));
		assertTrue(Integer.parseInt(login[2]) >= 1);
		assertTrue(logOutShown());

		shadowOf(main).clickMenuItem(R.id.log_out);
		waitLoaded(main, R.id.swipeContainer);
		assertEquals("Топ теми на денот", title(main));
		assertEquals(NewsTest.ALL, rows());
		assertNull(prefs("shared_login").getString("shared_login_key", null));
		assertFalse(logOutShown());

		// Submitting a fresh register screen with empty fields gets the validation toast at once,
		// without waiting.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.btnCHeck).performClick();
		assertEquals("Пополнете ги полињата соодветно", ShadowToast.getTextOfLatestToast());
		type(register, R.id.username, name);
		type(register, R.id.password, "друга");
		type(register, R.id.email, "drug@mail.mk");
		register.findViewById(R.id.btnCHeck).performClick();
		// Reusing the registered name is refused as taken, and the screen stays open.
		waitForToast("Корисничкото име е зафатено");
		assertFalse(register.isFinishing());
	}

	@Test
	public void loginFromMyNewsShowsTheUsersNewsAndTellsWhatWentWrong() {
		startMain();
		String name = register();
		// Clearing the key logs out locally while the account still exists on the server.
		prefs("shared_login").edit().clear().commit();
		header(R.id.btnMoiVesti).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		login.findViewById(R.id.btnCHeck).performClick();
		assertEquals("Пополнете ги полињата соодветно", ShadowToast.getTextOfLatestToast());

		EditText password = login.findViewById(R.id.password);
		// Each tap of showPassword toggles between plain text (no transformation) and masked
		// input.
		login.findViewById(R.id.showPassword).performClick();
		assertNull(password.getTransformationMethod());
		login.findViewById(R.id.showPassword).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		type(login, R.id.username, name);
		type(login, R.id.password, "pogresna");
		login.findViewById(R.id.btnCHeck).performClick();
		waitForToast("Погрешно корисничко име или лозинка");

		type(login, R.id.password, PASSWORD);
		String backend = API.API_URL;
		API.API_URL = DOWN;
		// The finally block puts the real URL back even if the wait times out, so later steps and
		// tests reach the server.
		try {
			login.findViewById(R.id.btnCHeck).performClick();
			waitForToast("Грешка при најава, обидете се повторно");
		} finally {
			API.API_URL = backend;
		}

		login.findViewById(R.id.btnCHeck).performClick();
		waitFor(login::isFinishing);
		// The empty middle field shows up as "######" between the name and the id.
		assertTrue(prefs("shared_login").getString("shared_login_key", "").startsWith(name + "######"));
		assertFalse(hits().contains(name));
		waitLoaded(main, R.id.swipeContainer);
		assertEquals("Мои вести", title(main));
		// A new account has nothing saved, so My News opens empty.
		assertEquals(Collections.emptyList(), rows());
	}

	@Test
	public void savedNewsShowInMyNewsAndCanBeDeleted() {
		startMain();
		RecyclerView rv = main.findViewById(R.id.rv);
		row(rv, 0).findViewById(R.id.btnSave).performClick();
		assertEquals("За да ја зачувате оваа вест морате прво да се најавите", ShadowToast.getTextOfLatestToast());
		register();
		row(rv, 0).findViewById(R.id.btnSave).performClick();
		waitForToast("Веста е успешно зачувана");

		ShadowToast.reset();
		prefs("app_preferences").edit().putString("miniCards", "true").apply();
		// Row 1 is saved through the details screen, which miniCards opens on a row tap. My News
		// then holds rows 0 and 1 of the feed.
		row(rv, 1).findViewById(R.id.cv).performClick();
		NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
		details.findViewById(R.id.btnSave).performClick();
		waitForToast("Веста е успешно зачувана");

		header(R.id.btnMoiVesti).performClick();
		waitLoaded(main, R.id.swipeContainer);
		assertEquals("Мои вести", title(main));
		assertEquals(NewsTest.ALL.subList(0, 2), rows());
		View saved = row(rv, 0);
		assertEquals("Нова ТВ", text(saved, R.id.txtSourceName));
		assertEquals(View.GONE, saved.findViewById(R.id.btnSave).getVisibility());

		// row() builds a detached holder, so the delete tap goes to a real child laid out by the
		// RecyclerView.
		waitFor(() -> rv.getChildCount() > 0);
		rv.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		waitForToast("Вестата е успешно избришана");
		assertEquals(NewsTest.ALL.subList(1, 2), rows());
		// Reopening My News reloads the list, which shows that the deletion was kept.
		header(R.id.btnMoiVesti).performClick();
		waitLoaded(main, R.id.swipeContainer);
		assertEquals(NewsTest.ALL.subList(1, 2), rows());
	}

	@Test
	public void profileOfAnAccountWithoutEmailAddsOneAndChangesThePassword() {
		startMain();
		header(R.id.btnMoiVesti).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// Logs in as an existing account that has no email, so the profile shows the email field
		// instead of the text.
		type(login, R.id.username, "petar");
		type(login, R.id.password, "petar123");
		login.findViewById(R.id.btnCHeck).performClick();
		waitFor(login::isFinishing);
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.btnProfileView).performClick();
		ProfileActivity profile = next(settings, ProfileActivity.class);
		waitFor(() -> profile.findViewById(R.id.profileContent).getVisibility() == View.VISIBLE);
		View screen = profile.getWindow().getDecorView();
		assertEquals("petar", text(screen, R.id.txtUsername));
		View field = screen.findViewById(R.id.showEmailAsField);
		assertTrue(field.isShown());
		assertFalse(screen.findViewById(R.id.showEmailAsText).isShown());

		// An address without an at sign is refused, and the field stays visible.
		type(profile, R.id.newEmailAddress, "bez-majmunka");
		profile.findViewById(R.id.btnSaveEmail).performClick();
		waitForToast("Невалидна е-пошта");
		assertTrue(field.isShown());
		type(profile, R.id.newEmailAddress, "petar@mail.mk");
		profile.findViewById(R.id.btnSaveEmail).performClick();
		waitFor(() -> text(screen, R.id.txtEmail).equals("petar@mail.mk"));
		assertFalse(field.isShown());
		assertTrue(screen.findViewById(R.id.showEmailAsText).isShown());
		type(profile, R.id.newPassword, "nova-lozinka");
		profile.findViewById(R.id.btnChangePassword).performClick();
		waitForToast("Лозинката е успешно променета");
		assertFalse(hits().contains("petar"));

		String backend = API.API_URL;
		API.API_URL = DOWN;
		// The URL is restored right after setup, so only this screen's first load fails. Its
		// refresh button then loads from the real server.
		ProfileActivity failed = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		API.API_URL = backend;
		View refresh = failed.findViewById(R.id.btnRefreshProfile);
		waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		refresh.performClick();
		waitFor(() -> failed.findViewById(R.id.profileContent).getVisibility() == View.VISIBLE);
		assertEquals("petar@mail.mk", text(failed.getWindow().getDecorView(), R.id.txtEmail));
	}
}
