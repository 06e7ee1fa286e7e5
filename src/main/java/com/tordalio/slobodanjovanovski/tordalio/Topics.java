package com.tordalio.slobodanjovanovski.tordalio;

/**
 * One row of CategoriesActivity: a topic and whether it is in the drawer.
 */
public class Topics {
	private final String title;
	private final String link;
	private boolean selected;

	public Topics(String title, String link, boolean selected) {
		this.title = title;
		this.link = link;
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
