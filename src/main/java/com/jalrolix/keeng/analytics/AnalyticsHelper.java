/*
 * Sends app events to Firebase Analytics through the instance held by App, and turns collection on
 * or off per screen. Callers log a raw event name, a category with action and label, or a media
 * object, or they go through trackAction. trackAction turns an EventType and a numeric media type
 * into a category and action string taken from resources, then hands them to sendEvent. Every
 * logging method drops empty required input and catches any exception, logging it under the tag
 * Tracker rather than letting it reach the caller.
 */
package com.jalrolix.keeng.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.ExceptionUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

public class AnalyticsHelper {

    /**
     * Names the tracked user actions; each name doubles as the fallback action string in
     * trackAction. The Media group is further split by media type, while each Feed value maps to
     * one fixed action.
     */
    public enum EventType {

        clickCommentMedia,
        likeMedia,
        commentMedia,
        shareMedia,
        clickMoreMedia,
        clickDetailMedia,

        shareFeed,
        clickCommentFeed,
        commentFeed,
        likeFeed,
        clickMoreFeed,
        clickDetailFeed
    }

    /**
     * Uses the activity's fully qualified class name as both screen name and screen class, then
     * switches collection on; a null tracker makes this do nothing.
     */
    public static void enableScreenTracking(Activity context, FirebaseAnalytics tracker) {
        if (tracker != null) {
            try {
                String screenName = context.getClass().getName();
                tracker.setCurrentScreen(context, screenName, screenName);
                // Collection is switched on after the screen is set, so a screen where
                // disableScreenTracking ran is tracked again once this runs.
                tracker.setAnalyticsCollectionEnabled(true);
            } catch (Exception ex) {
                ExceptionUtils.logException("Tracker", ex);
            }
        }
    }

    /**
     * Only switches collection off; the activity argument is not read, and enableScreenTracking is
     * what switches collection back on.
     */
    public static void disableScreenTracking(Activity context, FirebaseAnalytics tracker) {
        if (tracker != null) {
            try {
                tracker.setAnalyticsCollectionEnabled(false);
            } catch (Exception ex) {
                ExceptionUtils.logException("Tracker", ex);
            }
        }
    }


    public static void validate(String name) {
        if (TextUtils.isEmpty(name)) {

        }
    }

    /**
     * Logs obj as an event named category, with the singer under source, the URL under content and
     * the name under value; an empty category or a null object logs nothing.
     */
    public static void trackModel(String category, AllModel obj) {
        if (TextUtils.isEmpty(category) || obj == null) {
            return;
        }

        try {
            String action = obj.getSinger();
            String label = obj.getUrl();
            String value = obj.getName();
            Bundle params = new Bundle();
            params.putString("source", action);
            params.putString("content", label);
            params.putString("value", value);
            // Reached through App's singleton, so App must already exist; any failure here,
            // including a null analytics instance, is caught below and only logged.
            App.getInstance().getFirebaseAnalytics().logEvent(category, params);
        } catch (Exception ex) {
            ExceptionUtils.logException("Tracker", ex);
        }
    }

    /**
     * Requires a non-empty category and action, while label may be empty or null and is stored as
     * it is. The category is both the Firebase event name and the source parameter, so
     * sendEvent("media", "like_song", "x") logs event media with source media, content like_song
     * and value x.
     */
    public static void sendEvent(String category, String action, String label) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action)) {
            return;
        }

        try {
            Bundle params = new Bundle();
            params.putString("source", category);
            params.putString("content", action);
            params.putString("value", label);
            App.getInstance().getFirebaseAnalytics().logEvent(category, params);
        } catch (Exception ex) {
            ExceptionUtils.logException("Tracker", ex);
        }

    }

    /**
     * Logs an event with no parameters; an empty Bundle is passed rather than null.
     */
    public static void sendSimpleEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        try {
            Bundle params = new Bundle();
            App.getInstance().getFirebaseAnalytics().logEvent(eventName, params);
        } catch (Exception ex) {
            ExceptionUtils.logException("Tracker", ex);
        }
    }

    /**
     * Chooses the category and action for eventType, then forwards them with label to sendEvent.
     * In the media events, 1, 2, 3 and 20 have their own action strings, 53 to 55 and 416 reuse
     * the video string, 50 to 52 reuse the playlist string, and 401 has its own. The feed events
     * ignore type. A null label becomes empty, and a null eventType throws at the name() call
     * before any branch is reached.
     */
    public static void trackAction(String label, int type, EventType eventType) {
        String category = "";
        if (label == null)
            label = "";
        // Resource strings are read from App's base context, so this also depends on App having
        // been created.
        Context context = App.getInstance().getBaseContext();
        // Falls back to the event name when the media type has no dedicated action string
        String action = "" + eventType.name();
        if (eventType == EventType.likeMedia) {
            category = context.getString(R.string.ga_category_media);
            action = "" + EventType.likeMedia.name();
            // Example: type 53 gives ga_action_like_video, while type 7 matches no case and keeps
            // the action likeMedia.
            switch (type) {
                case 1:
                    action = context.getString(R.string.ga_action_like_song);
                    break;
                case 2:
                    action = context.getString(R.string.ga_action_like_album);
                    break;
                case 3:
                    action = context.getString(R.string.ga_action_like_video);
                    break;
                case 20:
                    action = context.getString(R.string.ga_action_like_playlist);
                    break;

                case 53:
                case 54:
                case 55:
                    action = context.getString(R.string.ga_action_like_video);
                    break;
                case 401:
                    action = context.getString(R.string.ga_action_like_keengtv_music);
                    break;
                case 416:
                    action = context.getString(R.string.ga_action_like_video);
                    break;
                case 50:
                case 51:
                case 52:
                    action = context.getString(R.string.ga_action_like_playlist);
                    break;
            }
        } else if (eventType == EventType.clickCommentMedia) {
            category = context.getString(R.string.ga_category_media);
            action = "" + EventType.clickCommentMedia.name();
            switch (type) {
                case 1:
                    action = context.getString(R.string.ga_action_click_comment_song);
                    break;
                case 2:
                    action = context.getString(R.string.ga_action_click_comment_album);
                    break;
                case 3:
                    action = context.getString(R.string.ga_action_click_comment_video);
                    break;
                case 20:
                    action = context.getString(R.string.ga_action_click_comment_playlist);
                    break;
                case 53:
                case 54:
                case 55:
                    action = context.getString(R.string.ga_action_click_comment_video);
                    break;
                case 401:
                    action = context.getString(R.string.ga_action_click_comment_keengtv_music);
                    break;
                case 416:
                    action = context.getString(R.string.ga_action_click_comment_video);
                    break;
                case 50:
                case 51:
                case 52:
                    action = context.getString(R.string.ga_action_click_comment_playlist);
                    break;
            }
        } else if (eventType == EventType.commentMedia) {
            category = context.getString(R.string.ga_category_media);
            action = "" + EventType.commentMedia.name();
            switch (type) {
                case 1:
                    action = context.getString(R.string.ga_action_comment_song);
                    break;
                case 2:
                    action = context.getString(R.string.ga_action_comment_album);
                    break;
                case 3:
                    action = context.getString(R.string.ga_action_comment_video);
                    break;
                case 20:
                    action = context.getString(R.string.ga_action_comment_playlist);
                    break;
                case 53:
                case 54:
                case 55:
                    action = context.getString(R.string.ga_action_comment_video);
                    break;

                case 401:
                    action = context.getString(R.string.ga_action_comment_keengtv_music);
                    break;
                case 416:
                    action = context.getString(R.string.ga_action_comment_video);
                    break;
                case 50:
                case 51:
                case 52:
                    action = context.getString(R.string.ga_action_comment_playlist);
                    break;
            }
        } else if (eventType == EventType.shareMedia) {
            category = context.getString(R.string.ga_category_media);
            action = "" + EventType.shareMedia.name();
            switch (type) {
                case 1:
                    action = context.getString(R.string.ga_action_share_song);
                    break;
                case 2:
                    action = context.getString(R.string.ga_action_share_album);
                    break;
                case 3:
                    action = context.getString(R.string.ga_action_share_video);
                    break;
                case 20:
                    action = context.getString(R.string.ga_action_share_playlist);
                    break;

                case 53:
                case 54:
                case 55:
                    action = context.getString(R.string.ga_action_share_video);
                    break;
                case 401:
                    action = context.getString(R.string.ga_action_share_keengtv_music);
                    break;
                case 416:
                    action = context.getString(R.string.ga_action_share_video);
                    break;
                case 50:
                case 51:
                case 52:
                    action = context.getString(R.string.ga_action_share_playlist);
                    break;
            }
        } else if (eventType == EventType.clickMoreMedia) {
            category = context.getString(R.string.ga_category_media);
            action = "" + EventType.clickMoreMedia.name();
            // Unlike the other media branches there is no case 401 here, so type 401 keeps the
            // fallback action clickMoreMedia.
            switch (type) {
                case 1:
                    action = context.getString(R.string.ga_action_click_more_song);
                    break;
                case 2:
                    action = context.getString(R.string.ga_action_click_more_album);
                    break;
                case 3:
                    action = context.getString(R.string.ga_action_click_more_video);
                    break;
                case 20:
                    action = context.getString(R.string.ga_action_click_more_playlist);
                    break;

                case 50:
                case 51:
                case 52:
                    action = context.getString(R.string.ga_action_click_more_playlist);
                    break;
                case 53:
                case 54:
                case 55:
                case 416:
                    action = context.getString(R.string.ga_action_click_more_video);
                    break;
            }
        } else if (eventType == EventType.clickDetailMedia) {
            category = context.getString(R.string.ga_category_media);
            action = "" + EventType.clickDetailMedia.name();
            switch (type) {
                case 1:
                    action = context.getString(R.string.ga_action_click_song);
                    break;
                case 2:
                    action = context.getString(R.string.ga_action_click_album);
                    break;
                case 3:
                    action = context.getString(R.string.ga_action_click_video);
                    break;
                case 20:
                    action = context.getString(R.string.ga_action_click_playlist);
                    break;
                case 53:
                case 54:
                case 55:
                    action = context.getString(R.string.ga_action_click_video);
                    break;
                case 401:
                    action = context.getString(R.string.ga_action_click_keengtv_music);
                    break;
                case 416:
                    action = context.getString(R.string.ga_action_click_video);
                    break;
                case 50:
                case 51:
                case 52:
                    action = context.getString(R.string.ga_action_click_playlist);
                    break;
            }
        } else if (eventType == EventType.shareFeed) {
            // Feed branches fix one action per event and never read type, so every type code gives
            // the same category and action.
            category = context.getString(R.string.ga_category_feed);
            action = "" + context.getString(R.string.ga_action_share_feed);
        } else if (eventType == EventType.clickCommentFeed) {
            category = context.getString(R.string.ga_category_feed);
            action = "" + context.getString(R.string.ga_action_click_comment_feed);
        } else if (eventType == EventType.commentFeed) {
            category = context.getString(R.string.ga_category_feed);
            action = "" + context.getString(R.string.ga_action_comment_feed);
        } else if (eventType == EventType.likeFeed) {
            category = context.getString(R.string.ga_category_feed);
            action = "" + context.getString(R.string.ga_action_like_feed);
        } else if (eventType == EventType.clickMoreFeed) {
            category = context.getString(R.string.ga_category_feed);
            action = "" + context.getString(R.string.ga_action_click_more_feed);
        } else if (eventType == EventType.clickDetailFeed) {
            category = context.getString(R.string.ga_category_feed);
            action = "" + context.getString(R.string.ga_action_click_feed);
        } else {
            return;
        }
        // If the category resource were empty, sendEvent would drop the event without logging
        // anything.
        sendEvent(category, action, label);
    }


}
