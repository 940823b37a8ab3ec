/*
 * Builds and binds a compact list row for a song, album or video inside an ItemView. createView
 * must run first: it inflates the layout chosen by type and looks up the child views. bind then
 * fills those views from an AllModel and wires the media button. The type given to the constructor
 * drives the layout choice, the view lookup and the binding. Taps on the more and media buttons go
 * to the ModelActionListener set with setListener.
 */
package com.jalrolix.keeng.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

public class MediaItemHolder extends ItemView {

    private ImageView image;
    private TextView titleText;
    private TextView singerText;
    private TextView listenedText;
    private LinearLayout moreButton;
    private AllModel model;
    private AllModel currentModel;
    /**
     * Row kind: 1 is a song, 2 an album and 3 a video; bind fills only these three.
     */
    private int type;
    private RelativeLayout mediaButton;

    public MediaItemHolder(Activity context, int type, String activityType) {
        super(context, activityType);
        this.type = type;
    }

    /**
     * Caches the chosen layout id in clickMode, so once it is non-zero later calls return it
     * without consulting type again.
     */
    protected int getLayoutRes() {
        if (clickMode != 0)
            return clickMode;
        clickMode = layoutForType(type);
        return clickMode;
    }

    /**
     * Any type outside 1 to 3, including 6, maps to the empty holder layout.
     */
    private int layoutForType(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_song_small;
            case 2:
                return R.layout.item_album_small;
            case 3:
                return R.layout.item_video_small;
            default:
                return R.layout.holder_empty;
        }
    }

    public void createView(ViewGroup parent, View view, int position, LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root's XML layout params are not applied
        // at this point.
        View rowView = inflater.inflate(this.getLayoutRes(), null);
        // Types 1 to 3 also look up the media button, and type 6 shares the child lookup below
        // without it.
        switch (type) {
            case 1:
            case 2:
            case 3:
                mediaButton = rowView.findViewById(R.id.btn_media);
                break;
            case 6:
                break;
            default:
                // Other types keep the inflated layout without binding its children
                rowView.setTag(this);
                setView(rowView);
                return;
        }
        image = rowView.findViewById(R.id.image);
        titleText = rowView.findViewById(R.id.title);
        singerText = rowView.findViewById(R.id.singer);
        listenedText = rowView.findViewById(R.id.listened);

        // Not every layout has a more button, hence the null check. Its tap reads currentModel at
        // click time, so it reports the model of the latest bind.
        moreButton = rowView.findViewById(R.id.btn_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onModelClick(view, currentModel);
                    }
                }
            });
        }

        rowView.setTag(this);
        setView(rowView);
    }

    protected ModelActionListener listener;

    public void setListener(ModelActionListener listener) {
        this.listener = listener;
    }

    /**
     * The argument must be an AllModel or the cast throws ClassCastException. For types other than
     * 1 to 3 the model is stored, but nothing is drawn and no media click is set.
     */
    public void bind(Object object) {
        currentModel = (AllModel) object;
        switch (type) {
            case 1:
                bindSong(currentModel);
                break;
            case 2:
                bindAlbum(currentModel);
                break;
            case 3:
                bindVideo(currentModel);
                break;
            default:
                return;
        }
        bindMediaClick(currentModel);
    }

    /**
     * The listener is read at tap time, so calling setListener after bind still takes effect. A
     * null model, or a layout without a media button, leaves any earlier click handler in place.
     */
    private void bindMediaClick(final AllModel model) {
        if (mediaButton != null && model != null) {
            mediaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onModelAction(model);
                    }
                }
            });
        }
    }

    /**
     * A count below 1 makes the text INVISIBLE, keeping its space in the video row, whereas the
     * song and album rows use GONE. Exactly 1 uses the singular view string with "1", and higher
     * counts use the plural one with getListenNo(); for example, listened 5 fills m_views_no with
     * that text.
     */
    private void bindVideo(AllModel song) {
        this.model = song;
        titleText.setText(this.model.getName());

        singerText.setText(this.model.getSinger());
        if (this.model.getListened() < 1) {
            listenedText.setVisibility(View.INVISIBLE);
        } else {
            if (this.model.getListened() == 1) {
                listenedText.setText(context.getString(R.string.m_view_no, "1"));
            } else {
                listenedText.setText(context.getString(R.string.m_views_no, this.model.getListenNo()));
            }
            listenedText.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadVideoRandom(song.getImage(), image);
    }

    /**
     * Applies the same count rules as songs, with the listen strings, but loads the image through
     * the album loader.
     */
    private void bindAlbum(AllModel song) {
        this.model = song;
        titleText.setText(this.model.getName());
        singerText.setText(this.model.getSinger());
        if (this.model.getListened() < 1) {
            listenedText.setVisibility(View.GONE);
        } else {
            if (this.model.getListened() == 1) {
                listenedText.setText(context.getString(R.string.m_listen_no, "1"));
            } else {
                listenedText.setText(context.getString(R.string.m_listens_no, this.model.getListenNo()));
            }
            listenedText.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadAlbumImageByUrl(song.getImage(), image);
    }

    private void bindSong(AllModel song) {
        this.model = song;
        titleText.setText(this.model.getName());
        singerText.setText(this.model.getSinger());

        // Counts below 1 hide the text, 1 uses m_listen_no with "1", and larger counts use
        // m_listens_no with getListenNo().
        if (this.model.getListened() < 1) {
            listenedText.setVisibility(View.GONE);
        } else {
            if (this.model.getListened() == 1) {
                listenedText.setText(context.getString(R.string.m_listen_no, "1"));
            } else {
                listenedText.setText(context.getString(R.string.m_listens_no, this.model.getListenNo()));
            }
            listenedText.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadSongImage(image, song.getImage());
    }

    /**
     * Colors the title primary when selected and item_header otherwise; it needs createView to
     * have set titleText first.
     */
    public void setTitleSelected(boolean selected) {
        if (selected) {
            titleText.setTextColor(view.getContext().getResources().getColor(R.color.primary));
        } else {
            titleText.setTextColor(view.getContext().getResources().getColor(R.color.item_header));
        }
    }
}
