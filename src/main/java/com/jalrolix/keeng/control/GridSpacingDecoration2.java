package com.jalrolix.keeng.control;

/**
 * Grid spacing under this name; see {@link GridSpacingDecoration}.
 */
public class GridSpacingDecoration2 extends GridSpacingDecoration {

    public GridSpacingDecoration2(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
