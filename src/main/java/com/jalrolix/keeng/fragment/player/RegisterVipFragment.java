/*
 * Shows the current song's cover, title, singer, listen count and an exclusivity badge, plus an
 * overlay inviting the user to register for VIP music. A sticky TwoPlayerEvent supplies the song
 * and flags; updateSongInfo fills the views and, while dialogShown is false, runs
 * showRegisterDialogIfNeeded to decide on the overlay. loadDeepLink sets hasDeepLink, which that
 * check requires. Tapping register reloads VIP info and then calls startVipRegistration, which
 * either tells a VIP user so or passes the package to the activity with vipCallback. vipCallback
 * then drives the progress indicator and reports the outcome.
 */
package com.jalrolix.keeng.fragment.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalrolix.keeng.callback.LoadListener;
import com.jalrolix.keeng.callback.PackageCallback;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.DeepLinkDao;
import com.jalrolix.keeng.event.TwoPlayerEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import com.welvovel.utilities.util.NetworkUtils;

import app.util.BzLog;
import app.util.DateTimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterVipFragment extends BaseFragment implements View.OnClickListener {
    ImageView coverImage;
    AppCompatTextView nameView;
    AppCompatTextView singerView;
    AppCompatTextView listenCountView;
    AppCompatImageView losslessIcon;
    View vipDialogView;
    ImageView registerButton;
    View cancelButton;
    public AllModel media;
    boolean dialogShown = false;
    boolean hasDeepLink = false;

    /**
     * vipCallback receives the results of activity.checkDownloadPackage. onStart shows progress
     * and logs the popup syntax with the value 2, where showing the overlay logs 1.
     */
    PackageCallback vipCallback = new PackageCallback() {
        @Override
        public void onStart() {
            activity.showProcessing();

            PackageModel packageModel = LoginObject.getMusicVipInfo(activity);
            String typePopup = packageModel.getPopupSyntax();

            RequestUtils.logRegister(activity, "app_audio_player", typePopup, 2);
        }

        @Override
        public void onPackageSelected(PackageModel packageModel) {

        }

        @Override
        public void onPackageItemSelected(RestCommandResult restCommandResult, PackageModel packageModel) {
            activity.dismissProgress();

            // Non-empty data means the request went through. The overlay closes, and the message
            // goes either to an SMS confirmation dialog or a toast, depending on
            // isRegisterVipConfirmSms. Empty data shows the result's error message.
            if (!TextUtils.isEmpty(restCommandResult.getDataOrLogout(activity))) {
                vipDialogView.setVisibility(View.GONE);
                boolean confirmSms = ConfigDao.getInstance().isRegisterVipConfirmSms();
                if (confirmSms) {
                    DialogUtils.showSendMessageDialog(activity, restCommandResult.getData(), restCommandResult.getCommand(),
                            restCommandResult.getShortCode(), packageModel.getTypePopupSource());
                } else {
                    ToastUtils.showToast(activity, restCommandResult.getData());
                }
            } else {
                restCommandResult.showErrorMessage(activity);
            }
        }

        @Override
        public void onCancel() {
            // A cancel always reports a connection error after closing the progress indicator.
            activity.dismissProgress();
            ToastUtils.showToast(activity, getString(R.string.connection_error));
        }
    };

    private void updateSongInfo() {
        // The badge is reset to invisible on every update and shown only when isDocQuyen() is
        // true, so it never carries over from the previous song.
        losslessIcon.setVisibility(View.INVISIBLE);
        if (media != null) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.loadSongPlayerImage(coverImage, media.getImage310(), (int) media.getId());
            nameView.setText(media.getName());
            nameView.setSelected(true);
            singerView.setText(media.getSinger());
            String listenNo = "";
            // Exactly 1 uses the singular string with "1". More than 1 uses the plural string with
            // getListenNo(). Zero or a negative count leaves the text empty.
            if (media.getListened() == 1) {
                listenNo = activity.getString(R.string.m_listen_no, "1");
                listenCountView.setText(listenNo);
            } else if (media.getListened() > 1) {
                listenNo = activity.getString(R.string.m_listens_no, media.getListenNo());
                listenCountView.setText(listenNo);
            } else {
                listenCountView.setText(listenNo);
            }

            if (media.isDocQuyen()) {
                losslessIcon.setVisibility(View.VISIBLE);
            }

            // The overlay is checked at most once per song update until something resets
            // dialogShown. Null media skips the check and blanks the views.
            if (!dialogShown) {
                showRegisterDialogIfNeeded();
            }
        } else {
            nameView.setText("");
            singerView.setText("");
            listenCountView.setText("");
            coverImage.setVisibility(View.GONE);
        }
    }

    public static RegisterVipFragment newInstance() {
        Bundle args = new Bundle();
        RegisterVipFragment fragment = new RegisterVipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startVipRegistration() {
        PackageModel packageModel = LoginObject.getMusicVipInfo(activity);

        // A user already VIP only gets the overlay closed and a toast. Otherwise the package is
        // marked with source 605 and a confirm step before going to the activity.
        if (packageModel.isVip()) {
            vipDialogView.setVisibility(View.GONE);
            ToastUtils.showToast(activity, getString(R.string.user_is_vip_music));
        } else {
            packageModel.setTypePopupSource(605);
            packageModel.setShowConfirm(true);
            activity.checkDownloadPackage(packageModel, vipCallback);
        }
    }

    private void loadDeepLink() {
        // hasDeepLink gates the overlay. A missing link hides it at once, but a present link only
        // loads the button image and leaves visibility to showRegisterDialogIfNeeded.
        DeepLinkModel deepLink = DeepLinkDao.getInstance().getByPageIndex(4);
        if (deepLink != null) {
            hasDeepLink = true;
            ImageLoader.loadRegisterVipImage(deepLink.getImage(), registerButton);
        } else {
            hasDeepLink = false;
            vipDialogView.setVisibility(View.GONE);
        }
    }

    /**
     * The popup needs a deep link, a signed-in user, registration not switched off in config, a
     * non-VIP user and a connected network. It shows at most once per day: the date is saved before the popup
     * is made visible. dialogShown becomes true once the second stage passes, even if today's
     * showing already happened.
     */
    private void showRegisterDialogIfNeeded() {
        boolean signedIn = LoginObject.isLogin(activity);
        boolean shouldShow = hasDeepLink && signedIn && !ConfigDao.getInstance().isOffRegisterVip();
        if (shouldShow) {
            // If this second check fails, dialogShown keeps its value, so the next song update
            // checks again.
            shouldShow = LoginObject.isNonVipMusic(activity) && NetworkUtils.isConnected();
            if (shouldShow) {
                dialogShown = true;
                String currentDate = DateTimeUtils.getCurrentDate();
                PrefsManager prefs = PrefsManager.openAppPrefs(activity);
                String lastShowDate = prefs.getString("DATE_SHOW_REGIS_KE_AUDIO", "");
                // Example: if today's date is already stored, nothing is saved or logged, and the
                // code falls through to hide the overlay.
                if (!currentDate.equals(lastShowDate)) {
                    prefs.putString("DATE_SHOW_REGIS_KE_AUDIO", currentDate);
                    vipDialogView.setVisibility(View.VISIBLE);
                    PackageModel packageModel = LoginObject.getMusicVipInfo(activity);
                    RequestUtils.logRegister(activity, "app_audio_player", packageModel.getPopupSyntax(), 1);
                    return;
                }
            }
        } else {
            // Resetting here lets a later sign-in or config change show the overlay on the next
            // song update.
            dialogShown = false;
        }

        // Reached whenever a condition fails or the overlay has already shown today.
        vipDialogView.setVisibility(View.GONE);
    }

    @Override
    public String getScreenName() {
        return "TwoFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player_two;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDeepLink();
        // Views from onCreateView must exist before listeners are set.
        registerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                // Cancel only hides the overlay. dialogShown stays true, so song changes do not
                // bring it back until a signed-in event resets the flag.
                vipDialogView.setVisibility(View.GONE);
                break;
            case R.id.button_register:
                // block repeated taps for a short moment
                if (registerButton != null) {
                    registerButton.setEnabled(false);
                    // The button comes back after 1500 ms whether or not the request has finished.
                    registerButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerButton.setEnabled(true);
                        }
                    }, 1500);
                }

                // Success and error both continue, so registration proceeds with whatever VIP info
                // getMusicVipInfo holds if the refresh fails.
                RequestUtils.loadMusicVipInfo(activity, new LoadListener() {
                    @Override
                    public void onSuccess() {
                        startVipRegistration();
                    }

                    @Override
                    public void onError() {
                        startVipRegistration();
                    }
                }, false);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mLayout = super.onCreateView(inflater, container, savedInstanceState);

        // Every view used later is looked up here; updateSongInfo and onClick use them without
        // null checks.
        coverImage = (ImageView) mLayout.findViewById(R.id.image);
        nameView = (AppCompatTextView) mLayout.findViewById(R.id.name);
        singerView = (AppCompatTextView) mLayout.findViewById(R.id.singer);
        listenCountView = (AppCompatTextView) mLayout.findViewById(R.id.listen_no);
        losslessIcon = (AppCompatImageView) mLayout.findViewById(R.id.lossless);

        vipDialogView = mLayout.findViewById(R.id.root_dialog_regis_vip);
        registerButton = (ImageView) mLayout.findViewById(R.id.button_register);
        cancelButton = mLayout.findViewById(R.id.button_cancel);

        return mLayout;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TwoPlayerEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event != null) {
            if (viewCreated) {
                // Updates apply only once the view exists, but the sticky event is removed
                // either way.
                if (event.isUpdateMedia()) {
                    // Flags are handled in order. A media update runs its overlay check before
                    // isSignedIn clears dialogShown, so after a sign-in the next updateSongInfo,
                    // such as in onResume, checks again.
                    media = event.getMedia();
                    updateSongInfo();
                }

                if (event.isUpdateDeepLink()) {
                    loadDeepLink();
                }

                if (event.isSignedIn()) {
                    dialogShown = false;
                }

                if (event.isCheckVip()) {
                    // Hides the overlay once the user is no longer a non-VIP music user, without
                    // touching dialogShown.
                    if (!LoginObject.isNonVipMusic(activity) && vipDialogView != null) {
                        vipDialogView.setVisibility(View.GONE);
                    }
                }
            }
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes the views and, while dialogShown is false, re-runs the overlay
        // check.
        updateSongInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here also delivers a TwoPlayerEvent still held as sticky.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

}
