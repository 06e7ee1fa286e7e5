/*
 * Shows app settings and saves each change straight to the "app_preferences" store, logging every
 * setting change as an analytics event through MainActivity.mTracker. A spinner picks the start
 * topic from the topics array. Three switches hold showSources, showTopTweets and miniCards as the
 * strings "true" or "false"; a flag with no stored value is written with its default when the
 * screen opens. Buttons open the categories, profile or about screens. The profile button first
 * checks the "shared_login" store and sends users with no saved login to LoginActivity.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

public class SettingsActivity extends AppCompatActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        Toolbar mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Spinner spinner = findViewById(R.id.spinner1);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.topics, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Shared by the spinner listener and the three switch editors below.
        final SharedPreferences app_preferences = getSharedPreferences("app_preferences", MODE_PRIVATE);
        String startTopic = app_preferences.getString("start_topic", null);
        if(startTopic != null) {
            // The saved topic is matched by its text against the adapter's entries, so stored
            // values must equal an entry in the topics array resource.
            spinner.setSelection(adapter.getPosition(startTopic));
        }
        // Stores the item's display text, not its index. A Spinner also reports its initial
        // selection once laid out, so opening the screen writes the topic currently shown.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Set Start Topic Click")
                        .setLabel(parent.getItemAtPosition(position).toString())
                        .build());
                SharedPreferences.Editor app_preferencesEditor = app_preferences.edit();
                app_preferencesEditor.putString("start_topic", parent.getItemAtPosition(position).toString());
                app_preferencesEditor.apply();
            }

            // An empty selection leaves the saved topic unchanged.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each button is wired only if the layout provides it.
        Button selectCat = findViewById(R.id.btnSelectCategories);
        if (selectCat != null) {
            selectCat.setOnClickListener(v -> {
                Intent intent = new Intent(SettingsActivity.this, CategoriesActivity.class);
                startActivity(intent);
            });
        }

        Button selectProfileView = findViewById(R.id.btnProfileView);
        if (selectProfileView != null) {
            selectProfileView.setOnClickListener(v -> {
                // Only the presence of the key is checked, not its contents; RegisterActivity
                // writes it after a successful sign-up.
                String sharedLoginValue = getSharedPreferences("shared_login", MODE_PRIVATE).getString("shared_login_key", null);
                if (sharedLoginValue != null) {
                    Intent intent = new Intent(SettingsActivity.this, ProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Settings closes when it sends the user to login or about, but stays on the
                    // back stack under categories and profile.
                    finish();
                }
            });
        }

        Button openAboutActivity = findViewById(R.id.zaAplikacijata);
        if (openAboutActivity != null) {
            openAboutActivity.setOnClickListener(v -> {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
                finish();
            });
        }

        Switch showSources = findViewById(R.id.sourcesSwitch);
        // Starts false, so any stored value other than exactly "true" shows the switch off.
        boolean showSourcesValue = false;
        String savedShowSourcesValue = getSharedPreferences("app_preferences", MODE_PRIVATE).getString("showSources", null);
        // Each switch keeps its own editor, reused for every later toggle; apply writes to disk
        // asynchronously.
        final SharedPreferences.Editor app_preferencesEditor = app_preferences.edit();
        if (savedShowSourcesValue != null) {
            if (savedShowSourcesValue.equals("true")) {
                showSourcesValue = true;
            }
            showSources.setChecked(showSourcesValue);
        } else {
            // On first run no value is stored, so the default "true" is saved at once and the
            // switch is shown checked.
            app_preferencesEditor.putString("showSources", "true");
            app_preferencesEditor.apply();
            showSources.setChecked(true);
        }

        // The listener is attached after setChecked, so loading the saved state neither logs an
        // event nor rewrites the value.
        showSources.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Set Show Sources")
                    .setLabel(isChecked ? "true" : "false")
                    .build());
            if (isChecked) {
                app_preferencesEditor.putString("showSources", "true");
            } else {
                app_preferencesEditor.putString("showSources", "false");
            }
            app_preferencesEditor.apply();
        });

        Switch showTopTweets = findViewById(R.id.topTweetsSwitch);
        boolean showTopTweetsValue = false;
        String savedShowTopTweetsValue = getSharedPreferences("app_preferences", MODE_PRIVATE).getString("showTopTweets", null);
        final SharedPreferences.Editor app_preferencesEditor2 = app_preferences.edit();
        // Follows the same pattern as showSources, also defaulting to "true" when nothing is
        // stored.
        if (savedShowTopTweetsValue != null) {
            if (savedShowTopTweetsValue.equals("true")) {
                showTopTweetsValue = true;
            }
            showTopTweets.setChecked(showTopTweetsValue);
        } else {
            app_preferencesEditor2.putString("showTopTweets", "true");
            app_preferencesEditor2.apply();
            showTopTweets.setChecked(true);
        }
        showTopTweets.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Set Show Top Tweets Menu")
                    .setLabel(isChecked ? "true" : "false")
                    .build());
            if (isChecked) {
                app_preferencesEditor2.putString("showTopTweets", "true");
            } else {
                app_preferencesEditor2.putString("showTopTweets", "false");
            }
            app_preferencesEditor2.apply();
        });

        Switch miniCardsView = findViewById(R.id.miniCardsSwitch);
        boolean miniCardsViewValue = false;
        String savedminiCardsViewValue = getSharedPreferences("app_preferences", MODE_PRIVATE).getString("miniCards", null);
        final SharedPreferences.Editor app_preferencesEditor3 = app_preferences.edit();
        if (savedminiCardsViewValue != null) {
            if (savedminiCardsViewValue.equals("true")) {
                miniCardsViewValue = true;
            }
            miniCardsView.setChecked(miniCardsViewValue);
        } else {
            // Unlike the other two flags, miniCards defaults to "false" when nothing is stored.
            app_preferencesEditor3.putString("miniCards", "false");
            app_preferencesEditor3.apply();
            miniCardsView.setChecked(false);
        }
        miniCardsView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Set Mini Cards")
                    .setLabel(isChecked ? "true" : "false")
                    .build());
            if (isChecked) {
                app_preferencesEditor3.putString("miniCards", "true");
            } else {
                app_preferencesEditor3.putString("miniCards", "false");
            }
            app_preferencesEditor3.apply();
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes settings with the slide animation; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
