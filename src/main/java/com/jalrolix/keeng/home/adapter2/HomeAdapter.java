/*
 * Builds the music home screen as one vertical list in which each MusicHome entry becomes a
 * section, such as a flash banner, an animated mix card, a deep-link banner, a chart, or a titled
 * row holding its own nested RecyclerView. getItemViewType turns each entry's type into a view
 * type, onCreateViewHolder inflates the layout for that view type, and onBindViewHolder sends the
 * holder to the matching bind method. Most row binders give the header's "more" button and the
 * nested adapter's view-all cell the same tag, so both report the same value to HomeClickListener.
 * One divider decoration is shared by the horizontal rows, and the mix row is bound again in
 * onViewAttachedToWindow.
 */
package com.jalrolix.keeng.home.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jalrolix.keeng.control.SpaceItemDecoration;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.holder.DeepLinkBannerHolder;
import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.network.response.MusicHome;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

public class HomeAdapter extends BaseListAdapter2<BaseViewHolder> {
    /**
     * Set on every bind of a mix row, so it holds the entry of the mix row bound most recently, or
     * null before any has been bound.
     */
    public MusicHome currentItem;
    /**
     * The caller's list is kept by reference, so getItemCount and getItem always read its current
     * contents.
     */
    private List<MusicHome> items;
    private HomeClickListener listener;
    private DividerItemDecoration divider;

    public HomeAdapter(Context context, List<MusicHome> items, HomeClickListener listener) {
        super(context);
        this.listener = listener;
        this.items = items;
        // Orientation 0 is DividerItemDecoration.HORIZONTAL, which suits the horizontal nested
        // lists. This single instance is added to every row that uses it rather than creating one
        // per row.
        divider = new DividerItemDecoration(this.context, 0);
        divider.setDrawable(this.context.getResources().getDrawable(R.drawable.divider_horizonal));
    }

    private void bindMix(BaseViewHolder holder, MusicHome item) {
        holder.findViewById(R.id.section_mix);
        ImageView ivRollMix = holder.findViewById(R.id.ivRollMix);
        ImageView ivKeengDetail = holder.findViewById(R.id.icon);
        TextView tvTitle = holder.findViewById(R.id.tvTitle);
        TextView tvContent = holder.findViewById(R.id.tvContent);

        // This is the pixel width from the icon's layout params, not its measured width. That lets
        // it be read before the view has been laid out.
        int widthCd = ivKeengDetail.getLayoutParams().width;

        // The roll image starts this many pixels to the right. For example, a screen width of 1080
        // and an icon width of 200 give (1080 - 200) / 2 = 440.
        float toXValue = ((Utilities.getScreenWidth((Activity) context) - widthCd) / 2);
        // The deltas are absolute pixels, so the image slides from +440 to -300 over 20 seconds,
        // then jumps back and slides again forever.
        TranslateAnimation transAnim = new TranslateAnimation(toXValue, -300, 0, 0);
        transAnim.setDuration(20000);
        transAnim.setRepeatMode(Animation.RESTART);
        transAnim.setRepeatCount(Animation.INFINITE);
        transAnim.setInterpolator(new LinearInterpolator());
        ivRollMix.setAnimation(transAnim);

        // Scales the icon from 100% to 110% around its own centre. Because it reverses every
        // second, one grow-and-shrink pulse takes 2 seconds.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        ivKeengDetail.setAnimation(scaleAnimation);

        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getDescription());

        //OnClick listenner
        ivKeengDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });

    }

    /**
     * Binds only when the holder really is a DeepLinkBannerHolder, which onCreateViewHolder
     * returns for view type 4, and the entry carries a deep-link model. In every other case it
     * leaves the holder untouched.
     */
    private void bindHolder(BaseViewHolder holder, MusicHome item) {
        if (holder != null && item != null && item.getDeepLinkModel() != null && holder instanceof DeepLinkBannerHolder) {
            DeepLinkBannerHolder myHolder = (DeepLinkBannerHolder) holder;
            myHolder.bind(context, item.getDeepLinkModel());
        }
    }

    private void bindAllModelRow(BaseViewHolder holder, MusicHome home) {
        if (holder == null || home == null) {
            return;
        }
        // Each row layout has its own button_more. It shows the section title and reports the
        // fixed tag below when tapped.
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(home.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "160");
                }
            }
        });
        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        // A recycled holder keeps its RecyclerView setup, so an existing decoration means this
        // view was already configured. Without the check, every rebind would add one more divider
        // and stack up item offsets.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        // A new nested adapter is built on every bind, so a recycled row always shows the current
        // entry's albums.
        BaseHomeAdapter<AllModel> adapter = new HomeAlbumAdapter(context, home.getAlbums(), listener);
        // This is the same value as the header button's tag, so the trailing view-all cell and the
        // header send the same thing to onViewTagClick.
        adapter.setViewAllTitle(String.valueOf(160));
        adapter.setShowViewAll(true);
        recyclerView.setAdapter(adapter);
    }

    private void bindGridAllModels(BaseViewHolder holder, MusicHome home) {
        if (holder == null || home == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(home.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "159");
                }
            }
        });
        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(2, context.getResources().getDimensionPixelOffset(R.dimen.padding_8), true));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            // This is a two-column grid of videos. Its spacing decoration also doubles as the
            // marker that the view has already been set up.
            recyclerView.setLayoutManager(new CustomGridLayoutManager(context, 2));
        }
        // Unlike the horizontal rows, this method does not call setShowViewAll.
        BaseHomeAdapter<AllModel> adapter = new VideoAdapter(context, home.getVideos(), listener);
        adapter.setViewAllTitle(String.valueOf(159));
        recyclerView.setAdapter(adapter);
    }

    private void bindPlayListRow(BaseViewHolder holder, MusicHome home) {
        if (holder == null || home == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(home.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "172");
                }
            }
        });
        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        BaseHomeAdapter<PlayListModel> adapter = new PlayListAdapter(context, home.getPlaylists(), listener);
        adapter.setViewAllTitle(String.valueOf(172));
        adapter.setShowViewAll(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first chart in the list fills the header button and the song list. Charts at indices 1
     * and 2, when present, become the two extra buttons.
     */
    private void bindRankChart(BaseViewHolder holder, MusicHome home) {
        if (holder == null || home == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(home.getTitle());
        // The header click opens this chart's detail, but only when the context is a BaseActivity.
        // The listener field is not used here.
        final RankModel rankModel = home.getCharts().get(0);

        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).openRankDetail(rankModel);
                }
            }
        });

        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        // No decoration is added in this row, so the count stays zero and this block runs on every
        // bind, setting a new layout manager each time.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }

        // This prepares the chart's song list before RankAdapter receives it.
        ConvertHelper.setSourceAndAssignImages(rankModel.getListSong(), 12);

        recyclerView.setAdapter(new RankAdapter(context, rankModel, listener));

        TextView buttonKpop = holder.findViewById(R.id.button_kpop);
        TextView buttonUS = holder.findViewById(R.id.button_us);

        // The extra buttons need at least three charts. With one or two charts both buttons are
        // hidden, and a null chart at index 1 or 2 hides only its own button.
        if (home.getCharts().size() >= 3) {
            RankModel rankKpop = home.getCharts().get(1);
            if (rankKpop != null) {
                buttonKpop.setText(rankKpop.getTitle());
                buttonKpop.setVisibility(View.VISIBLE);
                buttonKpop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chart is looked up again from home when the button is clicked, not
                        // captured at bind time.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).openRankDetail(home.getCharts().get(1));
                        }
                    }
                });
            } else {
                buttonKpop.setVisibility(View.GONE);
            }
            RankModel rankUS = home.getCharts().get(2);
            if (rankUS != null) {
                buttonUS.setText(rankUS.getTitle());
                buttonUS.setVisibility(View.VISIBLE);
                buttonUS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).openRankDetail(home.getCharts().get(2));
                        }
                    }
                });
            } else {
                buttonUS.setVisibility(View.GONE);
            }
        } else {
            buttonKpop.setVisibility(View.GONE);
            buttonUS.setVisibility(View.GONE);
        }
    }

    private void bindTopicRow(BaseViewHolder holder, MusicHome home) {
        if (holder == null || home == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(home.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "173");
                }
            }
        });
        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        BaseHomeAdapter<Topic> adapter = new SingerAdapter(context, home.getSingers(), listener);
        adapter.setViewAllTitle(String.valueOf(173));
        adapter.setShowViewAll(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Unlike the other binders, this one has no null guard for the holder or the item. A new
     * HomeBannerAdapter serves as both the banner's adapter and its delegate, and it forwards
     * clicks to the same listener.
     */
    private void bindBanner(BaseViewHolder holder, MusicHome item) {
        BGABanner banner = holder.findViewById(R.id.banner_sliding);
        final HomeBannerAdapter homeFlashHotAdapter = new HomeBannerAdapter();
        homeFlashHotAdapter.setClickListener(listener);
        banner.setAdapter(homeFlashHotAdapter);
        banner.setDelegate(homeFlashHotAdapter);
        // Auto-play is on only when there are at least two slides, so a single slide stays still.
        banner.setAutoPlayAble(item.getFlashHot().size() > 1);
        // No tip list is passed (the last argument is null), so the slides are built from
        // item_flash_hot_detail data and layout alone.
        banner.setData(R.layout.holder_flash_hot_detail, item.getFlashHot(), null);
    }

    /**
     * Shows the entry's songs as a vertical list under a titled header. As in the chart row, the
     * setup block runs on every bind because no decoration is added.
     */
    private void bindVerticalAllModels(BaseViewHolder holder, MusicHome item) {
        if (holder == null || item == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(item.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "161");
                }
            }
        });

        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }

        // The song list is prepared the same way as the chart songs before HotSongAdapter receives
        // it.
        ConvertHelper.setSourceAndAssignImages(item.getSongs(), 12);
        BaseHomeAdapter<AllModel> adapter = new HotSongAdapter(context, item.getSongs(), listener);
        adapter.setViewAllTitle(String.valueOf(161));
        recyclerView.setAdapter(adapter);
    }

    private void bindPlayListTopics(BaseViewHolder holder, MusicHome item) {
        if (holder == null || item == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(item.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "191");
                }
            }
        });
        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        // The entry's top hits feed TopHitAdapter. The header and the view-all cell share tag 191.
        BaseHomeAdapter<Topic> adapter = new TopHitAdapter(context, item.getTopHits(), listener);
        adapter.setViewAllTitle(String.valueOf(191));
        adapter.setShowViewAll(true);
        recyclerView.setAdapter(adapter);
    }

    private void bindTopicGrid(BaseViewHolder holder, MusicHome item) {
        if (holder == null || item == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(item.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "162");
                }
            }
        });
        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        // The entry's topics feed CategoryAdapter. Despite the method's name, it uses the same
        // horizontal linear layout as the other rows, not a grid.
        BaseHomeAdapter<Topic> adapter = new CategoryAdapter(context, item.getTopics(), listener);
        adapter.setViewAllTitle(String.valueOf(162));
        adapter.setShowViewAll(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Splits the YouTube list into a large featured card for element 0 and a horizontal list that
     * appears only when there is more than one element.
     */
    private void bindYoutubeRow(BaseViewHolder holder, MusicHome home) {
        if (holder == null || home == null) {
            return;
        }
        TextView buttonMore = holder.findViewById(R.id.button_more);
        buttonMore.setText(home.getTitle());
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewTagClick(view, "205");
                }
            }
        });
        View firstYoutube = holder.findViewById(R.id.first_youtube);
        AppCompatImageView imageFirstYoutube = holder.findViewById(R.id.image_first_youtube);
        AppCompatTextView titleFirstYoutube = holder.findViewById(R.id.title_first_youtube);
        AppCompatTextView singerFirstYoutube = holder.findViewById(R.id.singer_first_youtube);
        // Element 0 fills the featured card. A null first element hides the card while the list
        // logic below still runs.
        final AllModel firstModel = home.getYoutubes().get(0);
        if (firstModel != null) {
            firstYoutube.setVisibility(View.VISIBLE);
            ImageLoader.loadVideoByTime(firstModel.getImage310(), imageFirstYoutube, firstModel.getId());
            titleFirstYoutube.setText(firstModel.getName());
            singerFirstYoutube.setText(firstModel.getSinger());
            // Tapping the card plays the featured video, but only when the context is a
            // BaseActivity.
            firstYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaylistAvatarUtils.disableTemporarily(v);
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).playYoutube(firstModel);
                    }
                }
            });
        } else {
            firstYoutube.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = holder.findViewById(R.id.recycler_view);

        // With a single video, everything is already in the featured card, so the nested list is
        // hidden. The adapter receives the full list, first element included.
        if (home.getYoutubes().size() > 1) {
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView.getItemDecorationCount() <= 0) {
                recyclerView.addItemDecoration(divider);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            }
            BaseHomeAdapter<AllModel> adapter = new YoutubeAdapter(context, home.getYoutubes(), listener);
            adapter.setViewAllTitle(String.valueOf(205));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for a null list or a position out of range, including the -1 that
     * getAdapterPosition reports for a holder with no position. Callers rely on this to fall
     * through to the empty view type.
     */
    public MusicHome getItem(int position) {
        if (items != null && position >= 0 && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // If the holder has no adapter position, this is -1. getItem then returns null,
        // getItemViewType gives 13, and the mix branch is skipped.
        int position = holder.getAdapterPosition();
        int itemType = getItemViewType(position);
        // The mix row restarts its animations whenever it is attached.
        if (itemType == 2) {
            bindMix(holder, getItem(position));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The view type, not the entry's raw type, picks the binder. Types 4 and 13 have no
        // section header, and 13 gets no binding at all.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 7:
                bindPlayListRow(holder, getItem(position));
                break;
            case 5:
                bindYoutubeRow(holder, getItem(position));
                break;
            case 3:
                bindGridAllModels(holder, getItem(position));
                break;
            case 4:
                bindHolder(holder, getItem(position));
                break;
            case 12:
                bindTopicRow(holder, getItem(position));
                break;
            case 6:
                bindAllModelRow(holder, getItem(position));
                break;
            case 1:
                bindBanner(holder, getItem(position));
                break;
            // The mix row is bound here and again in onViewAttachedToWindow, so the animations
            // restart once the view is in the window. currentItem holds just the latest mix item.
            case 2:
                currentItem = getItem(position);
                bindMix(holder, currentItem);
                break;
            case 9:
                bindTopicGrid(holder, getItem(position));
                break;
            case 8:

                bindPlayListTopics(holder, getItem(position));
                break;
            case 10:
                bindRankChart(holder, getItem(position));
                break;
            case 11:
                bindVerticalAllModels(holder, getItem(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MusicHome item = getItem(position);
        if (item != null) {
            switch (item.getType()) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 5:
                    return 5;
                case 6:
                    return 7;
                case 7:
                    return 6;
                case 8:
                    return 8;
                case 9:
                    return 10;
                case 10:
                    return 9;
                case 11:
                    return 11;
                case 12:
                    return 12;
                case -1:
                    return 4;
            }
        }
        // A null entry or any unlisted type, such as 4 or 0, falls back to 13. That view type
        // inflates the empty layout and is never bound.
        return 13;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        switch (i) {
            case 7:
            case 6:
            case 12:
                // With a null root, the layout's own root layout_* attributes are ignored, and
                // RecyclerView applies its default layout params instead.
                v = LayoutInflater.from(context).inflate(R.layout.holder_music_home_mv_hot, null);
                break;
            case 10:
                v = LayoutInflater.from(context).inflate(R.layout.holder_music_home_chart, null);
                break;
            case 3:
                v = LayoutInflater.from(context).inflate(R.layout.holder_music_home_mv_hot, null);
                break;
            case 9:
            case 8:
                v = LayoutInflater.from(context).inflate(R.layout.holder_home_vertical, null);
                break;
            case 5:
                v = LayoutInflater.from(context).inflate(R.layout.holder_music_home_mv_youtube, null);
                break;
            case 11:
                v = LayoutInflater.from(context).inflate(R.layout.holder_home_horizontal, null);
                break;
            case 4:
                v = LayoutInflater.from(context).inflate(R.layout.holder_home_banner, null);
                // Returns early with the dedicated holder class, so the instanceof check in
                // bindHolder passes for this view type.
                return new DeepLinkBannerHolder(v);
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.holder_home_flash_hot, null);
                break;

            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.holder_music_home_mix, null);
                break;
            default:
                // Only the fallback inflates against the parent without attaching, so this empty
                // layout keeps its root layout params.
                v = LayoutInflater.from(context).inflate(R.layout.holder_empty, viewGroup, false);
                break;
        }
        return new BaseViewHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
