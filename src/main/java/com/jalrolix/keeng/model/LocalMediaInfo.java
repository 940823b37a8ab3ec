/*
 * Describes one media file found on the device: its names, path, artist, album, genre, duration
 * text, folder, byte size, and two int flags for uploaded and video. Every string starts as "" and
 * every number as 0, so a new instance holds no nulls until a setter passes one in. The album and
 * artist getters substitute a fallback label, and duration can be stored as given or formatted
 * from a number.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.jalrolix.keeng.helper.ByteFormatter;

import app.util.DateTimeUtils;

import java.io.Serializable;

public class LocalMediaInfo implements Serializable {
	private static final long serialVersionUID = -4074939331747592278L;

	private String album = "";
	private long id = 0;
	private String name = "";
	private String author = "";
	private String path = "";
	private String artist = "";
	private String duration = "";
	private String genre = "";
	private String folder = "";
	private long fileSize = 0;
	private int isUploaded = 0;
	private int isVideo = 0;

	public LocalMediaInfo() {
	}

	public String getAlbum() {
		// TextUtils.isEmpty treats null and "" alike, so both show as "Unknown". The field keeps
		// the raw value, which toString prints.
		if (TextUtils.isEmpty(album)) return "Unknown";
		return album;
	}

	public String getArtist() {
		if (TextUtils.isEmpty(artist)) return "Unknown";
		return artist;
	}

	public String getAuthor() {
		return author;
	}

	public String getDuration() {
		return duration;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileSizeStr() {
		// The raw byte count is passed to ByteFormatter for display text.
		return ByteFormatter.formatBytes(fileSize);
	}

	public String getFolder() {
		return folder;
	}

	public String getGenre() {
		return genre;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the raw flag; isUploaded() gives the boolean reading.
	 */
	public int getUploaded() {
		return isUploaded;
	}

	public int getVideo() {
		return isVideo;
	}

	public boolean isUploaded() {
		// True only for exactly 1, so after setUploaded(2) the file reads as not uploaded.
		return isUploaded == 1;
	}

	public boolean isVideo() {
		return isVideo == 1;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setDurationFromMetadata(String duration) {
		// Parses the text as a whole number and formats it with DateTimeUtils.formatDuration. If
		// anything throws, such as null, "" or "3:45" rejected by Long.parseLong, the input string
		// is stored unchanged.
		try {
			this.duration = DateTimeUtils.formatDuration(Long.parseLong(duration));
		} catch (Exception e) {
			this.duration = duration;
		}
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}

	/**
	 * Stores true as 1 and false as 0, the values isUploaded() tests for.
	 */
	public void setUploaded(boolean uploaded) {
		isUploaded = uploaded ? 1 : 0;
	}

	public void setVideo(int isVideo) {
		this.isVideo = isVideo;
	}

	/**
	 * Uses the same 1/0 encoding as setUploaded(boolean); isVideo() reads it back.
	 */
	public void setVideo(boolean video) {
		isVideo = video ? 1 : 0;
	}

	@Override
	public String toString() {
		// folder is not included in this text.
		return "LocalMediaInfo{" +
				"album='" + album + '\'' +
				", id=" + id +
				", name='" + name + '\'' +
				", author='" + author + '\'' +
				", path='" + path + '\'' +
				", artist='" + artist + '\'' +
				", duration='" + duration + '\'' +
				", genre='" + genre + '\'' +
				", fileSize=" + fileSize +
				", isUploaded=" + isUploaded +
				", isVideo=" + isVideo +
				'}';
	}
}
