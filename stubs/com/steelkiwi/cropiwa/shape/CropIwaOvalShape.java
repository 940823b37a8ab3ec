/*
 * Stand-in for CropIwa's com.steelkiwi.cropiwa.shape.CropIwaOvalShape (CropIwa is not served by
 * any registry): an oval crop area; the saved image is transparent outside the oval.
 */
package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaOvalShape extends CropIwaShape {

    public CropIwaOvalShape(CropIwaOverlayConfig overlayConfig) {
        super(overlayConfig);
    }

    @Override
    public void addOutline(Path path, RectF bounds) {
        path.addOval(bounds, Path.Direction.CW);
    }

    @Override
    public boolean fillsBounds() {
        return false;
    }
}
