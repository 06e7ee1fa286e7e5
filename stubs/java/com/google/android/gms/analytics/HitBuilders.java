/*
 * Stand-in for Google Analytics' HitBuilders (see GoogleAnalytics): an event's fields as a map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	/**
	 * Unlike the library, which keys these fields as &ec, &ea and &el and sets the hit type to
	 * event, this stub uses plain names and sets no type.
	 */
	public static class EventBuilder {
		private final Map<String, String> hit = new HashMap<>();

		public EventBuilder setCategory(String category) {
			return set("category", category);
		}

		public EventBuilder setAction(String action) {
			return set("action", action);
		}

		public EventBuilder setLabel(String label) {
			return set("label", label);
		}

		public EventBuilder set(String name, String value) {
			hit.put(name, value);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(hit);
		}
	}
}
