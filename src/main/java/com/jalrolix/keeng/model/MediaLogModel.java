/*
 * Builds one playback log record: an item type, a percent value, seek and buffer data, a device
 * id, play and time values, and an action code. The SRC_ and ACT_ constants give the named integer
 * codes. Every field has a default, 0 or "", so an unset record holds no nulls. Most fields can
 * only be written here, and just a few have getters.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;

public class MediaLogModel implements Serializable {
	/**
	 * The SRC_ codes are fixed integers. 7 and 10 are not defined, so don't treat them as a dense
	 * index range.
	 */
	public static final int SRC_RELATE = 0;
	public static final int SRC_OFFLINE = 1;// offline
	public static final int SRC_SEARCH = 2;
	public static final int SRC_RANK = 3;
	public static final int SRC_MIX = 4;
	public static final int SRC_SINGER = 5;
	public static final int SRC_FEED = 6;
	public static final int SRC_ALBUM = 8;
	public static final int SRC_PLAYLIST = 9;
	public static final int SRC_TOPIC = 11;
	public static final int SRC_HOT_HOME = 12;
	public static final int SRC_FAVORITE = 13;// bai hat yeu thich
	public static final int SRC_NOTIFICATION = 14;
	public static final int SRC_TOP_HIT = 15;
	public static final int SRC_FLASH_HOT = 16;
	public static final int SRC_CATEGORY = 17;// the loai
	public static final int SRC_EDM_HOME = 18;// edm hot home
	public static final int SRC_EDM_FLASH = 19;
	public static final int SRC_INBOX = 20;
	public static final int SRC_UPLOAD = 21;
	public static final int SRC_SONG_LIST = 22;
	public static final int SRC_VIDEO_LIST = 23;// video list
	public static final int SRC_RADIO_STATION_LIST = 24;// danh sach kenh radio
	public static final int SRC_EDM_SONG_LIST = 25;
	public static final int SRC_EDM_VIDEO_LIST = 26;
	public static final int SRC_HISTORY = 27;
	public static final int SRC_YOUTUBE_LIST = 28;
	public static final int SRC_OTHER_APP = 29;
	public static final int SRC_DEEP_LINK = 30;
	public static final int SRC_MOVIES_FLASH = 31;
	public static final int SRC_KEENG_AWARD = 32;

	/**
	 * The ACT_ codes run from 1 to 3. action defaults to 0, which matches none of them until
	 * setAction is called.
	 */
	public static final int ACT_IGNORE = 1;
	public static final int ACT_FINISH = 2;
	public static final int ACT_REPEAT = 3;

	private static final long serialVersionUID = -608513355636646718L;

	long id = 0;

	/**
	 * No field has a Gson annotation, so if this class is serialized by Gson, the keys are these
	 * field names exactly as written.
	 */
	int item_type = 0;
	int pc = 0;
	int log_10s = 0;
	long time_play = 0;
	int action = 0;
	int location = 0;
	int duration = 0;
	int isSeek = 0;
	String device_id = "";
	String buffer = "";
	/**
	 * Starts at 1 and has no setter in this class.
	 */
	int client_type = 1;
	String state = "";
	String time = "";

	public MediaLogModel() {
	}

	public int getAction() {
		return action;
	}

	public int getDuration() {
		return duration;
	}

	public long getId() {
		return id;
	}

	public int getItemType() {
		return item_type;
	}

	public int getLog_10s() {
		return log_10s;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setBuffer(String buffer) {
		this.buffer = buffer;
	}

	public void setDeviceId(String device_id) {
		this.device_id = device_id;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setItemType(int item_type) {
		this.item_type = item_type;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public void setLog_10s(int log_10s) {
		this.log_10s = log_10s;
	}

	/**
	 * Writes the same field as setPercentListen, so the two calls are interchangeable.
	 */
	public void setPc(int pc) {
		this.pc = pc;
	}

	/**
	 * percent listen
	 *
	 * @param pc
	 */
	public void setPercentListen(int pc) {
		this.pc = pc;
	}

	/**
	 * Stores true as 1 and false as 0. The int overload below stores any value as given.
	 */
	public void setSeek(boolean isSeek) {
		this.isSeek = isSeek ? 1 : 0;
	}

	public void setSeek(int isSeek) {
		this.isSeek = isSeek;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimePlay(long time_play) {
		this.time_play = time_play;
	}

}
