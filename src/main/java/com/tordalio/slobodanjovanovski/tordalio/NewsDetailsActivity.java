/*
 * Shows one news item in full from the values the list row put into the intent extras, with an
 * image, an open button and a save button. The open button hands the link and title to
 * NewsViewActivity. The save button goes through NewsDetailsClickListener back into onSaveClick,
 * which needs a stored login key and passes its user id to API.SaveNews. Whether the source list
 * shows follows the showSources preference.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * The mini-cards view of one news item, opened from the list with the row's values as extras.
 */
public class NewsDetailsActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details_activity);
		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Every field below is read from these extras, so the starting intent must carry them.
		final Bundle extras = getIntent().getExtras();
		final String link = extras.getString("link");
		final String title = extras.getString("title");
		final String img = extras.getString("img");
		final String pubDate = extras.getString("pubDate");
		final String source = extras.getString("source");
		final String sources = extras.getString("sources");

		((TextView) findViewById(R.id.news_title)).setText(title);
		((TextView) findViewById(R.id.news_pubDate)).setText(pubDate);
		((TextView) findViewById(R.id.txtSourceName)).setText(source);
		((TextView) findViewById(R.id.news_description)).setText(Html.fromHtml(Helper.getDescriptionText(extras.getString("content"))));
		((TextView) findViewById(R.id.txtTotalSourceCount)).setText(extras.getString("totalSourceCount"));
		TextView txtSources = findViewById(R.id.txtSources);
		txtSources.setText(sources);
		String showSources = getSharedPreferences("app_preferences", MODE_PRIVATE).getString("showSources", null);
		// Only the exact string "false" hides the sources; an unset preference (null) or any other
		// value shows them.
		txtSources.setVisibility("false".equals(showSources) ? View.GONE : View.VISIBLE);

		// Picasso loads the image off the main thread. fit() waits for the view's size, and a
		// failed load shows the placeholder.
		Picasso.get()
			.load(img)
			.error(R.drawable.photo_placeholder_news_image)
			.fit()
			.into((ImageView) findViewById(R.id.news_photo));

		findViewById(R.id.btnOpen).setOnClickListener(view -> {
			// The flag is static and a search leaves it true, so it is cleared first; otherwise
			// links that leave the news host would stay in the WebView.
			NewsViewActivity.skipUrlChecking = false;
			Intent intent = new Intent(this, NewsViewActivity.class);
			intent.putExtra("link", link);
			intent.putExtra("title", title);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
		});

		View btnSave = findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new NewsDetailsClickListener(this, title, link, img, extras, pubDate, source, sources));
		// The save button is hidden only when the extra "myNews" is exactly "true".
		btnSave.setVisibility("true".equals(extras.getString("myNews")) ? View.GONE : View.VISIBLE);
	}

	// Saves the news as the list's save does
	void onSaveClick(String title, String link, String img, Bundle extras, String pubDate, String source, String sources, View view) {
		SharedPreferences sharedPreferences = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
		String sharedLoginKey = sharedPreferences.getString("shared_login_key", null);
		if (sharedLoginKey != null && sharedLoginKey.equals("") == false) {
			// The key holds fields joined by "###", and the third is the user id: "user1######7"
			// splits into "user1", "" and "7", giving "7".
			String uid = sharedLoginKey.split("###")[2];
			API.SaveNews(title, Helper.getDescriptionText(extras.getString("content")), link, pubDate, uid, img, source, sources, this);
		} else {
			Toast.makeText(this, "За да ја зачувате оваа вест морате прво да се најавите", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
