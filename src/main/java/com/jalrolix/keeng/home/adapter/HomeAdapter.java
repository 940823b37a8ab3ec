/*
 * Builds the home screen as a vertical list of sections, one EdmHomeModel per row. getItemViewType
 * turns each model's type into a view type: 1 to 9 pass through, -1 becomes 10, and anything else
 * becomes 11. onCreateViewHolder inflates a matching row layout, and onBindViewHolder dispatches
 * to one bind method per section type. Most bind methods set a header button and give a nested
 * RecyclerView a fresh child adapter for that section's data. The HomeItemListener and one shared
 * divider decoration are handed down to those nested lists.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jalrolix.keeng.control.SpaceItemDecoration;
import com.jalrolix.keeng.holder.DeepLinkBannerHolder;
import com.jalrolix.keeng.home.HomeItemListener;
import com.jalrolix.keeng.model.EdmHomeModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class HomeAdapter extends BaseListAdapter2<BaseViewHolder> {

    /**
     * Section models in display order; a null list is treated as empty by getItem and
     * getItemCount.
     */
    private List<EdmHomeModel> items;
    /**
     * One divider instance shared by every horizontal nested list; it is created once here rather
     * than per bind.
     */
    private DividerItemDecoration itemDecoration;
    /**
     * Receives header clicks and is passed to each child adapter; it may be null, and each header
     * click checks for that.
     */
    private HomeItemListener listener;

    public HomeAdapter(Context context, List<EdmHomeModel> items, HomeItemListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;

        // Orientation 0 is DividerItemDecoration.HORIZONTAL, which draws dividers between the
        // items of a horizontally scrolling list.
        itemDecoration = new DividerItemDecoration(this.context, 0);
        itemDecoration.setDrawable(this.context.getResources().getDrawable(R.drawable.divider_horizonal));
    }

    /**
     * Fills an album section. The header button shows the title and reports the section type and
     * title on click. The nested horizontal list then gets an AllAdapter over the model's albums,
     * with a footer cell.
     */
    private void bindAlbums(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterItemClick(v, model.getType(), model.getTitle());
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        // Rows are recycled, so a non-zero decoration count marks this RecyclerView as already set
        // up. Without this check, each rebind would stack another divider and swap in a new layout
        // manager.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(itemDecoration);

            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        // A new child adapter is built on every bind, so a recycled row always shows the current
        // model's albums. The section type is passed as its position and the title as extra info.
        AllAdapter adapter = new AllAdapter(context, model.getAlbums());
        adapter.setItemListener(listener);
        adapter.setPosition(model.getType());
        adapter.setExtraInfo(model.getTitle());
        adapter.setShowFooter(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills an artist section the same way, but with a TopicGridAdapter whose category id and name
     * are the section type and title.
     */
    private void bindArtists(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterItemClick(v, model.getType(), model.getTitle());
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(itemDecoration);

            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        // The artist list is fed to the grid adapter, with the footer cell enabled.
        TopicGridAdapter adapter = new TopicGridAdapter(context, model.getArtists());
        adapter.setListener(listener);
        adapter.setCategoryId(model.getType());
        adapter.setCategoryName(model.getTitle());
        adapter.setShowFooter(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds only when the model carries a banner and the holder is a DeepLinkBannerHolder;
     * onCreateViewHolder returns that holder for view type 10.
     */
    private void bindBanner(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        if (model.getBanner() != null && holder instanceof DeepLinkBannerHolder) {
            ((DeepLinkBannerHolder) holder).bind(context, model.getBanner());
        }
    }

    /**
     * Fills a category section: a header button plus a horizontal TopicAdapter over the model's
     * categories, with a footer cell.
     */
    private void bindCategories(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterItemClick(v, model.getType(), model.getTitle());
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(itemDecoration);

            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        TopicAdapter adapter = new TopicAdapter(context, model.getCategories());
        adapter.setItemListener(listener);
        adapter.setPosition(model.getType());
        adapter.setExtraInfo(model.getTitle());
        adapter.setShowFooter(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills a chart section from the first chart only. The header click opens that chart through
     * BaseActivity, and only when the context is one. When it isn't, the click does nothing.
     */
    private void bindCharts(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).openRank(model.getCharts().get(0));
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        // No decoration is ever added to this list, so the count stays zero and this setup runs
        // again on every bind.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        // Songs are shown vertically from the first chart; the list has no footer and no divider.
        RankSongAdapter adapter = new RankSongAdapter(context, model.getCharts().get(0));
        adapter.setItemListener(listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills the sliding flash-hot banner. Unlike the other bind methods, it has no null guard on
     * the holder or the model.
     */
    private void bindFlashHot(BaseViewHolder holder, final EdmHomeModel model) {
        BGABanner bannerGuideContent = (BGABanner) holder.findViewById(R.id.banner_sliding);

        // A new BannerAdapter serves as both the slide filler and the click delegate, and it
        // forwards clicks to listener.
        BannerAdapter bannerAdapter = new BannerAdapter();
        bannerAdapter.setItemListener(listener);
        bannerGuideContent.setAdapter(bannerAdapter);
        bannerGuideContent.setDelegate(bannerAdapter);

        // Auto-play is enabled only with two or more slides, so a single slide stays still.
        bannerGuideContent.setAutoPlayAble(model.getFlashHot().size() > 1);
        // Each slide is inflated from holder_flash_hot_detail and filled from the flash-hot list.
        bannerGuideContent.setData(R.layout.holder_flash_hot_detail, model.getFlashHot(), null);
    }

    /**
     * Fills a playlist section: a header button plus a horizontal PlayListAdapter, whose type and
     * title come back on its footer click.
     */
    private void bindPlaylists(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterItemClick(v, model.getType(), model.getTitle());
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(itemDecoration);

            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        PlayListAdapter adapter = new PlayListAdapter(context, model.getPlaylists());
        adapter.setListener(listener);
        adapter.setType(model.getType());
        adapter.setTitle(model.getTitle());
        adapter.setShowFooter(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills a radio section as a two-column grid with no footer cell.
     */
    private void bindRadioStations(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterItemClick(v, model.getType(), model.getTitle());
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            // Adds spacing for two columns using the padding_8 dimension. This decoration also
            // serves as the marker that the list was already set up.
            recyclerView.addItemDecoration(new SpaceItemDecoration(2, context.getResources().getDimensionPixelOffset(R.dimen.padding_8), true));

            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            GridLayoutManager gridLayoutManager = new CustomGridLayoutManager(context, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        RadioStationAdapter adapter = new RadioStationAdapter(context, model.getRadioStations());
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills a song section as a vertical list with no divider and no footer. As with charts, the
     * setup below repeats on every bind.
     */
    private void bindSongs(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterItemClick(v, model.getType(), model.getTitle());
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        SongHotAdapter adapter = new SongHotAdapter(context, model.getSongs());
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills a video section: a header button plus a horizontal VideoHomeAdapter keyed by the
     * section type and title, with a footer cell.
     */
    private void bindVideos(BaseViewHolder holder, final EdmHomeModel model) {
        if (holder == null || model == null) return;

        TextView buttonMore = (TextView) holder.findViewById(R.id.button_more);
        buttonMore.setText(model.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterItemClick(v, model.getType(), model.getTitle());
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(itemDecoration);

            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        VideoHomeAdapter adapter = new VideoHomeAdapter(context, model.getVideos());
        adapter.setListener(listener);
        adapter.setCategoryId(model.getType());
        adapter.setCategoryName(model.getTitle());
        adapter.setShowFooter(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns null when the list is null or the position is at or past its end; for example, with
     * 3 items, position 3 gives null.
     */
    public EdmHomeModel getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // View type 11 matches no case, so empty rows are left unbound. Each branch looks the
        // model up again by position.
        switch (getItemViewType(position)) {
            case 1:
                bindFlashHot(holder, getItem(position));
                break;
            case 2:
                bindRadioStations(holder, getItem(position));
                break;
            case 3:
                bindSongs(holder, getItem(position));
                break;
            case 4:
                bindPlaylists(holder, getItem(position));
                break;
            case 5:
                bindCategories(holder, getItem(position));
                break;
            case 6:
                bindCharts(holder, getItem(position));
                break;
            case 7:
                bindAlbums(holder, getItem(position));
                break;
            case 8:
                bindVideos(holder, getItem(position));
                break;
            case 9:
                bindArtists(holder, getItem(position));
                break;
            case 10:
                bindBanner(holder, getItem(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    // Model type -1 is a banner; unknown types get the empty view type 11
    @Override
    public int getItemViewType(int position) {
        EdmHomeModel model = getItem(position);
        if (model != null) {
            switch (model.getType()) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 4;
                case 5:
                    return 5;
                case 6:
                    return 6;
                case 7:
                    return 7;
                case 8:
                    return 8;
                case 9:
                    return 9;
                case -1:
                    return 10;
            }
        }

        return 11;
    }

    /**
     * The layout must match what the bind method expects. The vertical and horizontal layouts must
     * both contain button_more and recycler_view.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.holder_home_flash_hot, null);
                break;
            case 2:
            case 3:
            // Radio (2), songs (3) and charts (6) share the vertical row layout, even though radio
            // uses a grid inside it.
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.holder_home_vertical, null);
                break;
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.holder_home_horizontal, null);
                // Playlists, categories, albums, videos and artists share the horizontal row
                // layout.
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.holder_home_banner, null);
                // Returns early so that banner rows get the DeepLinkBannerHolder that bindBanner
                // checks for.
                return new DeepLinkBannerHolder(view);
            default:
                view = LayoutInflater.from(context).inflate(R.layout.holder_empty, null);
                // Any unmapped type, including 11, gets the empty row with a plain holder.
                break;
        }

        return new BaseViewHolder(view);
    }
}
