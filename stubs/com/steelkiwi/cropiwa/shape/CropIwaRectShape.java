/*
 * Stand-in for CropIwa's com.steelkiwi.cropiwa.shape.CropIwaRectShape (CropIwa is not served by
 * any registry): the default rectangular crop area.
 */
package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaRectShape extends CropIwaShape {

    public CropIwaRectShape(CropIwaOverlayConfig overlayConfig) {
        super(overlayConfig);
    }

    @Override
    public void addOutline(Path path, RectF bounds) {
        path.addRect(bounds, Path.Direction.CW);
    }

    @Override
    public boolean fillsBounds() {
        return true;
    }
}
