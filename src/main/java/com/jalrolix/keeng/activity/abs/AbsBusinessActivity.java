/*
 * Shared activity layer that turns media items (songs, albums, videos, playlists, uploads) into
 * bottom-sheet action menus, carries out the chosen action, and routes deep links to the matching
 * screen. Menus come from CategoryMenus lists shown through a CategoryAdapter that is given this
 * activity as its listener, and onCategorySelected dispatches on each row's type code to download,
 * share, playlist, upload, queue and invite handlers. Two fields, mainSheet and secondarySheet,
 * hold the menus currently shown and are dismissed before most replacements. Downloads go to a
 * DownloaderService that onStart binds asynchronously, so every download step first checks that
 * the service field is set. handleDeepLink and isSpecialAction parse the same link grammar; the
 * first also reports push-open results, the second falls back to the parent class.
 */
package com.jalrolix.keeng.activity.abs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovel.sdk.widget.CustomBottomSheetDialog;
import com.welvovel.utilities.util.NetworkUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.adapter.BaseListAdapter;
import com.jalrolix.keeng.adapter.CategoryAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.CategorySelectListener;
import com.jalrolix.keeng.callback.LoadListener;
import com.jalrolix.keeng.callback.PackageCallback;
import com.jalrolix.keeng.callback.SpacerListener;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.dialog.BaseInviteMochaDialog;
import com.jalrolix.keeng.dialog.ChangeStatusDialog;
import com.jalrolix.keeng.dialog.InputCodeDownloadDialog;
import com.jalrolix.keeng.dialog.RingtoneConfirmDialog;
import com.jalrolix.keeng.event.OfflineEvent;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.media.player.service.PlayMusicServiceBase;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.CheckBeforeBuyModel;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.ProcessUrlModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.UploadModel;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.PurchaseApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RestAuthorize;
import com.jalrolix.keeng.network.response.RestCheckBeforeBuy;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.playlist.dialog.CreatePlaylistDialog;
import com.jalrolix.keeng.service.DownloaderService;
import com.jalrolix.keeng.task.UploadFileTask;
import com.jalrolix.keeng.album.MainFragment;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.DeviceUtils;
import app.util.ExceptionUtils;
import app.util.BzLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Every CategoryAdapter built in this class receives this activity as its listener, so taps on
 * menu rows can come back through onCategorySelected.
 */
public abstract class AbsBusinessActivity extends AbsCheckIsFreeActivity implements SpacerListener, CategorySelectListener {

    /**
     * Null until downloaderConnection receives a DownloaderService.LocalBinder. Every download
     * call in this class tests it first and does nothing when it is still null, so a tap made
     * before binding completes starts no download and shows no message; only startDownload logs a
     * warning in that case.
     */
    protected DownloaderService downloaderService;

    /**
     * Bottom sheet holding the main action menu for a media item or playlist. onCategoriesLoaded
     * and onPlaylistSelected dismiss whatever sheet is held here before creating a new one; the
     * reference is kept after dismissal rather than cleared.
     */
    CustomBottomSheetDialog mainSheet;
    /**
     * Bottom sheet for follow-up menus opened from a main-sheet choice, such as the
     * add-to-playlist list, the song sheet or the download options. showAddToPlaylistSheet and
     * showSongSheet dismiss the previous one first, and many onCategorySelected branches close it
     * before acting.
     */
    CustomBottomSheetDialog secondarySheet;
    /**
     * Ringtone confirmation dialog; showCrbtDialog replaces it and dismissCrbtDialog dismisses it
     * and sets it back to null, so a non-null value means dismissCrbtDialog has not run since it
     * was created.
     */
    public RingtoneConfirmDialog crbtDialog;

    /**
     * Receives the binding requested in onStart. Only a binder of type
     * DownloaderService.LocalBinder fills downloaderService; any other binder leaves the field
     * null, and downloads stay disabled.
     */
    ServiceConnection downloaderConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            if (binder instanceof DownloaderService.LocalBinder) {
                downloaderService = ((DownloaderService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    /**
     * Package-registration callback handed to checkDownloadPackage by checkMusicVipDownload.
     * onStart shows the progress indicator, and both the item-result and the cancel paths dismiss
     * it before showing anything, so the indicator is cleared whichever of those two ways the
     * check ends.
     */
    PackageCallback musicVipPackageCallback = new PackageCallback() {
        @Override
        public void onStart() {
            showProcessing();
        }

        @Override
        public void onPackageSelected(PackageModel packageModel) {

        }

        @Override
        public void onPackageItemSelected(RestCommandResult restCommandResult, PackageModel packageModel) {
            dismissProgress();
            // A non-empty data string is the success case; TextUtils.isEmpty also treats null as
            // empty, so a missing value goes to showErrorMessage instead.
            if (!TextUtils.isEmpty(restCommandResult.getDataOrLogout(getApplicationContext()))) {
                // With the SMS-confirm setting on, the user gets a dialog filled with the returned
                // data, command and short code plus the package's popup source; with it off, the
                // data text is only shown as a toast.
                if (ConfigDao.getInstance().isRegisterVipConfirmSms()) {
                    DialogUtils.showSendMessageDialog(AbsBusinessActivity.this, restCommandResult.getData(), restCommandResult.getCommand(), restCommandResult.getShortCode(), packageModel.getTypePopupSource());
                } else {
                    ToastUtils.showToast(getApplicationContext(), restCommandResult.getData());
                }
            } else {
                restCommandResult.showErrorMessage(getApplicationContext());
            }
        }

        @Override
        public void onCancel() {
            dismissProgress();
            // A cancelled check is reported to the user as a network error.
            ToastUtils.showToast(getApplicationContext(), R.string.error_network);
        }
    };

    /**
     * Last SMS session seen by smsCallback. It starts empty and is overwritten each time a reply
     * carries data, so later replies without data can reopen the code dialog with the session from
     * the most recent successful reply.
     */
    String smsSession = "";
    /**
     * Handles the SMS authorization reply. Either way it opens the code-entry dialog for the model
     * carried on this listener: with data, the session comes from the reply and its message is
     * toasted; without data, a cached session is used and the server error is shown.
     */
    ResponseListener<RestAuthorize> smsCallback = new ResponseListener<RestAuthorize>() {
        @Override
        public void onResponse(RestAuthorize response) {
            dismissProgress();
            if (response.getData() != null) {
                smsSession = response.getData().sms_session;
                AbsBusinessActivity.this.showInputCodeDialog(response.getData().sms_session, smsCallback.model);
                ToastUtils.showToast(getApplicationContext(), response.getData().message);
            } else {
                // Fallback order is the field first, then the session stored in LoginObject.
                // Example: a first reply without data while smsSession is still empty reads
                // LoginObject's session and keeps it; a later reply without data reuses that kept
                // value.
                if (TextUtils.isEmpty(smsSession)) {
                    smsSession = LoginObject.getSMSSession(getApplicationContext());
                }
                AbsBusinessActivity.this.showInputCodeDialog(smsSession, smsCallback.model);
                response.showErrorMessage(getApplicationContext());
            }
        }
    };

    /**
     * Closes the main sheet, then hands the item to onAllModelClick, which applies its own
     * network, id and login checks before loading the detail.
     */
    private void dismissAndLike(AllModel model) {
        dismissMainSheet();
        onAllModelClick(model);
    }

    /**
     * Closes the main sheet and, for a logged-in user, opens the add-to-playlist sheet for the
     * item; otherwise only the login dialog appears.
     */
    private void showCategorySheetIfLoggedIn(AllModel model) {
        dismissMainSheet();
        if (!LoginObject.isLogin(this)) {
            Utilities.showLoginDialog(this);
        } else {
            showAddToPlaylistSheet(model);
        }
    }

    /**
     * Menu download entry. The analytics label follows the item type (1, 2, 3 and 20 use the song,
     * album, video and playlist download labels); any other type sends no event but still reaches
     * startDownload, which does the network, pending-account and service checks.
     */
    private void handleDownloadMenuClick(AllModel model) {
        dismissMainSheet();
        if (model == null) return;

        switch (model.getType()) {
            case 1:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu), getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_song));
                break;
            case 2:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu), getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_album));
                break;
            case 3:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu), getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_video));
                break;
            case 20:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu), getString(R.string.ga_action_menu_option), getString(R.string.ga_label_mn_down_playlist));
                break;
        }
        startDownload(model);
    }

    /**
     * Gift-style entry. Login is checked before the null test, so a logged-out user sees the login
     * dialog even for a null item. Types 2 and 101 go to giftMedia, 3 and 1 to handleGiftClick
     * with the flag true for 3 and false for 1; any other type closes the sheet and does nothing
     * more.
     */
    private void handleDownloadClick(AllModel model) {
        dismissMainSheet();

        if (!LoginObject.isLogin(this)) {
            Utilities.showLoginDialog(this);
            return;
        }
        if (model == null) return;

        switch (model.getType()) {
            case 2:
            case 101:
                giftMedia(model);
                break;
            case 3:
                handleGiftClick(model, true);
                break;
            case 1:
                handleGiftClick(model, false);
                break;
        }
    }

    /**
     * The main sheet is closed before ShareHelper starts, so the menu does not stay open behind
     * the share UI.
     */
    private void openShareDialog(AllModel model) {
        dismissMainSheet();
        ShareHelper.shareModel(this, model);
    }

    /**
     * Opens the create-playlist dialog with the item, the given playlists and the flag set to
     * true; the anonymous subclass adds nothing to confirm or cancel, leaving both to the dialog's
     * own handling.
     */
    private void showAddToPlaylistDialog(AllModel model, ArrayList<AllModel> playlist) {
        new CreatePlaylistDialog(this, model, true, playlist) {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        }.show();
    }

    /**
     * Sends the edited status for a feed entry: the comment id, the comment text, the item id and
     * type, and the owner of the status. On success the whole adapter is redrawn rather than one
     * row; a null reply or a network error only clears the progress indicator, and the error case
     * also logs it.
     */
    private void editFeedStatus(FeedsModel model, BaseListAdapter adapter) {
        showProcessing();
        new UserApi(this)
                .editStatus(model.getIDcommentFeeds(),
                        model.getComment(), model.getItemId(),
                        model.getItemType(),
                        model.getUserIdOfStatus(),
                        new Response.Listener<RestCommandResult>() {
                            @Override
                            public void onResponse(RestCommandResult response) {
                                dismissProgress();
                                if (response == null) {
                                    return;
                                }
                                if (response.isSuccessful(getApplicationContext())) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    response.showErrorMessage(getApplicationContext());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(TAG, error);
                        dismissProgress();
                    }
                });
    }

    /**
     * Null-checked close; the field still points at the dismissed sheet afterwards, so calling
     * this again dismisses the same sheet again.
     */
    private void dismissMainSheet() {
        if (mainSheet != null) {
            mainSheet.dismiss();
        }
    }

    /**
     * Same pattern as dismissMainSheet, applied to the secondary sheet.
     */
    private void dismissSecondarySheet() {
        if (secondarySheet != null) {
            secondarySheet.dismiss();
        }
    }

    /**
     * Fetches the user's playlists and stores them as JSON in PrefsManager under the key
     * KEY_PLAYLIST. With no stored user info the request uses user id 0. A null list leaves the
     * stored value unchanged, and a failed request is only logged.
     */
    private void savePlaylistOffline() {
        long userId = 0;
        UserInfo userInfo = LoginObject.getMyInfo(getApplicationContext());
        if (userInfo != null) {
            userId = userInfo.getId();
        }

        // The call returns before the reply arrives, so the caller carries on with whatever
        // playlist data it already has.
        new KeengApi(getApplicationContext()).getPlaylists(userId,
                new Response.Listener<PlaylistResponse2>() {
                    @Override
                    public void onResponse(PlaylistResponse2 response) {
                        ArrayList<PlayListModel> listAll = response.getPlaylists(getApplicationContext());
                        if (listAll != null) {
                            String data = new Gson().toJson(listAll);
                            PrefsManager prefsManager = new PrefsManager(getApplicationContext());
                            prefsManager.putString("KEY_PLAYLIST", data);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError("DialogAddSongToPListOffline", error);
                    }
                });
    }

    /**
     * Registration path for the download package. A user who is VIP and not on an invite gets a
     * toast and nothing else; everyone else gets the package check with popup source 612 and
     * confirmation turned off, and the register attempt is logged with the package's popup syntax.
     */
    private void checkMusicVipDownload() {
        PackageModel vipInfo = LoginObject.getMusicVipInfo(getApplicationContext());
        // show error message when vip
        if (vipInfo.isVip() && !vipInfo.isInvite()) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.user_is_vip_music));
        } else {
            vipInfo.setTypePopupSource(612);
            vipInfo.setShowConfirm(false);
            checkDownloadPackage(vipInfo, musicVipPackageCallback);
            RequestUtils.logRegister(getApplicationContext(), "app_download_media",
                    LoginObject.getMusicVipInfo(getApplicationContext()).getPopupSyntax(),
                    2);
        }
    }

    /**
     * Shows the ringtone confirmation for an item, first closing any earlier one through
     * dismissCrbtDialog and setting the application-wide crbtPopupShowing flag. Submitting builds
     * an SMS command from the fixed prefix and the item's CRBT code, for example code 123 gives
     * "KB3 123", sends it to the fixed number through Utilities.sendSms, then closes the dialog.
     */
    protected void showCrbtDialog(final AllModel model) {
        dismissCrbtDialog();
        App.getInstance().crbtPopupShowing = true;
        crbtDialog = new RingtoneConfirmDialog(this) {
            @Override
            public void onCancelClick() {
                dismiss();
            }

            @Override
            public void onSubmitClick() {
                String command = "KB3 " + model.getCrbtCode();
                Utilities.sendSms(AbsBusinessActivity.this, command, "1221");
                dismiss();
            }
        };
        crbtDialog.bindRingtone(model);
        crbtDialog.show();
    }

    /**
     * Builds the secondary sheet listing the user's playlists as add targets for the item. When no
     * playlists are stored yet it starts savePlaylistOffline, but that request is asynchronous, so
     * this sheet is still built from the empty or null list; the fetched data is not used for the
     * sheet shown now.
     */
    public void showAddToPlaylistSheet(AllModel model) {
        dismissSecondarySheet();
        if (model == null) return;

        List allPlaylist = LoginObject.getPlaylist(this);
        if (allPlaylist == null || allPlaylist.isEmpty()) {
            savePlaylistOffline();
        }

        List<CategoryModel> list = CategoryMenus.getAddToPlaylistCategories(allPlaylist, model);

        secondarySheet = new CustomBottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_category, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvSinger = (TextView) view.findViewById(R.id.tvSinger);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

        tvTitle.setText(model.getName());
        tvSinger.setText(model.getSinger());
        // In this sheet the header image goes through the album loader whatever the item type.
        ImageLoader.loadAlbumImage(imageView, model.getImage());

        // Each sheet gets its own adapter and layout manager; nothing is reused between sheets.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CustomLinearLayoutManager(this));

        RecyclerView.Adapter<BaseHolder> dataAdapter = new CategoryAdapter(this, list, TAG, this);
        recycler.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        secondarySheet.setContentView(view);
        secondarySheet.show();
    }

    /**
     * Secondary sheet variant that fills its rows from CategoryMenus.getConnectCategories under
     * the song layout, with the same name, singer and album-image header as the add-to-playlist
     * sheet.
     */
    public void showSongSheet(AllModel model) {
        dismissSecondarySheet();
        if (model == null) return;

        secondarySheet = new CustomBottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_song, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvSinger = (TextView) view.findViewById(R.id.tvSinger);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

        tvTitle.setText(model.getName());
        tvSinger.setText(model.getSinger());
        ImageLoader.loadAlbumImage(imageView, model.getImage());

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CustomLinearLayoutManager(this));

        RecyclerView.Adapter<BaseHolder> dataAdapter = new CategoryAdapter(this, CategoryMenus.getConnectCategories(model), TAG, this);
        recycler.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        secondarySheet.setContentView(view);
        secondarySheet.show();
    }

    /**
     * Looks up a media item by id and type and opens the screen that fits the type in the server's
     * reply, not the type passed in. Any request still pending under the tag
     * TAG_GET_MEDIA_RELATIONSHIP is cancelled first.
     */
    public void openMediaById(long mediaId, int type) {
        App.getInstance().cancelPendingRequests((Object) "TAG_GET_MEDIA_RELATIONSHIP");
        showProcessing();
        new KeengApiClient(this).getMediaRelationship(mediaId, type, new ResponseListener<AlbumResponse>() {
            @Override
            public void onResponse(AlbumResponse response) {
                dismissProgress();
                // A null reply clears the progress indicator and shows the default error; a reply
                // without data shows the server's error instead.
                if (response == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.error_message_default);
                    return;
                }
                AllModel model = response.getData();
                if (model != null) {
                    model.setSource(0);
                    // Types 2 and 101 open as media, 3 as video, 20 and 100 as a playlist after
                    // conversion, and 1 as a one-song playing list started at position 0; any
                    // other type leaves the screen unchanged once the progress indicator is gone.
                    switch (model.getType()) {
                        case 2:
                        case 101:
                            openMedia(model);
                            break;
                        case 3:
                            openVideo(model);
                            break;
                        case 20:
                        case 100:
                            openPlaylist(ConvertHelper.allModelToPlayList(model));
                            break;
                        case 1:
                            // The song path does not go through playSong: it builds a TYPE_SONG
                            // list by hand with the id, name, singer and source 0, and sets no
                            // identify values.
                            PlayingList playList = new PlayingList();
                            playList.setTypePlaying(PlayingList.TYPE_SONG);
                            playList.setId(model.getId());
                            playList.setName(model.getName());
                            playList.setSinger(model.getSinger());
                            playList.setSource(0);
                            playList(playList, 0);
                            break;
                    }
                } else {
                    response.showErrorMessage(getApplicationContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged, the indicator is cleared and a network error toast
                // is shown.
                BzLog.logResponseError(TAG, error);
                dismissProgress();
                ToastUtils.showToast(getApplicationContext(), R.string.error_network);
            }
        });
    }

    @Override
    public void onAllModelClick(AllModel model) {
        // Gate order is network, then null item, then a valid id, then login. Only a logged-in
        // user with a valid-id item reaches loadMediaDetail and logMediaAction.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getApplicationContext(), R.string.error_network);
            return;
        }
        if (model == null) return;


        // The type word is only used in the toast for items without a valid id. Example: a
        // playlist (type 20) without a valid id shows the notifi_like_media_offline text formatted
        // with the playlist string; unknown types use the literal Media.
        final String itemType;
        switch (model.type) {
            case 2:
                itemType = getString(R.string.album);
                break;
            case 1:
                itemType = getString(R.string.song);
                break;
            case 20:
                itemType = getString(R.string.playlist);
                break;
            case 3:
                itemType = getString(R.string.video);
                break;
            default:
                itemType = "Media";
        }

        if (!Utilities.hasValidId(model)) {
            ToastUtils.showToast(this, getString(R.string.notifi_like_media_offline, itemType));
        } else if (!LoginObject.isLogin(this)) {
            Utilities.showLoginDialog(this);
        } else {
            loadMediaDetail(model);
            logMediaAction(model);
        }
    }

    /**
     * The type argument, not the item's own type, selects the menu: 1 gives the upload-audio menu
     * and 3 the upload-video menu, while any other value, or an empty list, opens nothing.
     */
    @Override
    public void onAllModelPosition(AllModel model, int type) {
        if (model == null) return;

        List<CategoryModel> list = null;
        switch (type) {
            case 1:
                list = CategoryMenus.getUploadAudioCategories(model);
                break;
            case 3:
                list = CategoryMenus.getUploadVideoCategories(model);
                break;
        }

        if (list != null && !list.isEmpty()) {
            onCategoriesLoaded(list, model);
        }
    }

    /**
     * Uploads a local media file for the logged-in user. The file path comes from getURLMedia, an
     * empty name is replaced by R.string.none, and the media type string and album type come from
     * the caller (onCategorySelected passes "audio" with 1 or "video" with 3).
     */
    public void uploadMedia(AllModel model, String mediaType, int albumType) {
        if (model == null) return;

        UploadModel upload = new UploadModel();
        upload.setUserId(LoginObject.getId(getApplicationContext()));
        upload.setPathMedia(model.getURLMedia());
        upload.setType(albumType);
        upload.setMediaType(mediaType);
        upload.setMediaName(TextUtils.isEmpty(model.getName()) ? getString(R.string.none) : model.getName());
        upload.setSingerName(model.getSinger());

        // Result toasts join two strings with a space; a null reply or isUploadSuccess false
        // counts as failure, the same as a network error, which is also logged.
        UploadFileTask uploadTask = new UploadFileTask(this, new Response.Listener<CheckDataModel>() {
            @Override
            public void onResponse(CheckDataModel response) {
                if (response != null && response.isUploadSuccess()) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.upload) + " " + getString(R.string._succeed));
                } else {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.upload) + " " + getString(R.string._failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(TAG, error);
                ToastUtils.showToast(getApplicationContext(), getString(R.string.upload) + " " + getString(R.string._failed));
            }
        });

        // The task is created without the upload model, so it has to be attached before
        // executeTask starts it.
        uploadTask.setUploadModel(upload);
        UploadFileTask.executeTask(uploadTask);
    }

    /**
     * Central dispatcher for menu rows. The row's type code picks the action, and most branches
     * close the sheet the row came from before acting: main-sheet actions call dismissMainSheet
     * and follow-up actions call dismissSecondarySheet. A null row is ignored, and an unknown code
     * closes both sheets.
     */
    @Override
    public void onCategorySelected(CategoryModel categoryModel) {
        if (categoryModel == null) return;

        switch (categoryModel.getType()) {
            // Download chosen from the main menu; analytics and startDownload follow in
            // handleDownloadMenuClick.
            case 1:
                handleDownloadMenuClick(categoryModel.getMedia());
                break;
            // Opens the add-to-playlist sheet, or the login dialog when logged out.
            case 2:
                showCategorySheetIfLoggedIn(categoryModel.getMedia());
                break;
            // Goes through onAllModelClick with its network, id and login gates.
            case 3:
                dismissAndLike(categoryModel.getMedia());
                break;
            case 4:
                openShareDialog(categoryModel.getMedia());
                break;
            // Gift-style download entry; see handleDownloadClick for the per-type routing.
            case 5:
                handleDownloadClick(categoryModel.getMedia());
                break;
            // Adds the item to the playback queue of the music service, if that service is set.
            case 6:
                dismissMainSheet();
                addToPlaying(categoryModel.getMedia());
                break;
            // Create-playlist dialog, given the playlists currently returned by LoginObject.
            case 7:
                dismissSecondarySheet();
                showAddToPlaylistDialog(categoryModel.getMedia(), LoginObject.getPlaylist(getApplicationContext()));
                break;
            // Unlike most branches, this one passes the row's own id to addSongToOfflinePlaylist
            // along with its media item.
            case 8:
                dismissSecondarySheet();
                CategoryMenus.addSongToOfflinePlaylist(this, categoryModel.getMedia(), categoryModel.getId());
                break;
            // Swaps the main sheet for the song sheet built from getConnectCategories.
            case 10:
                dismissMainSheet();
                showSongSheet(categoryModel.getMedia());
                break;
            // Posts a remove-from-playlist event for other screens to act on; this class removes
            // nothing itself.
            case 11:
                dismissMainSheet();
                EventBusHelper.postRemoveSongFromPlaylist(categoryModel.getMedia());
                break;
            // When the external package checked here is installed, the song is shared through a
            // Utilities helper; otherwise an invite dialog is shown whose invite button sends an
            // invite message and closes it.
            case 20:
                dismissSecondarySheet();
                if (DeviceUtils.isPackageInstalled(this, "com.jalrolix.mocha.app")) {
                    Utilities.shareSongToMocha(this, categoryModel.getMedia());
                } else {
                    BaseInviteMochaDialog dlg = new BaseInviteMochaDialog(this) {
                        @Override
                        public void onInviteClicked() {
                            Utilities.sendInviteMessage(getContext());
                            dismiss();
                        }
                    };
                    dlg.show();
                }
                break;
            // Same install check as code 20, but an installed package leads to
            // Utilities.postToStranger.
            case 21:
                dismissSecondarySheet();
                if (DeviceUtils.isPackageInstalled(this, "com.jalrolix.mocha.app")) {
                    Utilities.postToStranger(this, categoryModel.getMedia());
                } else {
                    BaseInviteMochaDialog inviteDialog = new BaseInviteMochaDialog(this) {
                        @Override
                        public void onInviteClicked() {
                            Utilities.sendInviteMessage(getContext());
                            dismiss();
                        }
                    };
                    inviteDialog.show();
                }
                break;
            // Codes 28 and 31 differ only in the lossless flag set on the item before
            // handleDownloadCheck: false here, true for 31. The flag is written onto the row's
            // model, so it stays set on that object afterwards.
            case 28:
                dismissSecondarySheet();
                categoryModel.getMedia().setDownloadLossless(false);
                handleDownloadCheck(getApplicationContext(), categoryModel.getMedia(), categoryModel.getCheckBeforeBuy());
                break;
            // Three-argument handleDownloadClick, a different overload from the private
            // one-argument method, taking the row's pre-check result.
            case 29:
                dismissSecondarySheet();
                handleDownloadClick(getApplicationContext(), categoryModel.getMedia(), categoryModel.getCheckBeforeBuy());
                break;
            // Goes to downloadWithCheck, which closes only the main sheet, leaving any secondary
            // sheet open, and shows the ringtone confirmation.
            case 30:
                downloadWithCheck(categoryModel.getMedia());
                break;
            case 31:
                dismissSecondarySheet();
                categoryModel.getMedia().setDownloadLossless(true);
                handleDownloadCheck(getApplicationContext(), categoryModel.getMedia(), categoryModel.getCheckBeforeBuy());
                break;
            // Refreshes VIP info first; checkMusicVipDownload runs whether the refresh succeeds or
            // fails, so a failed refresh still continues with whatever LoginObject returns.
            case 32:
                dismissSecondarySheet();

                RequestUtils.loadMusicVipInfo(getApplicationContext(), new LoadListener() {
                    @Override
                    public void onSuccess() {
                        checkMusicVipDownload();
                    }

                    @Override
                    public void onError() {
                        checkMusicVipDownload();
                    }
                }, false);
                break;
            // Accounts in the pending-music state only see an explanatory dialog whose buttons do
            // nothing extra; other accounts go to startPlayMedia, which checks storage permission
            // and purchase status before any download.
            case 33:
                dismissSecondarySheet();
                if (LoginObject.isPendingMusic(this)) {
                    DialogUtils.showTitledDialog(this, getString(R.string.title_download_viddeo),
                            getString(R.string.pending_music_download_video), new DialogUtils.DialogCallback() {
                                @Override
                                public void onNegative() {

                                }

                                @Override
                                public void onPositive() {

                                }
                            }, true);
                } else {
                    startPlayMedia(categoryModel.getMedia());
                }
                break;
            // Upload as audio with album type 1; code 36 does the same as video with type 3.
            case 34:
                dismissMainSheet();
                uploadMedia(categoryModel.getMedia(), "audio", 1);
                break;
            // Posts an offline event carrying the item and 1; code 37 posts an offline update
            // carrying 3 instead.
            case 35:
                dismissMainSheet();
                EventBusHelper.postOfflineEvent(new OfflineEvent(categoryModel.getMedia(), 1));
                break;
            case 36:
                dismissMainSheet();
                uploadMedia(categoryModel.getMedia(), "video", 3);
                break;
            case 37:
                dismissMainSheet();
                EventBusHelper.postOfflineUpdate(new OfflineEvent(categoryModel.getMedia(), 3));
                break;
            // Codes 38, 41 and 42 all open DialogUtils.showModelDialog for the item.
            case 38:
                dismissMainSheet();
                DialogUtils.showModelDialog(this, categoryModel.getMedia());
                break;
            // Reopens the item through openMediaById with its own id and type, which fetches it
            // from the server before choosing a screen.
            case 39:
                dismissMainSheet();
                openMediaById(categoryModel.getMedia().getId(), categoryModel.getMedia().getType());
                break;
            // Removes the item from the music service's playback queue.
            case 40:
                dismissMainSheet();
                removeFromPlaying(categoryModel.getMedia());
                break;
            case 41:
            case 42:
                dismissMainSheet();
                DialogUtils.showModelDialog(this, categoryModel.getMedia());
                break;
            // Playlist share needs a network and at least 5 items. Example: a playlist with
            // totalMedia 4 shows the video-specific warning when isVideoList is true and the
            // general one otherwise; with 5 it is shared through ShareHelper.
            case 43:
                dismissMainSheet();
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(getApplicationContext(), R.string.error_network);
                } else {
                    int totalMedia = categoryModel.getPlaylist().getTotalMedia();
                    PlayListModel playlist = categoryModel.getPlaylist();
                    if (totalMedia < 5) {
                        if (playlist.isVideoList()) {
                            ToastUtils.showToast(getApplicationContext(), R.string.check_condition_share_playlist_video);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), R.string.check_condition_share);
                        }
                    } else {
                        ShareHelper.sharePlayList(this, playlist);
                    }
                }
                break;
            // Converts the playlist to an AllModel so it passes the same onAllModelClick gates as
            // a media item.
            case 44:
                dismissAndLike(ConvertHelper.playListToAllModel(categoryModel.getPlaylist()));
                break;
            case 45:
                dismissSecondarySheet();
                // open the store app, falling back to the web store page
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.jalrolix.mocha.app")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.jalrolix.mocha.app")));
                }
                break;
            // Code 46 does nothing and leaves both sheets as they are.
            case 46:
                break;
            // Unknown codes only close both sheets.
            default:
                dismissMainSheet();
                dismissSecondarySheet();
                break;
        }
    }

    /**
     * Opens the status-edit dialog seeded with the entry's current comment. Yes runs
     * editFeedStatus and closes the dialog at once, so the reply to that request arrives after the
     * dialog is gone; No only closes it.
     */
    public void showEditStatusDialog(final FeedsModel model, final BaseListAdapter adapter) {
        new ChangeStatusDialog(this, userTokenView, model.comment_feed) {
            @Override
            public void onYesClick() {
                editFeedStatus(model, adapter);
                dismiss();
            }

            @Override
            public void onNoClick() {
                dismiss();
            }
        }.show();
    }

    /**
     * Shows the code-entry dialog for a paid download. It is made non-cancelable, so back presses
     * and outside taps do not close it; onSuccess starts the download when the service is bound.
     */
    public void showInputCodeDialog(String smsSession, final AllModel model) {
        Dialog dialog = new InputCodeDownloadDialog(this, smsSession,
                model) {
            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onSuccess() {
                if (downloaderService != null) {
                    downloaderService.download(model);
                }
            }

            @Override
            public String getTitle() {
                return AbsBusinessActivity.this.getString(R.string.dialog_input_code_title);
            }


        };
        dialog.setCancelable(false);

        // Showing a dialog can throw, for example when the activity's window is no longer valid;
        // the exception is logged instead of crashing the activity.
        try {
            dialog.show();
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }

    }

    /**
     * Opens the main action sheet for an item. The old main sheet is closed before the input
     * checks, so a null item or an empty list closes the current sheet and opens nothing.
     */
    @Override
    public void onCategoriesLoaded(List<CategoryModel> list, AllModel model) {
        dismissMainSheet();

        if (model == null || list == null || list.isEmpty())
            return;

        mainSheet = new CustomBottomSheetDialog(this);

        View view;
        // Layout by type: 1 song, 3 and 911 video, 2 and 20 album, anything else the generic
        // category layout. All four layouts are read through the same view ids below, so each
        // needs tvTitle, tvSinger, image and recycler.
        switch (model.getType()) {
            case 1:
                view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_song, null);
                break;
            case 3:
            case 911:
                view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_video, null);
                break;
            case 2:
            case 20:
                view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_album, null);
                break;
            default:
                view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_category, null);
                break;
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvSinger = (TextView) view.findViewById(R.id.tvSinger);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

        tvTitle.setText(model.getName());
        tvSinger.setText(model.getSinger());

        // The image loader uses a narrower mapping than the layout: types 911 and 20 fall to the
        // generic loader even though they share the video and album layouts. Each loader also
        // receives the item id.
        switch (model.getType()) {
            case 1:
                ImageLoader.loadSongImageByTime(imageView, model.getImage(), model.getId());
                break;
            case 3:
                ImageLoader.loadVideoImageByTime(imageView, model.getImage(), model.getId());
                break;
            case 2:
                ImageLoader.loadAlbumImageByTime(imageView, model.getImage(), model.getId());
                break;
            default:
                ImageLoader.loadImageByTime(model.getImage(), imageView, model.getId());
                break;
        }

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CustomLinearLayoutManager(this));

        RecyclerView.Adapter<BaseHolder> dataAdapter = new CategoryAdapter(this, list, TAG, this);
        recycler.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        mainSheet.setContentView(view);
        mainSheet.show();
    }

    // Deep link
    public boolean handleDeepLink(DeepLinkModel deepLinkModel) {
        BzLog.logWarningTagged(TAG, "clickDeepLink: " + deepLinkModel);

        if (deepLinkModel == null) return false;

        String deepLink = deepLinkModel.getDeepLink();
        String name = deepLinkModel.getTitle();
        String identifyPush = deepLinkModel.getIdentifyPush();

        if (TextUtils.isEmpty(deepLink)) return false;
        // A null title becomes an empty string, so the analytics label and model names are never
        // null.
        if (name == null) {
            name = "";
        }

        deepLink = deepLink.toLowerCase();

        // Fixed tab links: when MainFragment is current, the matching tab is selected in place;
        // otherwise fragment 154 is shown with the tab index under the key POSITITON and
        // TAB_TRACES false.
        if ("keeng://music".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int startIndex = ((MainFragment) currentFragment).getStartTabIndex();
                ((MainFragment) currentFragment).selectTab(startIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getDefaultTab());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_tab_music), name);
            return true;
        } else if ("keeng://connect".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int lastIndex = ((MainFragment) currentFragment).getTabCount();
                ((MainFragment) currentFragment).selectTab(lastIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getHomeTabCount());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_tab_connect), name);
            return true;
        } else if ("keeng://edm".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int lastIndex = ((MainFragment) currentFragment).getDefaultTabIndex();
                ((MainFragment) currentFragment).selectTab(lastIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getSettingsTabIndex());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
            return true;
        } else if ("keeng://profile".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int lastIndex = ((MainFragment) currentFragment).getMaxTabCount();
                ((MainFragment) currentFragment).selectTab(lastIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getProfileTabIndex());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_tab_profile), name);
            return true;
        } else if ("keeng://random".equalsIgnoreCase(deepLink)) {
            // The random and first TV links pass the push identifier to their handlers and send no
            // open_success here; keengtv2 only records analytics and still returns true.
            playDefaultListFromPush(identifyPush);
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_random), name);
            return true;
        } else if ("keeng://keengtv1".equalsIgnoreCase(deepLink)) {
            openTvChannelFromPush(identifyPush);
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_keengtv1), name);
            return true;
        } else if ("keeng://keengtv2".equalsIgnoreCase(deepLink)) {
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_keengtv2), name);
            return true;
        } else if ("keeng://register".equalsIgnoreCase(deepLink)) {
            handleFragmentAction(153);
            RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_register), name);
            return true;
        } else if ("keeng://notification".equalsIgnoreCase(deepLink)) {
            handleFragmentAction(101);
            RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_notify), name);
            return true;
        } else if ("keeng://update".equalsIgnoreCase(deepLink)) {
            DialogUtils.showUpdateVersionDialog((Context) this, false);
            RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_update), name);
            return true;
        } else {
            /*
             * E.g. keeng://type?id=value&name=value
             * type in {song, video, album, playlist, topic, cat, singer, chart, profile, url}
             */

            String[] input = deepLink.split("\\?");
            // Only links containing "?" are parsed for parameters; input[1] is the text between
            // the first "?" and any second one, so anything after a second "?" is dropped.
            if (input.length > 1) {
                String deepLinkContent = input[1]; // id=value&name=value
                if (TextUtils.isEmpty(deepLinkContent)) {
                    RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_fail");
                    return false;
                }
                // parse deep link params
                String mediaId = "";
                // Only the value of the first parameter is used as the id, whatever its key, and
                // split on "=" keeps the text between the first and second "=". Example:
                // id=123&name=Hello gives mediaId 123, while a first parameter with no "=" leaves
                // mediaId empty and the link fails.
                try {
                    String[] args = deepLinkContent.split("&");
                    // parse id
                    if (args.length > 0) {
                        String[] params = args[0].split("=");
                        if (params.length >= 2) {
                            mediaId = params[1];
                        }
                    }
                    // parse name
                    if (args.length > 1) {
                        String[] params = args[1].split("=");
                        if (params.length >= 2) {
                            String mediaName = params[1];
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }

                // An empty id ends here with open_fail and false.
                if (TextUtils.isEmpty(mediaId)) {
                    RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_fail");
                    return false;
                }

                if (deepLink.contains("keeng://url?target=") || URLUtil.isNetworkUrl(mediaId)) {
                    ProcessUrlModel processUrlModel = new ProcessUrlModel(mediaId);
                    processUrlModel.setTitle(name);
                    processUrlModel.setIdentifyPush(identifyPush);
                    processUrlModel.setSource(deepLinkModel.getSource());
                    return KeengUtils.openDeepLink(this, processUrlModel);
                } else if (deepLink.contains("keeng://song?id=")) {
                    AllModel songModel = new AllModel();
                    songModel.setType(1);
                    songModel.setName(name);
                    // Numeric ids go to setId; anything Long.parseLong rejects is kept as an
                    // identify string instead, so the link still opens. The video, playlist and
                    // album branches below follow the same rule.
                    try {
                        songModel.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        songModel.setIdentify(mediaId);
                    }
                    songModel.setSource(deepLinkModel.getSource());
                    songModel.setIdentifyPush(identifyPush);
                    // playSong builds a one-song playing list from this model and starts
                    // playback.
                    playSong(songModel);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_song), name);
                } else if (deepLink.contains("keeng://video?id=")) {
                    AllModel model = new AllModel();
                    model.setType(3);
                    model.setName(name);
                    try {
                        model.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        model.setIdentify(mediaId);
                    }
                    model.setSource(deepLinkModel.getSource());
                    model.setIdentifyPush(identifyPush);
                    openVideo(model);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_video), name);
                } else if (deepLink.contains("keeng://playlist?id=")) {
                    PlayListModel playlist = new PlayListModel();
                    playlist.setType(20);
                    playlist.setName(name);
                    try {
                        playlist.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        playlist.setIdentify(mediaId);
                    }
                    playlist.setIdentifyPush(identifyPush);
                    playlist.setSource(deepLinkModel.getSource());
                    openPlaylist(playlist);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_playlist), name);
                } else if (deepLink.contains("keeng://album?id=")) {
                    AllModel album = new AllModel();
                    album.setType(2);
                    album.setName(name);
                    try {
                        album.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        album.setIdentify(mediaId);
                    }
                    album.setSource(deepLinkModel.getSource());
                    album.setIdentifyPush(identifyPush);
                    openMedia(album);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_album), name);
                } else if (deepLink.contains("keeng://topic?id=")) {
                    // Topic, category, chart, singer and profile links need a numeric id: a parse
                    // failure is logged and the method returns false without opening anything.
                    try {
                        Topic topic = new Topic();
                        topic.setName(name);
                        topic.setId(Long.parseLong(mediaId));
                        topic.setDeepLink(true);
                        topic.setSource(deepLinkModel.getSource());
                        topic.setIdentifyPush(identifyPush);
                        openTopicAlbum(topic);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_topic), name);
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        return false;
                    }
                } else if (deepLink.contains("keeng://cat?id=")) {
                    try {
                        Topic topic = new Topic();
                        topic.setName(name);
                        topic.setId(Long.parseLong(mediaId));
                        topic.setDeepLink(true);
                        topic.setSource(deepLinkModel.getSource());
                        topic.setIdentifyPush(identifyPush);
                        openTopic(topic);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_category), name);
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        return false;
                    }
                } else if (deepLink.contains("keeng://chart?id=")) {
                    try {
                        RankModel rank = new RankModel();
                        rank.setTitle(name);
                        // The chart id is parsed with Integer.parseInt and stored as the rank
                        // type, so a value beyond the int range fails the same way as a
                        // non-number.
                        rank.setType(Integer.parseInt(mediaId));
                        rank.setDeepLink(true);
                        rank.setSource(deepLinkModel.getSource());
                        rank.setIdentifyPush(identifyPush);
                        openRankDetail(rank);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_chart), name);
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        return false;
                    }
                } else if (deepLink.contains("keeng://singer?id=")) {
                    try {
                        Topic topic = new Topic();
                        topic.setName(name);
                        // Singer links put the id into singerId, not id, before opening the topic
                        // detail.
                        topic.setSingerId(Long.parseLong(mediaId));
                        topic.setDeepLink(true);
                        topic.setSource(deepLinkModel.getSource());
                        topic.setIdentifyPush(identifyPush);
                        openTopicDetail(topic);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_singer), name);
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        return false;
                    }
                } else if (deepLink.contains("keeng://profile?id=")) {
                    try {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setName(name);
                        userInfo.setId(Long.parseLong(mediaId));
                        userInfo.setSource(deepLinkModel.getSource());

                        // A profile link carrying the logged-in user's own id opens the profile
                        // tab through fragment 154 instead of the user-profile screen.
                        if (LoginObject.getId(getApplicationContext()) == userInfo.getId()) {
                            Bundle args = new Bundle();
                            args.putInt("POSITITON", getProfileTabIndex());
                            args.putBoolean("TAB_TRACES", false);
                            showFragment(154, args);
                        } else {
                            openUserProfile(userInfo);
                        }
                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_profile_user), name);
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        return false;
                    }
                } else {
                    // A parameter link whose type matches none of the patterns is rejected.
                    return false; // do not find type
                }

                return true;
            } else if (URLUtil.isNetworkUrl(deepLink)) {
                ProcessUrlModel processUrlModel = new ProcessUrlModel(deepLink);
                processUrlModel.setTitle(name);
                processUrlModel.setIdentifyPush(identifyPush);
                processUrlModel.setSource(deepLinkModel.getSource());
                return KeengUtils.openDeepLink(this, processUrlModel);
            }
        }
        return false;
    }

    /**
     * Same link grammar as handleDeepLink but without push tracking: no sendSyntaxLog calls, no
     * push identifier on the models, and the source fixed at 30. Links it cannot handle, and the
     * numeric-id parse failures, fall through to the parent's isSpecialAction instead of returning
     * false; only an empty parameter part or an empty id return false here.
     */
    @Override
    public boolean isSpecialAction(String deepLink, String name, String identifyPush) {
        BzLog.logWarningTagged(TAG, "processDeepLink deepLink: " + deepLink + ", name: " + name);

        // An empty link is left to the parent implementation.
        if (TextUtils.isEmpty(deepLink)) return super.isSpecialAction(deepLink, name, identifyPush);
        if (name == null) {
            name = "";
        }

        deepLink = deepLink.toLowerCase();

        if ("keeng://music".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int startIndex = ((MainFragment) currentFragment).getStartTabIndex();
                ((MainFragment) currentFragment).selectTab(startIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getDefaultTab());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_tab_music), name);
            return true;
        } else if ("keeng://connect".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int lastIndex = ((MainFragment) currentFragment).getTabCount();
                ((MainFragment) currentFragment).selectTab(lastIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getHomeTabCount());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_tab_connect), name);
            return true;
        } else if ("keeng://edm".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int lastIndex = ((MainFragment) currentFragment).getDefaultTabIndex();
                ((MainFragment) currentFragment).selectTab(lastIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getSettingsTabIndex());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            return true;
        } else if ("keeng://profile".equalsIgnoreCase(deepLink)) {
            if (currentFragment instanceof MainFragment) {
                int lastIndex = ((MainFragment) currentFragment).getMaxTabCount();
                ((MainFragment) currentFragment).selectTab(lastIndex);
            } else {
                Bundle args = new Bundle();
                args.putInt("POSITITON", getProfileTabIndex());
                args.putBoolean("TAB_TRACES", false);
                showFragment(154, args);
            }
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_tab_profile), name);
            return true;
        } else if ("keeng://random".equalsIgnoreCase(deepLink)) {
            // Random and first TV links call the variants that take no push identifier.
            playDefaultList();
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_random), name);
            return true;
        } else if ("keeng://keengtv1".equalsIgnoreCase(deepLink)) {
            openTvChannel();
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_keengtv1), name);
            return true;
        } else if ("keeng://keengtv2".equalsIgnoreCase(deepLink)) {
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_keengtv2), name);
            return true;
        } else if ("keeng://register".equalsIgnoreCase(deepLink)) {
            handleFragmentAction(153);
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_register), name);
            return true;
        } else if ("keeng://notification".equalsIgnoreCase(deepLink)) {
            handleFragmentAction(101);
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_notify), name);
            return true;
        } else if ("keeng://update".equalsIgnoreCase(deepLink)) {
            DialogUtils.showUpdateVersionDialog((Context) this, false);
            AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_update), name);
            return true;
        } else if ("keeng://packagefilm".equals(deepLink)) {
            Bundle args = new Bundle();
            args.putBoolean("OPEN_FROM_MOVIES", true);
            showFragment(153, args);
            return true;
        } else {
            /*
             * E.g. keeng://type?id=value&name=value
             * type in {song, video, album, playlist, topic, cat, singer, chart, profile, url}
             */

            String[] input = deepLink.split("\\?");
            if (input.length > 1) {
                String deepLinkContent = input[1]; // id=value&name=value
                // Unlike handleDeepLink, an empty parameter part or an empty id returns false
                // without reporting a failure.
                if (TextUtils.isEmpty(deepLinkContent)) {
                    return false;
                }
                // parse deep link params
                String mediaId = "";
                try {
                    String[] args = deepLinkContent.split("&");
                    // parse id
                    if (args.length > 0) {
                        String[] params = args[0].split("=");
                        if (params.length >= 2) {
                            mediaId = params[1];
                        }
                    }
                    // parse name
                    if (args.length > 1) {
                        String[] params = args[1].split("=");
                        if (params.length >= 2) {
                            String mediaName = params[1];
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }

                if (TextUtils.isEmpty(mediaId)) {
                    return false;
                }

                if (deepLink.contains("keeng://url?target=") || URLUtil.isNetworkUrl(mediaId)) {
                    ProcessUrlModel processUrlModel = new ProcessUrlModel(mediaId);
                    processUrlModel.setTitle(name);
                    // Every model built in this method gets source 30 rather than a source taken
                    // from the caller.
                    processUrlModel.setSource(30);
                    return KeengUtils.openDeepLink(this, processUrlModel);
                } else if (deepLink.contains("keeng://song?id=")) {
                    AllModel songModel = new AllModel();
                    songModel.setType(1);
                    songModel.setName(name);
                    songModel.setSource(30);
                    try {
                        songModel.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        songModel.setIdentify(mediaId);
                    }
                    playSong(songModel);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_song), name);
                    return true;
                } else if (deepLink.contains("keeng://video?id=")) {
                    AllModel model = new AllModel();
                    model.setType(3);
                    model.setName(name);
                    model.setSource(30);
                    try {
                        model.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        model.setIdentify(mediaId);
                    }
                    openVideo(model);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_play_video), name);
                    return true;
                } else if (deepLink.contains("keeng://playlist?id=")) {
                    PlayListModel playlist = new PlayListModel();
                    playlist.setType(20);
                    playlist.setName(name);
                    playlist.setSource(30);
                    try {
                        playlist.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        playlist.setIdentify(mediaId);
                    }
                    openPlaylist(playlist);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_playlist), name);
                    return true;
                } else if (deepLink.contains("keeng://album?id=")) {
                    AllModel album = new AllModel();
                    album.setType(2);
                    album.setName(name);
                    album.setSource(30);
                    try {
                        album.setId(Long.parseLong(mediaId));
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                        album.setIdentify(mediaId);
                    }
                    openMedia(album);

                    AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_album), name);
                    return true;
                } else if (deepLink.contains("keeng://topic?id=")) {
                    // Parse failures in the topic, category, chart, singer and profile branches
                    // are logged and then fall through to the parent's isSpecialAction.
                    try {
                        Topic topic = new Topic();
                        topic.setName(name);
                        topic.setId(Long.parseLong(mediaId));
                        topic.setDeepLink(true);
                        topic.setSource(30);
                        openTopicAlbum(topic);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_topic), name);
                        return true;
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                    }
                } else if (deepLink.contains("keeng://cat?id=")) {
                    try {
                        Topic topic = new Topic();
                        topic.setName(name);
                        topic.setId(Long.parseLong(mediaId));
                        topic.setDeepLink(true);
                        topic.setSource(30);
                        openTopic(topic);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_category), name);
                        return true;
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                    }
                } else if (deepLink.contains("keeng://chart?id=")) {
                    try {
                        RankModel rank = new RankModel();
                        rank.setTitle(name);
                        rank.setType(Integer.parseInt(mediaId));
                        rank.setDeepLink(true);
                        rank.setSource(30);
                        openRankDetail(rank);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_chart), name);
                        return true;
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                    }
                } else if (deepLink.contains("keeng://singer?id=")) {
                    try {
                        Topic topic = new Topic();
                        topic.setName(name);
                        topic.setSingerId(Long.parseLong(mediaId));
                        topic.setDeepLink(true);
                        topic.setSource(30);
                        openTopicDetail(topic);

                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_singer), name);
                        return true;
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                    }
                } else if (deepLink.contains("keeng://profile?id=")) {
                    try {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setName(name);
                        userInfo.setId(Long.parseLong(mediaId));
                        userInfo.setSource(30);

                        if (LoginObject.getId(getApplicationContext()) == userInfo.getId()) {
                            Bundle args = new Bundle();
                            args.putInt("POSITITON", getProfileTabIndex());
                            args.putBoolean("TAB_TRACES", false);
                            showFragment(154, args);
                        } else {
                            openUserProfile(userInfo);
                        }
                        AnalyticsHelper.sendEvent(getString(R.string.ga_deeplink), getString(R.string.ga_action_deep_profile_user), name);
                        return true;
                    } catch (Exception e) {
                        ExceptionUtils.logException(TAG, e);
                    }
                }
            } else if (URLUtil.isNetworkUrl(deepLink)) {
                ProcessUrlModel processUrlModel = new ProcessUrlModel(deepLink);
                processUrlModel.setTitle(name);
                processUrlModel.setSource(30);
                return KeengUtils.openDeepLink(this, processUrlModel);
            }
        }

        // Reached for unhandled links and failed numeric parses; the parent decides the result.
        return super.isSpecialAction(deepLink, name, identifyPush);
    }

    /**
     * Builds the download-options sheet from the purchase pre-check result. An empty option list
     * shows nothing; otherwise the secondary sheet gets the category layout with its title block
     * hidden, so only the option rows appear.
     */
    @Override
    protected void onDownloadableChecked(CheckBeforeBuyModel checkModel, AllModel model) {
        List<CategoryModel> list = CategoryMenus.getDownloadCategories(this, checkModel, model);
        if (!list.isEmpty()) {
            secondarySheet = new CustomBottomSheetDialog(this);

            View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_category, null);
            view.findViewById(R.id.layout_title).setVisibility(View.GONE);
            RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

            recycler.setHasFixedSize(true);
            recycler.setLayoutManager(new CustomLinearLayoutManager(this));

            RecyclerView.Adapter<BaseHolder> dataAdapter = new CategoryAdapter(this, list, TAG, this);
            recycler.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();

            secondarySheet.setContentView(view);
            secondarySheet.show();
        }
    }

    /**
     * Main sheet for a playlist: four avatar tiles filled by PlaylistAvatarUtils, the name as
     * title, and rows from getPlaylistCategories. The old main sheet is closed first, and a null
     * playlist stops after that.
     */
    @Override
    public void onPlaylistSelected(PlayListModel model) {
        dismissMainSheet();
        if (model == null) return;

        mainSheet = new CustomBottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_playlist, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvSinger = (TextView) view.findViewById(R.id.tv_description);
        ImageView imgTopLeft = (ImageView) view.findViewById(R.id.iv_top_left);
        ImageView imgTopRight = (ImageView) view.findViewById(R.id.iv_top_right);
        ImageView imgBotLeft = (ImageView) view.findViewById(R.id.iv_bottom_left);
        ImageView imgBotRight = (ImageView) view.findViewById(R.id.iv_bottom_right);
        View rightLayout = view.findViewById(R.id.right_layout);

        PlaylistAvatarUtils.bindPlaylistAvatars(getApplicationContext(), model,
                imgTopLeft, imgBotLeft, imgTopRight, imgBotRight, rightLayout, false);

        tvTitle.setText(model.getName());
        // The description first gets the singer, then is replaced by the created-by text, or
        // hidden when the playlist has no creator name, so the singer text is never what ends up
        // visible.
        tvSinger.setText(model.getSinger());

        String userName = model.getNameUser();
        if (TextUtils.isEmpty(userName)) {
            tvSinger.setVisibility(View.GONE);
        } else {
            tvSinger.setVisibility(View.VISIBLE);
            tvSinger.setText(getString(R.string.create_by, userName));
        }

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CustomLinearLayoutManager(this));

        RecyclerView.Adapter<BaseHolder> dataAdapter = new CategoryAdapter(this, CategoryMenus.getPlaylistCategories(model), TAG, this);
        recycler.setAdapter(dataAdapter);

        mainSheet.setContentView(view);
        mainSheet.show();
    }

    /**
     * Plays a single item. The video panel is closed and onTabsLoaded runs even when the model is
     * null. By default the list is a TYPE_SONG entry built from the id, name, singer and identify
     * and started at position 0.
     */
    @Override
    public void playSong(AllModel model) {
        closeVideoPanel();
        onTabsLoaded();

        if (model != null) {
            PlayingList playList = new PlayingList(PlayingList.TYPE_SONG, model.getId(), model.getName(), model.getSinger(),
                    model.getIdentify());
            playList.setSource(model.getSource());
            playList.setIdentify(model.getIdentify());
            playList.setIdentifyPush(model.getIdentifyPush());
            int position = 0;
            // For stateDownloading -2 or type 11 the list carries the song data itself
            // (TYPE_FULL_DATA): the model's whole song list with the start index from
            // findSongIndex, or the model alone when its list is empty. Example: with three songs
            // whose local file name ends in the second song's id, playback starts at index 1.
            if (model.stateDownloading == -2 || model.getType() == 11) {
                playList.setTypePlaying(PlayingList.TYPE_FULL_DATA);
                if (!model.getSongList().isEmpty()) {
                    position = findSongIndex(model);
                    playList.getSongList().addAll(model.getSongList());
                } else {
                    playList.getSongList().add(model);
                }
            }
            playList(playList, position);
        }
    }

    /**
     * Opens the main sheet with the share-menu rows for the item's type: 1 song rows, given
     * whether music is playing, 2 album, 3 video, 101 favourites; other types open nothing.
     */
    @Override
    public void onModelShare(AllModel model) {
        if (model == null) return;

        List<CategoryModel> list = null;
        switch (model.getType()) {
            case 1:
                list = CategoryMenus.getSongCategories(model, isMusicPlaying(), true, false, false, false);
                break;
            case 2:
                list = CategoryMenus.getAlbumCategories(model);
                break;
            case 3:
                list = CategoryMenus.getVideoCategories(model);
                break;
            case 101:
                list = CategoryMenus.getFavoriteShareCategories(model);
                break;
        }

        if (list != null && !list.isEmpty()) {
            onCategoriesLoaded(list, model);
        }
    }

    /**
     * Shows the main sheet with the video-share rows for the item.
     */
    @Override
    public void onModelDownload(AllModel model) {
        onCategoriesLoaded(CategoryMenus.getVideoShareCategories(model), model);
    }

    /**
     * Shows the main sheet with the video-info rows for the item.
     */
    @Override
    public void onModelAdd(AllModel model) {
        onCategoriesLoaded(CategoryMenus.getVideoInfoCategories(model), model);
    }

    /**
     * Single paid download, only for types 1 and 2; other types get a composed not-supported
     * toast. The server's data string acts as a result code: "0" starts the download if the
     * service is bound, "6" shows the download-limit message, "-1" the not-enough-money message
     * for song or album, and any other non-empty text is shown as is; empty data shows the server
     * error.
     */
    @Override
    protected void onDownloadAccepted(final AllModel model) {
        if (model.type != 1
                && model.type != 2) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.song) + " " + getString(R.string.or)
                    + " " + getString(R.string.album) + " "
                    + getString(R.string.unsupport_download));
        } else {
            PurchaseApi purchaseApi = new PurchaseApi(this);
            purchaseApi.getSingleDownload(model.id + "", model.type, new Response.Listener<RestCommandResult>() {
                @Override
                public void onResponse(RestCommandResult response) {
                    String code = response.getDataOrLogout(getApplicationContext());
                    if (!TextUtils.isEmpty(code)) {
                        if ("0".equals(code)) {
                            if (downloaderService != null) {
                                downloaderService.download(model);
                            }
                        } else if ("6".equals(code)) {
                            ToastUtils.showToast(getApplicationContext(),
                                    R.string.message_download_limited);
                        } else if ("-1".equals(code)) {
                            if (model.type == 1) {
                                code = getString(R.string.download_song_not_enough_money);
                            } else if (model.type == 2) {
                                code = getString(R.string.download_album_not_enough_money);
                            } else {
                                return;
                            }
                            ToastUtils.showToast(getApplicationContext(), code);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), code);
                        }
                    } else {
                        response.showErrorMessage(getApplicationContext());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(TAG, error);
                    // Network errors are logged and the error's own message is toasted.
                    ToastUtils.showToast(getApplicationContext(), error.getMessage());
                }
            });
        }
    }

    /**
     * Clearing the field after dismissing lets showCrbtDialog call this when no dialog exists; a
     * second call in a row does nothing.
     */
    public void dismissCrbtDialog() {
        if (crbtDialog != null) {
            crbtDialog.dismiss();
            crbtDialog = null;
        }
    }

    /**
     * Binds the download service through the application context with BIND_AUTO_CREATE, which
     * creates the service if it is not running and ties the binding to the application rather than
     * this activity. The request is only made while the field is null, so once connected, later
     * onStart calls skip it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (downloaderService == null) {
            Intent intent = new Intent(this, DownloaderService.class);
            getApplicationContext().bindService(intent, downloaderConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Free-download result: passes the item straight to the service when bound, with no further
     * checks.
     */
    @Override
    protected void startFreeDownload(AllModel allModel) {
        BzLog.logTagged(TAG, "onCheckBeforeBuyDownloadAlbumOK");
        if (downloaderService != null) {
            downloaderService.download(allModel);
        }
    }

    /**
     * Same as startFreeDownload apart from the logged message.
     */
    @Override
    protected void startDirectDownload(AllModel model) {
        BzLog.logTagged(TAG, "onCheckBeforeBuyDownloadSongOK");
        if (downloaderService != null) {
            downloaderService.download(model);
        }
    }

    /**
     * Download flow behind menu code 33. Without storage permission only the permission dialog is
     * shown, with request code 37, and nothing is retried here. With permission, the purchase
     * pre-check decides: VIP users download at once and pendingFlag is cleared, logged-out users
     * are sent to LoginActivity, and other users get the package confirmation.
     */
    @Override
    protected void startPlayMedia(final AllModel model) {
        if (PermissionHelper.isStoragePermissionGranted(this)) {
            new PurchaseApi(getApplicationContext()).getCheckBeforeBuy(model.getId(), model.getType(),
                    new Response.Listener<RestCheckBeforeBuy>() {
                        @Override
                        public void onResponse(RestCheckBeforeBuy response) {
                            CheckBeforeBuyModel checkBeforeBuyModel = response.getDataOrLogout(getApplicationContext());
                            if (checkBeforeBuyModel != null) {
                                // The stored VIP flag is updated from every pre-check reply that
                                // carries data, before the branch below reads it.
                                LoginObject.updateVip(getApplicationContext(), checkBeforeBuyModel.isVip());
                                if (checkBeforeBuyModel.isVip()) {
                                    if (downloaderService != null) {
                                        downloaderService.download(model);
                                    }
                                    pendingFlag = false;
                                } else {
                                    if (!LoginObject.isLogin(AbsBusinessActivity.this)) {
                                        Intent loginIntent = new Intent(AbsBusinessActivity.this, LoginActivity.class);
                                        startActivity(loginIntent);
                                    } else {
                                        // This passes packageCallback, a different field from this
                                        // class's musicVipPackageCallback.
                                        confirmVideoDownload(LoginObject.getMusicVipInfo(AbsBusinessActivity.this), packageCallback);
                                    }
                                }
                            } else {
                                response.showErrorMessage(getApplicationContext());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.showToast(getApplicationContext(), R.string.error_network);
                        }
                    });
        } else {
            DialogUtils.showStoragePermissionDialog(this, getString(R.string.permission_storage),
                    37);
        }
    }

    /**
     * Login gate in front of checkBeforeBuy; logged-out users only see the login dialog.
     */
    @Override
    public void checkSongAlbumRbt(final AllModel model) {
        BzLog.logWarningTagged(TAG, "pressCheckSongAlbumRbt " + model);

        if (!LoginObject.isLogin(this)) {
            Utilities.showLoginDialog(this);
        } else {
            checkBeforeBuy(model);
        }
    }

    /**
     * playMusicService is read once into a local, so the null check and the call use the same
     * reference; a null service or item does nothing.
     */
    public void addToPlaying(AllModel model) {
        PlayMusicServiceBase service = playMusicService;
        if (service != null && model != null) {
            service.addToPlaying(model);
        }

    }

    /**
     * Check order: network (toast), null item (silent), a pending-music account with a video (type
     * 3) gets an explanatory dialog, then a bound service leads to checkSongAlbumRbt. Without a
     * bound service only a warning is logged.
     */
    public void startDownload(AllModel model) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(getApplicationContext(), R.string.error_network);
        } else if (model == null) {
            return;
        } else if (LoginObject.isPendingMusic(this) && model.getType() == 3) {
            // check permission download video
            DialogUtils.showTitledDialog(this, getString(R.string.title_download_viddeo),
                    getString(R.string.pending_music_download_video), new DialogUtils.DialogCallback() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                        }
                    }, true);
        } else if (downloaderService != null) {
            checkSongAlbumRbt(model);
        } else {
            BzLog.logWarningTagged(TAG, "clickBtnDownload service download is null");
        }
    }

    /**
     * Closes the main sheet before the null and network checks, then shows the ringtone
     * confirmation for the item.
     */
    public void downloadWithCheck(AllModel allModel) {
        dismissMainSheet();

        if (allModel == null) return;

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, R.string.error_network);
        } else {
            showCrbtDialog(allModel);
        }
    }

    /**
     * Finds where playback should start in an item's song list by reading a song id out of the
     * local file name, the text between the last underscore and the last .mp3. Example: localUrl
     * /music/abc_12345.mp3 gives abc_12345.mp3, first 3, end 9, id 12345, and the index of the
     * first song with id 12345 is returned. An empty localUrl or a non-numeric part leaves id 0, a
     * name without .mp3 makes substring throw, which is caught, and no match gives 0.
     */
    protected int findSongIndex(AllModel album) {
        int index = 0;
        try {
            if (album != null) {
                long id = 0;
                if (!TextUtils.isEmpty(album.localUrl)) {
                    String[] arrUri = album.localUrl.split("/");
                    String temp = arrUri[arrUri.length - 1];
                    int first = temp.lastIndexOf("_");
                    int end = temp.lastIndexOf(".mp3");
                    String finalId = temp.substring(first + 1, end);
                    try {
                        id = Long.parseLong(finalId);
                    } catch (NumberFormatException e) {
                        id = 0;
                    }
                }
                int length = album.getSongList().size();
                for (int i = 0; i < length; i++) {
                    if (album.getSongList().get(i).id == id) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }

        return index;
    }

    /**
     * Mirror of addToPlaying: removes the item from the service's playback queue when both are
     * non-null.
     */
    public void removeFromPlaying(AllModel model) {
        PlayMusicServiceBase service = playMusicService;
        if (service != null && model != null) {
            service.removeFromPlaying(model);
        }

    }
}
