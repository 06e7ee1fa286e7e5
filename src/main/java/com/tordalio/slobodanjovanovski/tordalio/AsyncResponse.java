/*
 * Single-method callback that hands a String result to its implementer.
 */
package com.tordalio.slobodanjovanovski.tordalio;

public interface AsyncResponse {
	void processFinish(String result);
}
