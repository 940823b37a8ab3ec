/*
 * Stand-in for CropIwa's com.steelkiwi.cropiwa.shape.CropIwaShape (CropIwa is not served by any
 * registry): the outline of the crop area. CropIwaView draws it over the image and masks the
 * saved image with it.
 */
package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public abstract class CropIwaShape {

    public CropIwaShape(CropIwaOverlayConfig overlayConfig) {
    }

    /** Adds the shape's outline inside bounds to path. */
    public abstract void addOutline(Path path, RectF bounds);

    /** true when the outline is the whole rectangle, so a saved image needs no mask. */
    public abstract boolean fillsBounds();
}
