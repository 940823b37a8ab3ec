package com.jalrolix.keeng.ui.movies.customview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holders for the rows of a sectioned list that bind nothing.
 */
public final class SectionHolders {

    private SectionHolders() {
    }

    /**
     * Holds a row that only shows its layout, such as a placeholder or an empty section.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
