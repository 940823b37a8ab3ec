/*
 * Gson-mapped, serializable description of one deep link item. It holds the link, active and
 * device-type flags, start and end time strings, a position and page index, an image and its size,
 * a title, a description, a type and a list of buttons. The fields source, localId and
 * identifyPush have no SerializedName, so Gson maps them by their Java names. isActive combines
 * the two flags. The nested ButtonDeepLink holds one button's text and link.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeepLinkModel implements Serializable {

	private static final long serialVersionUID = -8216229997713733386L;
	@SerializedName(value = "id")
	private int id;
	/**
	 * Start and end times are kept as raw strings. Nothing here parses or compares them, so
	 * isActive ignores the time window.
	 */
	@SerializedName(value = "start_time")
	private String startTime;
	@SerializedName(value = "end_time")
	private String endTime;
	@SerializedName(value = "is_active")
	private int isActive;
	@SerializedName(value = "type_device")
	private int typeDevice;
	@SerializedName(value = "deeplink")
	private String deepLink;
	@SerializedName(value = "position")
	private int position;
	@SerializedName(value = "pageIndex")
	private int pageIndex;
	@SerializedName(value = "image")
	private String image;
	@SerializedName(value = "image_size")
	private int imageSize;
	@SerializedName(value = "title")
	private String title;
	@SerializedName(value = "description")
	private String description;
	@SerializedName(value = "listButton")
	private List<ButtonDeepLink> listButton;
	@SerializedName(value = "type")
	private int type;
	/**
	 * Starts at 30 unless the JSON or setSource replaces it.
	 */
	private int source = 30;
	private int localId;
	private String identifyPush;

	/**
	 * Replaces a null list with an empty ArrayList and stores it. Callers therefore never get
	 * null, and anything they add to the returned list persists.
	 */
	public List<ButtonDeepLink> getButtonDeepLink() {
		if (listButton == null) {
			listButton = new ArrayList<>();
		}
		return listButton;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public String getDescription() {
		return description;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getIdentifyPush() {
		return identifyPush;
	}

	public String getImage() {
		return image;
	}

	public int getImageSize() {
		return imageSize;
	}

	public int getIsActive() {
		return isActive;
	}

	public int getLocalId() {
		return localId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPosition() {
		return position;
	}

	public int getSource() {
		return source;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getTypeDevice() {
		return typeDevice;
	}

	/**
	 * True when typeDevice is 0 or 1 and isActive is 1. For example, typeDevice 2 gives false even
	 * when isActive is 1.
	 */
	public boolean isActive() {
		return (typeDevice == 0 || typeDevice == 1) && isActive == 1;
	}

	public void setButtonDeepLink(List<ButtonDeepLink> listButton) {
		this.listButton = listButton;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdentifyPush(String identifyPush) {
		this.identifyPush = identifyPush;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeDevice(int typeDevice) {
		this.typeDevice = typeDevice;
	}

	@Override
	public String toString() {
		// Leaves out title, description, buttons, times, source and identifyPush.
		return "{" +
				"localId=" + localId +
				", id=" + id +
				", type=" + type +
				", position=" + position +
				", deepLink='" + deepLink + '\'' +
				", isActive=" + isActive +
				", imageSize=" + imageSize +
				", pageIndex=" + pageIndex +
				", image='" + image + '\'' +
				'}';
	}

	/**
	 * One button: its display text and the link it opens. It declares no serialVersionUID, so Java
	 * derives one from the class shape, and changing the class can break reading objects saved
	 * earlier.
	 */
	public static class ButtonDeepLink implements Serializable {
		@SerializedName(value = "text")
		private String text;
		@SerializedName(value = "deeplink")
		private String deepLink;

		public String getDeepLink() {
			return deepLink;
		}

		public String getText() {
			return text;
		}

		public void setDeepLink(String deepLink) {
			this.deepLink = deepLink;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return "{" +
					"text='" + text + '\'' +
					", deeplink='" + deepLink + '\'' +
					'}';
		}
	}
}
