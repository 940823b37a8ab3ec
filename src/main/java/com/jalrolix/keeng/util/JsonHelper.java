package com.jalrolix.keeng.util;

import java.io.Reader;

import d.f.c.e_2;

public abstract class JsonHelper {
	private static final e_2 gson = createGson();

	static {
		createGson();
	}

	public static final e_2 createGson() {
		return new e_2();
	}

	public static final <V> V fromJson(final Reader reader, final Class<V> type) {
		return gson.a(reader, type);
	}
}
