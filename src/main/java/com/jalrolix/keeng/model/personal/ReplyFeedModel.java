package com.jalrolix.keeng.model.personal;

import d.f.c.v.c_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed together with its reply comments. The list starts empty, not null.
 */
public class ReplyFeedModel implements Serializable {
	private static final long serialVersionUID = -7728216454266503095L;
	@c_2("feed")
	public FeedsModel feed;
	@c_2("comments")
	public List<ReplyComment> comment = new ArrayList<>();
}
