/*
 * Stand-in for CropIwa's com.steelkiwi.cropiwa.config.CropIwaOverlayConfig (CropIwa is not served
 * by any registry): the crop area's shape and minimum size, as returned by
 * CropIwaView.configureOverlay(). Changes take effect on apply(), which redraws the view.
 */
package com.steelkiwi.cropiwa.config;

import com.steelkiwi.cropiwa.shape.CropIwaRectShape;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

public class CropIwaOverlayConfig {

    private CropIwaShape cropShape;
    private int minWidth;
    private int minHeight;
    private Runnable onApply;

    public CropIwaOverlayConfig() {
        cropShape = new CropIwaRectShape(this);
    }

    public CropIwaShape getCropShape() {
        return cropShape;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape cropShape) {
        this.cropShape = cropShape;
        return this;
    }

    /** Smallest width of the crop area, in view pixels. */
    public CropIwaOverlayConfig setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    /** Smallest height of the crop area, in view pixels. */
    public CropIwaOverlayConfig setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    /** Makes the owning CropIwaView take the changed settings. */
    public void apply() {
        if (onApply != null) {
            onApply.run();
        }
    }

    /** Called by CropIwaView to be told about apply(). */
    public void setOnApplyListener(Runnable onApply) {
        this.onApply = onApply;
    }
}
