/*
 * Holds one tweet's data exactly as the string values read from the API JSON by TweetsReader.
 */
package com.tordalio.slobodanjovanovski.tordalio;

public class Tweet
{
    /**
     * Counts and flags such as retweets and favourite stay strings, and nothing here parses them.
     */
    String tweetId, name, nick, profilePicture, profileUrl, timestamp, content, retweets, favourites, reply, retweet, favourite;

    Tweet(String tweetId, String name, String nick, String profilePicture, String profileUrl
            ,String timestamp, String content, String retweets, String favourites,String reply, String retweet, String favourite)
    {
        this.tweetId=tweetId;
        this.name = name;
        this.nick = nick;
        this.profilePicture = profilePicture;
        this.profileUrl = profileUrl;
        this.timestamp = timestamp;
        this.content = content;
        this.retweets = retweets;
        this.favourites = favourites;
        this.reply = reply;
        this.retweet = retweet;
        this.favourite = favourite;
    }
}
