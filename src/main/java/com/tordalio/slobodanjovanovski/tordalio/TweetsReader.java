/*
 * A single app-wide holder that collects the tweets parsed from API responses. writeTweets appends
 * each entry of the "data" array to two lists at once. TopTweetsActivity reads tweets as a plain
 * list, and clones originalTweets when it inserts banners. Because appends build up across pages,
 * callers run clearTweets before starting again from page 1.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import com.pelnetix.http_request.HttpResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class TweetsReader
 {
    private static TweetsReader instance;
    public ArrayList<Object> tweets = new ArrayList<>();
    public ArrayList<Object> originalTweets = new ArrayList<>();

    private TweetsReader()  {    }

    /**
     * The instance is created lazily on the first call, and every caller shares it from then on.
     */
    public static TweetsReader getInstance()
    {
        if(instance==null)
            instance = new TweetsReader();

        return instance;
    }

    /**
     * Each call appends, so earlier pages stay. A JSONException, such as a missing key, is printed
     * and stops the loop at that entry. Entries parsed before it in the same response stay added.
     */
    public void writeTweets(HttpResponse tweetsResponse)
    {
        try
        {
            JSONObject root = new JSONObject(tweetsResponse.body);
            JSONArray tweetsJson = root.getJSONArray("data");

            for (int i = 0; i < tweetsJson.length(); i++)
            {
                JSONObject jsonObject = tweetsJson.getJSONObject(i);

                String tweetId  = jsonObject.getString("tweetId");
                String name  = jsonObject.getString("name");
                String nick  = jsonObject.getString("nick");
                String profilePicture  = jsonObject.getString("profilePicture");
                String profileUrl  = jsonObject.getString("profileUrl");
                String timestamp  = jsonObject.getString("timestamp");
                String content   = jsonObject.getString("content");
                String retweets   = jsonObject.getString("retweets");
                String favourites   = jsonObject.getString("favourites");
                String reply   = jsonObject.getString("reply");
                String retweet   = jsonObject.getString("retweet");
                String favourite   = jsonObject.getString("favourite");

                Tweet temp = new Tweet (tweetId, name, nick, profilePicture
                        , profileUrl, timestamp, content, retweets, favourites, reply, retweet, favourite);

                // The same Tweet object goes into both lists.
                tweets.add(temp);
                originalTweets.add(temp);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

     public void clearTweets()
     {
         tweets.clear();
         originalTweets.clear();
     }

    /**
     * Returns the live list, so changes a caller makes show up here.
     */
    protected ArrayList<Object> getTweets() {
        return tweets;
    }

    protected ArrayList<Object> getOriginalTweets() {
        return originalTweets;
    }
}
