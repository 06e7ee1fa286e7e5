/*
 * Feeds a RecyclerView from one untyped list that mixes Tweet entries with ready-made AdView
 * banners. getItemViewType sorts each position into tweet or banner, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then either fills a TweetsViewHolder with text,
 * avatar and click handlers, or moves the list's AdView into the banner row. Every click handler
 * first sends an analytics event through the shared MainActivity.mTracker. All of them except
 * share then open a URI through onTweetLinkAction, which starts a view intent with the stored
 * context.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapterTweets extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds Tweet objects and AdView instances in the same list. The list is kept by reference, so
     * the caller's later changes show up once the adapter is notified.
     */
    private final ArrayList tweets;
    /**
     * Used to start every intent the rows fire, including the share chooser.
     */
    private final Context mContext;
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder; any code
     * other than ITEM_TYPE_BANNER_AD inflates a tweet row.
     */
    private static final int ITEM_TYPE_TWEET_ITEM = 0;
    private static final int ITEM_TYPE_BANNER_AD = 1;

    RecyclerViewAdapterTweets(ArrayList tweets, Context context) {
        this.tweets = tweets;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // Counts ads and tweets alike, since both sit in the same list.
        return tweets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;
        // Any type other than the banner code gets the tweet layout, so the two type constants
        // must stay distinct.
        if (viewType != ITEM_TYPE_BANNER_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tweet_item,parent,false);
            return new TweetsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item,parent,false);
            return new MyAdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != ITEM_TYPE_BANNER_AD) {
            // Guards against positions outside the list before the element is read.
            if (position < 0 || position >= tweets.size()) {
                return;
            }
            TweetsViewHolder mHolder = (TweetsViewHolder) holder;
            // The cast relies on getItemViewType having classed this position as a tweet. A null
            // entry binds nothing, and the holder keeps its earlier content and listeners.
            final Tweet tweet = (Tweet) tweets.get(position);
            if (tweet != null) {
                final String tweetUrl = "https://twitter.com/" + tweet.nick + "/status/" + tweet.tweetId;
                // Avatar and name both open the author's profile URL and log events that differ
                // only in their action name.
                mHolder.profilePicture.setOnClickListener(v -> {
                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Twitter Image Account Clicked")
                            .setLabel(tweet.profileUrl)
                            .build());
                    onTweetLinkAction(tweet.profileUrl);
                });
                mHolder.name.setOnClickListener(v -> {
                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Twitter Name Account Clicked")
                            .setLabel(tweet.profileUrl)
                            .build());
                    onTweetLinkAction(tweet.profileUrl);
                });
                // LinkMovementMethod makes links in the HTML content set below clickable instead
                // of just styled.
                mHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                mHolder.btnOpenTweet.setOnClickListener(v -> {
                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Open Tweet Clicked")
                            .setLabel(tweetUrl)
                            .build());
                    onTweetLinkAction("twitter://status?status_id=" + tweet.tweetId);
                });
                // Retweet, reply and like each open a URL supplied by the tweet itself rather than
                // one built here.
                mHolder.btnRetweetTweet.setOnClickListener(v -> {
                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Retweet Tweet Clicked")
                            .setLabel(tweetUrl)
                            .build());
                    onTweetLinkAction(tweet.retweet);
                });
                mHolder.btnReplyTweet.setOnClickListener(v -> {
                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Reply Tweet Clicked")
                            .setLabel(tweetUrl)
                            .build());
                    onTweetLinkAction(tweet.reply);
                });
                mHolder.btnFavouriteTweet.setOnClickListener(v -> {
                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Like Tweet Clicked")
                            .setLabel(tweetUrl)
                            .build());
                    onTweetLinkAction(tweet.favourite);
                });
                mHolder.btnShareTweet.setOnClickListener(v -> {
                    MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Share Tweet Clicked")
                            .setLabel(tweetUrl)
                            .build());
                    // Share puts the tweet text in the subject and its web URL in the body, and
                    // goes through a system chooser instead of onTweetLinkAction.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, tweet.content);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, tweetUrl);
                    mContext.startActivity(Intent.createChooser(sharingIntent, "Сподели го овој твит"));
                });
                // Picasso loads the avatar asynchronously, and fit() scales it to the ImageView's
                // measured size.
                Picasso.get()
                        .load(tweet.profilePicture)
                        .fit()
                        .into(mHolder.profilePicture);
                // From API 24 the flagged Html.fromHtml overload is used; older devices only have
                // the one-argument form. Counts are wrapped in bold, so favourites 12 renders as a
                // bold 12 followed by " Likes".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mHolder.content.setText(Html.fromHtml(tweet.content, Html.FROM_HTML_MODE_COMPACT));
                    mHolder.txtLikes.setText(Html.fromHtml("<b>" + tweet.favourites + "</b> Likes", Html.FROM_HTML_MODE_COMPACT));
                    mHolder.txtRetweets.setText(Html.fromHtml("<b>" + tweet.retweets + "</b> Retweets", Html.FROM_HTML_MODE_COMPACT));
                } else {
                    mHolder.content.setText(Html.fromHtml(tweet.content));
                    mHolder.txtLikes.setText(Html.fromHtml("<b>" + tweet.favourites + "</b> Likes"));
                    mHolder.txtRetweets.setText(Html.fromHtml("<b>" + tweet.retweets + "</b> Retweets"));
                }
                // Shows the display name and nick joined by " | ", e.g. "Name | handle".
                mHolder.name.setText(tweet.name + " | " + tweet.nick);
                mHolder.timestamp.setText(tweet.timestamp);
            }
        } else {
            // Banner rows only bind when the entry really is an AdView; otherwise the row stays as
            // it was inflated or recycled.
            if (tweets.get(position) instanceof AdView) {
                MyAdViewHolder mHolder = (MyAdViewHolder) holder;
                AdView adView = (AdView) tweets.get(position);
                ViewGroup parent = (ViewGroup) mHolder.itemView;
                // Clears any ad left from a previous binding of this recycled row.
                if (parent.getChildCount() > 0) {
                    parent.removeAllViews();
                }
                // A view can have only one parent, and addView throws if the child already has
                // one. The AdView is therefore detached from the row it was last shown in.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                parent.addView(adView);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always typed as a tweet, whatever it holds. Other positions are tweets
        // only if the entry is a Tweet; anything else is a banner. For [Tweet, Tweet, AdView] the
        // types are 0, 0, 1.
        if (position == 0 || (tweets.get(position) instanceof Tweet)){
            return ITEM_TYPE_TWEET_ITEM;
        }
        return ITEM_TYPE_BANNER_AD;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds no view references; onBindViewHolder uses its itemView as the container for the
     * AdView.
     */
    public static class MyAdViewHolder extends RecyclerView.ViewHolder {
        MyAdViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up the tweet row's child views once per inflation, so binding avoids repeated
     * findViewById calls.
     */
    public static class TweetsViewHolder extends RecyclerView.ViewHolder {
        ImageView profilePicture;
        TextView name;
        TextView content;
        TextView timestamp;
        MaterialButton btnFavouriteTweet;
        MaterialButton btnReplyTweet;
        MaterialButton btnRetweetTweet;
        MaterialButton btnShareTweet;
        MaterialButton btnOpenTweet;
        TextView txtRetweets;
        TextView txtLikes;
        TweetsViewHolder(final View itemView) {
            super(itemView);
            profilePicture = itemView.findViewById(R.id.ivUser);
            name = itemView.findViewById(R.id.tvAuthor);
            content = itemView.findViewById(R.id.tvText);
            timestamp = itemView.findViewById(R.id.tvTime);
            btnFavouriteTweet = itemView.findViewById(R.id.btnFavouriteTweet);
            btnReplyTweet = itemView.findViewById(R.id.btnReplyTweet);
            btnRetweetTweet = itemView.findViewById(R.id.btnRetweetTweet);
            btnShareTweet = itemView.findViewById(R.id.btnShareTweet);
            btnOpenTweet = itemView.findViewById(R.id.btnOpenTweet);
            txtRetweets = itemView.findViewById(R.id.txtRetweets);
            txtLikes = itemView.findViewById(R.id.txtFavourites);
        }
    }

    /**
     * Parses any string, web or app scheme, into a URI and asks the system to view it through the
     * stored context.
     */
    public void onTweetLinkAction(String linkAction) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkAction));
        mContext.startActivity(i);
    }

}
