package com.tordalio.slobodanjovanovski.tordalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does, against the stand-in server that Maven runs for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Background work held until the test waits: a device draws its first frame before the network answers. */
	static final List<Runnable> background = new ArrayList<>();
	ActivityController<MainActivity> mainController;
	MainActivity main;

	@Before
	public void setUpHost() {
		// Android installs the manifest's content providers; Robolectric leaves that to the host
		Robolectric.setupContentProvider(PicassoProvider.class);
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	/** Lets time pass on the main looper until the condition holds; the stand-in answers from another process. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			background.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
			background.clear();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			LockSupport.parkNanos(20_000_000);
		}
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	void startMain() {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		waitLoaded(main, R.id.swipeContainer);
	}

	static void waitLoaded(Activity activity, int swipeContainer) {
		SwipeRefreshLayout swipe = activity.findViewById(swipeContainer);
		waitFor(() -> !swipe.isRefreshing());
	}

	View header(int id) {
		return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
	}

	SettingsActivity openSettings() {
		shadowOf(main).clickMenuItem(R.id.action_settings);
		return next(main, SettingsActivity.class);
	}

	/** What the swipe gesture calls. */
	static void pullToRefresh(Activity activity, int swipeContainer) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(swipeContainer))).onRefresh();
	}

	/** A row of the list as the adapter binds it. */
	static View row(RecyclerView rv, int position) {
		RecyclerView.Adapter adapter = rv.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/** Each row's text in the view with that id, "ad" for a banner slot. */
	static List<String> rows(RecyclerView rv, int id) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			View row = row(rv, i);
			rows.add(row.findViewById(id) == null ? "ad" : text(row, id));
		}
		return rows;
	}

	List<String> rows() {
		return rows(main.findViewById(R.id.rv), R.id.news_title);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String title(Activity activity) {
		return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
	}

	/** Creates the activity that from started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
