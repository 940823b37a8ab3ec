package com.jalrolix.keeng.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * List of a {@link SectionAdapter}'s sections whose current section header stays pinned at the
 * top while its rows scroll under it. When the next section's header reaches the pinned one, it
 * pushes it up. Sections without a header pin nothing. The list is built here in code.
 */
public class HeaderListView extends FrameLayout {
    private ListView listView;
    private FrameLayout pinnedContainer;
    private SectionAdapter adapter;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private int pinnedType = -1;
    /**
     * After a data change the pinned header is bound again, even for the same section.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedSection = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedSection = -1;
        }
    };

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pinnedContainer = new FrameLayout(context);
        pinnedContainer.setVisibility(GONE);
        addView(pinnedContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(SectionAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        pinnedContainer.removeAllViews();
        pinnedHeader = null;
        pinnedSection = -1;
        pinnedType = -1;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        updatePinnedHeader(listView.getFirstVisiblePosition());
    }

    private void updatePinnedHeader(int firstVisible) {
        int section = adapter == null || adapter.getCount() == 0 ? -1 : adapter.getSectionForPosition(firstVisible);
        if (section < 0 || !adapter.hasSectionHeader(section)) {
            pinnedContainer.setVisibility(GONE);
            return;
        }
        int type = adapter.getSectionHeaderViewType(section);
        if (section != pinnedSection || pinnedHeader == null) {
            // The previous header view is offered for reuse only when its type matches.
            View header = adapter.getSectionHeaderView(section, type == pinnedType ? pinnedHeader : null,
                    pinnedContainer);
            if (header != pinnedHeader) {
                pinnedContainer.removeAllViews();
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                pinnedContainer.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                pinnedHeader = header;
            }
            pinnedSection = section;
            pinnedType = type;
        }
        pinnedContainer.setVisibility(VISIBLE);

        // The next section's header row pushes the pinned one up as it reaches it.
        float translation = 0;
        int headerHeight = pinnedContainer.getHeight();
        for (int i = 1; i < listView.getChildCount(); i++) {
            int position = firstVisible + i;
            if (adapter.isSectionHeader(position)) {
                int top = listView.getChildAt(i).getTop();
                if (top < headerHeight) {
                    translation = top - headerHeight;
                }
                break;
            }
        }
        pinnedContainer.setTranslationY(translation);
    }
}
