/*
 * Extra data for a media item: an id, a list of image strings, and a ringback-tone code and price,
 * all mapped from JSON by Gson.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaInfoExtra implements Serializable {
	private static final long serialVersionUID = -7313200056096668617L;
	@SerializedName("id")
	private int id;
	@SerializedName("list_image")
	private List<String> listImages;
	/**
	 * The field name differs from its JSON key, ringbacktone_code. Keep the annotation value if
	 * the field is renamed.
	 */
	@SerializedName("ringbacktone_code")
	private String crbtCode;
	@SerializedName("crbt_price")
	private String crbtPrice;

	public MediaInfoExtra() {
	}

	public String getCrbtCode() {
		return crbtCode;
	}

	public String getCrbtPrice() {
		return crbtPrice;
	}

	public int getId() {
		return id;
	}

	/**
	 * Creates and stores an empty list when none is set, so changes to the returned list stay on
	 * this object.
	 */
	public List<String> getListImages() {
		if (listImages == null)
			listImages = new ArrayList<>();
		return listImages;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setListImages(List<String> listImages) {
		this.listImages = listImages;
	}
}
