/*
 * Stand-in for CropIwa's com.steelkiwi.cropiwa.config.CropIwaSaveConfig (CropIwa is not served by
 * any registry): where and how CropIwaView.crop(..) writes the cropped image (destination Uri,
 * compress format, quality), built with its Builder.
 */
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropIwaSaveConfig {

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 90;
    private final Uri dstUri;

    public CropIwaSaveConfig(Uri dstUri) {
        this.dstUri = dstUri;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }

    public Uri getDstUri() {
        return dstUri;
    }

    public static class Builder {

        private final CropIwaSaveConfig saveConfig;

        public Builder(Uri dstPath) {
            saveConfig = new CropIwaSaveConfig(dstPath);
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            saveConfig.compressFormat = compressFormat;
            return this;
        }

        public Builder setQuality(int quality) {
            saveConfig.quality = quality;
            return this;
        }

        public CropIwaSaveConfig build() {
            return saveConfig;
        }
    }
}
