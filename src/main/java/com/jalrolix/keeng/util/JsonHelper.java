/*
 * Keeps one shared Gson instance and uses it to parse JSON from a Reader into the requested class.
 */
package com.jalrolix.keeng.util;

import java.io.Reader;

import com.google.gson.Gson;

public abstract class JsonHelper {
	private static final Gson gson = createGson();

	static {
		createGson();
	}

	public static final Gson createGson() {
		return new Gson();
	}

	public static final <V> V fromJson(final Reader reader, final Class<V> type) {
		return gson.fromJson(reader, type);
	}
}
