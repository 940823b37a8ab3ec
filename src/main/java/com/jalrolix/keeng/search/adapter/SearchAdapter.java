/*
 * Turns a list of search results into RecyclerView rows of five kinds: song, album, video, singer
 * and playlist. getItemViewType maps each model's numeric type to a holder constant,
 * onCreateViewHolder inflates the layout for that constant, and onBindViewHolder switches on the
 * model type again to fill title, description and cover images and to route the row click to the
 * listener. All three read the shared result list, and a position outside the list or an unknown
 * model type ends up with the empty layout.
 */
package com.jalrolix.keeng.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.search.listener.SearchItemClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class SearchAdapter extends BaseListAdapter2<BaseViewHolder> {

    /**
     * Held by reference as passed in; null is tolerated and counts as an empty list.
     */
    private List<SearchModel> items;
    private SearchItemClickListener listener;
    /**
     * Read once in the constructor and put in front of the image path for song, album, video and
     * singer rows; playlist image paths are used as given.
     */
    private String imageBaseUrl;

    /**
     * View-type constants shared by getItemViewType and onCreateViewHolder; they only need to
     * differ from each other and from 0, which onCreateViewHolder turns into the empty layout.
     */
    private static final int HOLDER_SONG = 102;
    private static final int HOLDER_ALBUM = 103;
    private static final int HOLDER_video = 104;
    private static final int HOLDER_SINGER = 79;
    private static final int HOLDER_PLAYLIST = 108;

    public SearchAdapter(Context context, List<SearchModel> items) {
        super(context);
        this.items = items;
        imageBaseUrl = ServerUrls.getInstance(context).getImageUrl();
    }

    /**
     * Returns null instead of throwing for a negative index, an index at or past the end, or a
     * null list; with 3 items, pos 3 gives null.
     */
    public SearchModel getItemAt(int pos) {
        if (pos >= 0 && items != null && items.size() > pos)
            return items.get(pos);
        return null;
    }

    /**
     * Can be set or replaced after rows are bound, because the click handler reads this field at
     * click time, not at bind time.
     */
    public void setItemListener(SearchItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        int layoutId;
        // Any view type not listed, including the 0 that getItemViewType returns for unknown or
        // missing items, inflates holder_empty.
        switch (viewType) {
            case HOLDER_PLAYLIST:
                layoutId = R.layout.holder_search_submit_playlist;
                break;
            case HOLDER_SONG:
                layoutId = R.layout.holder_search_submit_song;
                break;
            case HOLDER_ALBUM:
                layoutId = R.layout.holder_search_submit_album;
                break;
            case HOLDER_video:
                layoutId = R.layout.holder_search_submit_video;
                break;
            case HOLDER_SINGER:
                layoutId = R.layout.holder_search_submit_singer;
                break;
            default:
                layoutId = R.layout.holder_empty;
                break;
        }

        // Inflated against the parent without attaching, so layout_* attributes on the layout's
        // root are kept.
        view = inflater.inflate(layoutId, viewGroup, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, from a bad position or a null list, leaves type at 0.
        SearchModel item = getItemAt(position);
        int type = 0;
        if (item != null) {
            // Model types 3 and 911 share the video layout; any other value, for example 5, stays
            // 0 and gets the empty layout.
            switch (item.getType()) {
                case 1: // song
                    type = HOLDER_SONG;
                    break;
                case 2: // album
                    type = HOLDER_ALBUM;
                    break;
                case 3: // video
                case 911:
                    type = HOLDER_video;
                    break;
                case 4: // singer
                    type = HOLDER_SINGER;
                    break;
                case 20: // playlist
                    type = HOLDER_PLAYLIST;
                    break;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Each case here looks up view ids from the layout that getItemViewType chose for the same
        // model type, so the two switches must stay in step.
        final SearchModel item = getItemAt(position);
        if (item != null) {
            String description;
            // Rows are recycled, so each branch sets description visibility both ways instead of
            // only hiding it.
            switch (item.getType()) {
                case 20:
                    holder.setText(R.id.tv_title, item.getFullName());
                    // For playlists the description is the creator, wrapped in the create_by
                    // string; null or empty hides the line.
                    description = item.getFullSinger();
                    if(TextUtils.isEmpty(description)) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description, context.getString(R.string.create_by, description));
                    }
                    String image = item.getImage();
                    // The image field holds semicolon-separated paths. Four or more fill a 2x2
                    // grid with the first four, one to three show only the first, and none shows a
                    // single tile loaded with an empty path.
                    if (!TextUtils.isEmpty(image)) {
                        String[] images = image.split(";");
                        // split drops trailing empty strings, so a value made only of separators
                        // such as ";;" yields a zero-length array and lands here, while "a;;"
                        // yields just one entry.
                        if (images.length == 0) {
                            // Every tile and the right column are set explicitly because a
                            // recycled row may still show a four-tile grid.
                            holder.setVisible(R.id.iv_top_left, true);
                            holder.setVisible(R.id.iv_top_right, false);
                            holder.setVisible(R.id.iv_bottom_right, false);
                            holder.setVisible(R.id.iv_bottom_left, false);
                            holder.setVisible(R.id.right_layout, false);
                            View imgView = holder.getView(R.id.iv_top_left);
                            if(imgView instanceof ImageView) {
                                ImageLoader.loadAlbumByTime("", (ImageView) imgView, (long)position);
                            }
                        } else {
                            int length = images.length;
                            holder.setVisible(R.id.iv_top_left, true);
                            // Example: a;b;c;d;e gives five entries, so the tiles show a, b, c and
                            // d, and e is ignored.
                            if (length >= 4) {
                                holder.setVisible(R.id.iv_bottom_left, true);
                                holder.setVisible(R.id.iv_top_right, true);
                                holder.setVisible(R.id.iv_bottom_right, true);
                                holder.setVisible(R.id.right_layout, true);

                                View imgView = holder.getView(R.id.iv_top_left);
                                if(imgView instanceof ImageView) {
                                    // Each tile rounds only its own outer corner by 5 dp, so the
                                    // four tiles together read as one rounded square.
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) imgView, images[0], 0, transformation);
                                }

                                imgView = holder.getView(R.id.iv_top_right);
                                if(imgView instanceof ImageView) {
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) imgView, images[1], 1, transformation);
                                }

                                imgView = holder.getView(R.id.iv_bottom_right);
                                if(imgView instanceof ImageView) {
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) imgView, images[2], 2, transformation);
                                }

                                imgView = holder.getView(R.id.iv_bottom_left);
                                if(imgView instanceof ImageView) {
                                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                                    ImageLoader.loadImageWithPlaceholder((ImageView) imgView, images[3], 3, transformation);
                                }
                            } else {
                                // One to three entries, for example a;b, collapse to a single
                                // top-left image of a, with the other tiles and the right column
                                // hidden.
                                holder.setVisible(R.id.iv_top_right, false);
                                holder.setVisible(R.id.iv_bottom_right, false);
                                holder.setVisible(R.id.iv_bottom_left, false);
                                holder.setVisible(R.id.right_layout, false);
                                View imgView = holder.getView(R.id.iv_top_left);
                                if(imgView instanceof ImageView) {
                                    ImageLoader.loadAlbumByTime(images[0], (ImageView) imgView, (long)position);
                                }
                            }
                        }
                    } else {
                        // A null or empty image gives the same single-tile layout, loaded with an
                        // empty path.
                        holder.setVisible(R.id.iv_top_left, true);
                        holder.setVisible(R.id.iv_top_right, false);
                        holder.setVisible(R.id.iv_bottom_right, false);
                        holder.setVisible(R.id.iv_bottom_left, false);
                        holder.setVisible(R.id.right_layout, false);
                        View imgView = holder.getView(R.id.iv_top_left);
                        if(imgView instanceof ImageView) {
                            ImageLoader.loadAlbumByTime("", (ImageView) imgView, (long)position);
                        }
                    }
                    break;
                // Song, album and video rows differ only in which ImageLoader call loads the
                // cover; singer rows also hide the description.
                case 1:
                    holder.setText(R.id.tv_title, item.getFullName());
                    description = item.getFullSinger();
                    if(TextUtils.isEmpty(description)) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description, description);
                    }
                    // imgView is declared in this case, but the whole switch body is one scope, so
                    // the later cases assign it again without a new declaration.
                    View imgView = holder.getView(R.id.iv_cover);
                    if(imgView instanceof ImageView) {
                        ImageLoader.loadSongImageById(imageBaseUrl + item.getImage(), (ImageView) imgView, position);
                    }
                    break;
                case 2:
                    holder.setText(R.id.tv_title, item.getFullName());
                    description = item.getFullSinger();
                    if(TextUtils.isEmpty(description)) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description, description);
                    }
                    imgView = holder.getView(R.id.iv_cover);
                    if(imgView instanceof ImageView) {
                        ImageLoader.loadAlbumImageById(imageBaseUrl + item.getImage(), (ImageView) imgView, position);
                    }
                    break;
                case 3:
                case 911:
                    holder.setText(R.id.tv_title, item.getFullName());
                    description = item.getFullSinger();
                    if(TextUtils.isEmpty(description)) {
                        holder.setVisible(R.id.tv_description, false);
                    } else {
                        holder.setVisible(R.id.tv_description, true);
                        holder.setText(R.id.tv_description, description);
                    }
                    imgView = holder.getView(R.id.iv_cover);
                    if(imgView instanceof ImageView) {
                        ImageLoader.loadVideoByTime(imageBaseUrl + item.getImage(), (ImageView) imgView, (long) position);
                    }
                    break;
                case 4:
                    holder.setText(R.id.tv_title, item.getFullName());
                    // Singer rows never show a description, so it is hidden whatever the model
                    // holds.
                    holder.setVisible(R.id.tv_description, false);
                    imgView = holder.getView(R.id.iv_cover);
                    if(imgView instanceof ImageView) {
                        ImageLoader.loadSlideImageById(imageBaseUrl + item.getImage(), (ImageView) imgView, position);
                    }
                    break;
            }

            // Set on every bind, replacing the handler of the item the recycled row showed before,
            // so a click reports the item now bound.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, clicks are ignored.
                    if (listener != null)
                        listener.onSearchItemClick(v, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }
}
