/*
 * Supplies the shared base for the app's activities: the config-driven bottom tab bar and its tab
 * index math, playback helpers that drive the inherited playMusicService, VIP and package
 * registration dialogs, daily-throttled promotional popups, and navigation helpers that pass a
 * serialized model to showFragment under a numeric screen id. Timestamps for the popups are stored
 * through PrefsManager, so a popup shown today is held back until the date changes. Registration
 * flows converge on registerPackage, and the packageCallback field turns the server reply into a
 * toast, an SMS dialog or an error message. Many methods are empty hooks or fixed defaults that a
 * concrete subclass can override.
 */
package com.jalrolix.keeng.activity.abs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.welvovel.utilities.util.NetworkUtils;
import com.welvovel.widget.webviewstudy.WebViewActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.player.AudioPlayerActivity;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import com.jalrolix.keeng.callback.PackageCallback;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.dialog.ShowImageDialog;
import com.jalrolix.keeng.comment.CommentFeedDialog;
import com.jalrolix.keeng.event.SettingEvent;
import com.jalrolix.keeng.fragment.TabConnectionFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.media.player.service.PlayMusicServiceBase;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MessMediaMaxModel;
import com.jalrolix.keeng.model.MobifoneRegisVipModel;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.VideoPlayerModel;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.PurchaseApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestImage;
import com.jalrolix.keeng.edm.EdmHomeFragment;
import com.jalrolix.keeng.album.MainFragment;
import com.jalrolix.keeng.album.MusicFragment;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;
import app.util.ExceptionUtils;
import app.util.BzLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AbsActivityTitleBar implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * Must be assigned before setupBottomTabs runs, since that method uses it without a null
     * check.
     */
    public BottomNavigationBar bottomNavigationBar;
    public int videoPlayCount = 0;
    /**
     * Read by showMediaMaxPopup: while false and the movie flag is unset, the movie package popup
     * text is used instead of the stored one.
     */
    public boolean popupShown = false;
    /**
     * Updated only by onTabSelected, and only when the current fragment is a MainFragment whose
     * pager exists.
     */
    public int currentTabPosition = 0;


    /**
     * Stops audio first, then closes any video panel, then runs the onTabsLoaded hook, so the hook
     * sees both players stopped.
     */
    protected void resetPlayback() {
        stopMusic();
        closeVideoPanel();
        onTabsLoaded();
    }

    /**
     * Empty hook here; the no-op methods below are meant to be overridden by a concrete activity
     * and do nothing in this class.
     */
    public void pauseAutoMusic() {

    }

    public void setPlayerControlViews(List<View> views) {

    }

    public void onTabsLoaded() {

    }

    public void closeVideoPanel() {

    }

    public void onContentReady() {
    }

    public void onContentRefresh() {
    }

    public void onContentReset() {
    }

    public void onScreenResumed() {
    }

    /**
     * Forwards to onPlaybackUpdate only while isMusicPlaying reports true, so a service with no
     * list or an empty list triggers nothing.
     */
    public void checkPlaybackState() {
        if (isMusicPlaying()) {
            onPlaybackUpdate();
        }
    }

    public void onPlaybackUpdate() {

    }

    /**
     * Default answer is false, meaning no deep link is handled specially unless a subclass says
     * so.
     */
    public boolean isSpecialAction(String deepLink, String name, String identifyPush) {
        return false;
    }

    public void toggleFullScreen(boolean isFullScreen) {

    }

    /**
     * Returns 0, the first tab, regardless of the config read above it.
     */
    public int getDefaultTab() {
        ConfigDao config = ConfigDao.getInstance();
        return 0;
    }

    /**
     * The defaults here report no open video panel, no permission to play and a HIDDEN panel
     * state.
     */
    public boolean isVideoPanelOpen() {
        return false;
    }

    public boolean isPlayAllowed() {
        return false;
    }

    public SlidingUpPanelLayout.PanelState getPanelState() {
        return SlidingUpPanelLayout.PanelState.HIDDEN;
    }
    /**
     * Returns the connection-tab-off flag from the config.
     */
    public boolean isConnectionTabOff() {
        ConfigDao config = ConfigDao.getInstance();
        return config.isAndroidOffConnectionTab();
    }

    /**
     * Counts the tabs between music and personal that the config leaves on. For example, with
     * connection and EDM on and movie off it returns 2, and with everything off it returns 0.
     */
    public int getHomeTabCount() {
        ConfigDao config = ConfigDao.getInstance();
        boolean offConnection = config.isAndroidOffConnectionTab();
        boolean offMovie = config.isAndroidOffMovie();
        boolean offEdm = config.isAndroidOffEdm();
        if (offConnection) {
            // With the connection tab off, the result is 1 unless both movie and EDM are also off.
            return offMovie && offEdm ? 0 : 1;
        } else if (offMovie) {
            return offEdm ? 1 : 2;
        } else {
            return offEdm ? 2 : 3;
        }
    }

    /**
     * Returns -1 when EDM is off, otherwise 1 with movie off and 2 with movie on. For example, EDM
     * on and movie off gives 1.
     */
    public int getSettingsTabIndex() {
        ConfigDao config = ConfigDao.getInstance();
        boolean offMovie = config.isAndroidOffMovie();
        boolean offEdm = config.isAndroidOffEdm();
        return offEdm ? -1 : (offMovie ? 1 : 2);
    }

    /**
     * Computes the pager position of the personal tab from the three config switches. For example,
     * nothing off gives 4, movie off with EDM and connection on gives 3, and all three off gives
     * 1.
     */
    public int getProfileTabIndex() {
        ConfigDao config = ConfigDao.getInstance();
        boolean offConnection = config.isAndroidOffConnectionTab();
        boolean offMovie = config.isAndroidOffMovie();
        boolean offEdm = config.isAndroidOffEdm();
        if (offMovie) {
            return offEdm ? (offConnection ? 1 : 2) : (offConnection ? 2 : 3);
        } else if (offEdm) {
            return offConnection ? 2 : 3;
        }
        return offConnection ? 3 : 4;
    }

    /**
     * Items are added in a fixed order: music, EDM (unless switched off), connection (in review
     * mode or when the connection tab is not switched off), then personal. Positions given to
     * onTabSelected are used as pager pages, so changing this order shifts which page each tab
     * opens.
     */
    public void setupBottomTabs() {
        // Mode and background style are library constants passed as raw numbers.
        bottomNavigationBar.setMode(2);
        bottomNavigationBar.setBackgroundStyle(1);
        // Clearing first lets this run again after a config change without duplicating items.
        bottomNavigationBar.clearAll();
        bottomNavigationBar.setTabSelectedListener(this);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_tab_music, R.string.tab_music).setActiveColorResource(R.color.home_tab_selected));
        if (!isEdmTabHidden()) {
            bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_tab_edm, R.string.tab_edm).setActiveColorResource(R.color.home_tab_selected));
        }
        // In review mode the connection tab is added even when the config switches it off.
        if (App.isReviewMode() || !isConnectionTabOff()) {
            bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_connec_home, R.string.tab_connect).setActiveColorResource(R.color.home_tab_selected));
        }
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_tab_personal, R.string.tab_personal).setActiveColorResource(R.color.home_tab_selected));
        // initialise must come after every addItem so the bar renders the full item list.
        bottomNavigationBar.initialise();
    }

    public boolean isEdmTabHidden() {
        ConfigDao config = ConfigDao.getInstance();
        return config.isAndroidOffEdm();
    }


    /**
     * Reports false when there is no service, no playing list or an empty song list, and otherwise
     * asks the service whether it is active.
     */
    public boolean isMusicPlaying() {
        if (playMusicService == null || playMusicService.getPlayingList() == null
                || playMusicService.getPlayingList().getSongList().isEmpty()) {
            return false;
        }
        return playMusicService.isActive();
    }

    public boolean isMusicPanelShown() {
        return false;
    }
    public boolean canShowMiniPlayer() {
        return false;
    }

    public void onModelShare(AllModel model) {
    }

    public void onModelDownload(AllModel model) {
    }

    public void onModelSelected(AllModel model) {
    }

    public void onModelLongClick(AllModel model) {
    }

    public void onModelAdd(AllModel model) {
    }

    public void playYoutube(AllModel model) {
    }

    /*LIFECYCLE*/
    @Override
    public void onBackPressed() {
        // Delegates to restoreTopFragment and never calls super, so the default finish-on-back
        // behavior does not run from here.
        restoreTopFragment();
    }

    public SeekBar getSeekBar() {
        return null;
    }



    /**
     * Gives 0 when there is no fragment. Otherwise it reads one shared key whatever the fragment
     * type, and when the key is missing it returns a time 86,400,000 ms (24 hours) before now, so
     * a first check looks as if the popup was last shown the day before.
     */
    private static long getLastPopupTime(Activity activity, Fragment currentFragment,
                                         long currentTime) {
        long lastShow = 0;
        if (currentFragment != null) {
            PrefsManager pref = new PrefsManager(activity);
            if (!(currentFragment instanceof MusicFragment)
                    && !(currentFragment instanceof EdmHomeFragment)) {
                boolean isConnectionTab = currentFragment instanceof TabConnectionFragment;
            }
            // The fallback value only matters when nothing has been stored yet under this key.
            lastShow = pref.getLong("LASTTIME_SHOW_POPUP_MEDIA_MAX_MUSIC",
                    currentTime - 86400000L);
        }
        return lastShow;
    }

    /**
     * Writes the current time under the same key getLastPopupTime reads, which holds the popup
     * back for the rest of the day; a null fragment skips the write.
     */
    private static void saveLastPopupTime(Activity activity, Fragment currentFragment,
                                          long currentTime) {
        if (currentFragment == null)
            return;
        PrefsManager pref = new PrefsManager(activity);
        if (!(currentFragment instanceof MusicFragment)
                && !(currentFragment instanceof EdmHomeFragment)) {
            boolean isConnectionTab = currentFragment instanceof TabConnectionFragment;
        }
        pref.putLong("LASTTIME_SHOW_POPUP_MEDIA_MAX_MUSIC", currentTime);
    }

    /**
     * Has two routes. A tap on the icon goes straight to SMS confirmation. An automatic popup
     * passes login, carrier, network and review-mode gates and a once-per-day check, then picks
     * its text and command from one of three sources before showing the registration dialog.
     */
    public void showMediaMaxPopup(Activity activity, Fragment currentFragment,
                                  boolean isFromIcon, MessMediaMaxModel messMediaMaxModel,
                                  MediaMaxCallback callback) {
        if (currentFragment == null) {
            return;
        }

        //Cho click icon
        if (isFromIcon) {
            // On the icon route a null model shows nothing, and an empty command code shows the
            // default error toast instead of a dialog.
            if (messMediaMaxModel != null) {
                String mediaMaxCode = messMediaMaxModel.getCommandCode();
                if (!TextUtils.isEmpty(mediaMaxCode)) {
                    // This call passes getCurrentFragment() rather than the currentFragment
                    // argument, and tags the request source as APP_ICON.
                    confirmSmsRegistration(activity, activity.getResources().getString(R.string.confirm_regis_media_max) + mediaMaxCode + " ?",
                            mediaMaxCode, "APP_ICON", getCurrentFragment(), callback);
                } else
                    ToastUtils.showToast(activity, R.string.error_message_default);
            }
            // The icon route always ends here, so it never touches the daily timestamp.
            return;
        }

        // Both flags are read before the gates below, but they only matter once the popup passes
        // them.
        PrefsManager prefsManager = new PrefsManager(activity);
        boolean isClickRegisMediaMax = prefsManager.getBoolean("IS_REGIS_MEDIA_MAX", false);
        boolean isMediaMaxMovie = prefsManager.getBoolean("IS_MEDIA_MAX_MOVIE", false);
        //Neu chua dang nhap de sau
        if (!LoginObject.isLogin(activity) || !LoginObject.isViettel(activity) || !NetworkUtils.isConnected() || App.isReviewMode()) {
            // Skips the automatic popup when the user is not logged in, fails the carrier check,
            // has no network, or the app is in review mode.
            return;
        }
        int isViewedMediaMax = LoginObject.getMediaMaxCode(activity);

        // Example: a popup stored yesterday at 22:00 and now at 08:00 is a different day and
        // passes; a popup stored at 07:00 today stops here.
        long currentTime = System.currentTimeMillis();
        long mLastPopupTime = getLastPopupTime(activity, currentFragment, currentTime);

        // Same calendar day as the last shown popup means nothing is shown again today.
        if (!DateTimeUtils.isDifferentDay(mLastPopupTime, currentTime)) {
            return;
        }

        String mediaMaxMessRegis = "";
        String mediaMaxCommandCode = "";
        boolean showPopupMediaMax = false;
        // The first source is the movie package info, used while the movie flag is unset and
        // popupShown is still false; its isInvite decides whether to show.
        if (!isMediaMaxMovie && !popupShown) {
            PackageModel mediaMaxItem = LoginObject.getMovieMediaMaxInfo(activity);
            mediaMaxMessRegis = mediaMaxItem.getPopupRegis();
            mediaMaxCommandCode = mediaMaxItem.getPopupSyntax();
            showPopupMediaMax = mediaMaxItem.isInvite();
        } else if (isViewedMediaMax == 404 || isClickRegisMediaMax) {
            // A viewed code of 404 ends the flow. When the branch is entered only because the
            // registration flag is set, the strings stay empty and showPopupMediaMax stays false,
            // so nothing is shown below.
            if (isViewedMediaMax == 404) {
                return;
            }
        } else {
            // The third source is the values stored on the login object.
            showPopupMediaMax = LoginObject.showPopupMediaMax(activity);
            mediaMaxMessRegis = LoginObject.getMediaMaxMessRegis(activity);
            mediaMaxCommandCode = LoginObject.getMediaMaxCommandCode(activity);
        }

        // A new model is built only when both message and command are non-empty; otherwise the
        // model passed in, if any, is kept.
        if (!TextUtils.isEmpty(mediaMaxMessRegis) && !TextUtils.isEmpty(mediaMaxCommandCode)) {
            messMediaMaxModel = new MessMediaMaxModel();
            messMediaMaxModel.setMessRegis(mediaMaxMessRegis);
            messMediaMaxModel.setCommandCode(mediaMaxCommandCode);
        }
        // Needs the show flag and some model. The timestamp is saved only when the dialog is
        // actually shown, so a skipped day does not use up the daily slot.
        if (showPopupMediaMax && messMediaMaxModel != null) {
            confirmMediaMaxRegistration(activity, messMediaMaxModel, "APP_POPUP", currentFragment, callback);
            saveLastPopupTime(activity, currentFragment, currentTime);
        }
    }


    /**
     * Shows nothing when the registration message is empty. The flow continues only from
     * onPositive, which asks for SMS confirmation; onNegative does nothing.
     */
    public void confirmMediaMaxRegistration(Activity activity, MessMediaMaxModel messMediaMaxModel, String source, Fragment currentFragment, MediaMaxCallback callback) {
        if (!TextUtils.isEmpty(messMediaMaxModel.getMessRegis())) {
            String mediaMaxCode = messMediaMaxModel.getCommandCode();
            DialogUtils.showContextCallbackDialog(activity, messMediaMaxModel.getMessRegis(), R.string.register, new DialogUtils.DialogCallback() {
                @Override
                public void onNegative() {
                }

                @Override
                public void onPositive() {
                    // Both the command and the source must be present. The confirmation text is
                    // the localized prefix, then the code, then " ?".
                    if (!TextUtils.isEmpty(mediaMaxCode) && !TextUtils.isEmpty(source)) {
                        String mess = activity.getResources().getString(R.string.confirm_regis_media_max) + mediaMaxCode + " ?";
                        confirmSmsRegistration(activity, mess, mediaMaxCode, source, currentFragment, callback);
                    } else
                        ToastUtils.showToast(activity, R.string.error_message_default);
                }
            });
        }
    }

    /**
     * Shows nothing when the model has no confirmation text. Both buttons stamp
     * DATE_CHECK_MOBIFONE with the current time, and checkMobifoneRegis reads that key to allow
     * one showing per day.
     */
    public void showMobifoneRegisPopup(final Activity activity, MobifoneRegisVipModel mobifoneRegisVipModel) {
        final PrefsManager prefsManager = new PrefsManager(activity);
        String message = "";
        if (!TextUtils.isEmpty(mobifoneRegisVipModel.getPopupConfirm())) {
            message = mobifoneRegisVipModel.getPopupConfirm();
        }
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showCallbackDialog(activity, message, R.string.register, new DialogUtils.DialogCallback() {
                @Override
                public void onNegative() {
                    // Declining still records the time, so the popup stays away until the next
                    // day.
                    prefsManager.putLong("DATE_CHECK_MOBIFONE", System.currentTimeMillis());
                }

                @Override
                public void onPositive() {
                    prefsManager.putLong("DATE_CHECK_MOBIFONE", System.currentTimeMillis());
                    String smsConfirmStatus = mobifoneRegisVipModel.getSmsConfirmStatus();
                    String command = mobifoneRegisVipModel.getPopupSyntax();
                    String shortCode = mobifoneRegisVipModel.getSmsShortNumConfirm();
                    String webRegisUrl = mobifoneRegisVipModel.getLinkWapMobiRegister();
                    // An exact, case-sensitive "ON" sends the SMS command to the short code. Any
                    // other value falls back to the registration web page, and nothing happens if
                    // that URL is empty.
                    if (!TextUtils.isEmpty(smsConfirmStatus) && smsConfirmStatus.equals("ON")) {
                        Utilities.sendSms(activity, command, shortCode);
                    } else {
                        if (!TextUtils.isEmpty(webRegisUrl)) {
                            WebViewActivity.start(activity, webRegisUrl);
                        }
                    }
                }
            });
        }
    }


    /**
     * The registration request is sent only from onPositive; onNegative only closes the dialog.
     */
    public void confirmSmsRegistration(final Activity activity, final String message, final String mediaMaxCode, final String source, Fragment currentFragment, MediaMaxCallback callback) {
        DialogUtils.showCancelableDialog(activity, message, new DialogUtils.DialogCallback() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
                RequestUtils.registerMediaMaxWithSyntax(activity, mediaMaxCode, source, callback);
            }
        }, false);
    }

    /**
     * The context argument is not read. Dismissing through the button also stops music;
     * showCopyrightDialogSimple shows the same text without stopping playback.
     */
    public void showCopyrightDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyPoupTheme);
        builder.setTitle(R.string.copyrighted_music);
        builder.setMessage(R.string.your_account);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopMusic();
                dialog.dismiss();
            }
        });
        // Not cancelable, so the back key and outside taps cannot close it and the stop-music path
        // through the button is the only exit.
        builder.setCancelable(false);
        builder.show();
    }

    /*Dang ky vip mobifone*/

    public void checkMobifoneRegis(Fragment currentFragment, Activity activity, MobifoneRegisVipModel messMediaMaxModel) {
        // Despite its name, the third parameter is the operator VIP model handed on to
        // showMobifoneRegisPopup.
        long mLastPopupTime = 0;
        long currentTime = System.currentTimeMillis();
        PrefsManager prefsManager = new PrefsManager(activity);
        // With no stored date the default is 24 hours before now, so a first check passes the day
        // test below.
        mLastPopupTime = prefsManager.getLong("DATE_CHECK_MOBIFONE", currentTime - 86400000L);
        BzLog.logWarningTagged(TAG, "showRegisVipMobifone: " + LoginObject.isMobifone(this));
        // The operator check comes first, then the daily throttle, then the popup for users who
        // are logged in but not VIP.
        if (LoginObject.isMobifone(this)) {
            if (!DateTimeUtils.isDifferentDay(mLastPopupTime, currentTime)) {
                return;
            }
            // Login and VIP state are read from this activity, while preferences use the activity
            // argument.
            if (LoginObject.isLogin(this) && !LoginObject.isVipMovie(this)) {
                showMobifoneRegisPopup(activity, messMediaMaxModel);
            }
        }
    }

    public void openAudioPlayer(PlayMusicService mMusicService) {
    }

    public void onAllModelClick(AllModel allModel) {
    }

    public void onAllModelPosition(AllModel allModel, int type) {
    }

    /**
     * Fetches the image by id and shows it in a single-item ShowImageDialog, reporting
     * open_success or open_fail through a syntax log keyed by the push id. The try block only
     * covers the request setup; the listeners run later and are outside it.
     */
    public void openImage(ImageModel imageModel) {
        try {
            final String identifyPush = imageModel.getIdentifyPush();
            UserApi apiUserDetail = new UserApi(getApplicationContext());
            // The numeric id is turned into a string by concatenation with an empty string.
            apiUserDetail.getInfoImage("" + imageModel.getId(), new Response.Listener<RestImage>() {
                @Override
                public void onResponse(RestImage restImage) {
                    if (restImage != null && restImage.getData() != null) {
                        ImageModel imageModel = restImage.getData();
                        List<ImageModel> list = new ArrayList<>();
                        list.add(imageModel);
                        long userId = LoginObject.getId(getApplicationContext());
                        boolean isMyProfile = false;
                        // A user id of 0 or below never counts as the owner, so a logged-out user
                        // is not treated as viewing their own image.
                        if (userId > 0 && userId == restImage.getData().getOwner_id()) {
                            isMyProfile = true;
                        }
                        new ShowImageDialog(BaseActivity.this, list, 0, "", isMyProfile).show();
                        RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_success");
                    } else {
                        RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_fail");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error logs the failure, shows a network toast and reports
                    // open_fail, the same log tag used for an empty reply.
                    BzLog.logResponseError(TAG, volleyError);
                    ToastUtils.showToast(getApplicationContext(), R.string.error_network);
                    RequestUtils.sendSyntaxLog(getApplicationContext(), identifyPush, "open_fail");
                }
            });
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * Calls onStart before anything else, sends the VIP registration request with a source tag
     * derived from the popup source, and reports through onPackageItemSelected on a reply or
     * onCancel on an error. The callback may be null.
     */
    public void registerPackage(final PackageModel packageModel, final PackageCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        String source = "";
        // Maps the popup source id to a tracking tag, for example 605 to "app_audio_player". Any
        // other id leaves the tag empty.
        switch (packageModel.getTypePopupSource()) {
            case 602:
                source = "app_video_player";
                break;
            case 605:
                source = "app_audio_player";
                break;
            case 608:
                source = "app_vip_info";
                break;
            case 612:
                source = "app_download_media";
                break;
            default:
                break;
        }
        ConfigDao config = ConfigDao.getInstance();
        // The same confirm-SMS config flag is read again by packageCallback to decide how to show
        // the reply.
        boolean showConfirmSms = config.isRegisterVipConfirmSms();
        PurchaseApi apiVip = new PurchaseApi(this);
        apiVip.getRegisterVip(showConfirmSms, packageModel.getPopupSyntax(), source,
                new ResponseListener<RestCommandResult>() {
                    @Override
                    public void onResponse(RestCommandResult response) {
                        if (callback != null) {
                            callback.onPackageItemSelected(response, packageModel);
                        }
                    }
                }, new ModelErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(TAG, error);
                        // Errors never call onPackageItemSelected, so a callback that started a
                        // progress indicator must hide it in onCancel.
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    /**
     * Chooses between the login button and the register button from the login state at the time it
     * is shown. Register goes through checkDownloadPackage with the login object's music VIP
     * package and this class's packageCallback. Unlike showRegisVipDialog, nothing here stops
     * music.
     */
    public void showRegisVipDialogSimple() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_show_register_vip);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_close = (TextView) dialog.findViewById(R.id.tv_close);
        TextView btn_login = (TextView) dialog.findViewById(R.id.btn_login);
        TextView btn_reg_vip = (TextView) dialog.findViewById(R.id.btn_register_vip);
        boolean isLogin = LoginObject.isLogin(this);
        if (isLogin) {
            btn_login.setVisibility(View.GONE);
            btn_reg_vip.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.this_content);
        } else {
            btn_login.setVisibility(View.VISIBLE);
            btn_reg_vip.setVisibility(View.GONE);
            tv_content.setText(R.string.you_are);
        }
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        btn_reg_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again at click time, and a user who is no longer logged in is
                // sent to the login screen instead.
                if (!LoginObject.isLogin(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    PackageModel musicVipInfo = LoginObject.getMusicVipInfo(BaseActivity.this);
                    checkDownloadPackage(musicVipInfo, packageCallback);
                }
                dialog.dismiss();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Neither back nor an outside tap closes it, so only the three buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void openPlaylist(PlayListModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", model);
        showFragment(117, bundle);
    }

    public void onPlaylistClick(PlayListModel model) {
    }

    public void onPlaylistSelected(PlayListModel model) {
    }


    /**
     * Closes the video panel and runs onTabsLoaded at once, then after 20 ms hands the list and
     * start index to the service and opens the audio player. The service is checked when the
     * delayed task runs, and a null service means nothing plays.
     */
    public void playList(final PlayingList PlayingList, final int index) {
        closeVideoPanel();
        onTabsLoaded();
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playMusicService != null) {
                    playMusicService.setPlayingList(PlayingList, index);
                    openAudioPlayer(playMusicService);
                }
            }
        }, 20);
    }


    /**
     * Like playList, but it also seeks to the given offset and starts playback, and it only acts
     * on a non-empty song list.
     */
    public void playListItem(final PlayingList playingList, final int index, final int seek) {
        closeVideoPanel();
        onTabsLoaded();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playMusicService != null && playingList != null && playingList.getSongList() != null
                        && !playingList.getSongList().isEmpty()) {
                    playMusicService.setPlayingListAndStart(playingList, index, seek);
                    openAudioPlayer(playMusicService);
                    // The index must be a valid position in the song list, since it is used
                    // directly to pick the song for the update event.
                    EventBusHelper.postUpdateMedia(playingList.getSongList().get(index));
                }

            }
        }, 20);
    }

    public void openRank(RankModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", model);
        showFragment(202, bundle);
    }

    public void openTopic(Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        showFragment(103, bundle);
    }

    /**
     * Always opens screen 152 at position 0; openUserInfo instead picks the profile tab index when
     * the user is the logged-in one.
     */
    public void openUserProfile(UserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", userInfo);
        bundle.putInt("POSITITON", 0);
        showFragment(152, bundle);
    }

    public void onVideoPlayerChanged(VideoPlayerModel videoPlayerModel, boolean setDataForFragmentNoPlay) {
    }


    /**
     * Sends a logged-out user to the login prompt and returns without building the comment dialog.
     */
    public void showFeedDialog(FeedsModel feedsModel) {
        if (!LoginObject.isLogin(this)) {
            Utilities.requireLogin(this, 0);
            return;
        }
        CommentFeedDialog dialog = new CommentFeedDialog(this, feedsModel, true,
                true, true, TAG);
        dialog.show();
    }

    public void onCategoriesLoaded(List<CategoryModel> mCurrentCategories, AllModel mFull) {

    }

    @Override
    public void onTabUnselected(int index) {
    }

    @Override
    public void onTabSelected(int position) {
        // Moves the MainFragment pager to the tapped position, which lines up only while the pager
        // pages follow the same order as the items added in setupBottomTabs.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof MainFragment
                && ((MainFragment) getCurrentFragment()).getViewPager() != null) {
            ((MainFragment) getCurrentFragment()).getViewPager().setCurrentItem(position);
            currentTabPosition = position;
        }
    }

    @Override
    public void onTabReselected(int index) {
    }

    public boolean isVideoMaximized() {
        return false;
    }

    public void showCopyrightDialogSimple() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyPoupTheme);
        builder.setTitle(R.string.copyrighted_music);
        builder.setMessage(R.string.your_account);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens the screen for the given id with no arguments bundle.
     */
    public void handleFragmentAction(int action) {
        showFragment(action, (Bundle) null);
    }


    public void onAllModelLoaded(AllModel mFull) {
    }

    /**
     * Only the positive button continues, to checkDownloadPackage; the negative button does
     * nothing.
     */
    public void confirmVideoDownload(final PackageModel packageModel, final PackageCallback callback) {
        DialogUtils.showTitledDialog(this,
                getString(R.string.title_download_viddeo),
                getString(R.string.regdownload_video),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive() {
                        checkDownloadPackage(packageModel, callback);
                    }
                }, false
        );
    }

    public void playSong(AllModel model) {
    }

    /**
     * Shared callback for the VIP flows in this class. onStart shows progress, and both
     * onPackageItemSelected and onCancel dismiss it before showing any result.
     */
    PackageCallback packageCallback = new PackageCallback() {
        @Override
        public void onStart() {
            BaseActivity.this.showProcessing();
        }

        @Override
        public void onPackageSelected(PackageModel packageModel) {

        }

        @Override
        public void onPackageItemSelected(final RestCommandResult response, final PackageModel packageModel) {
            BaseActivity.this.dismissProgress();
            // A null reply means the request gave nothing back, and shows the connection error
            // toast.
            if (response == null) {
                ToastUtils.showToast(BaseActivity.this, getString(R.string.connection_error));
            } else {
                //Nếu dữ liệu trả về khác null, hiển thị lên
                String reponseData = response.getDataOrLogout(BaseActivity.this);
                // A non-empty payload counts as success: a SettingEvent with value 2 is posted on
                // the default EventBus before the result is shown.
                if (!TextUtils.isEmpty(reponseData)) {
                    EventBus.getDefault().post(new SettingEvent(2));
                    ConfigDao config = ConfigDao.getInstance();
                    boolean showConfirmSms = config.isRegisterVipConfirmSms();
                    // With SMS confirmation on, the reply's text, command and short code open the
                    // send-message dialog along with the popup source; otherwise the text is only
                    // shown as a toast.
                    if (showConfirmSms) {
                        DialogUtils.showSendMessageDialog(BaseActivity.this, response.getData(),
                                response.getCommand(), response.getShortCode(),
                                packageModel.getTypePopupSource());
                    } else {
                        ToastUtils.showToast(BaseActivity.this, response.getData());
                    }
                } else {
                    //Ngược lại hiện ra dữ liệu mặc định
                    response.showErrorMessage(BaseActivity.this);
                }
            }
        }

        @Override
        public void onCancel() {
            BaseActivity.this.dismissProgress();
            ToastUtils.showToast(BaseActivity.this, R.string.error_network);
        }
    };

    /**
     * Opens the search suggestions (220) from the music side; the id is also passed as POSITITON,
     * as the home search button does.
     */
    public void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITITON", 220);
        showFragment(220, bundle);
    }

    public void openTopicSongs(Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        showFragment(192, bundle);
    }

    /**
     * Decides whether the user must register before downloading. It starts from the non-VIP flag,
     * and a configured package whose cpCode equals the requested package name overrides that flag
     * and replaces the model. It then registers directly, shows a confirm popup, or shows a
     * registration popup that leads to the confirm popup. When no popup is needed, a pending
     * account gets an info dialog.
     */
    public void checkDownloadPackage(PackageModel model, PackageCallback packageCallback) {
        final ConfigDao config = ConfigDao.getInstance();
        // Default decision when no configured package matches: prompt whenever the user is not a
        // music VIP.
        boolean showPopup = LoginObject.isNonVipMusic(getApplicationContext());
        PackageModel packageModel = model;
        try {
            List<PackageModel> listPackage = config.getListPackage();

            // Use the configured package whose cpCode matches the requested package name
            if (!TextUtils.isEmpty(model.getPackageName()) && !listPackage.isEmpty()) {
                String packageName = model.getPackageName();
                // The first match wins; duplicate cpCodes further down the list are never reached.
                for (int i = 0; i < listPackage.size(); i++) {
                    PackageModel item = listPackage.get(i);
                    if (item != null && packageName.equals(item.getCpCode())) {
                        showPopup = item.isInvite();
                        packageModel = item;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // If the lookup throws, the default decision and the original model stand.
            ExceptionUtils.logException(TAG, ex);
        }
        if (showPopup) {
            boolean showConfirmSms = ConfigDao.getInstance().isRegisterVipConfirmSms();
            // With SMS confirmation on, no popup is shown and the request goes out at once.
            if (showConfirmSms) {
                registerPackage(packageModel, packageCallback);
            } else {
                //show popup confirm 0r popup register
                if (TextUtils.isEmpty(packageModel.getPopupConfirm())) {
                    // The default confirm text is written into the chosen model itself, which may
                    // be the entry held in the config list.
                    packageModel.setPopupConfirm(config.getMsgConfirmRegisterVip());
                }
                // isShowConfirm picks the single confirm popup. Otherwise a registration popup
                // comes first, and its yes button opens the confirm popup.
                if (packageModel.isShowConfirm()) {
                    showConfirmPopup(packageModel, packageCallback);
                } else {
                    //show popup register vip
                    if (TextUtils.isEmpty(packageModel.getPopupRegis())) {
                        packageModel.setPopupRegis(config.getMsgRegisterVip());
                    }
                    showRegisPopup(packageModel, packageCallback);
                }
            }

        } else {
            // Non-prompt case: a pending account gets an informational dialog whose buttons do
            // nothing, and any other account gets no dialog at all.
            if (LoginObject.isPendingMusic(getApplicationContext())) {
                DialogUtils.showTitledDialog(this,
                        getString(R.string.title_download_viddeo),
                        getString(R.string.pending_music_download_video),
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onPositive() {

                            }
                        }, true
                );
            }
        }
    }

    /**
     * Yes registers the package, records the popup source for tracking, then dismisses; no only
     * dismisses.
     */
    private void showConfirmPopup(final PackageModel packageModel, final PackageCallback packageCallback) {
        ConfirmNoticeDialog confirmNoticeDialog = new ConfirmNoticeDialog(this) {
            @Override
            public void onNoClicked() {
                this.dismiss();
            }

            @Override
            public void onYesClicked() {
                registerPackage(packageModel, packageCallback);
                Utilities.trackPopupSource(BaseActivity.this.getApplicationContext(), packageModel.getTypePopupSource());
                this.dismiss();
            }

            @Override
            public String getContent() {
                return packageModel.getPopupConfirm();
            }
        };
        confirmNoticeDialog.show();
    }

    /*Dang ky vip thong thuong*/
    public void showRegisPopup(final PackageModel packageModel, final PackageCallback packageCallback) {
        // First step of the two-step flow: yes opens showConfirmPopup, so registration still needs
        // a second yes.
        ConfirmNoticeDialog confirmNoticeDialog = new ConfirmNoticeDialog(this) {
            @Override
            public void onNoClicked() {
                this.dismiss();
            }

            @Override
            public void onYesClicked() {
                showConfirmPopup(packageModel, packageCallback);
                this.dismiss();
            }

            @Override
            public String getContent() {
                return packageModel.getPopupRegis();
            }
        };
        confirmNoticeDialog.show();
    }

    /**
     * Same layout and login logic as showRegisVipDialogSimple, except that login, register and
     * close all stop music here.
     */
    public void showRegisVipDialog(Context context) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_show_register_vip);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView tv_close = dialog.findViewById(R.id.tv_close);
        TextView btn_login = dialog.findViewById(R.id.btn_login);
        TextView btn_reg_vip = dialog.findViewById(R.id.btn_register_vip);
        boolean isLogin = LoginObject.isLogin(this);
        if (isLogin) {
            btn_login.setVisibility(View.GONE);
            btn_reg_vip.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.this_content);
        } else {
            btn_login.setVisibility(View.VISIBLE);
            btn_reg_vip.setVisibility(View.GONE);
            tv_content.setText(R.string.you_are);
        }
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music is stopped before leaving for the login screen.
                stopMusic();
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        btn_reg_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginObject.isLogin(BaseActivity.this)) {
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    stopMusic();
                    PackageModel musicVipInfo = LoginObject.getMusicVipInfo(BaseActivity.this);
                    checkDownloadPackage(musicVipInfo, packageCallback);
                }
                dialog.dismiss();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing from the audio player screen also opens MainActivity, so the user is not
                // left on a player whose music was just stopped.
                if (context instanceof AudioPlayerActivity) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                stopMusic();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a fixed channel model with id and type 401 and source 30, then hands it to openVideo,
     * which is empty in this class.
     */
    public void openTvChannel() {
        AllModel allModel = new AllModel();
        allModel.setId(401L);
        allModel.setType(401);
        allModel.setName(getString(R.string.keeng_tv01_name));
        allModel.setSinger(getString(R.string.keeng_tv01_description));
        allModel.setMediaUrl("http://stream.example/tv?source=wap");
        allModel.setUrl("http://web.example/tv-show.html");
        allModel.setSource(30);
        openVideo(allModel);
    }

    /**
     * Builds the same channel model as openTvChannel. A push id switches the source to 14 and is
     * stored on the model; an empty or null id keeps source 30.
     */
    public void openTvChannelFromPush(String identifyPush) {
        AllModel allModel = new AllModel();
        allModel.setId(401L);
        allModel.setType(401);
        allModel.setName(getString(R.string.keeng_tv01_name));
        allModel.setSinger(getString(R.string.keeng_tv01_description));
        allModel.setMediaUrl("http://stream.example/tv?source=wap");
        allModel.setUrl("http://web.example/tv-show.html");
        int source;
        if (TextUtils.isEmpty(identifyPush)) {
            source = 30;
        } else {
            allModel.setIdentifyPush(identifyPush);
            source = 14;
        }
        allModel.setSource(source);
        openVideo(allModel);
    }

    public void openVideo(AllModel model) {
    }

    public void showAudioPlayer() {
    }

    public void showMiniPlayer() {
    }

    public void minimizeVideoPanel() {
    }

    /**
     * Plays an empty PlayingList marked with type -1 and source 4 from index 0. playList does not
     * check whether the list is empty; it passes it to the service as is.
     */
    public void playDefaultList() {
        closeVideoPanel();
        PlayingList playingList = new PlayingList();
        playingList.setTypePlaying(-1);
        playingList.setSource(4);
        playList(playingList, 0);
    }

    /**
     * Same as playDefaultList, but it attaches the push id to the list.
     */
    public void playDefaultListFromPush(String identifyPush) {
        closeVideoPanel();
        PlayingList playingList = new PlayingList();
        playingList.setIdentifyPush(identifyPush);
        playingList.setTypePlaying(-1);
        playingList.setSource(4);
        playList(playingList, 0);
    }

    /**
     * Runs the onPlaybackUpdate hook before stopping, then stops the service if there is one.
     */
    public void stopMusic() {
        onPlaybackUpdate();
        BzLog.logWarningTagged(TAG, "STOP_MUSIC");
        // The field is copied to a local first, so the null check and the stop call act on the
        // same reference.
        PlayMusicServiceBase service = playMusicService;
        if (service != null) {
            service.stop();
        }
    }

    public void openMedia(AllModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", model);
        showFragment(171, bundle);
    }

    public void openRankDetail(RankModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", model);
        showFragment(168, bundle);
    }

    public void openTopicDetail(Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        showFragment(118, bundle);
    }

    public void openTopicAlbum(Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        showFragment(141, bundle);
    }

    /**
     * Null input does nothing. A user of type 2 opens a topic detail screen, the logged-in user
     * opens screen 154 on the profile tab, and anyone else opens the generic profile.
     */
    public void openUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getUserType() == 2) {
            Topic topic = new Topic();
            // Falls back to the user id when the singer id is 0.
            topic.setSingerId(userInfo.getSingerId() != 0L ? userInfo.getSingerId()
                    : userInfo.getId());
            topic.setName(userInfo.getName());
            topic.setAvatar(userInfo.getAvatar());
            topic.setCover(userInfo.getCover());
            openTopicDetail(topic);
        } else if (userInfo.getId() == LoginObject.getId(this)) {
            // POSITITON carries the profile tab index from getProfileTabIndex, which depends on
            // which tabs the config leaves on.
            Bundle bundle = new Bundle();
            bundle.putInt("POSITITON", getProfileTabIndex());
            bundle.putBoolean("TAB_TRACES", false);
            showFragment(154, bundle);
        } else {
            openUserProfile(userInfo);
        }
    }

}
