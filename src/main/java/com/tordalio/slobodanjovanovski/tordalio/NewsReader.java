package com.tordalio.slobodanjovanovski.tordalio;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an RSS feed into News items. Each read starts a fresh list, so a failed read leaves an
 * empty one and the list that MainActivity filled with ads is never handed out again.
 */
public class NewsReader {
	private static NewsReader instance;
	private List<Object> news = new ArrayList<>();

	private NewsReader() {
	}

	public static NewsReader getInstance() {
		if (instance == null)
			instance = new NewsReader();

		return instance;
	}

	public void writeNews(String link) throws Exception {
		news = new ArrayList<>();
		List<Object> read = new ArrayList<>();
		try (InputStream in = new URL(link).openStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList items = doc.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				Element enclosure = (Element) item.getElementsByTagName("enclosure").item(0);
				read.add(new News(text(item, "title"), text(item, "pubDate"), text(item, "description"),
					enclosure != null ? enclosure.getAttribute("url") : "", text(item, "link"), text(item, "guid")));
			}
		}
		news = read;
	}

	private static String text(Element item, String tag) {
		Node node = item.getElementsByTagName(tag).item(0);
		return node != null ? node.getTextContent().trim() : "";
	}

	public List<Object> getNews() {
		return news;
	}
}
