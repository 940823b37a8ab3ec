/*
 * Binds each SearchModel's getKeyCoincide text into tv_title. The click handler reads the listener
 * field only when tapped, so setListener may be called before or after binding. While no listener
 * is set, taps do nothing.
 */
package com.jalrolix.keeng.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.search.listener.SearchActionListener;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

/**
 * Lists past search keywords. Every non-null row uses holder_search_suggest_history, and clicks go
 * to onHistoryKeywordClick.
 */
public class SearchHistoryAdapter extends BaseListAdapter2<BaseViewHolder> {
    private List<SearchModel> models;
    private SearchActionListener listener;

    SearchHistoryAdapter(Context context, List<SearchModel> models) {
        super(context);
        this.models = models;

    }

    /**
     * Returns null instead of throwing for a negative or too-large position or a null list, so
     * getItemViewType and onBindViewHolder can treat all three cases as "no item".
     */
    public SearchModel getItem(int position) {
        if (position < 0 || models == null || models.size() <= position) {
            return null;
        }

        return models.get(position);
    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        SearchModel model = getItem(position);
        // A null entry was given view type 0 and the empty layout, so there is nothing to bind.
        if (model == null) {
            return;
        }

        holder.setText(R.id.tv_title, model.getKeyCoincide());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onHistoryKeywordClick(view, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list is reported as zero rows.
        return models != null ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        SearchModel model = getItem(position);
        if (model != null) {
            return 1;
        }

        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int checkRes = R.layout.holder_empty;

        switch (viewType) {
            case 1:
                checkRes = R.layout.holder_search_suggest_history;
                break;

        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(checkRes, parent, false);

        return new BaseViewHolder(view);
    }
}
