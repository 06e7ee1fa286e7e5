/*
 * Lets the user pick the tweets time window, which is stored as "2h", "6h" or "day" under
 * "tweetsTime" in the "app_preferences" file. TopTweetsActivity reads that value in onCreate and
 * again in onResume, so a choice made here takes effect when the user goes back. On opening, the
 * radio button matching the stored value is checked. Each button's click sends an analytics event,
 * then writes its value and applies it at once.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

public class TweetsSettingsActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tweets_settings_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPref = getSharedPreferences(
                "app_preferences", MODE_PRIVATE);

        // The "2h" default matches the default TopTweetsActivity uses, so both screens agree when
        // nothing has been saved yet.
        String tweetsTime = sharedPref.getString("tweetsTime","2h");

        RadioButton btn2h = findViewById(R.id.radioBtn2h);
        RadioButton btn6h = findViewById(R.id.radioBtn6h);
        RadioButton btn24h = findViewById(R.id.radioBtn24h);

        // A stored value other than these three leaves every button unchecked.
        if(tweetsTime.equals("2h")) btn2h.setChecked(true);

        if(tweetsTime.equals("6h")) btn6h.setChecked(true);

        if(tweetsTime.equals("day")) btn24h.setChecked(true);

        // One editor is shared by all three listeners, and each click writes only the single key
        // and then applies it.
        SharedPreferences.Editor editor = sharedPref.edit();

        btn2h.setOnClickListener(view -> {

            // [START send_event_and_screen_view_hits]
            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Set tweets time 2h")
                    .setLabel("2h Tweets Time")
                    .build());
            // [END send_event_and_screen_view_hits]

            editor.putString("tweetsTime","2h");
            editor.apply();
        });

        btn6h.setOnClickListener(view -> {

            // [START send_event_and_screen_view_hits]
            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Set tweets time 6h")
                    .setLabel("6h Tweets Time")
                    .build());
            // [END send_event_and_screen_view_hits]

            editor.putString("tweetsTime","6h");
            editor.apply();});

        btn24h.setOnClickListener(view -> {

            // [START send_event_and_screen_view_hits]
            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Set tweets time 24h")
                    .setLabel("24h Tweets Time")
                    .build());
            // [END send_event_and_screen_view_hits]

            editor.putString("tweetsTime","day");
            editor.apply();});


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
