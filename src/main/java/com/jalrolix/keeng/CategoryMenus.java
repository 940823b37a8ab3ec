/*
 * Builds the option lists shown in the app's menus for songs, albums, videos, playlists, feeds and
 * image sources, and adds a song to a playlist on the server. Each getter creates a fresh list of
 * CategoryModel entries. Each entry has a leading number, a label, an icon and the item it acts
 * on. Entries go in a fixed order, chosen by switches on the shared ConfigDao singleton,
 * App.isCarrierBuild(), the item's own state and the caller's booleans. Nothing is cached between
 * calls. The playlist addition runs asynchronously through KeengApi and reports its outcome as a
 * toast from showAddSongResult.
 */
package com.jalrolix.keeng;

import android.content.Context;
import android.text.TextUtils;

import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.CheckBeforeBuyModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryMenus {
    /**
     * Fixed two-entry list, camera first and gallery second; it depends on no configuration or
     * state.
     */
    public static List<CategoryModel> getImageSourceCategories() {
        List<CategoryModel> options = new ArrayList<>();
        options.add(new CategoryModel(22,
                R.string.connections_camera, R.drawable.ic_camera_black));
        options.add(new CategoryModel(23,
                R.string.connections_gallary, R.drawable.ic_open_gallery));
        return options;
    }

    /**
     * Returns an empty list, never null, in three cases: a store release (after showing the
     * configured off-function toast), a null checkBeforeBuy or a null media. Otherwise the entries
     * follow checkBeforeBuy's item type, downloadable flag, VIP state and price.
     */
    public static List<CategoryModel> getDownloadCategories(Context context, CheckBeforeBuyModel checkBeforeBuy,
                                                            AllModel media) {
        List<CategoryModel> options = new ArrayList<>();
        // The toast is shown before the null checks, so it appears even when the other arguments
        // are null.
        if (ConfigDao.getInstance().isStoreRelease()) {
            ToastUtils.showToast(context, ConfigDao.getInstance().getMsgOffFunction());
            return options;
        }
        if (checkBeforeBuy == null || media == null) {
            return options;
        }
        // Counts as non-VIP only when both the purchase check and the logged-in user's music VIP
        // info say so.
        boolean isNonVipMusic = checkBeforeBuy.isNonVip() && LoginObject.isNonVipMusic(context);
        boolean isSong = false, isVideo = false, isAlbum = false;
        // When the item is not downloadable, or its type is outside 1 to 3, all three flags stay
        // false and at most the VIP registration entry below can be added.
        if (checkBeforeBuy.isDownloadable()) {
            // item type: 1 = song, 2 = album, 3 = video
            switch (checkBeforeBuy.itemType) {
                case 1:
                    isSong = true;
                    break;
                case 2:
                    isAlbum = true;
                    break;
                case 3:
                    isVideo = true;
                    break;
            }
        }

        // Lossless is offered only for songs that carry a non-empty lossless download URL.
        boolean canDownloadLossless = false;
        if (isSong && !TextUtils.isEmpty(media.getDownloadUrlLossless())) {
            canDownloadLossless = true;
        }

        // Offered in every non-video case, including non-downloadable items. For example, a
        // non-VIP user on an album gets this entry ahead of the album download entry. Adding it
        // also logs a registration event with the user's popup syntax.
        if (!isVideo && isNonVipMusic) {
            options.add(new CategoryModel(32,
                    context.getString(R.string.register_vip_for_down_free), R.drawable.v15_mn_regvip)
                    .setMedia(media).setCheckBeforeBuy(checkBeforeBuy));
            RequestUtils.logRegister(context, "app_download_media",
                    LoginObject.getMusicVipInfo(context).getPopupSyntax(), 1);
        }
        if (isSong) {
            // The ?price placeholder becomes the localized free text when the download is free.
            // Otherwise it becomes the price followed by the currency text, so a downloadPrice of
            // 5000 gives 5000 plus that suffix.
            String action = context.getString(R.string.btn_tai_option_song)
                    .replace("?price", checkBeforeBuy.isFreeDownload() ?
                            context.getString(R.string.free) :
                            String.valueOf(checkBeforeBuy.downloadPrice) + context.getString(R.string.vnd));
            // Attaches the first song of checkBeforeBuy's song list rather than media, so the song
            // case assumes that list holds at least one element.
            options.add(new CategoryModel(28, action, R.drawable.ic_download_new_black)
                    .setMedia(checkBeforeBuy.getSongList().get(0)).setCheckBeforeBuy(checkBeforeBuy));
        }
        // Shown only for songs when the package named here is not installed on the device and this
        // is not a carrier build; it also takes the first song of the list.
        if (isSong && !DeviceUtils.isPackageInstalled(context, "com.jalrolix.mocha.app") && !App.isCarrierBuild()) {
            AllModel simpleSong = checkBeforeBuy.getSongList().get(0);
            options.add(new CategoryModel(45,
                    context.getString(R.string.btn_option_invite_mocha), R.drawable.ic_mocha_free).setMedia(simpleSong)
                    .setCheckBeforeBuy(checkBeforeBuy));
        }
        if (isAlbum) {
            // Unlike the song and video cases, an album shows as free for VIP users too: the price
            // appears only when the user is not VIP and the download is not free.
            String action = context.getString(R.string.btn_tai_option_album)
                    .replace("?price", !checkBeforeBuy.isVip() && !checkBeforeBuy.isFreeDownload() ?
                            String.valueOf(checkBeforeBuy.downloadPrice) + context.getString(R.string.vnd) :
                            context.getString(R.string.free));
            options.add(new CategoryModel(29, action, R.drawable.ic_download_new_black)
                    .setMedia(media).setCheckBeforeBuy(checkBeforeBuy));
        }
        if (isVideo) {
            // Videos get a download entry only for VIP users. A non-VIP video request also skips
            // the registration entry above, so its list ends up empty.
            if (checkBeforeBuy.isVip()) {
                String action = context.getString(R.string.btn_tai_option_video)
                        .replace("?price", checkBeforeBuy.isFreeDownload() ?
                                context.getString(R.string.free) :
                                String.valueOf(checkBeforeBuy.downloadPrice) + context.getString(R.string.vnd));
                options.add(new CategoryModel(33, action, R.drawable.ic_download_new_black)
                        .setMedia(media).setCheckBeforeBuy(checkBeforeBuy));
            }
        }
        if (canDownloadLossless) {
            // Priced the same way as the plain song entry, but attaches media rather than the
            // first listed song.
            String acion = context.getString(R.string.btn_tai_option_song_lossles).replace("?price", checkBeforeBuy.isFreeDownload() ?
                    context.getString(R.string.free) : checkBeforeBuy.downloadPrice + context.getString(R.string.vnd));
            options.add(new CategoryModel(31, acion, R.drawable.ic_down_lossless)
                    .setMedia(media).setCheckBeforeBuy(checkBeforeBuy));
        }

        // Entry order is registration, song, invite, album, video, then lossless.
        return options;
    }

    /**
     * Download and gift need a build that is not a store release and a feature that ConfigDao has
     * not switched off. Favourite is added only when the album is not already one, and share is
     * always present.
     */
    public static List<CategoryModel> getAlbumCategories(AllModel album) {
        List<CategoryModel> options = new ArrayList<>();
        ConfigDao configDao = ConfigDao.getInstance();
        boolean isOnline = !configDao.isStoreRelease();
        if (isOnline && !configDao.isOffDownload()) {
            options.add(new CategoryModel(1,
                    R.string.download_album, R.drawable.ic_download_new_black).setMedia(album));
        }
        if (!album.isFavorite())
            options.add(new CategoryModel(3,
                    R.string.add_favourite, R.drawable.ic_favorite_new_black).setMedia(album));
        options.add(new CategoryModel(4,
                R.string.share, R.drawable.ic_share_new_black).setMedia(album));
        if (isOnline && !configDao.isOffGiftMusic()) {
            options.add(new CategoryModel(5,
                    R.string.gif_friend, R.drawable.ic_gift_new_black).setMedia(album));
        }
        return options;
    }

    /**
     * Unlike getSongCategories, this list always ends with edit and delete entries and has no
     * favourite, download or gift entries; the first entry depends only on ConfigDao's isOffMocha
     * flag.
     */
    public static List<CategoryModel> getSongPlaylistCategories(AllModel song, boolean isPlaying) {
        List<CategoryModel> options = new ArrayList<>();
        ConfigDao configDao = ConfigDao.getInstance();

        if (!configDao.isOffMocha()) {
            options.add(new CategoryModel(10,
                    R.string.connections_cungnghe, R.drawable.ic_familiar_popup).setMedia(song));
        }

        if (isPlaying) {
            options.add(new CategoryModel(6,
                    R.string.add_playing, R.drawable.ic_play_new_black).setMedia(song));
        }
        options.add(new CategoryModel(2,
                R.string.add_playlist, R.drawable.ic_add_playlist_new_black).setMedia(song));

        options.add(new CategoryModel(4,
                R.string.share, R.drawable.ic_share_new_black).setMedia(song));
        options.add(new CategoryModel(25,
                R.string.edit_song, R.drawable.ic_mode_edit_black_24dp).setMedia(song));
        options.add(new CategoryModel(24,
                R.string.delete_song, R.drawable.ic_delete_black_24dp).setMedia(song));
        return options;
    }

    /**
     * A song with an id of zero or less gets none of the regular entries, so its list holds at
     * most the remove-playing entry added after the id check.
     */
    public static List<CategoryModel> getSongCategories(AllModel song, boolean isPlaying,
                                                        boolean isShowAddPlaylist, boolean isShowConnection,
                                                        boolean isShowRemove, boolean isShowRemoveBottom) {
        List<CategoryModel> options = new ArrayList<>();
        if (song.getId() > 0) {
            ConfigDao configDao = ConfigDao.getInstance();
            boolean isOnline = !configDao.isStoreRelease();
            // Here the ringback entry requires online download support and a song that has a
            // ringback tone.
            if (isOnline && !configDao.isOffDownload()) {
                options.add(new CategoryModel(1,
                        R.string.download_song, R.drawable.ic_download_new_black).setMedia(song));
                if (song.hasRingbacktone()) {
                    options.add(new CategoryModel(30,
                            R.string.setup_ringbacktone, R.drawable.ic_down_rbt).setMedia(song));
                }
            }else if(App.isCarrierBuild()){
                // Reached when the build is a store release or download is switched off; a carrier
                // build then offers the ringback entry without checking hasRingbacktone().
                options.add(new CategoryModel(30,
                        R.string.setup_ringbacktone, R.drawable.ic_down_rbt).setMedia(song));
            }

            if (isPlaying) {
                options.add(new CategoryModel(6,
                        R.string.add_playing, R.drawable.ic_play_new_black).setMedia(song));
            }

            if (isShowAddPlaylist) {
                options.add(new CategoryModel(2,
                        R.string.add_playlist, R.drawable.ic_add_playlist_new_black).setMedia(song));
            }
            if (!song.isFavorite())
                options.add(new CategoryModel(3,
                        R.string.add_favourite, R.drawable.ic_favorite_new_black).setMedia(song));
            options.add(new CategoryModel(4,
                    R.string.share, R.drawable.ic_share_new_black).setMedia(song));
            if (isShowConnection && !configDao.isOffMocha()) {
                options.add(new CategoryModel(10,
                        R.string.connections_cungnghe, R.drawable.ic_familiar_popup).setMedia(song));
            }
            if (isOnline && !configDao.isOffGiftMusic()) {
                options.add(new CategoryModel(5,
                        R.string.gif_friend, R.drawable.ic_gift_new_black).setMedia(song));
            }
            if (isShowRemove) {
                options.add(new CategoryModel(11,
                        R.string.delete, R.drawable.ic_delete_black_24dp).setMedia(song));
            }
            // Song info is hidden in carrier builds.
            if (!App.isCarrierBuild()) {
                options.add(new CategoryModel(41,
                        R.string.song_info, R.drawable.ic_song_info).setMedia(song));
            }

        }
        // Checked outside the id guard, so this entry can be the only one, for example for a song
        // whose id is 0.
        if (isShowRemoveBottom) {
            options.add(new CategoryModel(40,
                    R.string.remove_playing, R.drawable.ic_close_black_18dp).setMedia(song));
        }
        return options;
    }

    /**
     * Playlist entries carry the playlist through setPlaylist rather than setMedia.
     */
    public static List<CategoryModel> getPlaylistCategories(PlayListModel playlist) {
        List<CategoryModel> options = new ArrayList<>();
        if (!playlist.isFavorite()) {
            options.add(new CategoryModel(44,
                    R.string.add_favourite, R.drawable.ic_favorite_new_black).setPlaylist(playlist));
        }
        options.add(new CategoryModel(43,
                R.string.share, R.drawable.ic_share_new_black).setPlaylist(playlist));
        return options;
    }

    /**
     * Open appears only for a playlist that is not a favourite; update and delete depend only on
     * the caller's flags, in that order.
     */
    public static List<CategoryModel> getPlaylistEditCategories(PlayListModel playlist, boolean isEdit, boolean isShowUpdate) {
        List<CategoryModel> options = new ArrayList<>();
        if (!playlist.isFavorite()) {
            options.add(new CategoryModel(44,
                    R.string.open_playlist, R.drawable.ic_playlist_play_black_24dp).setPlaylist(playlist));
        }
        options.add(new CategoryModel(43,
                R.string.share, R.drawable.ic_share_new_black).setPlaylist(playlist));
        if (isShowUpdate) {
            options.add(new CategoryModel(19,
                    R.string.update_playlist, R.drawable.ic_mode_edit_black_24dp).setPlaylist(playlist));
        }
        if (isEdit) {
            options.add(new CategoryModel(18,
                    R.string.delete_playlist, R.drawable.ic_delete_black_24dp).setPlaylist(playlist));
        }
        return options;
    }

    /**
     * Always returns at least two entries: copy, then edit for the user's own feed or report-spam
     * for someone else's. Delete is added third when allowed. Each entry also records pos, the
     * feed's position in the caller's adapter.
     */
    public static List<CategoryModel> getFeedCategories(FeedsModel feed, boolean isDelete, boolean isMyFeed, int pos) {
        List<CategoryModel> options = new ArrayList<>();
        options.add(new CategoryModel(12,
                R.string.copy_content, R.drawable.ic_content_copy_black_24dp)
                .setFeeds(feed).setPositionAdapter(pos));
        options.add((isMyFeed ? new CategoryModel(15, R.string.edit_content, R.drawable.ic_mode_edit_black_24dp)
                : new CategoryModel(13, R.string.report_spam, R.drawable.ic_report_black_24dp)).setFeeds(feed).setPositionAdapter(pos));
        if (isDelete) {
            options.add(new CategoryModel(14,
                    R.string.delete_sharing, R.drawable.ic_delete_black_24dp).setFeeds(feed).setPositionAdapter(pos));
        }
        return options;
    }

    /**
     * Order is edit, then, for other users' feeds, the messaging entry (unless ConfigDao switches
     * it off) and report-spam, then the hide-tip entry. An own feed with both other flags false
     * gives an empty list.
     */
    public static List<CategoryModel> getFeedOptionCategories(FeedsModel feed,
                                                              boolean isShowHideTip, boolean isMyFeed, boolean isEdit) {
        List<CategoryModel> options = new ArrayList<>();
        if (isEdit) {
            options.add(new CategoryModel(15,
                    R.string.edit_content, R.drawable.ic_mode_edit_black_24dp).setFeeds(feed));
        }

        if (!isMyFeed) {
            if (!ConfigDao.getInstance().isOffMocha()) {
                options.add(new CategoryModel(17,
                        R.string.free_messaging, R.drawable.ic_mocha_popup).setFeeds(feed));
            }
            options.add(new CategoryModel(13,
                    R.string.report_spam, R.drawable.ic_report_black_24dp).setFeeds(feed));
        }
        if (isShowHideTip) {
            options.add(new CategoryModel(16,
                    R.string.v15_dung_nhan_thong_tin, R.drawable.ic_remove_red_eye_black_24dp).setFeeds(feed));
        }
        return options;
    }

    /**
     * The create entry always comes first, so a null or empty playlist list gives a one-entry
     * list.
     */
    public static List<CategoryModel> getAddToPlaylistCategories(List<AllModel> myPlaylists, AllModel song) {
        List<CategoryModel> options = new ArrayList<>();
        options.add(new CategoryModel(7,
                R.string.create_playlist, R.drawable.ic_playlist_add_black_24dp).setMedia(song));
        if (myPlaylists != null) {
            for (int i = 0; i < myPlaylists.size(); i++) {
                AllModel playlist = myPlaylists.get(i);
                // Null playlists are skipped. Each other playlist becomes an entry whose id is the
                // playlist's id, whose type is 8 and whose title is its name, all pointing at the
                // same song.
                if (playlist != null) {
                    CategoryModel menu = new CategoryModel();
                    menu.setId(playlist.getId());
                    menu.setType(8);
                    menu.setTitle(playlist.getName());
                    menu.setResIcon(R.drawable.ic_playlist_play_black_24dp);
                    menu.setMedia(song);
                    options.add(menu);
                }
            }
        }
        return options;
    }

    /**
     * Does nothing, without any message, when context or song is null. Both ids are sent as
     * decimal strings, and the result is reported asynchronously through showAddSongResult.
     */
    public static void addSongToOfflinePlaylist(final Context context, final AllModel selectedSong, final long playlistId) {
        if (context == null || selectedSong == null) {
            return;
        }
        new KeengApi(context).addSongToPlaylist(playlistId + "", selectedSong.getId() + "",
                new Response.Listener<RestCommandResult>() {
                    @Override
                    public void onResponse(RestCommandResult result) {
                        showAddSongResult(context, result, playlistId, selectedSong);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure passes a null result, which makes showAddSongResult
                        // show the generic failure toast.
                        BzLog.logException("DialogAddSongToPListOffline", error);
                        showAddSongResult(context, null, playlistId, selectedSong);
                    }
                });
    }

    /**
     * A subset of the song menu: favourite only when not already one, share always, and gift when
     * online and not switched off.
     */
    public static List<CategoryModel> getFavoriteShareCategories(AllModel song) {
        List<CategoryModel> options = new ArrayList<>();
        ConfigDao configDao = ConfigDao.getInstance();
        boolean isOnline = !configDao.isStoreRelease();
        if (!song.isFavorite())
            options.add(new CategoryModel(3,
                    R.string.add_favourite, R.drawable.ic_favorite_new_black).setMedia(song));

        options.add(new CategoryModel(4,
                R.string.share, R.drawable.ic_share_new_black).setMedia(song));
        if (isOnline && !configDao.isOffGiftMusic()) {
            options.add(new CategoryModel(5,
                    R.string.gif_friend, R.drawable.ic_gift_new_black).setMedia(song));
        }
        return options;
    }

    /**
     * Three outcomes. Non-empty data sets a preference flag marking the online playlist for update
     * and shows success. Empty data with an error lets the result show its own message and returns
     * without a toast. Anything else, null included, shows the failure text formatted with the
     * song name.
     */
    private static void showAddSongResult(final Context context, RestCommandResult result, long playlistId, AllModel selectedSong) {
        String msg;
        if (result != null) {
            if (!TextUtils.isEmpty(result.getDataOrLogout(context))) {
                new PrefsManager(context).putBoolean("ID_NEDD_UPDATE_PLIST_ONLINE", true);
                msg = context.getString(R.string.add_song_success);
            } else {
                if (result.getError() != null) {
                    result.showErrorMessage(context);
                    return;
                } else {
                    msg = context.getString(R.string.add_song_failed, selectedSong.getName());
                }
            }
        } else {
            msg = context.getString(R.string.add_song_failed, selectedSong.getName());
        }
        ToastUtils.showToast(context, msg);
    }

    /**
     * Two fixed entries that share one icon and differ in label and leading number.
     */
    public static List<CategoryModel> getConnectCategories(AllModel song) {
        List<CategoryModel> options = new ArrayList<>();
        options.add(new CategoryModel(20,
                R.string.listen_to_acquaintances, R.drawable.ic_familiar_popup).setMedia(song));
        options.add(new CategoryModel(21,
                R.string.listen_to_strangers, R.drawable.ic_familiar_popup).setMedia(song));
        return options;
    }

    /**
     * Upload first, then delete, both bound to the given song.
     */
    public static List<CategoryModel> getUploadAudioCategories(AllModel song) {
        List<CategoryModel> options = new ArrayList<>();
        options.add(new CategoryModel(34,
                R.string.upload_audio, R.drawable.ic_file_upload_black_24dp).setMedia(song));
        options.add(new CategoryModel(35,
                R.string.delete, R.drawable.ic_delete_black_24dp).setMedia(song));
        return options;
    }

    /**
     * Returns an empty list for a song id of zero or less.
     */
    public static List<CategoryModel> getRingbackCategories(AllModel song) {
        List<CategoryModel> options = new ArrayList<>();
        if (song.getId() > 0) {
            ConfigDao configDao = ConfigDao.getInstance();
            boolean isOnline = !configDao.isStoreRelease();
            // hasRingbacktone() is part of this condition. So a carrier build that is online with
            // download on, but whose song has no ringback tone, reaches the else branch and still
            // gets the entry.
            if (isOnline && !configDao.isOffDownload() && song.hasRingbacktone()) {
                options.add(new CategoryModel(30,
                        R.string.setup_ringbacktone, R.drawable.ic_down_rbt).setMedia(song));
            }else if(App.isCarrierBuild()){
                options.add(new CategoryModel(30,
                        R.string.setup_ringbacktone, R.drawable.ic_down_rbt).setMedia(song));

            }

            options.add(new CategoryModel(2,
                    R.string.add_playlist, R.drawable.ic_add_playlist_new_black).setMedia(song));
            if (!song.isFavorite()) {
                options.add(new CategoryModel(3,
                        R.string.add_favourite, R.drawable.ic_favorite_new_black).setMedia(song));
            }
            if (isOnline && !configDao.isOffGiftMusic()) {
                options.add(new CategoryModel(5,
                        R.string.gif_friend, R.drawable.ic_gift_new_black).setMedia(song));
            }
            // The watch-video entry is added for every song with a positive id.
            options.add(new CategoryModel(39,
                    R.string.watch_video, R.drawable.ic_play_relate_video).setMedia(song));

            if (!App.isCarrierBuild()) {
                options.add(new CategoryModel(41,
                        R.string.song_info, R.drawable.ic_song_info).setMedia(song));
            }
        }
        return options;
    }

    /**
     * Mirrors getAlbumCategories for videos, with a video-info entry appended outside carrier
     * builds.
     */
    public static List<CategoryModel> getVideoCategories(AllModel video) {
        List<CategoryModel> options = new ArrayList<>();
        ConfigDao configDao = ConfigDao.getInstance();
        boolean isOnline = !configDao.isStoreRelease();
        if (isOnline && !configDao.isOffDownload()) {
            options.add(new CategoryModel(1,
                    R.string.download_video, R.drawable.ic_download_new_black).setMedia(video));
        }
        if (!video.isFavorite())
            options.add(new CategoryModel(3,
                    R.string.add_favourite, R.drawable.ic_favorite_new_black).setMedia(video));
        options.add(new CategoryModel(4,
                R.string.share, R.drawable.ic_share_new_black).setMedia(video));
        if (isOnline && !configDao.isOffGiftMusic()) {
            options.add(new CategoryModel(5,
                    R.string.gif_friend, R.drawable.ic_gift_new_black).setMedia(video));
        }

        if (!App.isCarrierBuild()) {
            options.add(new CategoryModel(42,
                    R.string.video_info, R.drawable.ic_song_info).setMedia(video));
        }
        return options;
    }

    public static List<CategoryModel> getUploadVideoCategories(AllModel video) {
        List<CategoryModel> options = new ArrayList<>();
        options.add(new CategoryModel(36,
                R.string.upload_video, R.drawable.ic_file_upload_black_24dp).setMedia(video));
        options.add(new CategoryModel(37,
                R.string.delete, R.drawable.ic_delete_black_24dp).setMedia(video));
        return options;
    }

    /**
     * Empty for an id of zero or less; otherwise gift and info, each subject to its own switch.
     */
    public static List<CategoryModel> getVideoShareCategories(AllModel video) {
        List<CategoryModel> options = new ArrayList<>();
        if (video.getId() > 0) {
            ConfigDao configDao = ConfigDao.getInstance();
            boolean isOnline = !configDao.isStoreRelease();
            if (isOnline && !configDao.isOffGiftMusic()) {
                options.add(new CategoryModel(5,
                        R.string.gif_friend, R.drawable.ic_gift_new_black).setMedia(video));
            }
            if (!App.isCarrierBuild()) {
                options.add(new CategoryModel(42,
                        R.string.video_info, R.drawable.ic_song_info).setMedia(video));
            }
        }
        return options;
    }

    public static List<CategoryModel> getEditVideoCategories(AllModel video) {
        List<CategoryModel> options = new ArrayList<>();
        options.add(new CategoryModel(4,
                R.string.share, R.drawable.ic_share_new_black).setMedia(video));
        options.add(new CategoryModel(27,
                R.string.edit_video, R.drawable.ic_mode_edit_black_24dp).setMedia(video));
        options.add(new CategoryModel(26,
                R.string.delete_video, R.drawable.ic_delete_black_24dp).setMedia(video));
        return options;
    }

    /**
     * Holds the single info entry only when the media id is positive, otherwise it is empty.
     */
    public static List<CategoryModel> getVideoInfoCategories(AllModel media) {
        List<CategoryModel> options = new ArrayList<>();
        if (media.getId() > 0) {
            options.add(new CategoryModel(42,
                    R.string.video_info, R.drawable.ic_song_info).setMedia(media));
        }
        return options;
    }

}
