package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a news page, or the search page, in a WebView.
 */
public class NewsViewActivity extends AppCompatActivity {
	/**
	 * Set by the caller before it starts this screen: true keeps every link in the WebView (the
	 * search page); false sends a link that leaves the opened page's host to the browser.
	 */
	public static boolean skipUrlChecking = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_view_activity);
		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String title = getIntent().getStringExtra("title");
		setTitle(title != null ? title : getIntent().getStringExtra("naslov"));

		final String link = getIntent().getStringExtra("link");
		WebView webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (skipUrlChecking || Uri.parse(link).getHost().equals(Uri.parse(url).getHost())) {
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		webView.loadUrl(link);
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
