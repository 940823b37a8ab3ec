package com.jalrolix.keeng.model;

import java.io.Serializable;

/**
 * A link to open, with where it came from: source is the opening source code (e.g. 14 for a push
 * link, 30 for a deep link), identifyPush the push id reported back to the server and title the
 * title shown for it.
 */
public class ProcessUrlModel implements Serializable {
	private static final long serialVersionUID = -2651946003771522314L;
	private final String url;
	private String title;
	private int source;
	private String identifyPush;

	public ProcessUrlModel(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getIdentifyPush() {
		return identifyPush;
	}

	public void setIdentifyPush(String identifyPush) {
		this.identifyPush = identifyPush;
	}

	@Override
	public String toString() {
		return "{" +
				"url='" + url + '\'' +
				", title='" + title + '\'' +
				", source=" + source +
				", identifyPush='" + identifyPush + '\'' +
				'}';
	}
}
