/*
 * Mutable, serializable holder for one category entry. It stores a type code, a title given either
 * as a resource id or as text, and an icon resource id. It can also carry one attached content
 * object (media, playlist, feeds or purchase check) and an adapter position. The fields are
 * package-private, so classes in the same package can also read and write them directly.
 */
package com.jalrolix.keeng.model;

import com.jalrolix.keeng.model.personal.FeedsModel;

import java.io.Serializable;

public class CategoryModel implements Serializable {

	private static final long serialVersionUID = -1493020190989116870L;

	AllModel media;
	PlayListModel playlist;
	FeedsModel feeds;
	CheckBeforeBuyModel checkBeforeBuy;
	int positionAdapter;
	long id = 0;
	int resTitle = 0;
	int type;
	int resIcon = 0;
	String title = "";
	public CategoryModel() {

	}

	/**
	 * Takes the title as a resource id. The text title keeps its default empty string, so resTitle
	 * being non-zero marks that this form was used.
	 */
	public CategoryModel(int type, int title, int iconId) {
		this.resTitle = title;
		this.type = type;
		this.resIcon = iconId;
	}

	/**
	 * Takes the title as literal text. resTitle stays 0, which marks that no resource title was
	 * given.
	 */
	public CategoryModel(int type, String title, int iconId) {
		this.title = title;
		this.type = type;
		this.resIcon = iconId;
	}

	public CheckBeforeBuyModel getCheckBeforeBuy() {
		return checkBeforeBuy;
	}

	public FeedsModel getFeeds() {
		return feeds;
	}

	public long getId() {
		return id;
	}

	public AllModel getMedia() {
		return media;
	}

	public PlayListModel getPlaylist() {
		return playlist;
	}

	public int getPositionAdapter() {
		return positionAdapter;
	}

	public int getResIcon() {
		return resIcon;
	}

	public int getResTitle() {
		return resTitle;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	/**
	 * The setters for the attached models and the position return this, so they can be chained;
	 * the plain field setters return void and cannot be.
	 */
	public CategoryModel setCheckBeforeBuy(CheckBeforeBuyModel checkBeforeBuy) {
		this.checkBeforeBuy = checkBeforeBuy;
		return this;
	}

	public CategoryModel setFeeds(FeedsModel feeds) {
		this.feeds = feeds;
		return this;
	}

	public void setId(long id) {
		this.id = id;
	}

	public CategoryModel setMedia(AllModel media) {
		this.media = media;
		return this;
	}

	public CategoryModel setPlaylist(PlayListModel playlist) {
		this.playlist = playlist;
		return this;
	}

	public CategoryModel setPositionAdapter(int positionAdapter) {
		this.positionAdapter = positionAdapter;
		return this;
	}

	public void setResIcon(int resIcon) {
		this.resIcon = resIcon;
	}

	public void setResTitle(int resTitle) {
		this.resTitle = resTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Leaves out the text title and every attached model, so two entries that differ only in
		// those print the same.
		return "CategoryModel{" + "id=" + id + ", resTitle=" + resTitle + ", type=" + type + ", resIcon=" + resIcon + '}';
	}
}
