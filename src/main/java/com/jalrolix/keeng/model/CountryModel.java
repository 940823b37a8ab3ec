/*
 * Plain holder for one country entry. It stores a display name, country and language codes, a
 * resource id and a selection flag that setSelected changes. Unlike its neighbours it is not
 * Serializable and has no Gson annotations.
 */
package com.jalrolix.keeng.model;

public class CountryModel {
	int resourceId;
	String name;
	String countryCode;
	boolean isSelected;
	String languageCode;

	public String getCountryCode() {
		return countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getName() {
		return name;
	}

	public int getResourceId() {
		return resourceId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	/**
	 * Leaves out languageCode.
	 */
	@Override
	public String toString() {
		return "{" +
				"name='" + name + '\'' +
				", countryCode='" + countryCode + '\'' +
				", isSelected=" + isSelected +
				", resourceId=" + resourceId +
				'}';
	}
}
