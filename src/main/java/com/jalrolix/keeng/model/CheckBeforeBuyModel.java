/*
 * Gson-mapped, serializable answer describing what can be bought for one item. It covers download
 * availability and price, the song list, the rbt code and price, the ringtone url and message,
 * subscription details and the user's VIP flag. The boolean helpers turn the raw integer and
 * string fields into decisions: isDownloadable, isFreeDownload, isRBT, isVip and isNonVip.
 * getRingToneItem picks the first song from the same list that getItemList and getSongList return.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckBeforeBuyModel implements Serializable {

	private static final long serialVersionUID = -4341682650383776135L;

	@SerializedName(value = "item_type")
	public int itemType = 0;
	@SerializedName(value = "item_id")
	public int itemId = 0;
	@SerializedName(value = "downloadable")
	public int downloadable = 0;
	@SerializedName(value = "download_price")
	public int downloadPrice = 0;
	/**
	 * getItemList and getSongList both return this same list object, not a copy, so any change a
	 * caller makes shows up here.
	 */
	@SerializedName(value = "song_list")
	public ArrayList<AllModel> itemList;
	@SerializedName(value = "song_rbt_code")
	public String rbtCode = "";
	@SerializedName(value = "song_rbt_price")
	public int rbtPrice = 0;
	@SerializedName(value = "song_ringtone_url")
	public String ringtoneUrl = "";
	@SerializedName(value = "sub_price_first")
	public String subPriceFirst = "";
	@SerializedName(value = "is_sv")
	public int is_sv;
	@SerializedName(value = "sub_type")
	public int subType;
	@SerializedName(value = "sub_name")
	public String subName;
	@SerializedName(value = "song_ringtone_mess")
	public String ringtoneMessage = "";
	/**
	 * Unlike the other fields this one is private and is read only through isVip and isNonVip. A
	 * value other than 0 or 1 makes both of them return false.
	 */
	@SerializedName(value = "user_is_vip")
	private int userIsVip = 0;

	public ArrayList<AllModel> getItemList() {
		return itemList;
	}

	public String getRbtCode() {
		return rbtCode;
	}

	public int getRbtPrice() {
		return rbtPrice;
	}

	public String getRingtoneUrl() {
		return ringtoneUrl;
	}

	public String getSubName() {
		return subName;
	}

	public String getSubPriceFirst() {
		return subPriceFirst;
	}

	public int getSubType() {
		return subType;
	}

	/**
	 * Needs downloadable to be exactly 1 and the song list to be non-null and non-empty. For
	 * example, downloadable 1 with an empty list gives false.
	 */
	public boolean isDownloadable() {
		return downloadable == 1 && itemList != null
				&& !itemList.isEmpty();
	}

	public void setItemList(ArrayList<AllModel> itemList) {
		this.itemList = itemList;
	}

	public void setRbtCode(String rbtCode) {
		this.rbtCode = rbtCode;
	}

	public void setRbtPrice(int rbtPrice) {
		this.rbtPrice = rbtPrice;
	}

	public void setRingtoneUrl(String ringtoneUrl) {
		this.ringtoneUrl = ringtoneUrl;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public void setSubPriceFirst(String subPriceFirst) {
		this.subPriceFirst = subPriceFirst;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public boolean isVip() {
		return userIsVip == 1;
	}

	public boolean isNonVip() {
		return userIsVip == 0;
	}

	public void setDownloadable(int downloadable) {
		this.downloadable = downloadable;
	}

	public int getDownloadable() {
		return downloadable;
	}

	public void setDownloadPrice(int downloadPrice) {
		this.downloadPrice = downloadPrice;
	}

	public int getDownloadPrice() {
		return downloadPrice;
	}

	/**
	 * True when rbtCode is neither null nor empty, because TextUtils.isEmpty treats the two cases
	 * the same; rbtPrice is not consulted.
	 */
	public boolean isRBT() {
		return !TextUtils.isEmpty(rbtCode);
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	/**
	 * Treats a price of zero or less as free. It does not check isDownloadable, so an item that
	 * cannot be downloaded can still report true.
	 */
	public boolean isFreeDownload() {
		return downloadPrice <= 0;
	}

	@Override
    public String toString() {
        // Leaves out is_sv, subType and subName.
        return "CheckBeforeBuyModel{" +
                "itemType=" + itemType +
                ", itemId=" + itemId +
                ", downloadable=" + downloadable +
                ", downloadPrice=" + downloadPrice +
                ", itemList=" + itemList +
                ", rbtCode='" + rbtCode + '\'' +
                ", rbtPrice=" + rbtPrice +
                ", ringtoneUrl='" + ringtoneUrl + '\'' +
                ", subPriceFirst='" + subPriceFirst + '\'' +
                ", ringtoneMessage='" + ringtoneMessage + '\'' +
                ", userIsVip=" + userIsVip +
                '}';
    }

	public void setRingtoneMessage(String ringtoneMessage) {
		this.ringtoneMessage = ringtoneMessage;
	}

	public String getRingtoneMessage() {
		return ringtoneMessage;
	}
	public ArrayList<AllModel> getSongList(){
		return itemList;
	}

	/**
	 * Returns the first song of the list, or null when the list is null or empty, so callers must
	 * handle null.
	 */
	public AllModel getRingToneItem() {
		if (itemList != null && !itemList.isEmpty()) {
			return itemList.get(0);
		}
		return null;
	}
}
