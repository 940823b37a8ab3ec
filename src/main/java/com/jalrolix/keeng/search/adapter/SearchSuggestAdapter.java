/*
 * Builds the sections of a search suggestion screen. Each SearchSuggestModel is one section: its
 * type is used directly as the view type and picks a vertical or horizontal section layout, and
 * onBindViewHolder fills the section's nested RecyclerView with a child adapter chosen by that
 * type. Type 1 uses SearchHistoryAdapter, type 2 uses SongSearchAdapter over getMusicList, types 4
 * to 8 use SearchResultAdapter, and type 10 uses SearchSuggestAdapter2; each is handed this
 * adapter's listener, so all taps reach one SearchActionListener. The two DividerDecoration
 * instances are created once and shared by every section of their orientation.
 */
package com.jalrolix.keeng.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.DividerDecoration;
import com.jalrolix.keeng.model.SearchSuggestModel;
import com.jalrolix.keeng.search.listener.SearchActionListener;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class SearchSuggestAdapter extends BaseListAdapter2<BaseViewHolder> {
    private List<SearchSuggestModel> models;
    private SearchActionListener listener;
    /**
     * Built with the extra true flag in the constructor and attached only to horizontally
     * scrolling sections (types 5 to 8); verticalDivider goes to the vertical ones.
     */
    private DividerDecoration horizontalDivider;
    private DividerDecoration verticalDivider;

    public SearchSuggestAdapter(Context context, List<SearchSuggestModel> models) {
        super(context);
        this.models = models;

        horizontalDivider = new DividerDecoration(context, R.drawable.divider_default, true);
        verticalDivider = new DividerDecoration(context, R.drawable.divider_default);
    }

    public SearchSuggestModel getItem(int position) {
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

        SearchSuggestModel model = getItem(position);
        if (model == null) {
            return;
        }

        // button_more takes the section title for every type, before the per-type setup.
        holder.setText(R.id.button_more, model.getTitleBox());

        RecyclerView recyclerView;
        switch (model.getType()) {
            case 1:
                // search history
                recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                // The one-time setup is guarded by the decoration count: a recycled section keeps
                // its divider and layout manager, and without the guard each rebind would add
                // another divider. This works because the view type is the model type, so a holder
                // is only ever rebound to a section of the same type and orientation.
                if (recyclerView.getItemDecorationCount() <= 0){
                    recyclerView.addItemDecoration(verticalDivider);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                }

                // A fresh child adapter is created on every bind, so the nested list always
                // reflects the current model.getData(). The listener is copied in at that moment,
                // so a later setListener on this adapter does not reach child adapters already
                // bound.
                SearchHistoryAdapter adapterHistory = new SearchHistoryAdapter(context, model.getData());
                adapterHistory.setListener(listener);
                recyclerView.setAdapter(adapterHistory);

                // The delete button shows only when the history holds at least one entry, and its
                // tap goes to onClearHistoryClick rather than to the child adapter.
                holder.setVisible(R.id.button_delete, !(model.getData().size() <= 0));
                holder.setOnClickListener(R.id.button_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClearHistoryClick(view);
                        }
                    }
                });
                break;

            case 2:
                recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                if (recyclerView.getItemDecorationCount() <= 0){
                    recyclerView.addItemDecoration(verticalDivider);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                }

                // Unlike the other sections, type 2 draws from getMusicList, a list of AllModel,
                // through SongSearchAdapter.
                SongSearchAdapter adapterSong = new SongSearchAdapter(context, model.getMusicList());
                adapterSong.setListener(listener);
                recyclerView.setAdapter(adapterSong);
                break;

            case 4:
                recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                if (recyclerView.getItemDecorationCount() <= 0){
                    recyclerView.addItemDecoration(verticalDivider);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                }

                // Types 4 to 8 all reuse SearchResultAdapter, which picks each row's layout from
                // the item's own type, not from this section's type.
                SearchResultAdapter adapterSinger = new SearchResultAdapter(context, model.getData());

                adapterSinger.setListener(listener);
                recyclerView.setAdapter(adapterSinger);
                break;

            case 5:
                recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                if (recyclerView.getItemDecorationCount() <= 0){
                    // Types 5 to 8 scroll horizontally, so they take horizontalDivider and a
                    // HORIZONTAL layout manager.
                    recyclerView.addItemDecoration(horizontalDivider);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                }

                SearchResultAdapter adapterAlbum = new SearchResultAdapter(context, model.getData());

                adapterAlbum.setListener(listener);
                recyclerView.setAdapter(adapterAlbum);
                break;

            case 6:
                recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                if (recyclerView.getItemDecorationCount() <= 0){
                    recyclerView.addItemDecoration(horizontalDivider);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                }

                SearchResultAdapter adapterPlaylist = new SearchResultAdapter(context, model.getData());

                adapterPlaylist.setListener(listener);
                recyclerView.setAdapter(adapterPlaylist);
                break;

            case 7:
            case 8:
                recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                if (recyclerView.getItemDecorationCount() <= 0){
                    recyclerView.addItemDecoration(horizontalDivider);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                }

                SearchResultAdapter adapterAuthor = new SearchResultAdapter(context, model.getData());
                adapterAuthor.setListener(listener);
                recyclerView.setAdapter(adapterAuthor);
                break;
            case 10:
                recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
                if (recyclerView.getItemDecorationCount() <= 0){
                    recyclerView.addItemDecoration(verticalDivider);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                }

                // Type 10 uses SearchSuggestAdapter2, whose listener setter is setClickListener
                // rather than setListener.
                SearchSuggestAdapter2 adapterSuggest = new SearchSuggestAdapter2(context, model.getData());
                adapterSuggest.setClickListener(listener);
                recyclerView.setAdapter(adapterSuggest);
                break;
        }

    }

    public void onItemDismissed(int position) {
    }

    @Override
    public int getItemCount() {

        return models != null ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        SearchSuggestModel model = getItem(position);
        if (model != null) {
            // The section type is returned unchanged as the view type, which keeps recycled
            // holders paired with the setup done for that type in onBindViewHolder.
            return model.getType();
        }

        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type without a case, including 0 for a missing item, falls back to holder_empty.
        int layoutId = R.layout.holder_empty;

        switch (viewType) {

            case 1:
            case 2:
            case 10:
                layoutId = R.layout.holder_search_suggest_vertical;
                break;
            // Type 4 gets the same vertical layout as types 1, 2 and 10, but as its own view type,
            // so its holders are recycled separately.
            case 4:
                layoutId = R.layout.holder_search_suggest_vertical;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
                layoutId = R.layout.holder_search_suggest_horizontal;
                break;
        }

        // Inflating against parent without attaching applies the layout's own root layout_*
        // attributes.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new BaseViewHolder(view);
    }
}
