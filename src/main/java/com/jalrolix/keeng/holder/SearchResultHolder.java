/*
 * Search result row whose click forwards the model field to the SearchResultListener field. Both
 * fields are package-private and are read only when the row is tapped; while the listener is null,
 * a tap does nothing. The text and image views are looked up but not kept.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.callback.SearchResultListener;
import com.jalrolix.keeng.model.SearchModel;
import com.vttm.keeng.R;

public class SearchResultHolder extends BaseHolder {
    SearchModel model;
    SearchResultListener searchListener;

    public SearchResultHolder(View itemView, Context context) {
        super(itemView);
        TextView textView = itemView.findViewById(R.id.text);
        AppCompatImageView imageView = itemView.findViewById(R.id.image);
        AppCompatImageView imageView2 = itemView.findViewById(R.id.image2);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchListener != null) {
                    searchListener.onSearchResult(model);
                }
            }
        });
    }
}
