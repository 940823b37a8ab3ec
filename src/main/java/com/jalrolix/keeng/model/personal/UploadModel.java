/*
 * Carries the metadata of a media upload: local paths to the media file and image, a media type
 * string, a numeric type, the owning user id, a session token, a description, and media and singer
 * names. It is a Serializable holder with plain getters and setters and no checks. id and userId
 * start at 0, and the string fields start as null.
 */
package com.jalrolix.keeng.model.personal;

import java.io.Serializable;

public class UploadModel implements Serializable {
	private static final long serialVersionUID = -8999191684980583787L;
	/**
	 * Read and written only through getId and setId, and not printed by toString.
	 */
	private long id = 0;
	private String pathMedia;
	private String pathImage;
	private int type;
	private long userId = 0;
	private String mediaType;
	private String sessionToken;
	private String description;
	private String media_name;
	private String singer_name;

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public String getMediaName() {
		return media_name;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getPathImage() {
		return pathImage;
	}

	public String getPathMedia() {
		return pathMedia;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getSingerName() {
		return singer_name;
	}

	public int getType() {
		return type;
	}

	public long getUserId() {
		return userId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMediaName(String media_name) {
		this.media_name = media_name;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setPathImage(String pathImage) {
		this.pathImage = pathImage;
	}

	public void setPathMedia(String pathMedia) {
		this.pathMedia = pathMedia;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public void setSingerName(String singer_name) {
		this.singer_name = singer_name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Prints the fields under snake-case keys such as media_type and userid. The session token is
	 * included, id is left out, and null fields appear as the text "null".
	 */
	@Override
	public String toString() {
		return "{" +
				"sessiontoken='" + sessionToken + '\'' +
				", image='" + pathImage + '\'' +
				", media='" + pathMedia + '\'' +
				", media_type='" + mediaType + '\'' +
				", type=" + type +
				", userid=" + userId +
				", media_name='" + media_name + '\'' +
				", singer_name='" + singer_name + '\'' +
				", description='" + description + '\'' +
				'}';
	}
}
