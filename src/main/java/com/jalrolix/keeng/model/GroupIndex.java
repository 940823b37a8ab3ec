/*
 * Pairs a section number with a row number in two public, mutable int fields.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;

public class GroupIndex implements Serializable {
	private static final long serialVersionUID = 3042328304994332657L;
	public int sec, row;
}
