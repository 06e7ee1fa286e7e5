/*
 * Fills a RecyclerView from one mixed list holding News items and AdView banners, with separate
 * layouts and view holders for each. getItemViewType chooses the row type and onBindViewHolder
 * binds it: banners are moved into their card, and news cards get an image, a source name, a
 * source count, a formatted date and buttons. Card and save clicks go through listener classes
 * back to onNewsClick and onSaveClick, while delete posts to the server and removes the item from
 * the shared list. Preferences decide between mini and full cards and supply the login key whose
 * third "###" field is the user id. The screen title on MainActivity.instance decides whether a
 * card offers save or delete.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnetix.http_request.HttpRequest;
import com.pelnetix.http_request.HttpRequestTask;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row-type codes returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_TYPE_NEWS_ITEM = 0;
    private static final int ITEM_TYPE_BANNER_AD = 1;

    /**
     * Mixed list of News and AdView objects, kept by reference; deleteNews removes items from it
     * directly.
     */
    private final List<Object> news;
    private final Context mContext;

    /**
     * The context must be an Activity, because onNewsClick casts it to Activity to start screens
     * and set transitions.
     */
    RecyclerViewAdapter(List<Object> news, Context context) {
        this.news = news;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every type other than the banner gets the news card layout.
        if (viewType != ITEM_TYPE_BANNER_AD) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
            return new NewsViewHolder(v);
        }
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_item, viewGroup, false);
        return new MyAdViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        // Banner rows bind only when the item really is an AdView; any other object at a banner
        // position leaves the card empty.
        if (getItemViewType(i) != ITEM_TYPE_NEWS_ITEM) {
            if(news.get(i) instanceof AdView){
                RecyclerViewAdapter.MyAdViewHolder bannerHolder = (RecyclerViewAdapter.MyAdViewHolder) viewHolder;
                AdView adView = (AdView) news.get(i);
                ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;
                // A recycled card may still hold an AdView from an earlier bind, so it is emptied
                // first.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent and addView throws if it already has one, so the
                // ad is detached from any card it was shown in before.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
            }
        } else if(i>=0 && i< news.size()) {
            if(news.get(i) instanceof News) {
                NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
                final News n = (News) news.get(i);
                // miniCards is read at each bind, so a changed preference affects cards as they
                // are bound again.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
                final String miniCards = sharedPreferences.getString("miniCards", null);

                if (n != null) {
                    final String title = n.title;
                    // get image - the photoId if it exists, otherwise the last image in the description
                    String img = "";
                    // A non-empty photoId wins; otherwise the loop keeps the last img src found,
                    // so a description with images a then b yields b, and with none img stays "".
                    if (n.photoId.equals("") == false) {
                        img = n.photoId;
                    } else {
                        final Pattern regex = Pattern.compile("<img src=\"([^\"]+)");
                        final Matcher matcher = regex.matcher(n.description);
                        while (matcher.find()) {
                            img = matcher.group(1);
                        }
                    }

                    //source
                    String[] descriptionSplit = n.description.split("<br");
                    // The text before the first "<br" holds the source; it is stripped of HTML and
                    // cut at the first "-".
                    String desc = descriptionSplit[0];
                    desc = Html.fromHtml(desc).toString().split("-")[0];
                    // Removes the object-replacement character that Html.fromHtml leaves for an
                    // image, so "<img …>Source - Title" becomes "Source".
                    final String sourceName = desc.replace("\uFFFC ", "").trim();

                    //sources
                    String totalSourceCount = "";
                    // The source-count text is taken only when the last "<br" chunk contains
                    // "поврзани вести"; the leftover "/>" of the cut tag and the "»" mark are then
                    // removed.
                    if (descriptionSplit[descriptionSplit.length - 1].contains("поврзани вести")) {
                        totalSourceCount = Html.fromHtml(descriptionSplit[descriptionSplit.length - 1]).toString().replace("/>", "").replace("»", "");
                        totalSourceCount = totalSourceCount.trim();
                    }
                    final String sources = Helper.getAllSources(n.description);

                    // The click listener gets the values worked out here and passes them to
                    // onNewsClick.
                    newsViewHolder.cv.setOnClickListener(new RecyclerViewAdapterNewsClickListener(this, miniCards, n, img, sourceName, sources, totalSourceCount));

                    // Loads the chosen image into the card, resized to fit the view, and shows the
                    // placeholder drawable if the load fails.
                    Picasso.get()
                            .load(img)
                            .error(R.drawable.photo_placeholder_news_image)
                            .fit()
                            .into(newsViewHolder.news_photo);


                    // Double spaces are collapsed so the text matches the single-space pattern
                    // below.
                    String pubDate = n.pubDate.replace("  ", " ");
                    // A feed offset written as bare 0000 becomes +0000, which the Z pattern
                    // accepts; this replaces every "0000" in the string.
                    if (pubDate.contains("+0000") == false) {
                        pubDate = pubDate.replace("0000", "+0000");
                    }
                    SimpleDateFormat incomingFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                    Date date = null;
                    String output = "";
                    // If the date is empty or fails to parse, output stays "" and the card shows
                    // no date.
                    if (pubDate.equals("") == false) {
                        try {
                            date = incomingFormat.parse(pubDate);
                            SimpleDateFormat outgoingFormat = new SimpleDateFormat("dd.MM.yyyy | HH:mm");
                            output = outgoingFormat.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Shares the article link as plain text with the title as subject, through the
                    // system chooser.
                    newsViewHolder.btnShare.setOnClickListener(view -> {
                        MainActivity.mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("News Share").setLabel(title).build());

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = n.link;
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, n.title);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        mContext.startActivity(Intent.createChooser(sharingIntent, "Сподели ја оваа вест"));
                    });

                    // On the "Мои вести" screen cards offer delete instead of save, since those
                    // items are already saved.
                    if(MainActivity.instance.title.equals("Мои вести") == false) {
                        newsViewHolder.btnSave.setVisibility(View.VISIBLE);
                        newsViewHolder.btnDelete.setVisibility(View.GONE);
                        newsViewHolder.btnSave.setOnClickListener(new RecyclerViewAdapterSaveClickListener(this, n, descriptionSplit, pubDate, img, sourceName, sources));

                    } else {
                        newsViewHolder.btnSave.setVisibility(View.GONE);
                        newsViewHolder.btnDelete.setVisibility(View.VISIBLE);

                        newsViewHolder.btnDelete.setOnClickListener(view -> {
                            SharedPreferences sharedPreferences1 = mContext.getSharedPreferences("shared_login", Context.MODE_PRIVATE);
                            String sharedLoginKey = sharedPreferences1.getString("shared_login_key", null);
                            // The user id is the third "###" field of the stored login key, as in
                            // onSaveClick.
                            String uid = sharedLoginKey.split("###")[2];

                            RecyclerViewAdapter.this.deleteNews(uid, n.idNews, n);
                        });
                    }
                    newsViewHolder.news_title.setText(n.title);
                    newsViewHolder.news_pubDate.setText(output);

                    // Mini cards hide the description text
                    if (miniCards != null && miniCards.equals("true")) {
                        newsViewHolder.news_description.setText("");
                        newsViewHolder.news_description.setVisibility(View.GONE);
                    } else {
                        newsViewHolder.news_description.setVisibility(View.VISIBLE);
                        newsViewHolder.news_description.setText(Html.fromHtml(Helper.getDescriptionText(n.description)));
                    }

                    // The count is "" when the last chunk had no "поврзани вести" text, so the
                    // label shows nothing.
                    newsViewHolder.totalSourceCount.setText(totalSourceCount);
                    newsViewHolder.source.setText(sourceName);
                }
            }
        }
    }

    // Card click: the full news, or with mini cards on, NewsDetailsActivity
    void onNewsClick(String miniCards, News n, String img, String sourceName, String sources, String totalSourceCount, View view) {
        // Throws ClassCastException unless the adapter was built with an Activity.
        final Activity activity = (Activity) mContext;
        // With mini cards on, the details screen gets every field in extras, including a "myNews"
        // flag taken from the current screen title.
        if (miniCards != null && miniCards.equals("true")) {
            MainActivity.mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Mini News View").setLabel(n.title).build());

            Intent i1 = new Intent(mContext, NewsDetailsActivity.class);
            i1.putExtra("link", n.link);
            i1.putExtra("title", n.title);
            i1.putExtra("content", n.description);
            i1.putExtra("img", img);
            i1.putExtra("pubDate", n.pubDate);
            i1.putExtra("source", sourceName);
            i1.putExtra("sources", sources);
            i1.putExtra("totalSourceCount", totalSourceCount);
            i1.putExtra("myNews", MainActivity.instance.title.equals("Мои вести") ? "true" : "false");
            activity.startActivity(i1);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
        } else {
            MainActivity.mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("News View").setLabel(n.title).build());
            // Resets the static flag on NewsViewActivity before it starts, so each full view
            // begins with it set to false.
            NewsViewActivity.skipUrlChecking = false;
            Intent intent = new Intent(mContext, NewsViewActivity.class);
            intent.putExtra("link", n.link);
            intent.putExtra("title", n.title);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
        }
    }

    // Save click: stores the news for the logged-in user
    void onSaveClick(News n, String[] descriptionSplit, String pubDate, String img, String sourceName, String sources, View view) {
        SharedPreferences sharedPreferences1 = mContext.getSharedPreferences("shared_login", Context.MODE_PRIVATE);
        String sharedLoginKey = sharedPreferences1.getString("shared_login_key", null);
        // A missing or empty login key shows a toast asking the user to log in, and nothing is
        // saved.
        if ((sharedLoginKey != null && sharedLoginKey.equals("") == false)) {
            String uid = sharedLoginKey.split("###")[2];
            // The second "<br" chunk is the body; cutting through the first ">" drops the rest of
            // the tag, so "/>Body" becomes "Body", and if there is no ">" the chunk is kept whole.
            String description = descriptionSplit[1];
            description = description.substring(description.indexOf(">") + 1);
            API.SaveNews(n.title, description, n.link, pubDate, uid, img, sourceName, sources, mContext);
        } else {
            Toast.makeText(mContext, "За да ја зачувате оваа вест морате прво да се најавите", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and every News item are news rows; any other object is a banner row only at a
        // nonzero multiple of MainActivity.ITEMS_PER_AD, and elsewhere it counts as a news row
        // that onBindViewHolder leaves unbound.
        return ((position == 0) || (news.get(position) instanceof News)) || (position % MainActivity.ITEMS_PER_AD != 0) ? ITEM_TYPE_NEWS_ITEM : ITEM_TYPE_BANNER_AD;
    }

    private void deleteNews(String uid, String idNews, final News item){
        MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("News Delete")
                .setLabel(idNews)
                .set("user", uid)
                .build());

        // Posts the news id and user id as JSON to the delete endpoint.
        HttpRequest httpRequest = new HttpRequest(API.API_URL + "/deletenmobile", "POST", "{ \"id\": \"" + idNews + "\", \"uid\": \"" + uid + "\"}");

        HttpRequestTask deleteTask = new HttpRequestTask(httpRequest, response -> {
              if(response.code == 200) {
                  try {
                      JSONObject jsonObject = new JSONObject(response.body);
                      boolean success = jsonObject.getBoolean("success");
                      // Only a true "success" removes the item; a false flag does nothing, and bad
                      // JSON or a non-200 status shows the error toast.
                      if (success) {
                          Toast.makeText(mContext, "Вестата е успешно избришана", Toast.LENGTH_LONG).show();
                          // Removes the item by equality from the shared list and redraws every
                          // row, since the position is not tracked.
                          news.remove(item);
                          notifyDataSetChanged();
                      }
                  } catch (JSONException e) {
                      Toast.makeText(mContext, "Грешка при бришење, обидете се повторно", Toast.LENGTH_LONG).show();
                      e.printStackTrace();
                  }
              } else {
                  Toast.makeText(mContext, "Грешка при бришење, обидете се повторно", Toast.LENGTH_LONG).show();
              }
        });

        deleteTask.execute();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the card's views, looked up once in the constructor and reused on each bind.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView news_title;
        TextView news_pubDate;
        TextView news_description;
        TextView totalSourceCount;
        TextView source;
        ImageView news_photo;
        MaterialButton btnSave;
        MaterialButton btnShare;
        MaterialButton btnDelete;

        NewsViewHolder(final View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            news_title = itemView.findViewById(R.id.news_title);
            news_pubDate = itemView.findViewById(R.id.news_pubDate);
            news_description = itemView.findViewById(R.id.news_description);
            news_photo = itemView.findViewById(R.id.news_photo);
            btnSave = itemView.findViewById(R.id.btnSave);
            btnShare = itemView.findViewById(R.id.btnShare);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            totalSourceCount = itemView.findViewById(R.id.txtTotalSourceCount);
            source = itemView.findViewById(R.id.txtSourceName);
        }
    }

    /**
     * Has no views of its own; its itemView is the container that onBindViewHolder fills with an
     * AdView.
     */
    public static class MyAdViewHolder extends RecyclerView.ViewHolder {
        MyAdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
