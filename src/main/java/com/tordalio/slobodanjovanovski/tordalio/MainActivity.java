/*
 * Shows a scrollable news feed picked from a set of topic feeds, with banner ads mixed into the
 * list. The feed address and toolbar title live in the link and title fields. Drawer choices, the
 * stored start topic, logout and the My News button all set these fields and call getNewsData,
 * which fetches the feed, rebuilds the list with an ad every ITEMS_PER_AD rows, loads those ads
 * one at a time and installs a new adapter. Drawer topics come from a comma-separated list in the
 * app_preferences store, and login state comes from the shared_login store. AdViews in the list
 * follow the activity's pause, resume and destroy calls.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds both feed entries and AdView objects, hence the Object element type; the lifecycle
     * methods pick the ads out by instanceof. getNewsData replaces the whole list on each fetch.
     */
    private List<Object> news = new ArrayList<>();
    private RecyclerView rv;
    /**
     * Address of the feed now shown. The topic handlers compare against it to skip a reload when
     * the chosen topic is already on screen. It starts empty, so the first topic chosen always
     * loads.
     */
    String link = "";
    /**
     * Toolbar title for the current feed; it is also sent as the label of the topic-selection
     * analytics event.
     */
    String title = "";
    private Context context;
    /**
     * True while a login value is stored; set in onCreate and reset to false on logout.
     */
    Boolean canLogOut = false;
    /**
     * Static so the click and ad listeners can send events; assigned in onCreate from the
     * Application's default tracker, so it is null before the first onCreate.
     */
    public static Tracker mTracker;


    private SwipeRefreshLayout swipeContainer;
    RecyclerViewAdapter adapter;
    /**
     * Static reference to the most recently created MainActivity, assigned in onCreate.
     */
    public static MainActivity instance;
    /**
     * Stays false until the first fetch has installed an adapter; onResume checks it before
     * calling notifyDataSetChanged, because adapter is null until then.
     */
    Boolean adapterDefined = false;

    /**
     * Shared by addAdMobBannerAds and loadBannerAd for both the first ad position and the gap
     * between ads, so the loader finds an AdView at every index it visits.
     */
    public static final int ITEMS_PER_AD = 4;
    /**
     * Last miniCards value seen by onResume, kept as a string; it starts as "false", so a stored
     * "false" never counts as a change.
     */
    String currentMiniCardsSwitch = "false";


    /**
     * Order matters here: the layout must be set before any findViewById, and the tracker must be
     * fetched before the first getNewsData, since later listeners use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //init toolbar

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so onCreateOptionsMenu inflates the options menu into
        // it.
        setSupportActionBar(toolbar);

        // Tapping the toolbar scrolls the feed back to the first row.
        toolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looked up again here because rv is otherwise only assigned inside getNewsData.
                rv = findViewById(R.id.rv);
                rv.smoothScrollToPosition(0);
            }
        });

        // Published before any fetch starts, so other code reading MainActivity.instance sees this
        // activity.
        instance = this;

        swipeContainer = findViewById(R.id.swipeContainer);

        // Initialize the Mobile Ads SDK.
        initAdMobAdsSDK();

        //getStartTopic////////////////////////////////////////////////////////////////////////
        SharedPreferences sharedPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // A stored start topic replaces the default feed. getStartTopic loads only names that have
        // a case there; any other name loads nothing and leaves link and title empty.
        String startTopic =  sharedPreferences.getString("start_topic", null);

        // get Tracker
        mTracker = ((Application)getApplication()).getDefaultTracker();

        // No start topic stored: load the default all-news feed with its matching title.
        if(startTopic == null){
            link = "https://www.time.mk/rss/all";
            title = "Топ теми на денот";
            getNewsData();
        }else{
            getStartTopic(startTopic);
        }

        // ON SWIPE REFRESH
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads whatever link currently holds; getNewsData turns the
                // spinner off again when the data arrives.
                getNewsData();
            }
        });
        // scheme colors for animation

        swipeContainer.setColorSchemeResources(R.color.custom_1, R.color.custom_2, R.color.custom_3, R.color.custom_4);

        //////////////////////////////////////////////////////////////////////////////////////

        // DRAWER
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button. syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        //LEFT NAVIGATION MENU
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The drawer topics are the stored comma-separated names. The menu is cleared first so it
        // holds only those names.
        String customTopics2 = sharedPreferences.getString("custom_topics", null);
        navigationView.getMenu().clear();
        if (customTopics2 != null){
            addTopicsToNavigation(customTopics2.split(","));
        }else{
            // On first run nothing is stored, so fillTopics writes the default list.
            // SharedPreferences.apply updates the in-memory values at once, so the re-read on the
            // next line already returns that list.
            fillTopics();
            customTopics2 = sharedPreferences.getString("custom_topics", null);
            addTopicsToNavigation(customTopics2.split(","));
        }
        // Drawer item taps go to onNavigationItemSelected, which matches items by their title
        // text.
        navigationView.setNavigationItemSelectedListener(this);

        // Header navigation
        View headerView = navigationView.getHeaderView(0);
        Button btnMojiVesti = headerView.findViewById(R.id.btnMoiVesti);
        Button btnTopTweets = headerView.findViewById(R.id.btnTopTweets);

        // A missing value or "true" shows the Top Tweets button and "false" hides it. Any other
        // value leaves the visibility as the layout set it.
        final String topTweetsStatus = getSharedPreferences("app_preferences", MODE_PRIVATE).getString("showTopTweets",null);
        if(topTweetsStatus == null || (topTweetsStatus != null && topTweetsStatus.equals("true"))){
            btnTopTweets.setVisibility(View.VISIBLE);
        }
        if(topTweetsStatus != null && topTweetsStatus.equals("false")){
            btnTopTweets.setVisibility(View.GONE);
        }
        // On click TOP Tweets
        btnTopTweets.setOnClickListener(view -> {

            // Each tap sends an analytics event first, then opens TopTweetsActivity with a
            // slide-in animation and closes the drawer.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("TopTweets Clicked")
                    .build());

            Intent intent = new Intent(MainActivity.this, TopTweetsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right,R.anim.exit_out_left);
            drawer.closeDrawer(Gravity.START);
        });

        // ON LOGIN
        SharedPreferences sharedPreferencesLogin = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
        // Any stored login value, whatever its content, counts as logged in.
        String saved_login = sharedPreferencesLogin.getString("shared_login_key", null);
        if(saved_login != null){
            canLogOut = true;
        }
        // ON MOI VESTI BTN CLICK
        btnMojiVesti.setOnClickListener(view -> {

            // The login is read again at click time, not taken from onCreate, so a login or logout
            // made after the activity was created is honored.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("MyNews Clicked")
                    .build());

            SharedPreferences sharedPreferencesLogin2 = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
            String saved_login2 = sharedPreferencesLogin2.getString("shared_login_key", null);
            if(saved_login2 != null){
                // The stored login is split on "###", and its third field is added to the My News
                // address. The value must have at least three fields, or indexing element 2
                // throws.
                String[] users_data = saved_login2.split("###");
                title = "Мои вести";
                link = API.API_URL + "/mynewsmobile/" + users_data[2];
                getNewsData();
            }else{
                // With no stored login, My News opens LoginActivity instead of loading a feed.
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_out_left);
            }
            drawer.closeDrawer(Gravity.START);
        });
    }

    /**
     * Runs after onCreate and again each time the user returns, for example from settings. It
     * re-applies the stored topics, the Top Tweets visibility and the mini-cards setting, since
     * another screen may have changed them.
     */
    @Override
    protected void onResume(){
        super.onResume();

        NavigationView navigationView = findViewById(R.id.nav_view);
        SharedPreferences sharedPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        String customTopics2 = sharedPreferences.getString("custom_topics", null);
        // Unlike onCreate, this path does not fill in defaults: if no topics are stored, the
        // drawer is left empty.
        navigationView.getMenu().clear();
        if (customTopics2 != null){
            addTopicsToNavigation(customTopics2.split(","));
        }
        // Registered again on each resume, although onCreate already set the same listener.
        navigationView.setNavigationItemSelectedListener(this);


        // Header navigation
        View headerView = navigationView.getHeaderView(0);
        Button btnTopTweets = headerView.findViewById(R.id.btnTopTweets);
        final String topTweetsStatus = getSharedPreferences("app_preferences", MODE_PRIVATE).getString("showTopTweets",null);
        // Same visibility rule as in onCreate: missing or "true" shows the button, and "false"
        // hides it.
        if(topTweetsStatus == null || (topTweetsStatus != null && topTweetsStatus.equals("true"))){
            btnTopTweets.setVisibility(View.VISIBLE);
        }
        if(topTweetsStatus != null && topTweetsStatus.equals("false")){
            btnTopTweets.setVisibility(View.GONE);
        }

        // Resume suspended ad networks.
        for (Object item : news) {
            // Restarts the AdViews paused in onPause; non-ad entries are skipped.
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.resume();
            }
        }

        // notify adapter when returning to MainActivity
        // and the mini cards setting has changed
        String showMiniCards = getSharedPreferences("app_preferences", MODE_PRIVATE).getString("miniCards",null);
        // Rebinds all rows only when the stored value differs from the last one seen and an
        // adapter exists. Example: after a first fetch with "false", a stored "true" triggers
        // notifyDataSetChanged once; the next resume with "true" does nothing. A missing value
        // never triggers a rebind.
        if(showMiniCards != null && !currentMiniCardsSwitch.equals(showMiniCards)){
            currentMiniCardsSwitch = showMiniCards;
            if(adapterDefined == true){
                adapter.notifyDataSetChanged();
            }
        }
    }

    // PAUSE, RESUME, DESTROY SUSPEND AD NETWORKS

   @Override
    protected void onPause() {
        // The ads are paused before super.onPause, mirroring onResume, which resumes them after
        // super.onResume.
        for (Object item : news) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.pause();
            }
        }
        super.onPause();
    }

    /**
     * Starts the Mobile Ads SDK once per onCreate. The completion callback is empty, so ads are
     * requested without waiting for it to finish.
     */
    private void initAdMobAdsSDK() {
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }


    /**
     * Releases every AdView in the current list before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        for (Object item : news) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Starts an asynchronous fetch of link and rebuilds the list when it completes. The layout
     * manager is set again on every call. The toolbar title and spinner change is posted so it
     * runs from the view's message queue.
     */
    public void getNewsData(){
        final Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        // context is passed as the layout manager's context argument.
        LinearLayoutManager llm = new LinearLayoutManager(this.context);
        rv.setLayoutManager(llm);
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(title);
                swipeContainer.setRefreshing(true);
            }
        });

        getNewsAsync getNewsAsync = new getNewsAsync(new AsyncResponse(){
            @Override
            public void processFinish(String output) {

                // The list is replaced with the freshly read news before ads are inserted into it,
                // so ads are added once per fetch. addAdMobBannerAds and loadBannerAds must run in
                // this order, because loading expects the AdViews to be in place already. The banners
                // of the list being replaced are destroyed first.
                for (Object item : news) {
                    if (item instanceof AdView) {
                        ((AdView) item).destroy();
                    }
                }
                // The callback's output string is not used; the new list is read from the
                // NewsReader singleton.
                news = NewsReader.getInstance().getNews();
                addAdMobBannerAds();
                loadBannerAds();

                // A fresh adapter is built on each fetch, not reused, and adapterDefined records
                // that one now exists for onResume.
                adapter = new RecyclerViewAdapter(news, MainActivity.this);
                adapterDefined = true;
                rv.setAdapter(adapter);
                swipeContainer.setRefreshing(false);
            }
        });

        // The link is read when execute is called, so a later change to link does not affect a
        // fetch already running.
        getNewsAsync.execute(link);
    }

    // create AdMob Ads List
    private void addAdMobBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = ITEMS_PER_AD; i <= news.size(); i += ITEMS_PER_AD) {
            // Ads are inserted at 4, 8, 12, ..., and the bound grows as the list grows. Example
            // with 10 news items: insert at 4 (size 11), at 8 (size 12), at 12, which appends
            // (size 13); 16 > 13 stops. That gives 4 news, ad, 3 news, ad, 3 news, ad. With fewer
            // than 4 items, no ad is added; with exactly 4, one ad is appended.
            final AdView adView = new AdView(MainActivity.this);
            // Every ad uses the medium rectangle size, and its unit id comes from the
            // admob_banner_ad_id string resource.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner_ad_id));
            news.add(i, adView);
        }
    }

    // Load banner ads one after the other.
    private void loadBannerAds() {
        // The chain starts at the first position addAdMobBannerAds used; each later index is
        // reached from the previous ad's load callback.
        loadBannerAd(ITEMS_PER_AD);
    }

    /**
     * Loads one ad, and its listener then calls this method for index + ITEMS_PER_AD, so only one
     * request is in flight at a time. Example with 13 items: loads 4, then 8, then 12, and 16 >=
     * 13 ends the chain. A failed load still moves the chain on, so one failure does not stop
     * later ads.
     */
    private void loadBannerAd(final int index) {
        /*
          If the index passed in to the loadBannerAd method is past the last item in the items
          list, then do not attempt to load an ad and return.
         */
        if (index >= news.size()) {
            return;
        }
        Object item = news.get(index);
        // The index must hold an AdView; this holds only while the step here matches the insert
        // step in addAdMobBannerAds.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad to finish loading
        // before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous banner ad failed to load. Attempting to"
                        + " load the next banner ad in the items list.");
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Ad clicks are sent to analytics as their own event; opening the ad is left to
                // the SDK.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Ad Clicked")
                        .build());
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does it do the default
        // back action.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called each time the menu is about to be shown, so the logout group follows the stored login
     * even after a login or logout made on another screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sharedPreferencesLogin = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
        String saved_login = sharedPreferencesLogin.getString("shared_login_key", null);
        if (saved_login !=null) {
            menu.setGroupVisible(R.id.groupLogout, true);
        }else {
            menu.setGroupVisible(R.id.groupLogout, false);
        }
        return true;
    }


    /**
     * Inflates the options menu and sets the first logout-group visibility. It also wires the
     * search view, whose submit opens search results in NewsViewActivity rather than filtering
     * this list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SharedPreferences sharedPreferencesLogin = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
        String saved_login = sharedPreferencesLogin.getString("shared_login_key", null);
        if (saved_login !=null) {
            menu.setGroupVisible(R.id.groupLogout, true);
        }else {
            menu.setGroupVisible(R.id.groupLogout, false);
        }

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Acts only while the search view is expanded. It collapses the view first, so
                // another submit before it is opened again does nothing.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Search News")
                            .setLabel(s)
                            .build());

                    // The static flag on NewsViewActivity is set before the launch, because that
                    // activity reads it rather than an intent extra.
                    NewsViewActivity.skipUrlChecking = true;
                    Intent intent = new Intent(MainActivity.this, NewsViewActivity.class);
                    // Uri.encode percent-escapes the query, so spaces and non-ASCII letters in it
                    // stay inside the query parameter.
                    String searchURL = "https://www.time.mk/?q="+Uri.encode(s)+"&search=news&m=1";
                    intent.putExtra("link", searchURL);
                    intent.putExtra("naslov",s);
                    searchItem.collapseActionView();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right,R.anim.exit_out_left);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both checks always run, but an item has only one id, so at most one branch acts; the
        // item is still passed to the superclass.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right,R.anim.exit_out_left);
        }

        if(id == R.id.log_out){

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("On Logout Click")
                    .build());

            SharedPreferences sharedPreferencesLogin3 = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
            // Clears every key in the shared_login store, which is what onPrepareOptionsMenu and
            // the My News button read to decide whether a user is logged in.
            sharedPreferencesLogin3.edit().clear().apply();
            // After logout the feed falls back to the default all-news feed, even when that feed
            // is already showing.
            link = "https://www.time.mk/rss/all";
            title = "Топ теми на денот";
            getNewsData();
            canLogOut = false;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Matches the tapped item by its title text, not its id, so each title here must equal the
     * name added to the menu. Every branch reloads only when link differs from that topic's feed;
     * re-tapping the current topic just closes the drawer. Returning true marks the item as
     * selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        if (item.getTitle().equals("Топ теми на денот")){
            if (!link.equals("https://www.time.mk/rss/all")) {
                link = "https://www.time.mk/rss/all";
                title = "Топ теми на денот";
                getNewsData();
            }
        } else if (item.getTitle().equals("Вести")) {
            if (!link.equals("https://www.time.mk/rss/vesti")) {
                link = "https://www.time.mk/rss/vesti";
                title = "Вести";
                getNewsData();
            }
        } else if (item.getTitle().equals("Македонија")) {
            if (!link.equals("https://www.time.mk/rss/makedonija")) {
                link = "https://www.time.mk/rss/makedonija";
                title = "Македонија";
                getNewsData();
            }
        } else if (item.getTitle().equals("Економија")) {
            if (!link.equals("https://www.time.mk/rss/ekonomija")) {
                link = "https://www.time.mk/rss/ekonomija";
                title = "Економија";
                getNewsData();
            }
        } else if (item.getTitle().equals("Балкан")) {
            if (!link.equals("https://www.time.mk/rss/balkan")) {
                link = "https://www.time.mk/rss/balkan";
                title = "Балкан";
                getNewsData();
            }
        } else if (item.getTitle().equals("Свет")) {
            if (!link.equals("https://www.time.mk/rss/svet")) {
                link = "https://www.time.mk/rss/svet";
                title = "Свет";
                getNewsData();
            }
        } else if (item.getTitle().equals("Скопје")) {
            if (!link.equals("https://www.time.mk/rss/skopje")) {
                link = "https://www.time.mk/rss/skopje";
                title = "Скопје";
                getNewsData();
            }
        } else if (item.getTitle().equals("Хроника")) {
            if (!link.equals("https://www.time.mk/rss/hronika")) {
                link = "https://www.time.mk/rss/hronika";
                title = "Хроника";
                getNewsData();
            }
        } else if (item.getTitle().equals("Република")) {
            if (!link.equals("https://www.time.mk/rss/republika")) {
                link = "https://www.time.mk/rss/republika";
                title = "Република";
                getNewsData();
            }
        } else if (item.getTitle().equals("Култура")) {
            if (!link.equals("https://www.time.mk/rss/kultura")) {
                link = "https://www.time.mk/rss/kultura";
                title = "Култура";
                getNewsData();
            }
        } else if (item.getTitle().equals("Технологија")) {
            if (!link.equals("https://www.time.mk/rss/tehnologija")) {
                link = "https://www.time.mk/rss/tehnologija";
                title = "Технологија";
                getNewsData();
            }
        } else if (item.getTitle().equals("Сцена")) {
            if (!link.equals("https://www.time.mk/rss/scena")) {
                link = "https://www.time.mk/rss/scena";
                title = "Сцена";
                getNewsData();
            }
        } else if (item.getTitle().equals("Спорт")) {
            if (!link.equals("https://www.time.mk/rss/sport")) {
                link = "https://www.time.mk/rss/sport";
                title = "Спорт";
                getNewsData();
            }
        } else if (item.getTitle().equals("Фудбал")) {
            if (!link.equals("https://www.time.mk/rss/fudbal")) {
                link = "https://www.time.mk/rss/fudbal";
                title = "Фудбал";
                getNewsData();
            }
        } else if (item.getTitle().equals("Кошарка")) {
            if (!link.equals("https://www.time.mk/rss/kosarka")) {
                link = "https://www.time.mk/rss/kosarka";
                title = "Кошарка";
                getNewsData();
            }
        } else if (item.getTitle().equals("Ракомет")) {
            if (!link.equals("https://www.time.mk/rss/rakomet")) {
                link = "https://www.time.mk/rss/rakomet";
                title = "Ракомет";
                getNewsData();
            }
        } else if (item.getTitle().equals("Тенис")) {
            if (!link.equals("https://www.time.mk/rss/tenis")) {
                link = "https://www.time.mk/rss/tenis";
                title = "Тенис";
                getNewsData();
            }
        } else if (item.getTitle().equals("Автомото")) {
            if (!link.equals("https://www.time.mk/rss/avtomoto")) {
                link = "https://www.time.mk/rss/avtomoto";
                title = "Автомото";
                getNewsData();
            }
        } else if (item.getTitle().equals("Спорт останато")) {
            if (!link.equals("https://www.time.mk/rss/sportdrugo")) {
                link = "https://www.time.mk/rss/sportdrugo";
                title = "Спорт останато";
                getNewsData();
            }
        } else if (item.getTitle().equals("Магазин")) {
            if (!link.equals("https://www.time.mk/rss/magazin")) {
                link = "https://www.time.mk/rss/magazin";
                title = "Магазин";
                getNewsData();
            }
        } else if (item.getTitle().equals("Забава")) {
            if (!link.equals("https://www.time.mk/rss/fun")) {
                link = "https://www.time.mk/rss/fun";
                title = "Забава";
                getNewsData();
            }
        } else if (item.getTitle().equals("Автомобили")) {
            if (!link.equals("https://www.time.mk/rss/avto")) {
                link = "https://www.time.mk/rss/avto";
                title = "Автомобили";
                getNewsData();
            }
        } else if (item.getTitle().equals("Живот")) {
            if (!link.equals("https://www.time.mk/rss/life")) {
                link = "https://www.time.mk/rss/life";
                title = "Живот";
                getNewsData();
            }
        } else if (item.getTitle().equals("Патувања")) {
            if (!link.equals("https://www.time.mk/rss/patuvanja")) {
                link = "https://www.time.mk/rss/patuvanja";
                title = "Патувања";
                getNewsData();
            }
        } else if (item.getTitle().equals("Здравје")) {
            if (!link.equals("https://www.time.mk/rss/zdravje")) {
                link = "https://www.time.mk/rss/zdravje";
                title = "Здравје";
                getNewsData();
            }
        } else if (item.getTitle().equals("Храна")) {
            if (!link.equals("https://www.time.mk/rss/hrana")) {
                link = "https://www.time.mk/rss/hrana";
                title = "Храна";
                getNewsData();
            }
        } else if (item.getTitle().equals("Стил")) {
            if (!link.equals("https://www.time.mk/rss/style")) {
                link = "https://www.time.mk/rss/style";
                title = "Стил";
                getNewsData();
            }
        } else if (item.getTitle().equals("Интима")) {
            if (!link.equals("https://www.time.mk/rss/sex")) {
                link = "https://www.time.mk/rss/sex";
                title = "Интима";
                getNewsData();
            }
        }

        // Sent for every tap, even when no reload happened or no branch matched; in those cases
        // the label is the title already showing.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Select Topic")
                .setLabel(title)
                .build());

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Same title-to-feed table as onNavigationItemSelected, applied to the stored start topic
     * during onCreate. Because link starts empty, any matching name loads its feed. An unknown
     * name falls through with no fetch.
     */
    public void getStartTopic(String startTopic){
        switch (startTopic) {
            case "Топ теми на денот":
                if (!link.equals("https://www.time.mk/rss/all")) {
                    link = "https://www.time.mk/rss/all";
                    title = "Топ теми на денот";
                    getNewsData();
                }break;
            case "Вести":
                if (!link.equals("https://www.time.mk/rss/vesti")) {
                    link = "https://www.time.mk/rss/vesti";
                    title = "Вести";
                    getNewsData();
                }break;
            case "Македонија":
                if (!link.equals("https://www.time.mk/rss/makedonija")) {
                    link = "https://www.time.mk/rss/makedonija";
                    title = "Македонија";
                    getNewsData();
                }break;
            case "Економија":
                if (!link.equals("https://www.time.mk/rss/ekonomija")) {
                    link = "https://www.time.mk/rss/ekonomija";
                    title = "Економија";
                    getNewsData();
                }break;
            case "Балкан":
                if (!link.equals("https://www.time.mk/rss/balkan")) {
                    link = "https://www.time.mk/rss/balkan";
                    title = "Балкан";
                    getNewsData();
                }break;
            case "Свет":
                if (!link.equals("https://www.time.mk/rss/svet")) {
                    link = "https://www.time.mk/rss/svet";
                    title = "Свет";
                    getNewsData();
                }break;
            case "Скопје":
                if (!link.equals("https://www.time.mk/rss/skopje")) {
                    link = "https://www.time.mk/rss/skopje";
                    title = "Скопје";
                    getNewsData();
                }break;
            case "Хроника":
                if (!link.equals("https://www.time.mk/rss/hronika")) {
                    link = "https://www.time.mk/rss/hronika";
                    title = "Хроника";
                    getNewsData();
                }break;
            case "Република":
                if (!link.equals("https://www.time.mk/rss/republika")) {
                    link = "https://www.time.mk/rss/republika";
                    title = "Република";
                    getNewsData();
                }break;
            case "Култура":
                if (!link.equals("https://www.time.mk/rss/kultura")) {
                    link = "https://www.time.mk/rss/kultura";
                    title = "Култура";
                    getNewsData();
                }break;
            case "Технологија":
                if (!link.equals("https://www.time.mk/rss/tehnologija")) {
                    link = "https://www.time.mk/rss/tehnologija";
                    title = "Технологија";
                    getNewsData();
                } break;
            case "Сцена":
                if (!link.equals("https://www.time.mk/rss/scena")) {
                    link = "https://www.time.mk/rss/scena";
                    title = "Сцена";
                    getNewsData();
                }break;
            case "Спорт":
                if (!link.equals("https://www.time.mk/rss/sport")) {
                    link = "https://www.time.mk/rss/sport";
                    title = "Спорт";
                    getNewsData();
                }break;
            case "Фудбал":
                if (!link.equals("https://www.time.mk/rss/fudbal")) {
                    link = "https://www.time.mk/rss/fudbal";
                    title = "Фудбал";
                    getNewsData();
                }break;
            case "Кошарка":
                if (!link.equals("https://www.time.mk/rss/kosarka")) {
                    link = "https://www.time.mk/rss/kosarka";
                    title = "Кошарка";
                    getNewsData();
                }break;
            case "Ракомет":
                if (!link.equals("https://www.time.mk/rss/rakomet")) {
                    link = "https://www.time.mk/rss/rakomet";
                    title = "Ракомет";
                    getNewsData();
                }break;
            case "Тенис":
                if (!link.equals("https://www.time.mk/rss/tenis")) {
                    link = "https://www.time.mk/rss/tenis";
                    title = "Тенис";
                    getNewsData();
                }break;
            case "Автомото":
                if (!link.equals("https://www.time.mk/rss/avtomoto")) {
                    link = "https://www.time.mk/rss/avtomoto";
                    title = "Автомото";
                    getNewsData();
                }break;
            case "Спорт останато":
                if (!link.equals("https://www.time.mk/rss/sportdrugo")) {
                    link = "https://www.time.mk/rss/sportdrugo";
                    title = "Спорт останато";
                    getNewsData();
                }break;
            case "Магазин":
                if (!link.equals("https://www.time.mk/rss/magazin")) {
                    link = "https://www.time.mk/rss/magazin";
                    title = "Магазин";
                    getNewsData();
                }break;
            case "Забава":
                if (!link.equals("https://www.time.mk/rss/fun")) {
                    link = "https://www.time.mk/rss/fun";
                    title = "Забава";
                    getNewsData();
                }break;
            case "Автомобили":
                if (!link.equals("https://www.time.mk/rss/avto")) {
                    link = "https://www.time.mk/rss/avto";
                    title = "Автомобили";
                    getNewsData();
                }break;
            case "Живот":
                if (!link.equals("https://www.time.mk/rss/life")) {
                    link = "https://www.time.mk/rss/life";
                    title = "Живот";
                    getNewsData();
                }break;
            case "Патувања":
                if (!link.equals("https://www.time.mk/rss/patuvanja")) {
                    link = "https://www.time.mk/rss/patuvanja";
                    title = "Патувања";
                    getNewsData();
                }break;
            case "Здравје":
                if (!link.equals("https://www.time.mk/rss/zdravje")) {
                    link = "https://www.time.mk/rss/zdravje";
                    title = "Здравје";
                    getNewsData();
                } break;
            case "Храна":
                if (!link.equals("https://www.time.mk/rss/hrana")) {
                    link = "https://www.time.mk/rss/hrana";
                    title = "Храна";
                    getNewsData();
                }break;
            case "Стил":
                if (!link.equals("https://www.time.mk/rss/style")) {
                    link = "https://www.time.mk/rss/style";
                    title = "Стил";
                    getNewsData();
                }break;
            case "Интима":
                if (!link.equals("https://www.time.mk/rss/sex")) {
                    link = "https://www.time.mk/rss/sex";
                    title = "Интима";
                    getNewsData();
                }break;
        }

    }

    // spored ovie imiwa topics go predefinirame pri instalacija na app
    public void fillTopics(){
        // Writes the default topic list that onCreate reads back when no custom list exists. The
        // comma-separated order is the order addTopicsToNavigation adds the items.
        SharedPreferences sharedPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("custom_topics", "Топ теми на денот,Вести,Македонија,Економија,Балкан,Свет,Скопје,Хроника,Република,Култура,Технологија,Сцена,Спорт,Фудбал,Кошарка,Ракомет,Тенис,Автомото,Спорт останато,Магазин,Забава,Автомобили,Музика,Филм,Живот,Патувања,Здравје,Храна,Стил,Интима");
        // apply writes to disk in the background but updates the in-memory values at once, which
        // onCreate depends on when it reads the list straight back.
        editor.apply();
    }

    // add topics to navigation
    public void addTopicsToNavigation(String topics_array[]){
        // Adds one checkable item per known name and skips names with no case. The order argument
        // sorts the drawer into four blocks: the top-topics item (1), the general news group (2),
        // the sports group (3) and the lifestyle group (4). Within a block, items keep the order
        // they were added in.
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        // A name repeated in the stored list is added again, and the caller must clear the menu
        // first to avoid duplicates.
        for (String s : topics_array) {
            switch (s) {
                case "Топ теми на денот":
                    nav_Menu.add(R.id.groupTop, R.id.top_temi, 1, s).setCheckable(true);
                    break;
                case "Вести":
                    nav_Menu.add(R.id.group1, R.id.vesti, 2, s).setCheckable(true);
                    break;
                case "Македонија":
                    nav_Menu.add(R.id.group1, R.id.makedonija, 2, s).setCheckable(true);
                    break;
                case "Економија":
                    nav_Menu.add(R.id.group1, R.id.ekonomija, 2, s).setCheckable(true);
                    break;
                case "Балкан":
                    nav_Menu.add(R.id.group1, R.id.balkan, 2, s).setCheckable(true);
                    break;
                case "Свет":
                    nav_Menu.add(R.id.group1, R.id.svet, 2, s).setCheckable(true);
                    break;
                case "Скопје":
                    nav_Menu.add(R.id.group1, R.id.skopje, 2, s).setCheckable(true);
                    break;
                case "Хроника":
                    nav_Menu.add(R.id.group1, R.id.hronika, 2, s).setCheckable(true);
                    break;
                case "Република":
                    nav_Menu.add(R.id.group1, R.id.republika, 2, s).setCheckable(true);
                    break;
                case "Култура":
                    nav_Menu.add(R.id.group1, R.id.kultura, 2, s).setCheckable(true);
                    break;
                case "Технологија":
                    nav_Menu.add(R.id.group1, R.id.tehnologija, 2, s).setCheckable(true);
                    break;
                case "Сцена":
                    nav_Menu.add(R.id.group1, R.id.scena, 2, s).setCheckable(true);
                    break;
                case "Спорт":
                    nav_Menu.add(R.id.group2, R.id.sport, 3, s).setCheckable(true);
                    break;
                case "Фудбал":
                    nav_Menu.add(R.id.group2, R.id.fudbal, 3, s).setCheckable(true);
                    break;
                case "Кошарка":
                    nav_Menu.add(R.id.group2, R.id.kosarka, 3, s).setCheckable(true);
                    break;
                case "Ракомет":
                    nav_Menu.add(R.id.group2, R.id.rakomet, 3, s).setCheckable(true);
                    break;
                case "Тенис":
                    nav_Menu.add(R.id.group2, R.id.tenis, 3, s).setCheckable(true);
                    break;
                case "Автомото":
                    nav_Menu.add(R.id.group2, R.id.avtomoto, 3, s).setCheckable(true);
                    break;
                case "Спорт останато":
                    nav_Menu.add(R.id.group2, R.id.sportostanato, 3, s).setCheckable(true);
                    break;
                case "Магазин":
                    nav_Menu.add(R.id.group3, R.id.magazin, 4, s).setCheckable(true);
                    break;
                case "Забава":
                    nav_Menu.add(R.id.group3, R.id.zabava, 4, s).setCheckable(true);
                    break;
                case "Автомобили":
                    nav_Menu.add(R.id.group3, R.id.avtomobili, 4, s).setCheckable(true);
                    break;
                case "Живот":
                    nav_Menu.add(R.id.group3, R.id.zivot, 4, s).setCheckable(true);
                    break;
                case "Патувања":
                    nav_Menu.add(R.id.group3, R.id.patuvanja, 4, s).setCheckable(true);
                    break;
                case "Здравје":
                    nav_Menu.add(R.id.group3, R.id.zdravje, 4, s).setCheckable(true);
                    break;
                case "Храна":
                    nav_Menu.add(R.id.group3, R.id.hrana, 4, s).setCheckable(true);
                    break;
                case "Стил":
                    nav_Menu.add(R.id.group3, R.id.stil, 4, s).setCheckable(true);
                    break;
                case "Интима":
                    nav_Menu.add(R.id.group3, R.id.intima, 4, s).setCheckable(true);
                    break;
            }
        }
    }

}
