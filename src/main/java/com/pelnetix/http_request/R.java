package com.pelnetix.http_request;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = 2131689516;

		private string() {
		}
	}
}
