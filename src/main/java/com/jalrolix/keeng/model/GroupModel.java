/*
 * Groups a list of items of type T under header values (name, image, day, singer, listen count)
 * and an optional AllModel item. type starts at 0 and showHeader starts at true until they are
 * set. getDatas never returns null.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupModel<T> implements Serializable {
	private static final long serialVersionUID = -7679322721640634290L;
	/**
	 * Java serialization of this object writes every element of the list, so each T must itself be
	 * serializable or writeObject throws NotSerializableException.
	 */
	private ArrayList<T> datas;
	private String name, image, day, singer;
	private int type = 0;
	private long listen;
	private AllModel item;
	private boolean showHeader = true;

	/**
	 * Creates and stores an empty list when none is set, so adding to the returned list changes
	 * this group.
	 */
	public ArrayList<T> getDatas() {
		if (datas == null)
			datas = new ArrayList<>();
		return datas;
	}

	public String getDay() {
		return day;
	}

	public String getImage() {
		return image;
	}

	public AllModel getItem() {
		return item;
	}

	public long getListen() {
		return listen;
	}

	public String getName() {
		return name;
	}

	public String getSinger() {
		return singer;
	}

	public int getType() {
		return type;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setDatas(ArrayList<T> datas) {
		this.datas = datas;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setItem(AllModel item) {
		this.item = item;
	}

	public void setListen(long listen) {
		this.listen = listen;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Only datas, name and type appear. datas is read directly rather than through getDatas,
		// so a group never given a list prints datas=null.
		return "{" +
				"datas=" + datas +
				", name='" + name + '\'' +
				", type=" + type +
				'}';
	}
}
