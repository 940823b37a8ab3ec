/*
 * Renders search hits of mixed kinds in one list. getItemViewType turns each SearchModel's type
 * into a view type, onCreateViewHolder inflates the matching row layout, and onBindViewHolder
 * fills that row with a title, an optional subtitle and a cover image chosen by the same type.
 * Song, album, video and singer covers are built by prefixing the image base URL, read once from
 * ServerUrls in the constructor. Playlist covers use the raw image string, split into up to four
 * tiles. Every non-null row, whatever its type, sends taps to onSearchItemPlay on the listener
 * current at tap time.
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
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.search.listener.SearchActionListener;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter2<BaseViewHolder> {
    private List<SearchModel> models;
    private SearchActionListener listener;
    /**
     * Read once per adapter in the constructor and prepended to model.getImage() for every type
     * except playlists, so this adapter does not see a change in ServerUrls made after
     * construction.
     */
    private String imageBaseUrl;

    SearchResultAdapter(Context context, List<SearchModel> models) {
        super(context);
        this.models = models;

        imageBaseUrl = ServerUrls.getInstance(context).getImageUrl();
    }

    /**
     * Bounds-checked lookup: out-of-range positions and a null list yield null, which
     * getItemViewType (view type 0, empty layout) and onBindViewHolder (early return) both rely
     * on.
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
        if (model == null) {
            return;
        }

        View coverView;
        // The type values here must stay in step with getItemViewType, because each case assumes
        // the layout inflated for it; for example, type 1 expects tv_description and iv_cover from
        // the song row. A type with no case binds nothing but still gets the click handler below.
        switch (model.getType()) {
            case 1:
                // song
                holder.setText(R.id.tv_title, model.getFullName());

                String description = model.getFullSinger();
                // Visibility is set in both branches because holders are recycled: a row that hid
                // the subtitle for a song with no singer would otherwise stay hidden when rebound
                // to one that has a singer.
                if (TextUtils.isEmpty(description)) {
                    holder.setVisible(R.id.tv_description, false);
                } else {
                    holder.setVisible(R.id.tv_description, true);
                    holder.setText(R.id.tv_description, description);
                }

                coverView = holder.getView(R.id.iv_cover);
                if (coverView instanceof ImageView) {
                    ImageLoader.loadSongImageById(imageBaseUrl + model.getImage() ,
                            (ImageView)coverView, position);
                }

                break;

            case 2:
                // album
                holder.setText(R.id.tv_title, model.getFullName());

                String albumDescription = model.getFullSinger();
                if (TextUtils.isEmpty(albumDescription)) {
                    holder.setVisible(R.id.tv_description, false);
                } else {
                    holder.setVisible(R.id.tv_description, true);
                    holder.setText(R.id.tv_description, albumDescription);
                }

                coverView = holder.getView(R.id.iv_cover);
                if (coverView instanceof ImageView) {
                    ImageLoader.loadAlbumImageById(imageBaseUrl + model.getImage() ,
                            (ImageView)coverView, position);
                }

                break;

            case 20:
                // playlist
                holder.setText(R.id.tv_title, model.getFullName());

                String playlistOwner = model.getFullSinger();
                if (TextUtils.isEmpty(playlistOwner)) {
                    holder.setVisible(R.id.tv_description, false);
                } else {
                    holder.setVisible(R.id.tv_description, true);
                    // The owner name is formatted into the create_by string resource rather than
                    // shown as it is.
                    holder.setText(R.id.tv_description, context.getString(R.string.create_by, playlistOwner));
                }

                // Playlist images are a semicolon-separated list used as they are, without the
                // imageBaseUrl prefix.
                String image = model.getImage();

                if (!TextUtils.isEmpty(image)) {
                    String[] images = image.split(";");

                    // split drops trailing empty strings, so a value made only of separators, such
                    // as ";;", yields zero pieces and falls to the else branch below even though
                    // the string was not empty.
                    if (images.length != 0) {
                        int count = images.length;
                        // iv_top_left is made visible on every path through this case, since it
                        // holds the cover in both the grid layout and the single-image layout.
                        holder.setVisible(R.id.iv_top_left, true);

                        // Only a count of four or more gives the 2x2 grid, and only images[0] to
                        // images[3] are used. For "a;b;c;d;e" the fifth piece is ignored, while
                        // "a;b;c" (count 3) falls to the single-image branch and shows just "a".
                        if (count >= 4) {
                            // show 4 anh
                            holder.setVisible(R.id.iv_bottom_left, true);
                            holder.setVisible(R.id.iv_top_right, true);
                            holder.setVisible(R.id.iv_bottom_right, true);
                            holder.setVisible(R.id.right_layout, true);

                            // Tiles are filled clockwise from the top-left: images[0] top-left,
                            // [1] top-right, [2] bottom-right, [3] bottom-left, each with a 5 dp
                            // radius converted to pixels by Utilities.dpToPx.
                            coverView = holder.getView(R.id.iv_top_left);
                            if (coverView instanceof ImageView) {
                                // Each corner passes its own CornerType constant, matching the view it
                                // loads into. Keep view, constant and index paired when
                                // reordering.
                                jp.wasabeef.glide.transformations.RoundedCornersTransformation transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f),
                                        0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_LEFT);

                                ImageLoader.loadImageWithPlaceholder((ImageView)coverView, images[0],
                                        0, transformation);
                            }

                            coverView = holder.getView(R.id.iv_top_right);
                            if (coverView instanceof ImageView) {
                                jp.wasabeef.glide.transformations.RoundedCornersTransformation transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f),
                                        0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_RIGHT);

                                ImageLoader.loadImageWithPlaceholder((ImageView)coverView, images[1],
                                        1, transformation);
                            }

                            coverView = holder.getView(R.id.iv_bottom_right);
                            if (coverView instanceof ImageView) {
                                jp.wasabeef.glide.transformations.RoundedCornersTransformation transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f),
                                        0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);

                                ImageLoader.loadImageWithPlaceholder((ImageView)coverView, images[2],
                                        2, transformation);
                            }

                            coverView = holder.getView(R.id.iv_bottom_left);
                            if (coverView instanceof ImageView) {
                                jp.wasabeef.glide.transformations.RoundedCornersTransformation transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f),
                                        0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.BOTTOM_LEFT);

                                ImageLoader.loadImageWithPlaceholder((ImageView)coverView, images[3],
                                        3, transformation);
                            }
                        } else {
                            // show 1 anh
                            holder.setVisible(R.id.iv_top_right, false);
                            holder.setVisible(R.id.iv_bottom_right, false);
                            holder.setVisible(R.id.iv_bottom_left, false);
                            holder.setVisible(R.id.right_layout, false);

                            // The other three tiles and right_layout are hidden above because a
                            // recycled playlist row may still show a four-tile grid from an
                            // earlier bind; iv_top_left then carries the single thumbnail through
                            // loadAlbumThumb.
                            coverView = holder.getView(R.id.iv_top_left);
                            if (coverView instanceof ImageView) {
                                ImageLoader.loadAlbumThumb(images[0],
                                        (ImageView)coverView, position);
                            }
                        }
                    } else {
                        // Reached when the image string split into zero pieces; it shows the same
                        // one-tile layout as the single-image case, with loadAlbumThumb given no
                        // playlist image.
                        holder.setVisible(R.id.iv_top_left, true);
                        holder.setVisible(R.id.iv_top_right, false);
                        holder.setVisible(R.id.iv_bottom_right, false);
                        holder.setVisible(R.id.iv_bottom_left, false);
                        holder.setVisible(R.id.right_layout, false);

                        coverView = holder.getView(R.id.iv_top_left);
                        if (coverView instanceof ImageView) {
                            ImageLoader.loadAlbumThumb("",
                                    (ImageView)coverView, position);
                        }
                    }
                } else {
                    // The same one-tile fallback, used for a null or empty image string.
                    holder.setVisible(R.id.iv_top_left, true);
                    holder.setVisible(R.id.iv_top_right, false);
                    holder.setVisible(R.id.iv_bottom_right, false);
                    holder.setVisible(R.id.iv_bottom_left, false);
                    holder.setVisible(R.id.right_layout, false);

                    coverView = holder.getView(R.id.iv_top_left);
                    if (coverView instanceof ImageView) {
                        ImageLoader.loadAlbumThumb("",
                                (ImageView)coverView, position);
                    }
                }

                break;

            case 3:
            // Types 3 and 911 share the video row here and view type 104 in getItemViewType, so
            // both must be changed together.
            case 911:
                // Video
                holder.setText(R.id.tv_title, model.getFullName());

                String videoDescription = model.getFullSinger();
                if (TextUtils.isEmpty(videoDescription)) {
                    holder.setVisible(R.id.tv_description, false);
                } else {
                    holder.setVisible(R.id.tv_description, true);
                    holder.setText(R.id.tv_description, videoDescription);
                }

                coverView = holder.getView(R.id.iv_cover);
                if (coverView instanceof ImageView) {
                    ImageLoader.loadVideoByTime(imageBaseUrl + model.getImage(),
                            (ImageView)coverView, position);
                }
                break;

            case 4:
                // Singer
                holder.setText(R.id.tv_title, model.getFullName());
                // Singer rows never show a subtitle, whatever getFullSinger holds.
                holder.setVisible(R.id.tv_description, false);

                coverView = holder.getView(R.id.iv_cover);
                if (coverView instanceof ImageView) {
                    ImageLoader.loadSlideImageById(imageBaseUrl + model.getImage(),
                            (ImageView)coverView, position);
                }

                break;
        }

        // Set after the switch so it applies to every non-null model, including types that bound
        // nothing. The listener field is read when tapped, so setListener may be called after
        // binding.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSearchItemPlay(view, model);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return models != null ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, or any type not listed below, gives 0, which onCreateViewHolder turns into
        // holder_empty. A new model type needs a case here, in onCreateViewHolder and in
        // onBindViewHolder.
        SearchModel model = getItem(position);
        if (model != null) {
            switch (model.getType()) {
                case 911:
                case 3:
                    return 104;

                case 2:
                    return 103;

                case 1:
                    return 102;

                case 20:
                    return 108;

                case 4:
                    return 79;
            }
        }

        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Starts as the empty layout so unmatched view types, including 0, still get a valid row.
        int layoutId = R.layout.holder_empty;

        switch (viewType) {
            case 104:
                // video
                layoutId = R.layout.holder_search_suggest_video;
                break;

            case 103:
                // album song
                layoutId = R.layout.holder_search_suggest_album;
                break;

            case 102:
                // song
                layoutId = R.layout.holder_search_suggest_song;
                break;

            case 108:
                // playlist
                layoutId = R.layout.holder_search_suggest_playlist;
                break;

            case 79:
                // singer
                layoutId = R.layout.holder_search_suggest_singer;
                break;
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new BaseViewHolder(view);
    }
}
