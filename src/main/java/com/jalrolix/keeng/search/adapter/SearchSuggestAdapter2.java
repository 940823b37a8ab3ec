/*
 * Binds search suggestion rows for a RecyclerView from a list of SearchModel entries, choosing a
 * row layout and a binding path from each model's numeric type. getItemViewType maps the type
 * codes to private VIEW_TYPE values, and onCreateViewHolder turns those values into a layout.
 * onBindViewHolder then fills the title, description and cover images of the matching views.
 * Video, singer, album and song covers are built by prefixing the image base URL fetched once in
 * the constructor, while playlist rows use their raw semicolon-separated image string. Each bound
 * row forwards taps to the listener set through setClickListener.
 */
package com.jalrolix.keeng.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.search.listener.SearchActionListener;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class SearchSuggestAdapter2 extends BaseListAdapter2<BaseViewHolder> {
    /**
     * Stored as given. getItem and getItemCount both accept a null list, returning null and 0.
     */
    private List<SearchModel> items;
    /**
     * Read once in the constructor from ServerUrls, so this adapter instance never sees a base URL
     * that changes later.
     */
    private String imageBaseUrl;

    SearchSuggestAdapter2(Context context, List<SearchModel> items) {
        super(context);
        this.items = items;
        imageBaseUrl = ServerUrls.getInstance(context).getImageUrl();
    }

    /**
     * Bounds-checked lookup: a negative index, a null list or an index at or past size returns
     * null. For example, position 5 on a 5-item list gives null, so the row is not bound and its
     * view type falls back to 0.
     */
    public SearchModel getItem(int position) {
        if (position >= 0 && items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Read inside each row's click handler at tap time, so a listener set or replaced after
     * binding still takes effect. While it is null, taps do nothing.
     */
    private SearchActionListener clickListener;

    public void setClickListener(SearchActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A null model from an out-of-range position binds nothing and installs no click listener.
        final SearchModel model = getItem(position);
        if (model != null) {
            // Most cases set both the shown and the hidden state of tv_description because holders
            // are recycled across rows; dropping the hide branch would leave a previous row's text
            // visible. An unknown type binds nothing here but still gets the click listener below.
            switch (model.getType()) {
                // video
                case 3:
                case 911:
                    holder.setText(R.id.tv_title, model.getFullName());
                    if (TextUtils.isEmpty(model.getFullSinger())) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description, model.getFullSinger());
                    }
                    // getView may return another view type or null, so each image load is guarded
                    // by instanceof, which is false for null.
                    View viewCover = holder.getView(R.id.iv_cover);
                    if (viewCover instanceof ImageView) {
                        // The URL is plain string concatenation with no separator added, so the
                        // model's image value must fit directly after the base URL. The position
                        // is widened to long for this loader.
                        ImageLoader.loadVideoByTime(imageBaseUrl + model.getImage(), (ImageView) viewCover, (long) position);
                    }
                    break;
                // singer
                case 4:
                    holder.setText(R.id.tv_title, model.getFullName());
                    // Singer rows always hide the description, even when getFullSinger has a
                    // value.
                    holder.setVisible(R.id.tv_description, false);
                    View viewRoundCover = holder.getView(R.id.iv_cover);
                    if (viewRoundCover instanceof ImageView) {
                        ImageLoader.loadSlideImageById(imageBaseUrl + model.getImage(), (ImageView) viewRoundCover, position);
                    }
                    break;
                // album
                case 2:
                    holder.setText(R.id.tv_title, model.getFullName());
                    if (TextUtils.isEmpty(model.getFullSinger())) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description, model.getFullSinger());
                    }
                    View viewRectCover = holder.getView(R.id.iv_cover);
                    if (viewRectCover instanceof ImageView) {
                        ImageLoader.loadAlbumImageById(imageBaseUrl + model.getImage(), (ImageView) viewRectCover, position);
                    }
                    break;
                // song
                case 1:
                    holder.setText(R.id.tv_title, model.getFullName());
                    if (TextUtils.isEmpty(model.getFullSinger())) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description, model.getFullSinger());
                    }
                    View viewAvatar = holder.getView(R.id.iv_cover);
                    if (viewAvatar instanceof ImageView) {
                        ImageLoader.loadSongImageById(imageBaseUrl + model.getImage(), (ImageView) viewAvatar, position);
                    }
                    break;
                // playlist
                case 20:
                    holder.setText(R.id.tv_title, model.getFullName());
                    // For playlists, getFullSinger is shown as the creator through the create_by
                    // format string, and the description is hidden when it is empty.
                    String creator = model.getFullSinger();
                    if (TextUtils.isEmpty(creator)) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description,context.getString(R.string.create_by, creator ));
                    }
                    // The playlist image field is a semicolon-separated list used without the base
                    // URL prefix. Four or more entries fill the four tiles, one to three show only
                    // the first entry in the top-left view, and an empty field shows the top-left
                    // view loaded with an empty string.
                    String image = model.getImage();
                    if (!TextUtils.isEmpty(image)) {
                        // split drops trailing empty strings, so ";;" yields a zero-length array
                        // and takes the else branch below, while "a;b" yields 2 entries.
                        String[] imgList = image.split(";");
                        if (imgList.length != 0) {
                            int length = imgList.length;
                            // Top-left is visible in every branch. The other three tiles and
                            // right_layout are switched on or off in each branch, so a recycled
                            // holder never keeps a previous playlist's grid.
                            holder.setVisible(R.id.iv_top_left, true);
                            // Example: "a;b;c;d;e" gives 5 entries. The first four are loaded
                            // clockwise from top-left (top-left, top-right, bottom-right,
                            // bottom-left), and "e" is never shown.
                            if (length >= 4) {
                                holder.setVisible(R.id.iv_bottom_left, true);
                                holder.setVisible(R.id.iv_top_right, true);
                                holder.setVisible(R.id.iv_bottom_right, true);
                                holder.setVisible(R.id.right_layout, true);
                                View ivTopLeft = holder.getView(R.id.iv_top_left);
                                if (ivTopLeft instanceof ImageView) {
                                    // Each tile gets its own RoundedCornersTransformation built
                                    // from 5 dp in pixels and its corner constant. The index
                                    // passed to loadPlaylistCorner matches the imgList slot.
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) ivTopLeft, imgList[0], 0, transformation);
                                }
                                View ivTopRight = holder.getView(R.id.iv_top_right);
                                if (ivTopRight instanceof ImageView) {
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) ivTopRight, imgList[1], 1, transformation);
                                }
                                View ivBottomRight = holder.getView(R.id.iv_bottom_right);
                                if (ivBottomRight instanceof ImageView) {
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) ivBottomRight, imgList[2], 2, transformation);
                                }
                                View ivBottomLeft = holder.getView(R.id.iv_bottom_left);
                                if (ivBottomLeft instanceof ImageView) {
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) ivBottomLeft, imgList[3], 3, transformation);
                                }
                            } else {
                                // With 1 to 3 entries only the first is shown. For example, "a;b"
                                // hides the other tiles and loads only "a" through loadAlbumThumb,
                                // with the position widened to long.
                                holder.setVisible(R.id.iv_top_right, false);
                                holder.setVisible(R.id.iv_bottom_right, false);
                                holder.setVisible(R.id.iv_bottom_left, false);
                                holder.setVisible(R.id.right_layout, false);
                                View ivTopLeft = holder.getView(R.id.iv_top_left);
                                if (ivTopLeft instanceof ImageView) {
                                    ImageLoader.loadAlbumThumb(imgList[0], (ImageView) ivTopLeft, (long) position);
                                }
                            }
                        } else {
                            // Reached when the image string holds only separators; it uses the
                            // same single-tile layout as an empty image field.
                            holder.setVisible(R.id.iv_top_left, true);
                            holder.setVisible(R.id.iv_top_right, false);
                            holder.setVisible(R.id.iv_bottom_right, false);
                            holder.setVisible(R.id.iv_bottom_left, false);
                            holder.setVisible(R.id.right_layout, false);
                            View ivTopLeft = holder.getView(R.id.iv_top_left);
                            if (ivTopLeft instanceof ImageView) {
                                ImageLoader.loadAlbumThumb("", (ImageView) ivTopLeft, (long) position);
                            }
                        }

                    } else {
                        holder.setVisible(R.id.iv_top_left, true);
                        holder.setVisible(R.id.iv_top_right, false);
                        holder.setVisible(R.id.iv_bottom_right, false);
                        holder.setVisible(R.id.iv_bottom_left, false);
                        holder.setVisible(R.id.right_layout, false);
                        View ivTopLeft = holder.getView(R.id.iv_top_left);
                        if (ivTopLeft instanceof ImageView) {
                            ImageLoader.loadAlbumThumb("", (ImageView) ivTopLeft, (long) position);
                        }
                    }
                    break;
                default:
                    break;
            }
            // A new listener replaces the one left from the holder's previous row on each bind.
            // The final model captured here is what onSearchItemPlay receives.
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSearchItemPlay(v, model);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 3 and 911 share the video layout. An unknown type or a null item returns 0, which
        // matches no VIEW_TYPE constant and so inflates holder_empty.
        SearchModel item = getItem(position);
        if (item != null) {
            switch (item.getType()) {
                case 4:
                    return VIEW_TYPE.TOP_SINGER;
                case 3:
                case 911:
                    return VIEW_TYPE.TOP_VIDEO;
                case 2:
                    return VIEW_TYPE.TOP_ALBUM;
                case 1:
                    return VIEW_TYPE.TOP_SONG;
                case 20:
                    return VIEW_TYPE.TOP_PLAYLIST;
                default:
                    break;
            }
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each VIEW_TYPE value selects one layout. Any other value, including the fallback 0,
        // inflates holder_empty.
        int layoutId;
        switch (viewType) {
            case VIEW_TYPE.TOP_SINGER:
                layoutId = R.layout.holder_search_suggest_top_singer;
                break;
            case VIEW_TYPE.TOP_PLAYLIST:
                layoutId = R.layout.holder_search_suggest_top_playlist;
                break;
            case VIEW_TYPE.TOP_VIDEO:
                layoutId = R.layout.holder_search_suggest_top_video;
                break;
            case VIEW_TYPE.TOP_SONG:
                layoutId = R.layout.holder_search_suggest_top_song;
                break;
            case VIEW_TYPE.TOP_ALBUM:
                layoutId = R.layout.holder_search_suggest_top_album;
                break;
            default:
                layoutId = R.layout.holder_empty;
                break;
        }
        // Inflated against the parent without attaching, so the row root's layout attributes are
        // resolved and kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * These values are private to this adapter and only need to differ from each other and from 0,
     * the fallback that getItemViewType returns.
     */
    private static final class VIEW_TYPE {
        private static final int TOP_SINGER = 79;
        private static final int TOP_VIDEO = 104;
        private static final int TOP_ALBUM = 103;
        private static final int TOP_SONG = 102;
        private static final int TOP_PLAYLIST = 108;
    }
}
