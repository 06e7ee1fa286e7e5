/*
 * Shows a paged list of top tweets for the time window saved under "tweetsTime", with banner ads
 * mixed in. getTweets requests the current link, and its callback appends the response to the
 * shared TweetsReader. The callback then rebuilds the whole list from the reader's ad-free tweets,
 * inserts banners, sets a new adapter and scrolls to a given position. Scrolling to the last item
 * requests the next page, up to page 10. A swipe-refresh or a changed setting clears the reader
 * and starts again at page 1. The lifecycle callbacks pause, resume and destroy whatever banners
 * the current list holds.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnetix.http_request.HttpRequest;
import com.pelnetix.http_request.HttpRequestTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class TopTweetsActivity extends AppCompatActivity
{
    /**
     * Step used to place banners in the list, and the stride loadBannerAd uses to move from one
     * banner to the next.
     */
    public static final int ITEMS_PER_AD = 6;
    private Context context;
    private RecyclerView rv;
    LinearLayoutManager llm;
    private SwipeRefreshLayout swipeContainer;
    Integer page = 1;
    String time="2h";
    /**
     * The link does not follow later changes to time or page, so each place that changes either
     * one rebuilds this string by hand.
     */
    String link= API.API_URL+"/v2/tweets/"+time+"/"+page;
    /**
     * Holds Tweet objects and AdView banners mixed together, and is the list handed to the
     * adapter. originalTweets holds tweets only.
     */
    private ArrayList tweets = new ArrayList<Object>();
    private ArrayList<Object> originalTweets = new ArrayList<Object>();
    public static TopTweetsActivity instance;
    /**
     * Counts banners made since the last reset, and its parity picks each banner's size. Load-more
     * does not reset it, so a rebuilt list can start with either size.
     */
    int total_ads = 0;

    /**
     * Starts true, so the scroll listener ignores events until the first response's callback sets
     * it false. It is set true again whenever a further page is requested.
     */
    private boolean loading = true;
    int lastVisibleItemPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_top_tweets);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Tapping the toolbar scrolls the list back to its first item.
        toolbar.setOnClickListener(v -> {
            rv = findViewById(R.id.rvTopTweets);
            rv.smoothScrollToPosition(0);
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        instance = this;

        swipeContainer = findViewById(R.id.swipeContainerTopTweets);
        rv = findViewById(R.id.rvTopTweets);
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(context);
        rv.setLayoutManager(llm);

        SharedPreferences prefs = getSharedPreferences("app_preferences", MODE_PRIVATE);
        time = prefs.getString("tweetsTime","2h");

        link = API.API_URL+"/v2/tweets/"+time+"/"+page;
        // The shared TweetsReader still holds the tweets of an earlier visit to this screen.
        TweetsReader.getInstance().clearTweets();
        // Fetches page 1 and keeps the view at the top.
        getTweets(0);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll. A page is requested only when nothing is loading, the last
                // item is visible and fewer than 10 pages have been fetched.
                int totalItemCount = llm.getItemCount();
                lastVisibleItemPosition = llm.findLastVisibleItemPosition();

                // Load the next page once the last item is visible, up to 10 pages
                if (!loading && lastVisibleItemPosition == (totalItemCount - 1) && page < 10)
                {

                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Load More Tweets")
                            .build());

                    loading = true;
                    // The page number is raised before the link is rebuilt, so the request asks
                    // for the next page.
                    page++;

                    link = API.API_URL+"/v2/tweets/"+time+"/"+page;
                    // The callback sets a fresh adapter, which would reset the view. Scrolling to
                    // three above the old last visible item keeps the user near their place: a
                    // last visible position of 35 scrolls to 32.
                    getTweets(lastVisibleItemPosition - 3);
                }

            }
        });

        swipeContainer.setOnRefreshListener(() -> {

            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Refresh Tweets")
                    .build());

            // Without clearing, page 1 would be appended again after the pages already in the
            // reader.
            TweetsReader.getInstance().clearTweets();
            page = 1;
            link = API.API_URL+"/v2/tweets/"+time+"/"+page;

            // Resetting the counter makes the first banner of the refreshed list a LARGE_BANNER
            // again.
            total_ads = 0;

            getTweets(0);

        });

        swipeContainer.setColorSchemeResources(R.color.custom_1,R.color.custom_2
                ,R.color.custom_3,R.color.custom_4);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.top_tweets, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch(id)
        {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
                break;

            case R.id.tweets_settings:

                Intent i = new Intent(this,TweetsSettingsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The position is the item scrolled to once the response has been shown.
     */
    public void getTweets(int position)
    {

        swipeContainer = findViewById(R.id.swipeContainerTopTweets);

        swipeContainer.post(() -> swipeContainer.setRefreshing(true));

        HttpRequest httpRequest = new HttpRequest(link,"GET");
        // The callback handles the response. Any exception thrown while building the list stops
        // the spinner and shows an error toast.
        new HttpRequestTask(httpRequest, response -> {
            try
            {
                // Cleared before parsing, so a failed response still lets scrolling request pages
                // again.
                loading = false;

                // writeTweets appends, so the reader holds every page fetched so far, and each
                // response redraws the full list rather than only the new page.
                TweetsReader.getInstance().writeTweets(response);
                // The banners of the list being replaced are released before new ones are made.
                for (Object tweet : tweets)
                {
                    if (tweet instanceof AdView)
                    {
                        ((AdView) tweet).destroy();
                    }
                }
                // The ads list is swapped for the reader's list here, and addAdMobBannerAds then
                // replaces it with a clone of originalTweets.
                tweets = TweetsReader.getInstance().getTweets();
                originalTweets = TweetsReader.getInstance().getOriginalTweets();

                // Banners must be inserted before loadBannerAds runs, because that method only
                // loads AdViews already in the list.
                addAdMobBannerAds();
                loadBannerAds();

                // A new adapter is set on every response, which is why the scroll position is
                // restored afterwards.
                RecyclerViewAdapterTweets adapter = new RecyclerViewAdapterTweets(tweets,this);
                rv.setAdapter(adapter);

                swipeContainer.setRefreshing(false);
                rv.scrollToPosition(position);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                swipeContainer.setRefreshing(false);
                Toast.makeText(this, "Грешка, обидете се повторно", Toast.LENGTH_LONG).show();
            }

        }).execute();
    }

    private void addAdMobBannerAds()
    {
        // Working on a clone keeps the AdViews out of the reader's own lists.
        tweets = (ArrayList)originalTweets.clone();

        // The list grows with each inserted ad, so its size is read on every pass
        for(int i=ITEMS_PER_AD;i<=tweets.size();i+=ITEMS_PER_AD)
        {
            // With 13 tweets, the first pass inserts at index 6, growing the list to 14, and the
            // second inserts at index 12, growing it to 15. At i = 18 the loop stops, leaving
            // banners at 6 and 12. The condition i <= size also lets a banner be appended at the
            // very end, as with exactly 6 tweets.
            AdView adView = new AdView(this);

            // An even count gives a LARGE_BANNER and an odd count a MEDIUM_RECTANGLE, so the sizes
            // alternate.
            if(total_ads%2==0)
                adView.setAdSize(AdSize.LARGE_BANNER);
            else
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            adView.setAdUnitId(getResources().getString(R.string.admob_banner_ad_tweets_id));
            tweets.add(i, adView);
            total_ads++;
        }
    }

    private void loadBannerAds()
    {
        // Load every banner ad in the items list.
        for(int i=0;i<tweets.size();i++)
        {
            if(tweets.get(i) instanceof AdView)
            {
                final AdView adView = (AdView) tweets.get(i);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("TopTweetsActivity", "The banner failed to load");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }


    /**
     * Loads the banners one after another. After each load succeeds or fails, it moves
     * ITEMS_PER_AD positions on, which matches the indices 6, 12, 18 where addAdMobBannerAds puts
     * banners. It stops once the index passes the end of the list, and throws if the position does
     * not hold an AdView.
     */
    private void loadBannerAd(final int index)
    {

        if (index >= tweets.size() )
        {
            return;
        }
        Object item = tweets.get(index);
        if (!(item instanceof AdView))
        {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad");
        }

        final AdView adView = (AdView) item;

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("TopTweetsActivity", "The previous banner ad failed to load. Attempting to"
                        + " load the next banner ad in the items list.");
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Banners are resumed before the setting check below may replace the list.
        for (Object tweet : tweets)
        {
            if (tweet instanceof AdView)
            {
                AdView adView = (AdView) tweet;
                adView.resume();
            }
        }

        // Coming back from TweetsSettingsActivity passes through here, and that is how a changed
        // time window takes effect. On the first resume the value equals what onCreate read, so
        // nothing is reloaded.
        SharedPreferences prefs = getSharedPreferences("app_preferences", MODE_PRIVATE);
        String newTime = prefs.getString("tweetsTime","2h");

        // Reload from the first page when the time setting was changed
        if(!time.equals(newTime))
        {
            // The link is built from newTime and page 1 before the fields are updated.
            link = API.API_URL+"/v2/tweets/"+newTime+"/"+1;
            time = newTime;
            page = 1;
            total_ads = 0;

            TweetsReader.getInstance().clearTweets();
            getTweets(0);

        }
    }

    @Override
    protected void onPause()
    {
        // Banners are paused before the superclass call.
        for (Object tweet : tweets)
        {
            if (tweet instanceof AdView)
            {
                AdView adView = (AdView) tweet;
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        for (Object tweet : tweets)
        {
            if (tweet instanceof AdView)
            {
                AdView adView = (AdView) tweet;
                adView.destroy();
            }
        }
        super.onDestroy();
    }

}
