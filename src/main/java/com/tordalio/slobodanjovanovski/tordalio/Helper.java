/*
 * Static text helpers for feed HTML: one keeps the text after the first line-break tag, the other
 * lists the bold elements as plain text.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.text.Html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Helper {
	public static String getDescriptionText(String html) {
		String[] splitHtml = html.split("<br");

		// For "a<br/>b<br>c" this yields "b"; input without "<br" is returned unchanged.
		return html.contains("<br") ? splitHtml[1].substring(splitHtml[1].indexOf(">") + 1) : html;
	}

	public static String getAllSources(String content) {
		Document doc = Jsoup.parse(content);
		Elements newCnt = doc.select("b");
		StringBuilder sources = new StringBuilder();

		for (int i = 0; i < newCnt.size(); i++) {
			if (i == 0) {
				sources = new StringBuilder(newCnt.get(i).toString());
			} else {
				sources.append(" | ");
				sources.append(newCnt.get(i).toString());
			}
		}
		// For example, "<b>A</b><b>B</b>" becomes "A | B".
		return Html.fromHtml(sources.toString()).toString();
	}
}
