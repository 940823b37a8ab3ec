/*
 * Static helpers that send network requests through the API classes and route the replies into
 * preferences, DAOs, toasts and caller listeners. Media-max registration, the status check and the
 * icon load share the tokenRefreshing flag with their callback classes: a wrong-token reply sets
 * it and starts one renewal, and a failed request or a received model clears it. The follow and
 * messaging flows form a chain. openFreeMessaging either messages a friend directly or falls back
 * to registerMediaMax, which follows the user and then sends an invite whose reply opens messaging
 * after a short delay. Many of these methods return silently when the context or a required id is
 * missing.
 */
package com.jalrolix.keeng.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.pedrovgs.DraggableView;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.callback.LoadListener;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.DeepLinkDao;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.ConfigNew;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.SessionApi;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.DeepLinkResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestConfig;
import com.jalrolix.keeng.network.response.RestInfo;
import com.jalrolix.keeng.network.response.RestMochaStatus;
import com.jalrolix.keeng.task.KqiUploadTask;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static. tokenRefreshing is package-visible so that the callback classes in this
 * package can set and clear it directly.
 */
public final class RequestUtils {
    // set while a session token renewal is pending
    static boolean tokenRefreshing = false;


    /**
     * Returns at once when Utilities.requireLogin returns true. Otherwise it follows the user with
     * an empty syntax, and the follow reply then sends the media-max invite.
     */
    public static void registerMediaMax(Activity activity, UserInfo userInfo) {
        if (Utilities.requireLogin(activity, 0)) {
            return;
        }

        followUser(activity, userInfo, "");
    }


    /**
     * Calls callback.onEmpty before every attempt, including retries after a token renewal, and
     * then sends the registration.
     */
    public static void registerMediaMaxWithSyntax(Activity activity, String channel, String syntax, MediaMaxCallback callback) {


        callback.onEmpty();
        new AccountApi(activity).registerMediaMax(new RegisterMediaMaxCallback(activity, channel, syntax, callback), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only clears the flag and logs it. The callback is not called
                // again.
                tokenRefreshing = false;
                BzLog.logResponseError("RequestUtils", error);
            }
        }, channel, syntax);
    }


    /**
     * Does nothing without a context, without a logged-in user, or in the lite build. Otherwise
     * MediaMaxLoadCallback stores the reply, and a network error only clears tokenRefreshing.
     */
    public static void refreshMediaMax(Context context) {
        if (context != null && LoginObject.isLogin(context) && !App.isLiteVersion()) {
            new AccountApi(context).checkMediaMax(new MediaMaxLoadCallback(context), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    tokenRefreshing = false;
                    BzLog.logResponseError("RequestUtils", error);
                }
            });
        }
    }


    public static void sendMediaLog(final Context context, int mediaType, long mediaId, boolean isVideo) {
        if (context == null) {
            return;
        }

        // Unlike sendMediaLogModel, this sends the log even for a non-positive mediaId, and it
        // always passes false as the last flag. No reply reaches the caller.
        new UserApi(context).logActivity(mediaType, mediaId, isVideo, false);
    }


    public static void sendDownloadLog(final Context context, long downloadId, int type) {
        if (context != null && downloadId > 0) {
            // Every field is sent as a string. For example, downloadId 123 with type 2 sends "46",
            // "2", "123" and an empty last field. Ids of zero or less are skipped.
            new UserApi(context).logActivity(String.valueOf(46), String.valueOf(type), String.valueOf(downloadId), "");
        }
    }


    public static void sendMediaLogModel(final Context context, long mediaId, int mediaType, boolean isVideo, boolean comeFromAds, MediaLogModel mediaLogModel) {
        if (mediaId > 0 && context != null) {
            // Logs only for a positive mediaId and forwards the ad-origin flag and the log model
            // unchanged.
            new UserApi(context).logActivity(mediaType, mediaId, isVideo, comeFromAds, mediaLogModel);
        }
    }


    /**
     * Needs either a positive id or a non-empty kid. Without one it returns without calling either
     * listener, so a caller waiting on them never hears back. The lite build calls getAlbum, which
     * takes no album type.
     */
    public static void requestPlaylistInfo(final Context context, final long albumId, final String albumKid, int albumType, Response.Listener listener, Response.ErrorListener errorListener) {
        if (context == null || (albumId <= 0 && TextUtils.isEmpty(albumKid))) {
            return;
        }
        if (App.isLiteVersion()) {
            new KeengApiClient(context).getAlbum(albumId, albumKid, listener, errorListener);
        } else {
            new KeengApiClient(context).getAlbumInfo(albumId, albumKid, albumType, listener, errorListener);
        }
    }


    /**
     * Needs a positive id or a non-empty idHash. For example, id 0 with an empty hash returns
     * without calling either listener.
     */
    public static void requestSongInfo(Context context, long id, String idHash, Response.Listener successListener,
                                       Response.ErrorListener errorListener) {
        if (context == null || (id <= 0 && TextUtils.isEmpty(idHash))) {
            return;
        }
        new KeengApiClient(context).getSong(id, idHash, successListener, errorListener);
    }


    public static void sendSyntaxLog(final Context activity, final String channel, final String syntax) {
        if (activity != null && !TextUtils.isEmpty(channel)) {
            // Both reply listeners are empty, so the result and any failure are dropped. A null or
            // empty syntax is still sent as long as a channel is set.
            new SessionApi(activity).logPushNotify(channel, syntax, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }


    public static void logRegister(final Context context, String channel, String params, int type) {
        // The local log line is written in every build, including the lite build, which returns
        // right after it.
        BzLog.logWarningTagged("RequestUtils", "logRegister: channel" + channel + ", syntax: " + params + ", step: " + type);
        if (App.isLiteVersion()) {
            return;
        }
        // The server reply is ignored, and a failure is only logged.
        new KeengApiClient(context).logRegister(channel, params, type, new Response.Listener<CheckDataModel>() {
            @Override
            public void onResponse(CheckDataModel response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError("RequestUtils", error);
            }
        });

    }


    public static void updateUserField(final Context context, String value, int type, final LoadListener listener) {
        if (context != null && !TextUtils.isEmpty(value)) {
            UserApi api = new UserApi(context);
            String msisdn = "";
            String name = "";
            String address = "";
            String email = "";
            String imageName = "";
            String sex = "";
            switch (type) {
                case 1:
                    msisdn = value;
                    break;

                case 2:
                    name = value;
                    break;
                case 3:
                    address = value;
                    break;
                case 4:
                    email = value;
                    break;
                case 5:
                    imageName = value;
                    break;
                case 6:
                    sex = value;
                    break;
            }
            api.updateUser(msisdn, name, address, email, imageName, sex, new Response.Listener<RestCommandResult>() {
                                @Override
                                public void onResponse(RestCommandResult result) {
                                    // onSuccess fires only for a non-null result that reports
                                    // success. Any other reply, or a network error, calls onError.
                                    // The listener may be null.
                                    if (result != null && result.isSuccessful(context)) {
                                        if (listener != null) {
                                            listener.onSuccess();
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onError();
                                        }
                                    }

                                }
                            }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    });
        }
    }


    public static void sendMediaMaxRegister(final Context context, final String syntax, final UserInfo userInfo) {
        // Also returns when ConfigDao reports isOffMocha. Both phone numbers must be non-empty
        // before anything is sent.
        if (context != null && userInfo != null && !ConfigDao.getInstance().isOffMocha()) {
            /** me*/
            String msisdnMe = LoginObject.getPhoneNumber(context);
            String msisdnFriend = userInfo.getMsisdn();
            if (TextUtils.isEmpty(msisdnMe) || TextUtils.isEmpty(msisdnFriend)) {
                return;
            }
            String imageAvatarMe = LoginObject.getAvatarUrl(context);
            String imageAvatarFriend = userInfo.getAvatar();
            // Reads the own number again, which gives the same value as msisdnMe.
            String msisdn = LoginObject.getPhoneNumber(context);
            String name = LoginObject.getNick(context);
            // The sender's display name comes from Utilities.getDisplayText with the nick and the
            // own number.
            String nameMe = Utilities.getDisplayText(name, msisdn);
            String nameFriend = userInfo.getNameUser();
            // On any reply, DelayedRegisterCallback opens messaging 100 ms later. Its arguments
            // are the friend's number first and the own number second. A network error only logs
            // and shows a toast.
            new KeengApi(context).getInviteMocha("", imageAvatarMe, imageAvatarFriend, msisdnMe, msisdnFriend, nameMe, nameFriend, syntax,
                    new DelayedRegisterCallback(context, msisdnFriend, msisdnMe), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError("RequestUtils", error);
                            ToastUtils.showToast(context, R.string.error_network);
                        }
                    });
        }

    }


    /**
     * Sends getCloseFriends with action 0 and, on any server reply, then calls
     * sendMediaMaxRegister. Only a network error stops the chain, after a toast. Neither context
     * nor userInfo is checked for null here.
     */
    public static void followUser(final Context context, final UserInfo userInfo, final String syntax) {
        Response.Listener<RestInfo> successListener = new Response.Listener<RestInfo>() {
            @Override
            public void onResponse(RestInfo response) {
                // When getDataOrLogout returns data, the returned code becomes the user's follow
                // state. Otherwise the error message is shown, but the invite is still sent.
                if (response.getDataOrLogout(context) != null) {
                    userInfo.setIs_follow(response.getData().getCode());
                } else {
                    response.showErrorMessage(context);
                }
                sendMediaMaxRegister(context, syntax, userInfo);

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError("RequestUtils", error);
                ToastUtils.showToast(context, R.string.error_network);

            }
        };
        new UserApi(context).getCloseFriends(0, userInfo.getId(), 1, 0L, userInfo.getNameUser(), successListener, errorListener);
    }


    /**
     * Toggles following for the user. State 1 only hides the view and sends nothing. State 4 sends
     * action 1, and any other state sends action 0.
     */
    public static void updateFollowState(final Context context, final UserInfo userInfo, final View view) {
        if (context == null || userInfo == null)
            return;
        // Saved so that a network error can restore it later.
        final int followState = userInfo.getFollow();
        if (followState == 1) {
            if (view != null)
                view.setVisibility(View.GONE);
            return;
        }
        final int action;
        if (followState == 4)
            action = 1;
        else {
            action = 0;
        }
        if (context instanceof SuperActivity) {
            // A failure to show the progress is only logged, so the request still goes ahead.
            try {
                ((SuperActivity) context).showProcessing();
            } catch (Exception e) {
                ExceptionUtils.logException("RequestUtils", e);
            }
        }

        Response.Listener<RestInfo> successListener = new Response.Listener<RestInfo>() {
            @Override
            public void onResponse(RestInfo response) {
                if (context instanceof SuperActivity) {
                    try {
                        ((SuperActivity) context).dismissProgress();
                    } catch (Exception e) {
                        ExceptionUtils.logException("RequestUtils", e);
                    }
                }

                // The view is hidden on any server reply, whether it succeeds or not. It stays
                // visible after a network error.
                if (view != null)
                    view.setVisibility(View.GONE);
                if (response.getDataOrLogout(context) != null) {
                    // Success shows the server's message and stores the returned code as the new
                    // follow state.
                    ToastUtils.showToast(context, response.getData().getMessage());
                    userInfo.setIs_follow(response.getData().getCode());
                } else {
                    response.showErrorMessage(context);
                    // A server error resets the state to 0 rather than back to the value read at
                    // entry.
                    userInfo.setIs_follow(0);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (context instanceof SuperActivity) {
                    try {
                        ((SuperActivity) context).dismissProgress();
                    } catch (Exception e) {
                        ExceptionUtils.logException("RequestUtils", e);
                    }
                }

                BzLog.logResponseError("RequestUtils", error);
                ToastUtils.showToast(context, R.string.error_network);
                // A network error restores the state read at entry and undoes the optimistic
                // change made below.
                userInfo.setIs_follow(followState);
            }
        };
        UserApi api = new UserApi(context);
        // The state is changed before the request is sent: action 0 sets 3 and action 1 sets 1.
        // For example, a user in state 4 gets action 1, shows as 1 at once, and later takes the
        // code from the reply.
        if (action == 0)
            userInfo.setIs_follow(3);
        else if (action == 1)
            userInfo.setIs_follow(1);
        else if (action == 2 || action == 3)
            userInfo.setIs_follow(0);
        api.getCloseFriends(action, userInfo.getId(), 1, 0L, userInfo.getNameUser(), successListener, errorListener);
    }


    public static void loadIconMedia(Context context, MediaMaxCallback mediaMaxCallback) {
        // Uses the same login and lite-build guard as refreshMediaMax.
        if (context != null && LoginObject.isLogin(context) && !App.isLiteVersion()) {
            AccountApi accountApi = new AccountApi(context);
            // The same AccountApi instance is handed to IconLoadCallback, so that a token renewal
            // reuses it.
            accountApi.showIconMediaMax(new IconLoadCallback(accountApi, context, mediaMaxCallback),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error clears the flag and does not call mediaMaxCallback.
                            tokenRefreshing = false;
                            BzLog.logResponseError("RequestUtils", error);
                        }
                    });
        }
    }

    public static void loadMusicVipInfo(Context context, LoadListener listener, boolean isMusicPaymentViaASM) {
        if (context == null || !LoginObject.isLogin(context)) {
            return;
        }
        new AccountApi(context).checkUserVip(new Response.Listener<PackageModel>() {
            @Override
            public void onResponse(PackageModel response) {
                // A null reply is stored as an empty PackageModel, so the saved VIP info is
                // overwritten rather than kept.
                if (response == null) {
                    response = new PackageModel();
                }
                LoginObject.setMusicVipInfo(context, response, isMusicPaymentViaASM);
                // onSuccess follows every server reply, and onError only follows a network
                // failure. The listener may be null.
                if (listener != null) listener.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError("RequestUtils", error);
                if (listener != null) listener.onError();
            }
        });
    }

    /**
     * Fetches the remote config. On a non-null reply it stamps DATE_GET_CONFIG, copies the active
     * entries for the listed keys into ConfigDao, reloads the server domains and applies the
     * device seekbar margin.
     */
    public static void loadConfig(final Context context, final LoadListener listener) {
        if (context == null) {
            return;
        }
        new KeengApiClient(context).getConfigNew(new Response.Listener<RestConfig>() {

            @Override
            public void onResponse(RestConfig response) {
                if (response != null) {
                        PrefsManager prefsManager = PrefsManager.openAppPrefs(context);
                        // The date is stamped before the list is read, so it is recorded even when
                        // the list is empty.
                        prefsManager.putString("DATE_GET_CONFIG", DateTimeUtils.getCurrentDate());
                        ConfigDao configDao = ConfigDao.getInstance();
                        List<ConfigNew> configNews = response.getData();
                        // An empty list skips the copying, the domain reload and the seekbar
                        // check, but the packages are still saved below.
                        if (!configNews.isEmpty()) {
                            Map<String, String> configMap = new HashMap<>();
                            for (int i = 0; i < configNews.size(); i++) {
                                ConfigNew aConfig = configNews.get(i);
                                // Null and inactive entries are left out. When keys repeat, the
                                // later entry wins because HashMap.put replaces the earlier value.
                                if (aConfig == null || !aConfig.isActive()) {
                                    continue;
                                }
                                configMap.put(aConfig.getKey(), aConfig.getValue());
                            }
                            // Each call passes the whole map and one key name to
                            // ConfigDao.upsertConfig, with one call per key.
                            configDao.upsertConfig(configMap, "domain_common");
                            configDao.upsertConfig(configMap, "domain_social");
                            configDao.upsertConfig(configMap, "domain_payment");
                            configDao.upsertConfig(configMap, "domain_search");
                            configDao.upsertConfig(configMap, "domain_image");
                            configDao.upsertConfig(configMap, "domain_mocha");
                            configDao.upsertConfig(configMap, "domain_movie");

                            configDao.upsertConfig(configMap, "url_upload_file");
                            configDao.upsertConfig(configMap, "url_visa_payment");

                            configDao.upsertConfig(configMap, "android_revision_store");
                            configDao.upsertConfig(configMap, "android_revision_continue");
                            configDao.upsertConfig(configMap, "msg_update_app");
                            configDao.upsertConfig(configMap, "msg_register_vip");
                            configDao.upsertConfig(configMap, "msg_confirm_register_vip");
                            configDao.upsertConfig(configMap, "android_force_update");
                            configDao.upsertConfig(configMap, "android_link_update");
                            configDao.upsertConfig(configMap, "mix_title");
                            configDao.upsertConfig(configMap, "mix_content");
                            configDao.upsertConfig(configMap, "android_off_movie");
                            configDao.upsertConfig(configMap, "off_mocha");
                            configDao.upsertConfig(configMap, "android_about_keeng");
                            configDao.upsertConfig(configMap, "rbt_promotion_code");
                            configDao.upsertConfig(configMap, "msg_movie_pending_vip");
                            configDao.upsertConfig(configMap, "msg_music_pending_vip");
                            configDao.upsertConfig(configMap, "pending_vip_music");
                            configDao.upsertConfig(configMap, "pending_vip_movie");
                            configDao.upsertConfig(configMap, "msg_off_function");
                            configDao.upsertConfig(configMap, "msg_off_movie");
                            configDao.upsertConfig(configMap, "off_gift_music");
                            configDao.upsertConfig(configMap, "android_url_keeng_movies_store");
                            configDao.upsertConfig(configMap, "tab_music_title_album_hot");
                            configDao.upsertConfig(configMap, "tab_music_title_playlist_hot");
                            configDao.upsertConfig(configMap, "tab_music_title_mv_hot");
                            configDao.upsertConfig(configMap, "tab_music_title_topic");
                            configDao.upsertConfig(configMap, "tab_music_title_tophit");
                            configDao.upsertConfig(configMap, "tab_music_title_song_hot");
                            configDao.upsertConfig(configMap, "tab_music_title_singer_hot");
                            configDao.upsertConfig(configMap, "tab_music_title_rank_keeng");
                            configDao.upsertConfig(configMap, "tab_music_title_rank_usuk");
                            configDao.upsertConfig(configMap, "tab_music_title_rank_kpop");
                            configDao.upsertConfig(configMap, "register_vip_confirm_sms");
                            configDao.upsertConfig(configMap, "sms_short_num");
                            configDao.upsertConfig(configMap, "popup_register_avod_other_android");
                            configDao.upsertConfig(configMap, "popup_register_avod_other_network_android");
                            configDao.upsertConfig(configMap, "popup_register_avod_change_episode_android");
                            configDao.upsertConfig(configMap, "popup_syntax_register_avod_other");
                            configDao.upsertConfig(configMap, "register_on_play_avod_movies");
                            configDao.upsertConfig(configMap, "time_start_popup_register_avod");
                            configDao.upsertConfig(configMap, "time_repeat_popup_register_avod");
                            configDao.upsertConfig(configMap, "off_download");
                            configDao.upsertConfig(configMap, "off_register_vip");
                            configDao.upsertConfig(configMap, "tab_edm_title_album");
                            configDao.upsertConfig(configMap, "tab_edm_title_playlist");
                            configDao.upsertConfig(configMap, "tab_edm_title_video");
                            configDao.upsertConfig(configMap, "tab_edm_title_singer");
                            configDao.upsertConfig(configMap, "tab_edm_title_song");
                            configDao.upsertConfig(configMap, "tab_edm_title_category");
                            configDao.upsertConfig(configMap, "tab_edm_title_chart_keeng");
                            configDao.upsertConfig(configMap, "tab_edm_title_radio_station");
                            configDao.upsertConfig(configMap, "android_off_edm");
                            configDao.upsertConfig(configMap, "regex_phone_number_at_country");
                            configDao.upsertConfig(configMap, "devices_error_media_codec");
                            configDao.upsertConfig(configMap, "tab_music_title_youtube");
                            configDao.upsertConfig(configMap, "enable_youtube_mv");
                            configDao.upsertConfig(configMap, "android_checkbox_term_of_use");
                            configDao.upsertConfig(configMap, "android_enable_cast_tv");
                            configDao.upsertConfig(configMap, "popup_confirm_play_youtube_mv_android");
                            configDao.upsertConfig(configMap, "devices_error_draggable_seekbar");
                            configDao.upsertConfig(configMap, "enable_movies_adsense");
                            configDao.upsertConfig(configMap, "enable_gold_time");
                            configDao.upsertConfig(configMap, "popup_gold_time_android");
                            configDao.upsertConfig(configMap, "popup_start_gold_time_android");
                            configDao.upsertConfig(configMap, "popup_end_gold_time_music_android");
                            configDao.upsertConfig(configMap, "popup_end_gold_time_movies_android");
                            configDao.upsertConfig(configMap, "regex_phone_number_no_support");
                            configDao.upsertConfig(configMap, "enable_gold_pig");
                            configDao.upsertConfig(configMap, "gold_pig_url");
                            configDao.upsertConfig(configMap, "gold_pig_key");
                            configDao.upsertConfig(configMap, "gold_pig_message");
                            configDao.upsertConfig(configMap, "enable_gold_pig_button_back");
                            configDao.upsertConfig(configMap, "enable_gold_pig_landscape");
                            configDao.upsertConfig(configMap, "enable_gold_pig_reverse_portrait_to_landscape");
                            configDao.upsertConfig(configMap, "config_ads_audio");
                            configDao.upsertConfig(configMap, "enable_register_vip_promotion_film_tvod");
                            configDao.upsertConfig(configMap, "gold_pig_banner");
                            configDao.upsertConfig(configMap, "enable_tab_film_show_popup_media_max");
                            configDao.upsertConfig(configMap, "enable_tab_music_show_popup_media_max");
                            configDao.upsertConfig(configMap, "enable_tab_edm_show_popup_media_max");
                            configDao.upsertConfig(configMap, "enable_tab_collection_show_popup_media_max");
                            configDao.upsertConfig(configMap, "enable_tab_profile_show_popup_media_max");
                            configDao.upsertConfig(configMap, "enable_show_icon_media_max");
                            configDao.upsertConfig(configMap, "api.location.get");
                            configDao.upsertConfig(configMap, "secure.location.get");
                            configDao.upsertConfig(configMap, "android_off_connection_tab");
                            configDao.upsertConfig(configMap, "enable_buy_film_tvod_by_spoint");
                            configDao.upsertConfig(configMap, "enable_register_promotion_film");
                            configDao.upsertConfig(configMap, "register_promotion_film_login_text");
                            configDao.upsertConfig(configMap, "register_promotion_film_success_text");
                            configDao.upsertConfig(configMap, "register_promotion_film_login_screen_text");
                            configDao.upsertConfig(configMap, "enable_in_app_purchase_android");
                            
                            // Called only after every upsert above, and never when the list is
                            // empty.
                            ServerUrls.getInstance(context).loadDomains();
                            String devicesErrorStr = configDao.getDevicesErrorMediaCodec();
                            if (!TextUtils.isEmpty(devicesErrorStr)) {
                                devicesErrorStr = devicesErrorStr.toUpperCase();
                                String[] errorDevices = devicesErrorStr.split("\\|");
                                List<String> listHardcode = Arrays.asList(errorDevices);
                            }

                            // devices listed in the config get the smaller seekbar margin
                            String seekbarDevicesErrorStr = configDao.getDevicesErrorDraggableSeekbar();
                            // The names are split on "|" and compared in upper case with
                            // Build.DEVICE, MODEL and MANUFACTURER. For example, "abc|xyz-1"
                            // becomes ABC and XYZ-1, so a device whose model is XYZ-1 gets margin
                            // 10 and other devices get 24. When the value is empty, the margin is
                            // not set at all.
                            if (!TextUtils.isEmpty(seekbarDevicesErrorStr)) {
                                seekbarDevicesErrorStr = seekbarDevicesErrorStr.toUpperCase();
                                String[] errorDevices = seekbarDevicesErrorStr.split("\\|");
                                List<String> listHardcode = Arrays.asList(errorDevices);
                                DraggableView.setSeebarMargin(
                                        listHardcode.contains(Build.DEVICE.toUpperCase()) ||
                                                listHardcode.contains(Build.MODEL.toUpperCase()) ||
                                                listHardcode.contains(Build.MANUFACTURER.toUpperCase()) ? 10 : 24
                                );
                            }

                    }
                    // The packages are saved for any non-null reply, whatever the config list
                    // contained.
                    configDao.saveListPackage(response.getPackages());
                }
                // Called for every reply, including a null one. onError only follows a network
                // failure.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BzLog.logResponseError("RequestUtils", volleyError);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Always returns false, on every path, so the result cannot tell a caller whether messaging
     * started.
     */
    public static boolean openFreeMessaging(final SuperActivity activity, final UserInfo userInfo) {
        if (activity == null || userInfo == null)
            return false;
        // Also returns before any request when ConfigDao reports isOffMocha, or when
        // Utilities.chatWithUser returns true.
        if (ConfigDao.getInstance().isOffMocha())
            return false;
        try {
            if (Utilities.chatWithUser(activity, userInfo)) {
                return false;
            }
            // The progress shown here is dismissed by the early return, both listeners and the
            // catch block.
            activity.showProcessing();
            String msisdn = userInfo.getMsisdn();
            String phoneNumber = LoginObject.getPhoneNumber(activity);
            if (TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(phoneNumber)) {
                activity.dismissProgress();
                return false;
            }
            // Asks the server whether the friend can be messaged from the user's own number.
            new KeengApi(activity).checkInviteMocha(phoneNumber, msisdn,
                    new ResponseListener<RestMochaStatus>() {
                        @Override
                        public void onResponse(RestMochaStatus response) {
                            activity.dismissProgress();
                            // Status 1 messages the friend directly. Any other status falls back
                            // to registerMediaMax, which follows the user and then sends an
                            // invite.
                            if (response.getStatus() == 1) {
                                String msisdn = userInfo.getMsisdn();
                                String number = LoginObject.getPhoneNumber(activity);
                                Utilities.sendMessageToFriend(activity, msisdn, number);
                            } else {
                                registerMediaMax(activity, userInfo);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError("RequestUtils", error);
                            ToastUtils.showToast(activity, R.string.error_network);
                            activity.dismissProgress();
                        }
                    });

        } catch (Exception e) {
            activity.dismissProgress();
            // Exceptions thrown later inside the listeners are not caught here, because the
            // listeners run after this method has returned.
            ExceptionUtils.logException("RequestUtils", e);
        }
        return false;
    }

    public static void loadDeepLink(final Context context) {
        if (context == null) {
            return;
        }
        new KeengApiClient(context).getDeepLinksApp(new Response.Listener<DeepLinkResponse>() {
            @Override
            public void onResponse(DeepLinkResponse response) {
                // The date is stamped and the update event fires for any reply, including a null
                // one.
                PrefsManager prefsManager = new PrefsManager(context);
                prefsManager.putString("DATE_GET_DEEP_LINK", DateTimeUtils.getCurrentDate());
                DeepLinkDao deepLinkDao = DeepLinkDao.getInstance();
                // Clearing happens before the null check, so a null reply leaves no deep links
                // stored. A network error changes nothing.
                deepLinkDao.clearAll();
                if (response != null) {
                    deepLinkDao.insertAll(response.getData());
                }
                EventBusHelper.notifyDeepLinkUpdated();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }


    /**
     * The lite build sends only the numeric id, so playlistKid and playlistType are not used there.
     * Without a positive id or a non-empty kid, neither listener is called.
     */
    public static void requestMediaDetail(final Context context, final long playListId, final String playlistKid, int playlistType, Response.Listener listener, Response.ErrorListener errorListener) {
        if (context == null || (playListId <= 0 && TextUtils.isEmpty(playlistKid))) {
            return;
        }
        if (App.isLiteVersion()) {
            new KeengApiClient(context).getInfoPlaylist(playListId, listener, errorListener);
        } else {
            new KeengApiClient(context).getInfoPlaylist(playListId, playlistKid, playlistType, listener, errorListener);
        }
    }


    /**
     * Uses the same guard as requestSongInfo. Without a positive id or a non-empty idHash, neither
     * listener is called.
     */
    public static void requestVideoInfo(Context context, long id, String idHash, Response.Listener successListener,
                                              Response.ErrorListener errorListener) {
        if (context == null || (id <= 0 && TextUtils.isEmpty(idHash))) {
            return;
        }
        new KeengApiClient(context).getVideo(id, idHash, successListener, errorListener);
    }


    /**
     * context is used without a null check. Failures are dropped silently.
     */
    public static void uploadKqi(final Context context){
        new SessionApi(context).getSessionKqi(new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                PrefsManager prefsManager = PrefsManager.openAppPrefs(context);
                // Stamped on any reply, even one without data. The upload task starts only when
                // the reply carries a non-empty string, which becomes the task's argument.
                prefsManager.putString("DATE_UPLOAD_KQI", DateTimeUtils.getCurrentDate());
                if(response != null && !TextUtils.isEmpty(response.getData()))
                new KqiUploadTask(context).execute(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Uploads the scanned contacts of a signed-in user when their number differs from the count
     * stored by the last successful upload (ID_NUMBER_CONTACT_SYNC). Skipped while the manual sync
     * of the account screen runs. A success records SYNC_CONTACT_LASTTIME as that screen does.
     */
    public static void syncData(final Activity activity) {
        if (activity == null || !LoginObject.isLogin(activity) || App.getInstance().isSyncingContacts()) {
            return;
        }
        final String phone = LoginObject.getPhoneNumber(activity);
        List<com.jalrolix.keeng.model.ContactInfo> contacts = com.jalrolix.keeng.data.config.ContactDao.getInstance().getAll();
        if (TextUtils.isEmpty(phone) || contacts == null || contacts.isEmpty()
                || contacts.size() == new PrefsManager(activity).getInt("ID_NUMBER_CONTACT_SYNC", 0)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (com.jalrolix.keeng.model.ContactInfo contact : contacts) {
            // Builds a comma-joined list that ends with a trailing comma. For example, two
            // contacts give "111,222,".
            builder.append(contact.getMsisdn()).append(",");
        }
        new UserApi(activity).syncContacts(builder.toString(), new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                if (response != null && response.isSuccessful(activity)) {
                    // Only the time is recorded here, under a key suffixed with the normalised own
                    // number. The count compared above is not updated by this method.
                    new PrefsManager(activity).putLong("SYNC_CONTACT_LASTTIME" + Utilities.normalizePhoneNumber(phone), System.currentTimeMillis());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed upload is only logged, and no preference is touched.
                BzLog.logResponseError("RequestUtils", error);
            }
        });
    }
}
