/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.ImaSdkFactory (the SDK is not
 * served by any registry; ads are not rebuilt): makes the display container, requests and loader.
 * The loader has no ad server: each requestAds is answered, on the main thread as the SDK does,
 * with a LOAD error 1009 ("the VAST response document is empty") to the loader's AdErrorListeners,
 * so the app plays its content without ads. AdsLoadedListeners are never called.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class ImaSdkFactory {

    /** AdError code of an ad response without ads. */
    private static final int VAST_EMPTY_RESPONSE = 1009;

    private static ImaSdkFactory instance;

    private ImaSdkFactory() {
    }

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) {
            instance = new ImaSdkFactory();
        }
        return instance;
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new DisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new Request();
    }

    /**
     * The context is ignored by this stub, unlike the SDK, whose loader is built with it.
     */
    public AdsLoader createAdsLoader(Context context) {
        return new Loader();
    }

    private static final class DisplayContainer implements AdDisplayContainer {
        private ViewGroup container;

        @Override
        public void setAdContainer(ViewGroup container) {
            this.container = container;
        }

        @Override
        public ViewGroup getAdContainer() {
            return container;
        }

        @Override
        public VideoAdPlayer getPlayer() {
            return null;
        }
    }

    private static final class Request implements AdsRequest {
        private String adTagUrl;

        @Override
        public void setAdTagUrl(String adTagUrl) {
            this.adTagUrl = adTagUrl;
        }

        @Override
        public String getAdTagUrl() {
            return adTagUrl;
        }

        /**
         * This stub drops the container here and the progress provider below, while the SDK's
         * request keeps both for loading ads and timing ad breaks.
         */
        @Override
        public void setAdDisplayContainer(AdDisplayContainer container) {
        }

        @Override
        public void setContentProgressProvider(ContentProgressProvider provider) {
        }
    }

    private static final class Loader implements AdsLoader {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
        /**
         * Debug mode is ignored in this stub, while the SDK turns on its debug logging.
         */
        private final ImaSdkSettings settings = new ImaSdkSettings() {
            @Override
            public void setDebugMode(boolean debugMode) {
            }
        };

        @Override
        public ImaSdkSettings getSettings() {
            return settings;
        }

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.remove(listener);
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void removeAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void requestAds(final AdsRequest request) {
            final AdError error = new AdError(AdError.AdErrorType.LOAD, VAST_EMPTY_RESPONSE,
                    "The VAST response document is empty (no ads for " + request.getAdTagUrl() + ")");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdErrorEvent event = new AdErrorEvent() {
                        @Override
                        public AdError getError() {
                            return error;
                        }
                    };
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                        listener.onAdError(event);
                    }
                }
            });
        }

        /**
         * This does nothing here, while the SDK uses it to learn that the content has ended so
         * that post-roll ads can play.
         */
        @Override
        public void contentComplete() {
        }
    }
}
