package com.zalrara.json.me;

/**
 * Thrown when a reply is no JSON object or lacks a member asked for.
 */
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
