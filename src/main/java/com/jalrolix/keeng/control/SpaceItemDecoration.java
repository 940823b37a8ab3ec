package com.jalrolix.keeng.control;

/**
 * Grid spacing under this name; see {@link GridSpacingDecoration}.
 */
public class SpaceItemDecoration extends GridSpacingDecoration {

    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
