/*
 * Gson-mapped, serializable record of one item read from server JSON. It holds a name, image path,
 * info text, a link, an item type and id, and integer flags for type, active, view and location.
 * Getters and setters expose the fields under names that follow the JSON keys. The only logic is
 * isActiveAndroid, which combines two of the flags.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatfishModel implements Serializable {
	private static final long serialVersionUID = 7774083191305946209L;
	@SerializedName(value = "id")
	private long id;
	/**
	 * Defaults to the empty string, but an explicit JSON null overwrites it with null, so callers
	 * should still expect null.
	 */
	@SerializedName(value = "name")
	private String name = "";
	@SerializedName(value = "image_path")
	private String image;
	@SerializedName(value = "info")
	private String info = "";
	@SerializedName(value = "is_type")
	private int is_type;
	/**
	 * The Java field is isActive but the key is is_active; the accessors are named getIs_active
	 * and setIs_active to match the key.
	 */
	@SerializedName(value = "is_active")
	private int isActive;
	@SerializedName(value = "is_view")
	private int is_view;
	@SerializedName(value = "item_type")
	private int item_type;
	@SerializedName(value = "item_id")
	private long item_id;
	@SerializedName(value = "link")
	private String link;
	/**
	 * The key is_location maps to the field location, which is exposed as getIs_location and
	 * setIs_location.
	 */
	@SerializedName(value = "is_location")
	private int location;

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getInfo() {
		return info;
	}

	public int getIs_active() {
		return isActive;
	}

	public int getIs_location() {
		return location;
	}

	public int getIs_type() {
		return is_type;
	}

	public int getIs_view() {
		return is_view;
	}

	public long getItem_id() {
		return item_id;
	}

	public int getItem_type() {
		return item_type;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	/**
	 * True only when is_type and is_active both equal 1. Any other value makes it false, including
	 * the default 0 that is left when a key is missing from the JSON.
	 */
	public boolean isActiveAndroid() {
		return is_type == 1 && isActive == 1;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setIs_active(int isActive) {
		this.isActive = isActive;
	}

	public void setIs_location(int location) {
		this.location = location;
	}

	public void setIs_type(int is_type) {
		this.is_type = is_type;
	}

	public void setIs_view(int is_view) {
		this.is_view = is_view;
	}

	public void setItem_id(long item_id) {
		this.item_id = item_id;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}
}
