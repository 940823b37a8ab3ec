/*
 * Gates media actions (play, favourite, gift, share, ringtone check and download) behind a login
 * check, and replays the pending action once the login screen returns. When a user is not logged
 * in, each entry point starts LoginActivity with a "LOGIN_RESULT_NAME" code and the media in
 * "EXTRA_LAST_MEDIA", and onActivityResult dispatches on that code to resume the same action.
 * Purchase checks run through checkBeforeBuy, whose two shared callbacks feed processBeforeBuy,
 * which either hands a downloadable result to the subclass or shows a message dialog. Subclasses
 * supply playback and the actual download steps through the abstract hooks.
 */
package com.jalrolix.keeng.activity.abs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvovel.utilities.util.NetworkUtils;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.activity.gift.GiftActivity;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.dialog.RingtoneConfirmDialog;
import com.jalrolix.keeng.filedb.FileDbService;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CheckBeforeBuyModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.PurchaseApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCheckBeforeBuy;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.playlist.dialog.PlaylistPickerDialog;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for screens that need to check login state and download or purchase rights before
 * acting on an AllModel.
 */
public abstract class AbsCheckIsFreeActivity extends BaseActivity {
    public FilteredArrayAdapter<UserInfo> userTokenView;
    protected boolean pendingFlag;
    /**
     * Handles the purchase-check reply; its model field is set by checkBeforeBuy before each
     * request, so it knows which item the reply belongs to.
     */
    ResponseListener<RestCheckBeforeBuy> checkCallback = new ResponseListener<RestCheckBeforeBuy>() {
        @Override
        public void onResponse(RestCheckBeforeBuy response) {
            dismissProgress();
            // A null result means the reply carried no usable data; getDataOrLogout is given the
            // context so it can act on the session, and the branch below then shows the server's
            // error instead.
            CheckBeforeBuyModel checkModel = response.getDataOrLogout(getApplicationContext());
            if (checkModel != null) {

                LoginObject.updateVip(getApplicationContext(), checkModel.isVip());
                // A non-VIP user asking about a video (type 3) is offered the VIP package from the
                // stored login info instead of the normal check; every other case goes on to
                // processBeforeBuy with the same item.
                if (!checkModel.isVip() && model.getType() == 3) {//neu la video lien quan vip
                    PackageModel vipInfo = LoginObject.getMusicVipInfo(AbsCheckIsFreeActivity.this);
                    confirmVideoDownload(vipInfo, packageCallback);
                } else processBeforeBuy(response.getData(), model);
            } else {
                response.showErrorMessage(getApplicationContext());
            }
        }
    };

    /**
     * Error side of the purchase check; like checkCallback it carries the item in its model field.
     */
    ModelErrorListener errorCallback = new ModelErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            BzLog.logResponseError(TAG, error);
            dismissProgress();
            // Passing two nulls makes processBeforeBuy take its else branch and show the network
            // error dialog.
            processBeforeBuy(null, null);
        }
    };
    /**
     * Remembers the isArtist flag across the login round trip so result code 11 reopens the gift
     * screen in the same mode.
     */
    private boolean giftPending = false;

    @Override
    public PlayMusicService getPlayMusicService() {
        return playMusicService;
    }


    /**
     * Entry point when a media item is ready: items without a valid id are treated as offline and
     * rejected, logged-out users are sent to login with the item attached, users with a pending
     * music state only get a notice, and only the remaining case reaches startPlayMedia.
     */
    @Override
    public void onAllModelLoaded(AllModel data) {
        if (data == null) return;
        if (!Utilities.hasValidId(data)) {
            ToastUtils.showToast(this, R.string.notifi_download_media_offline2);
            return;
        }
        if (!LoginObject.isLogin(getApplicationContext())) {
            requireLoginWithMedia(this, data);
        } else if (LoginObject.isPendingMusic(this)) {
            DialogUtils.showTitledDialog(this
                    , getString(R.string.title_download_viddeo)
                    , getString(R.string.pending_music_download_video)
                    , new DialogUtils.DialogCallback() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                        }
                    }, true
            );
        } else {
            startPlayMedia(data);
        }
    }

    /**
     * With no item, only a login dialog is shown; with an item, LoginActivity starts without a
     * result code extra, so onActivityResult reads 0 and resumes nothing.
     */
    public void requireLogin(Context context, AllModel any) {
        if (any == null) {
            Utilities.showLoginDialog(context);
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 0);
        }
    }

    /**
     * Starts login so that playback or download can resume afterwards; the code chosen below is
     * what onActivityResult switches on.
     */
    public void requireLoginWithMedia(Context context, AllModel data) {
        if (data == null) {
            Utilities.showLoginDialog(context);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // Song maps to 21 (handleDownloadCheck), album to 22 (handleDownloadClick) and video
            // to 19 (startPlayMedia); other types add no code, so nothing is resumed for them.
            switch (data.getType()) {
                case 1: // song
                    intent.putExtra("LOGIN_RESULT_NAME", 21);
                    break;
                case 2: // album
                    intent.putExtra("LOGIN_RESULT_NAME", 22);
                    break;
                case 3: // video
                    intent.putExtra("LOGIN_RESULT_NAME", 19);
                    break;
            }
            intent.putExtra("EXTRA_LAST_MEDIA", data);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Subclass hook that plays the item; reached from onAllModelLoaded and from result code 19.
     */
    protected abstract void startPlayMedia(AllModel model);

    /**
     * Called when the user confirms the paid download dialog built in showDownloadConfirm.
     */
    protected abstract void onDownloadAccepted(AllModel model);

    /**
     * Called by handleDownloadClick when the check says the download is free; the item's song list
     * has already been replaced with the checked one.
     */
    protected abstract void startFreeDownload(AllModel model);

    /**
     * Called by handleDownloadCheck when no paid confirmation is needed.
     */
    protected abstract void startDirectDownload(AllModel model);

    /**
     * Receives a downloadable check result from processBeforeBuy; for songs and videos the item is
     * already the first entry of the checked song list.
     */
    protected abstract void onDownloadableChecked(CheckBeforeBuyModel checkModel, AllModel data);

    /**
     * Online items (valid id, or any album) go to the server as an album or song like once the
     * user is logged in; other items are stored in the local favourite list. Both paths end by
     * offering to share, and any exception is only logged.
     */
    protected void addToFavorite(AllModel model) {//them bai hat vao list yeu thich
        BzLog.logTagged(TAG, "onPressAddSongToFavoriteDone");
        try {
            // Albums take the online path even without a valid id.
            if (Utilities.hasValidId(model) || model.type == 2) {

                if (LoginObject.isLogin(this)) {
                    if (model.type == 2) {
                        likeAlbum("" + model.id);
                    } else {
                        likeSong("" + model.id);
                    }
                } else {
                    requireLogin(this, null);
                }
            } else {
                // offline media goes into the locally stored favourite playlist
                ArrayList savedList = FileDbService.loadList(52, "" + LoginObject.getId(this));
                // Stays true unless an entry with the same localUrl is already in the list, so an
                // offline file is added at most once.
                boolean shouldAdd = true;
                for (int i = 0; i < savedList.size(); i++) {
                    // Only the saved entry whose id equals AppConstants.expiryTime is used as the
                    // favourite playlist; if none matches, nothing is saved and no toast appears.
                    if (((AllModel) savedList.get(i)).id == AppConstants.expiryTime) {
                        List<AllModel> songList = ((AllModel) savedList.get(i)).getSongList();
                        for (AllModel audio : songList) {
                            if (audio.localUrl != null && audio.localUrl.equals(model.localUrl)) {
                                shouldAdd = false;
                                break;
                            }
                        }
                        // New items go to index 0, so the most recent favourite appears first.
                        if (shouldAdd) {
                            ((AllModel) savedList.get(i)).getSongList().add(0, model);
                        }
                        // The list is saved and the success toast shown whether or not the item
                        // was new.
                        FileDbService.saveList(savedList, 52, "" + LoginObject.getId(this), this);
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.add_favorite_list) + " " + getString(R.string._succeed));
                        break;
                    }
                }
            }
            // Runs after both the online and the offline branch, even when login was requested
            // instead.
            showShareDialog(model);
        } catch (Exception e) {
            BzLog.logException(TAG, e);
        }
    }

    /**
     * Only offered when the item has both a media URL and a page URL; choosing yes shares it and
     * records a play log for it.
     */
    public void showShareDialog(AllModel model) {
        if (model != null && !TextUtils.isEmpty(model.getMediaUrl()) && !TextUtils.isEmpty(model.getUrl())) {
            new ConfirmNoticeDialog(this) {
                @Override
                public void onNoClicked() {
                    dismiss();
                }

                @Override
                public void onYesClicked() {
                    ShareHelper.shareModel(AbsCheckIsFreeActivity.this, model);
                    AbsCheckIsFreeActivity.this.logMediaPlay(model);
                    dismiss();
                }

                @Override
                public String getContent() {
                    return AbsCheckIsFreeActivity.this.getString(R.string.share_ask);
                }
            }.show();
        }

    }

    /**
     * Sends action "2" with the item's type and id to the user activity log; null items are
     * ignored.
     */
    public void logMediaAction(AllModel model) {
        if (model == null) {
            return;
        }
        UserApi userApi = new UserApi(getApplicationContext());
        userApi.logActivity("2", "" + model.type, "" + model.id, "");
    }

    /**
     * Sends the same "2" log entry as logMediaAction; null items are ignored.
     */
    public void logMediaPlay(AllModel model) {

        if (model == null) {
            return;
        }

        UserApi userApi = new UserApi(getApplicationContext());
        userApi.logActivity("2", "" + model.type, "" + model.id, "");
    }

    /**
     * Ringtone/purchase check entry: logged-out users go to login with code 20, whose result calls
     * this method again with the same item.
     */
    public void checkSongAlbumRbt(AllModel any) {
        BzLog.logTagged(TAG, "pressCheckSongAlbumRbt");
        if (!LoginObject.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("LOGIN_RESULT_NAME", 20);
            intent.putExtra("EXTRA_LAST_MEDIA", any);
            startActivityForResult(intent, 0);
        } else {
            checkBeforeBuy(any);
        }
    }

    /**
     * Starts the server purchase check and shows progress; both callbacks get the item first
     * because they share these fields, so a second call before the reply replaces the item the
     * reply is matched with.
     */
    public void checkBeforeBuy(AllModel data) {//truoc khi buy
        if (data == null) return;
        showProcessing();
        checkCallback.model = data;
        errorCallback.model = data;
        PurchaseApi purchaseApi = new PurchaseApi(getApplicationContext());
        purchaseApi.getCheckBeforeBuy(data.id, data.type, checkCallback, errorCallback);
    }

    /**
     * Turns a purchase check into an action: downloadable results go to onDownloadableChecked,
     * unsupported songs, videos and albums get a message such as "<album> <unsupported>", unknown
     * types return silently, and a missing check or item shows the network error.
     */
    public void processBeforeBuy(CheckBeforeBuyModel model, AllModel data) {
        BzLog.logTagged(TAG, "process_BeforeBuy");
        String message;
        if (model != null && data != null) {
            String typeName;
            if (data.getType() == 1) {
                typeName = getString(R.string.song);
                // For songs and videos the checked item replaces the caller's, so the hook
                // receives the server's version; albums keep the caller's item.
                data = model.getSongList().get(0);
            } else if (data.getType() == 3) {
                typeName = getString(R.string.video);
                data = model.getSongList().get(0);
            } else if (data.getType() == 2) {
                typeName = getString(R.string.album);
            } else {
                typeName = "";
            }
            // Checked before the type name, so downloadable items of any type reach the hook.
            if (model.isDownloadable()) {
                onDownloadableChecked(model, data);
                return;
            }
            if (TextUtils.isEmpty(typeName)) {
                return;
            }
            message = typeName + " " + getString(R.string.unsupport_download);
        } else {
            message = getString(R.string.error_network);
        }
        showMessageDialog(message);
    }

    /**
     * Sends an add-favourite request for the item, shows the server's text, and writes a user log;
     * a null item sends nothing.
     */
    protected void loadMediaDetail(AllModel data) {
        if (data == null) return;

        KeengApi keengApi = new KeengApi(this);
        keengApi.addFavourite(data.id, data.type, new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                showFavoriteResult(response.getDataOrLogout(getApplicationContext()));
                // Maps media type to the log category: album 1, song 0, video 3, playlist (20) 2;
                // other types write no log.
                switch (data.getType()) {
                    case 2: // album
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(AbsCheckIsFreeActivity.this), data.getId(), 1, 1);

                        break;
                    case 1: // song
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(AbsCheckIsFreeActivity.this), data.getId(), 0, 1);
                        break;
                    case 3: // video
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(AbsCheckIsFreeActivity.this), data.getId(), 3, 1);
                        break;
                    case 20: // playlist
                        Utilities.saveUserLog(LoginObject.getPhoneNumber(AbsCheckIsFreeActivity.this), data.getId(), 2, 1);
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(TAG, error);
                showFavoriteResult(null);
            }
        });
    }

    /**
     * An empty or null message shows the default error and posts the favourite event with false;
     * any text is shown as is and posts true, which tells listeners to refresh.
     */
    protected void showFavoriteResult(String message) {
        boolean homeShouldRefresh = true;
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getApplicationContext(), R.string.error_message_default);
            homeShouldRefresh = false;
        } else {
            ToastUtils.showToast(getApplicationContext(), message);

        }
        EventBusHelper.postFavoriteEvent(homeShouldRefresh);
    }

    /**
     * Opens the playlist picker for the item; used after login result codes 12 and 13.
     */
    private void showMediaDialog(AllModel data) {
        new PlaylistPickerDialog(this, data, true, null, 0).show();
    }

    /**
     * Shows a dialog with a single OK button whose only effect is to close it.
     */
    public void showMessageDialog(final String message) {
        ConfirmNoticeDialog confirmDialog = new ConfirmNoticeDialog(this) {
            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                dismiss();
            }

            @Override
            public String getContent() {
                return message;
            }

        };
        confirmDialog.showOkOnly();
        confirmDialog.setYesButtonText(R.string.ok);
        confirmDialog.show();
    }

    /**
     * Gift entry point for songs, videos, albums and playlists; offline items (no valid id) get a
     * toast naming their type, and logged-out users go to login with code 11.
     */
    public void handleGiftClick(AllModel model, boolean isArtist) {

        // The network check comes before the null check, so a null item while offline still shows
        // the network toast.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(getApplicationContext(), R.string.error_network);
            return;
        }

        if (model == null) return;

        // The type name is formatted into the offline message, with "Media" for unknown types.
        if (!Utilities.hasValidId(model)) {
            String type;
            switch (model.getType()) {
                case 1:
                    type = getString(R.string.song);
                    break;
                case 3:
                    type = getString(R.string.video);
                    break;
                case 2:
                    type = getString(R.string.album);
                    break;
                case 20:
                    type = getString(R.string.playlist);
                    break;
                default:
                    type = "Media";
                    break;
            }
            ToastUtils.showToast(getApplicationContext(), getString(R.string.notifi_gift_media_offline, type));
            return;
        }
        // Saved before the login branch so that code 11 can restore it after login.
        giftPending = isArtist;
        if (!LoginObject.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("LOGIN_RESULT_NAME", 11);
            intent.putExtra("EXTRA_LAST_MEDIA", model);
            startActivityForResult(intent, 0);
        } else {
            openGiftScreen(model, isArtist);
        }
    }

    /**
     * Same checks as handleGiftClick, but resumes through code 35 and always opens the gift screen
     * with item type 2.
     */
    public void giftMedia(AllModel model) {

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(getApplicationContext(), R.string.error_network);
            return;
        }

        if (model == null) return;

        if (!Utilities.hasValidId(model)) {
            String type;
            switch (model.getType()) {
                case 1:
                    type = getString(R.string.song);
                    break;
                case 3:
                    type = getString(R.string.video);
                    break;
                case 2:
                    type = getString(R.string.album);
                    break;
                case 20:
                    type = getString(R.string.playlist);
                    break;
                default:
                    type = "Media";
                    break;
            }
            ToastUtils.showToast(getApplicationContext(), getString(R.string.notifi_gift_media_offline, type));
            return;
        }
        if (!LoginObject.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("LOGIN_RESULT_NAME", 35);
            intent.putExtra("EXTRA_LAST_MEDIA", model);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(this, GiftActivity.class);
            intent.putExtra("link_song", model.getUrl());
            intent.putExtra("namesong", model.getName());
            intent.putExtra("id_song", "" + model.getId());
            // Fixed to 2 here, whereas openGiftScreen sends 3 for artists and 1 otherwise.
            intent.putExtra("item_type", 2);
            startActivity(intent);
        }
    }

    /**
     * Both branches fill the same extras; only item_type differs, 3 when isArtist is true and 1
     * when it is false.
     */
    private void openGiftScreen(AllModel model, boolean isArtist) {
        Intent intent;
        int type;
        if (isArtist) {
            intent = new Intent(this, GiftActivity.class);
            intent.putExtra("link_song", model.getUrl());
            intent.putExtra("namesong", model.getName());
            intent.putExtra("id_song", "" + model.id);
            type = 3;
        } else {
            intent = new Intent(this, GiftActivity.class);
            intent.putExtra("link_song", model.getUrl());
            intent.putExtra("namesong", model.getName());
            intent.putExtra("id_song", "" + model.id);
            type = 1;
        }
        intent.putExtra("item_type", type);
        startActivity(intent);
    }

    /**
     * Download path that needs storage permission (otherwise the permission dialog is shown with
     * request code 37): a local copy only shows a toast, a free download starts directly, a paid
     * one asks for confirmation, and a non-downloadable check does nothing.
     */
    protected void handleDownloadClick(final Context context, AllModel data, CheckBeforeBuyModel checkedData) {

        if (PermissionHelper.isStoragePermissionGranted(this)) {
            BzLog.logWarningTagged(TAG, "actionClickedBtnDownloadAlbum");
            // An existing local file stops the download; types other than 1, 2, 3 and 20 return
            // without a toast.
            if (Utilities.hasLocalFile(data)) {
                int msg;
                switch (data.getType()) {
                    case 1:
                        msg = R.string.downloading_offline_song;
                        break;
                    case 2:
                        msg = R.string.downloading_offline_album;
                        break;
                    case 3:
                        msg = R.string.downloading_offline_video;
                        break;
                    case 20:
                        msg = R.string.downloading_offline_playlist;
                        break;
                    default:
                        return;
                }
                ToastUtils.showToast(context, msg);
                return;
            }
            // checkedData is used without a null check, so callers must pass a check result.
            if (checkedData.isDownloadable()) {
                if (checkedData.isFreeDownload()) {
                    // The free download uses the checked song list rather than the item's own.
                    if (data != null) data.setSongList(checkedData.getSongList());
                    startFreeDownload(data);
                } else showDownloadConfirm(data, checkedData);
            }
        } else
            DialogUtils.showStoragePermissionDialog(this, getString(R.string.permission_storage), 37);
    }

    /**
     * Asks the user to confirm a paid download; nothing happens when either argument is null.
     */
    private void showDownloadConfirm(final AllModel data, CheckBeforeBuyModel checkedData) {
        if (data == null || checkedData == null) return;
        // Appends to the item's own song list, so the same AllModel later passed to
        // onDownloadAccepted carries the checked songs.
        data.getSongList().addAll(checkedData.getSongList());
        RingtoneConfirmDialog ringtoneDialog = new RingtoneConfirmDialog(this, data.getType()) {
            @Override
            public void onCancelClick() {
                dismiss();
            }

            @Override
            public void onSubmitClick() {
                // The download hook runs before the dialog closes.
                onDownloadAccepted(data);
                dismiss();
            }
        };
        ringtoneDialog.bindDownload(data, checkedData);
        ringtoneDialog.show();
    }

    /**
     * Song-style download path with the same permission and local-file checks as
     * handleDownloadClick; videos go back through onAllModelLoaded, paid items ask for
     * confirmation, and everything else downloads directly.
     */
    protected void handleDownloadCheck(Context context, AllModel data, CheckBeforeBuyModel checkedData) {
        if (PermissionHelper.isStoragePermissionGranted(this)) {
            if (Utilities.hasLocalFile(data)) {
                int msg;
                switch (data.getType()) {
                    case 1:
                        msg = R.string.downloading_offline_song;
                        break;
                    case 2:
                        msg = R.string.downloading_offline_album;
                        break;
                    case 3:
                        msg = R.string.downloading_offline_video;
                        break;
                    case 20:
                        msg = R.string.downloading_offline_playlist;
                        break;
                    default:
                        return;
                }
                ToastUtils.showToast(context, msg);
                return;
            }
            // A video needs both a media URL and a download URL; with them it is replayed through
            // onAllModelLoaded, which repeats the login and offline checks.
            if (data.getType() == 3) {
                if (!TextUtils.isEmpty(data.getMediaUrl()) && !TextUtils.isEmpty(data.getDownloadUrl()))
                    onAllModelLoaded(data);
                else
                    ToastUtils.showToast(context, R.string.download_error_video);
                return;
            }

            // A free or non-downloadable check falls through to startDirectDownload.
            if (checkedData.isDownloadable() && !checkedData.isFreeDownload()) {
                // The item is retyped as a song before the dialog, so the confirmation is built
                // for type 1 whatever the original type was.
                data.type = 1;
                showDownloadConfirm(data, checkedData);
            } else startDirectDownload(data);
        } else
            DialogUtils.showStoragePermissionDialog(this, getString(R.string.permission_storage), 37);
    }

    /**
     * Every login launch here uses request code 0, so the pending action is chosen by the
     * "LOGIN_RESULT_NAME" extra of the returned intent, not by the request code.
     */
    @Override
    protected void onActivityResult(int resquestCode, int resultCode, Intent data) {
        super.onActivityResult(resquestCode, resultCode, data);
        // Cancelled results or results without an intent resume nothing.
        if (resultCode == RESULT_OK && data != null) {
            // the code tells which action was waiting for the login to finish
            int code = data.getIntExtra("LOGIN_RESULT_NAME", 0);
            AllModel lastModel;
            CheckBeforeBuyModel checkedData;
            // Codes without a case, including the default 0, are ignored.
            switch (code) {
                // Gift resumed from handleGiftClick, only if the user is authorized; uses the
                // giftPending flag saved before login.
                case 11:
                    if (!LoginObject.isAuthorize(this)) break;
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    if (lastModel != null) {
                        openGiftScreen(lastModel, giftPending);
                    }
                    break;
                // Both codes open the playlist picker for the saved item.
                case 12:
                case 13:
                    if (!LoginObject.isAuthorize(this)) break;
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    if (lastModel != null) {
                        showMediaDialog(lastModel);
                    }
                    break;
                // Resumes addToFavorite after an authorized login.
                case 14:
                    if (!LoginObject.isAuthorize(this)) break;
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    if (lastModel != null) {
                        addToFavorite(lastModel);
                    }
                    break;
                // Video playback from requireLoginWithMedia; unlike most cases there is no login
                // or authorize check.
                case 19:
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    if (lastModel != null) {
                        startPlayMedia(lastModel);
                    }
                    break;
                // Reruns checkSongAlbumRbt, which now finds the user logged in and starts the
                // purchase check.
                case 20:
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    if (lastModel != null) {
                        checkSongAlbumRbt(lastModel);
                    }
                    break;
                // Needs both the item and a saved check result under "EXTRA_LAST_DATA_CHECKED";
                // without either, nothing resumes.
                case 21:
                    if (!LoginObject.isAuthorize(this)) break;
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    checkedData = (CheckBeforeBuyModel) data.getSerializableExtra("EXTRA_LAST_DATA_CHECKED");
                    if (lastModel != null && checkedData != null) {
                        handleDownloadCheck(this, lastModel, checkedData);
                    }
                    break;
                // Same as 21 but resumes through handleDownloadClick.
                case 22:
                    if (!LoginObject.isAuthorize(this)) break;
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    checkedData = (CheckBeforeBuyModel) data.getSerializableExtra("EXTRA_LAST_DATA_CHECKED");
                    if (lastModel != null && checkedData != null) {
                        handleDownloadClick(this, lastModel, checkedData);
                    }
                    break;
                // Resumes giftMedia; this case checks isLogin rather than isAuthorize.
                case 35:
                    if (!LoginObject.isLogin(this)) break;
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    if (lastModel != null) {
                        giftMedia(lastModel);
                    }
                    break;
                // Four codes share the favourite resume, guarded by isLogin.
                case 36:
                case 37:
                case 38:
                case 39:
                    if (!LoginObject.isLogin(this)) break;
                    lastModel = (AllModel) data.getSerializableExtra("EXTRA_LAST_MEDIA");
                    if (lastModel != null) {
                        addToFavorite(lastModel);
                    }
                    break;
            }
        }
    }
}
