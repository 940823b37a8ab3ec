/*
 * Shared constants: an expiry timestamp, the targets a navigation action can name, the three
 * states a sliding panel can be in, and a Keeng folder path under the public Pictures directory.
 */
package com.jalrolix.keeng;

import android.os.Environment;

import java.util.Date;

public interface AppConstants {
    long expiryTime = new Date(2030, 11, 11).getTime();

    enum NavigationTarget {
        ALBUM_IMAGE, HISTORY, FAVOURITE, OFFLINE, PLAYLIST, SONG_UPLOAD, REGISTER_VIP,
        FRIEND_FOLLOW, COLLECTION, MEDIA_MAX, ALL, FILTER, SONG, VIDEO, ALBUM, MORE,
        NOTIFICATION, KEENG, MUSIC_FEELING, CATEGORY, FEEDBACK, INTRODUCTION,
        REGULATION, HELP, SETTING, SIGN_OUT, SINGER_HOT, SINGER_A_Z, RATE_APP, ACCUMULATE, FRIEND_KEENG, FRIEND_CONTACT,FAMILIAR,SEND_MESSAGE,
        CLICK_BACK,PROMOTION,LISTEN_TOGETHER
    }

    enum PanelState {
        EXPANDED,COLLAPSED,IDLE
    }

    final class StoragePaths {
        /**
         * Resolved once, when StoragePaths is first loaded, so it reflects the external storage
         * location at that moment.
         */
        public final static String keengFolderPath = Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Keeng";


    }
}
