/*
 * Shows topics in a single-text-view row layout, one row per entry of the list passed in, reusing
 * recycled views through a cached holder. Each row's text is the topic name, and the topic id is
 * kept as the text view's tag.
 */
package com.jalrolix.keeng.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.keeng.adapter.BaseListAdapter;
import com.jalrolix.keeng.model.Topic;
import com.vttm.keeng.R;

import java.util.ArrayList;

public class TopicAdapter extends BaseListAdapter {

	private ArrayList<Topic> topics;

	public TopicAdapter(Context context, ArrayList<Topic> topics, String TAG) {
		// The superclass holds the context used below to inflate rows.
		super(context, TAG);
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder;
		View view = convertView;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row take its layout params from the
			// parent without being added to it here.
			view = LayoutInflater.from(context).inflate(R.layout.item_spin_category, parent, false);
			holder = new TopicHolder();
			holder.category = view.findViewById(R.id.tvCategory);
			view.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		Topic topic = topics.get(position);
		// The topic id is stored on the text view so code holding only that view can recover which
		// topic it shows.
		holder.category.setTag(topic.getId());
		holder.category.setText(topic.getName());
		return view;
	}

	static class TopicHolder {
		TextView category;
	}
}
