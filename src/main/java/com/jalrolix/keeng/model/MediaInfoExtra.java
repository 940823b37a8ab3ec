package com.jalrolix.keeng.model;

import d.f.c.v.c_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * crbtCode and crbtPrice have getters but no setters.
 */
public class MediaInfoExtra implements Serializable {
	private static final long serialVersionUID = -7313200056096668617L;
	@c_2("id")
	private int id;
	@c_2("list_image")
	private List<String> listImages;
	@c_2("ringbacktone_code")
	private String crbtCode;
	@c_2("crbt_price")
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
	 * Never returns null. The empty list is stored, so edits to the returned list change this
	 * object.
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
