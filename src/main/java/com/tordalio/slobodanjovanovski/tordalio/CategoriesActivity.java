/*
 * Lets the user pick preferred news topics. Each topic in the topics string array is shown as a
 * checkbox row. A row is checked when its topic appears in the comma-separated custom_topics value
 * of the app_preferences store. Ticking or unticking a row rewrites that stored value at once, so
 * the value, not the row models, holds the choice. The mark-all menu action delegates to
 * MainActivity's static instance and closes this screen.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CategoriesActivity extends AppCompatActivity {
	ListView listView;

	MyCustomAdapter dataAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_activity);
		Toolbar myToolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(myToolbar);
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);


		displayListView();
	}

	/**
	 * Builds one Topics row per resource topic; with no stored value every row starts unchecked.
	 */
	private void displayListView() {
		String[] topics = getResources().getStringArray(R.array.topics);
		ArrayList<Topics> topicsList = new ArrayList<Topics>();
		SharedPreferences spref = this.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

		String customTopics = spref.getString("custom_topics", null);


		String[] preferedTopics = new String[0];
		if (customTopics != null) {
			// Matching is by exact string: a stored value of "Sport,Economy" checks only topics
			// named exactly Sport and Economy.
			preferedTopics = customTopics.split(",");
		}

		for (String topic : topics) {
			if (customTopics != null) {
				if (Arrays.asList(preferedTopics).contains(topic)) {
					topicsList.add(new Topics(topic, "", true));
				} else {
					topicsList.add(new Topics(topic, "", false));
				}
			} else {
				topicsList.add(new Topics(topic, "", false));
			}
		}

		dataAdapter = new MyCustomAdapter(this, R.layout.topcis, topicsList);
		listView = findViewById(R.id.settings_list);

		listView.setAdapter(dataAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.categories_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Calls fillTopics on MainActivity's static instance, which must already be set, then
			// closes.
			case R.id.action_mark_all:
				MainActivity.instance.fillTopics();
				this.finish();
				return true;
			case android.R.id.home:
				this.finish();
				return true;
		}
		return super.onOptionsItemSelected(item);

	}


	/**
	 * Copies the row list into topicses at construction; getView reads rows from this copy by
	 * position.
	 */
	private class MyCustomAdapter extends ArrayAdapter<Topics> {

		private final ArrayList<Topics> topicses = new ArrayList<Topics>();
		public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<Topics> topicsList) {
			super(context, textViewResourceId, topicsList);
			this.topicses.addAll(topicsList);
		}

		private class ViewHolder {
			TextView link;
			CheckBox title;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			// Views are recycled. The holder and the click listener are created only when a new
			// row is inflated, and later bindings just reuse the tagged holder.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.topcis, null);

				holder = new ViewHolder();
				holder.link = convertView.findViewById(R.id.code);
				holder.title = convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				holder.title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// The checkbox tag is rebound to the current row's Topics on every
						// getView, so a recycled listener updates the right row.
						Topics topics = (Topics) cb.getTag();
						SharedPreferences spref = getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = spref.edit();
						String customTopics = spref.getString("custom_topics", null);

						String[] preferedTopics = new String[0];
						if (null != customTopics) {
							preferedTopics = customTopics.split(",");
						}
						MainActivity.mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Action")
							.setAction("Settings Topic Selected")
							.setLabel(cb.getText().toString())
							.build());
						// Toggling a topic that is already stored removes it and rejoins the rest:
						// "A,B,C" with B clicked becomes "A,C".
						if (Arrays.asList(preferedTopics).contains(cb.getText())) {

							List<String> list = new LinkedList<String>(Arrays.asList(preferedTopics));
							list.remove(cb.getText());

							String updatedTopics = TextUtils.join(",", list);
							editor.putString("custom_topics", updatedTopics);
							editor.apply();

						} else {
							// Otherwise the topic is appended after a comma, or stored alone when
							// nothing was saved yet: "A" plus C gives "A,C".
							editor.putString("custom_topics", customTopics != null ? customTopics + "," + cb.getText() : cb.getText().toString());
							editor.commit();
						}

						// Keeps the row model in step with the checkbox so the state survives when
						// the row is rebound.
						topics.setSelected(cb.isChecked());
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Topics topics = topicses.get(position);
			// Rows are built with an empty link, so this label shows " ()".
			holder.link.setText(" (" +  topics.getLink() + ")");
			holder.title.setText(topics.getTitle());
			holder.title.setChecked(topics.isSelected());
			holder.title.setTag(topics);

			return convertView;

		}

	}
}
