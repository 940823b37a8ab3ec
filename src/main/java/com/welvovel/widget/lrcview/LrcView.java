/*
 * Shows parsed lyrics in a vertical list, colors the line playing at a given time and scrolls it
 * into view, with a banner text view that repeats that line. loadLyric parses text off the main
 * thread and passes the result to setLyricEvents, which fills the adapter. highlightLyric is then
 * called with playback times to move the highlight. View holders read currentIndex through the
 * static attachedView, which is set while this view is attached to a window. The scroll listener,
 * registered only while attached, shows the banner when the highlighted row leaves the visible
 * rows.
 */
package com.welvovel.widget.lrcview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the lyric list and a one-line banner for the current lyric. The banner is shown only while
 * the highlighted row sits outside the visible rows.
 */
public class LrcView extends RelativeLayout {
    /**
     * Holds the most recently attached LrcView; row binding reads its currentIndex, and it is
     * cleared on detach.
     */
    @SuppressLint("StaticFieldLeak")
    private static LrcView attachedView;
    private LrcViewAdapter adapter;
    private RecyclerView recyclerView;
    private LrcViewLayoutManager layoutManager;
    private TextView lyricTextView;
    private OnLyricClickListener onItemLrcClickListener;

    private List<LrcLine> lyricEvents;
    /**
     * Position of the highlighted line in lyricEvents, or -1 when none is highlighted.
     */
    private int currentIndex = -1;
    private long time;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, LayoutIds.lrcv_lyric_view, this);
        adapter = new LrcViewAdapter(context);
        layoutManager = new LrcViewLayoutManager(context);
        // Row clicks are forwarded, with the clicked line's start time, to the listener given to
        // setOnItemLrcClickListener.
        adapter.setOnItemClickListener(new OnLyricClickListener() {
            @Override
            public void onLyricClick(final long time) {
                onItemLrcClickListener.onLyricClick(time);
            }
        });
        recyclerView = findViewById(ViewIds.recycler_lyric);
        lyricTextView = findViewById(ViewIds.tv_current_lyric);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        lyricEvents = new ArrayList<>();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void highlightLyric(long time) {
        if (lyricEvents == null || lyricEvents.isEmpty()) {
            return;
        }
        // Scans for the line playing at time: line i is picked when its start is earlier and the
        // next line's start is later, or when it is the final line and has already started. With
        // starts 0, 5000 and 9000, a time of 6000 gives index 1, and a time of 0 leaves it at -1.
        int index = -1;
        for (int i = 0; i < lyricEvents.size(); i++) {
            if (i == lyricEvents.size() - 1 && lyricEvents.get(i).getTime() < time) {
                index = i;
                break;
            }
            if (lyricEvents.get(i).getTime() >= time) {
                continue;
            }
            if (i + 1 < lyricEvents.size() && time < lyricEvents.get(i + 1).getTime()) {
                index = i;
                break;
            }
        }
        // The highlight has not moved, so there is no repaint, banner change or scroll.
        if (currentIndex == index) {
            return;
        }
        final int lastHighlightedIndex = currentIndex;
        // Both rows rebind after currentIndex is updated, so the old row turns white again and the
        // new one takes the primary color; the old index travels as the payload.
        adapter.notifyItemChanged(lastHighlightedIndex, lastHighlightedIndex);
        currentIndex = index;
        adapter.notifyItemChanged(currentIndex, lastHighlightedIndex);
        // The banner is cleared when no line is highlighted.
        lyricTextView.setText(currentIndex >= 0 && currentIndex < lyricEvents.size() ? lyricEvents.get(currentIndex).getText() : "");

        // Scrolling is skipped when nothing is highlighted, or when both the old and the new index
        // fall outside the visible rows.
        if (currentIndex < 0) {
            return;
        }
        if (layoutManager.findFirstVisibleItemPosition() > lastHighlightedIndex || lastHighlightedIndex > layoutManager.findLastVisibleItemPosition()) {
            if (layoutManager.findFirstVisibleItemPosition() > currentIndex || currentIndex > layoutManager.findLastVisibleItemPosition()) {
                return;
            }
        }
        layoutManager.setScrollLevel(Math.abs(currentIndex - lastHighlightedIndex));
        layoutManager.smoothScrollToPosition(recyclerView, null, currentIndex);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadLyric(final String lyricData) {
        // Parsing runs on a background thread, and onPostExecute applies the result on the main
        // thread.
        new AsyncTask<String, Integer, List<LrcLine>>() {
            @Override
            protected List<LrcLine> doInBackground(String... params) {
                return LrcLine.parseLyric(params[0]);
            }

            @Override
            protected void onPostExecute(List<LrcLine> result) {
                setLyricEvents(result);
            }
        }.execute(lyricData);
    }

    public long getTime() {
        return time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView != null) {
            // Added here and removed on detach, so banner updates run only while the view is
            // attached.
            recyclerView.addOnScrollListener(scrollListener);
        }
        attachedView = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        attachedView = null;
        super.onDetachedFromWindow();
    }

    public void setLyricEvents(List<LrcLine> lyricEvents) {
        // Resets the highlight so that the next highlightLyric call sees a change, repaints and
        // scrolls.
        currentIndex = -1;
        if (this.lyricEvents == null) {
            this.lyricEvents = new ArrayList<>();
        } else {
            this.lyricEvents.clear();
        }
        // A null or empty list leaves lyricEvents empty and returns before the adapter or the
        // scroll position is touched.
        if (lyricEvents == null || lyricEvents.isEmpty()) {
            return;
        }
        this.lyricEvents.addAll(lyricEvents);
        // The adapter copies the lines into its own list, so later clears of lyricEvents do not
        // empty its rows until replaceItems runs again.
        adapter.replaceItems(this.lyricEvents);
        try {
            if (layoutManager != null) {
                // Returns the list to the top for the new lyric; any exception from the layout
                // manager is ignored.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }catch (Exception e){}
    }

    public void setOnItemLrcClickListener(final OnLyricClickListener onItemLrcClickListener) {
        this.onItemLrcClickListener = onItemLrcClickListener;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    /**
     * Slow scroller, used when the highlighted line moves only a little.
     */
    private static class SlowSmoothScroller extends LinearSmoothScroller {

        SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: at 440 dpi this is about 2.3 ms, roughly fourteen times
            // slower than FastSmoothScroller.
            return 1000f / displayMetrics.densityDpi;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Centers the target row in the list instead of snapping it to an edge. For a box of
            // 0..1000 and a row at 1200..1300, the result is 500 - 1250 = -750, which moves the
            // row's center to 500. snapPreference is ignored.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

    }

    /**
     * Fast scroller, used when the highlighted line jumps far.
     */
    private static class FastSmoothScroller extends LinearSmoothScroller {

        public FastSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // About 0.16 ms per pixel at 440 dpi, used for jumps of nine or more lines.
            return 70f / displayMetrics.densityDpi;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Same centering as in SlowSmoothScroller.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

    }

    /**
     * Picks the scroll speed from how many lines the highlight moved.
     */
    private static class LrcViewLayoutManager extends LinearLayoutManager {
        /**
         * Line distance of the latest highlight move, set by highlightLyric before each
         * smoothScrollToPosition.
         */
        int scrollLevel = 1;

        LrcViewLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller linearSmoothScroller;
            if (scrollLevel < 9) {
                linearSmoothScroller = new SlowSmoothScroller(recyclerView.getContext());
            } else {
                linearSmoothScroller = new FastSmoothScroller(recyclerView.getContext());
            }
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Exceptions thrown during layout are caught and dropped here instead of reaching the
            // caller.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
            }
        }

        public void setScrollLevel(int scrollLevel) {
            this.scrollLevel = scrollLevel;
        }
    }

    /**
     * RecyclerViewAdapter
     */
    private static class LrcViewAdapter extends RecyclerView.Adapter {
        /**
         * The adapter's own copy of the lines, replaced as a whole by replaceItems.
         */
        private List<LrcLine> lyrics;
        private LrcView.OnLyricClickListener listener;
        private Context context;

        LrcViewAdapter(Context context) {
            this.context = context;
            lyrics = new ArrayList<>();
        }

        private void replaceItems(List<LrcLine> data) {
            lyrics.clear();
            lyrics.addAll(data);
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(LrcView.OnLyricClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return lyrics.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            if (holder instanceof LyricViewHolder) {
                LyricViewHolder lyricViewHolder = (LyricViewHolder) holder;
                lyricViewHolder.bind(context, lyrics.get(position), position);
                // A new listener is set at each bind and captures that bind's position; a click
                // reports the start time of the line at that position.
                lyricViewHolder.lyricText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long time = lyrics.get(position).getTime();
                        listener.onLyricClick(time);
                    }
                });
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LyricViewHolder(LayoutInflater.from(context).inflate(LayoutIds.holder_lyric_view, parent, false));
        }

        private static class LyricViewHolder extends RecyclerView.ViewHolder {
            private TextView lyricText;

            LyricViewHolder(View view) {
                super(view);
                lyricText = view.findViewById(ViewIds.tv_lyric);
            }

            void bind(Context context, LrcLine line, int position) {
                // Without an attached LrcView the row is left untouched, with no text or color
                // change.
                if (LrcView.attachedView == null) {
                    return;
                }
                lyricText.setText(line.getText());
                // Only the row matching the attached view's currentIndex gets the primary color;
                // every other row is white.
                if (position == LrcView.attachedView.currentIndex) {
                    lyricText.setTextColor(ContextCompat.getColor(context, ColorIds.primary));
                } else {
                    lyricText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                }
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The banner shows only when it has text and the highlighted row is not visible.
            boolean toVisible = !TextUtils.isEmpty(lyricTextView.getText().toString()) && layoutManager != null &&
                    (layoutManager.findFirstVisibleItemPosition() > currentIndex || currentIndex > layoutManager.findLastVisibleItemPosition());
            if (lyricTextView != null) {
                lyricTextView.setVisibility(toVisible ? VISIBLE : GONE);
            }
        }
    };

    public interface OnLyricClickListener {
        /**
         * Called when a lyric line is clicked.
         *
         * @param time start time of the clicked line in milliseconds
         */
        void onLyricClick(long time);
    }
}
