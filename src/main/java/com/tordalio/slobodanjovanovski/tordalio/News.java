/*
 * Plain holder for one news item; the constructor takes photoId before link, so callers must pass
 * arguments in that order.
 */
package com.tordalio.slobodanjovanovski.tordalio;

public class News {
	String title ;
	String pubDate ;
	String description ;
	String link;
	String photoId;
	String idNews;


	News(String title, String pubDate, String description, String photoId, String link, String idNews) {
		this.title = title;
		this.pubDate = pubDate;
		this.description = description;
		this.photoId = photoId;
		this.link = link;
		this.idNews = idNews;
	}
}
