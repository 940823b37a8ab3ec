/*
 * Builds and dispatches the account, login, token, device-registration and package-status
 * requests. Each method resolves its endpoint through ServerUrls.getBaseUrl, attaches its inputs
 * and hands the request to the inherited send or sendForm. Two request shapes are used. Typed
 * RestfulRequest objects carry their inputs in headers or URL query parameters, and their response
 * is parsed into the given class. ParamStringRequest form posts carry their params through
 * sendForm, and their raw String reply goes to the listener. Several login flows come as V5 and V6
 * pairs, where the V6 variant adds a caller-supplied security param.
 */
package com.jalrolix.keeng.api;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.network.response.FriendsResponse;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestAuthorize;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.network.response.RestInfo;
import com.jalrolix.keeng.network.response.RestMediaMax;
import com.jalrolix.keeng.network.response.RestMessage;
import com.jalrolix.keeng.util.Utilities;

import app.util.DeviceUtils;

/**
 * Holds no fields of its own; every method reads the inherited context to resolve URLs and, in
 * some calls, stored login data from LoginObject.
 */
public class AccountApi extends BaseRequest {
    public AccountApi(Context context) {
        super(context);
    }

    /**
     * Sends a GET whose only input is the user id, appended as the user_id query parameter; the
     * reply is parsed into FriendsResponse and sent under the tag TAG_GET_PROFILE.
     */
    public void getProfile(long userId, Response.Listener<FriendsResponse> listener,
                           Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.GET_PROFILE));
        urlBuilder.appendParam("user_id", userId);
        RestfulRequest<FriendsResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), FriendsResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_PROFILE");
    }

    /**
     * Form-posts to the V5 auto-login endpoint with no params of its own; the reply reaches
     * listener as an unparsed String, and the URL is passed to sendForm alongside the request that
     * already holds it.
     */
    public void autoLogin(final Response.Listener<String> listener,
                          final Response.ErrorListener errorListener) {
        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.AUTO_LOGIN_V5);
        ParamStringRequest request =
                new ParamStringRequest(Request.Method.POST, url, listener, errorListener);
        sendForm(request, url);
    }

    /**
     * Posts no body or query params; the channel and the package name travel only as headers, the
     * package name under the key command_code, and send receives the fixed tag
     * TAG_REGIS_MEDIA_MAX.
     */
    public void registerMediaMax(Response.Listener<RestMessage> listener,
                                 Response.ErrorListener errorListener, String packageName, String channel) {
        String tag = "regisMediaMaxPackage: " + channel + " " + packageName;
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.REGISTER_MEDIA_MAX));
        RestfulRequest<RestMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestMessage.class, null, listener, errorListener);
        request.putHeader("channel", channel);
        request.putHeader("command_code", packageName);
        send(request, "TAG_REGIS_MEDIA_MAX");
    }


    /**
     * V6 counterpart of autoLogin: the same kind of form post to a different endpoint, carrying
     * the caller's security value as its only param.
     */
    public void loginWithSecurity(String security, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.AUTO_LOGIN_V6);
        ParamStringRequest request =
                new ParamStringRequest(Request.Method.POST, url, listener, errorListener);
        request.putParam("security", security);
        sendForm(request, url);
    }

    /**
     * Both passwords go out as request headers, not in the body or the query string; the result is
     * parsed into RestInfo, and send is called without a tag.
     */
    public void changePassword(String oldPass, String newPass, Response.Listener<RestInfo> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.GET_CHANGE_PASS));
        RestfulRequest<RestInfo> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestInfo.class, null, listener, errorListener);
        request.putHeader("old_pass", oldPass);
        request.putHeader("new_pass", newPass);
        send(request);
    }

    /**
     * Form-posts the social identity together with the SMS code and session pair; type and gender
     * are passed to putParam as ints, and local_code is taken from App rather than from the
     * caller.
     */
    public void loginFromSocialV5(String smsCode, String smsSession, String socialId, int social, String name,
                                  String avatar, String birthday, int gender, String phone,
                                  final Response.Listener<String> listener,
                                  final Response.ErrorListener errorListener) {

        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.LOGIN_FROM_SOCIAL_V5);
        ParamStringRequest request = new ParamStringRequest(Request.Method.POST,
                url, listener, errorListener);
        request.putParam("id", socialId);
        request.putParam("type", social);
        request.putParam("username", name);
        request.putParam("avatar", avatar);
        request.putParam("birthday", birthday);
        request.putParam("gender", gender);
        request.putParam("msisdn", phone);
        request.putParam("local_code", App.getLocalCode());
        request.putParam("sms_code", smsCode);
        request.putParam("sms_session", smsSession);
        sendForm(request, url);
    }

    /**
     * Sends the same params as loginFromSocialV5 plus security, to a different endpoint; the two
     * field lists are otherwise identical, so an edit to one usually has to be made in the other
     * too.
     */
    public void loginFromSocialV6(String smsCode, String smsSession, String socialId, int social, String name,
                                  String avatar, String birthday, int gender, String phone, String security,
                                  final Response.Listener<String> listener,
                                  final Response.ErrorListener errorListener) {

        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.LOGIN_FROM_SOCIAL_V6);
        ParamStringRequest request = new ParamStringRequest(Request.Method.POST,
                url, listener, errorListener);
        request.putParam("id", socialId);
        request.putParam("type", social);
        request.putParam("username", name);
        request.putParam("avatar", avatar);
        request.putParam("birthday", birthday);
        request.putParam("gender", gender);
        request.putParam("msisdn", phone);
        request.putParam("local_code", App.getLocalCode());
        request.putParam("sms_code", smsCode);
        request.putParam("sms_session", smsSession);
        request.putParam("security", security);
        sendForm(request, url);
    }

    /**
     * Password login form for the V6 app endpoint, sending pass, msisdn and security; unlike
     * webPassLogin it sends no local_code.
     */
    public void appPassLogin(String phone, String pass, String security,
                                                final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.APP_PASS_LOGIN_V6);
        ParamStringRequest request = new ParamStringRequest(Request.Method.POST, url,
                listener, errorListener);
        request.putParam("pass", pass);
        request.putParam("msisdn", phone);
        request.putParam("security", security);
        sendForm(request, url);
    }

    /**
     * Chooses the endpoint and headers by App.isLoggedIn(). When logged in it uses RENEW_TOKEN
     * with a fixed security header. Otherwise it uses RENEW_TOKEN_V1 with a userid header and a
     * security value computed from the stored phone number and id. Both branches send the old
     * session token and msisdn from LoginObject, add is_delete=1 only when isClear is true, and go
     * out under TAG_REG_INSTALL.
     */
    public void renewToken(boolean isClear, Response.Listener<RestCommandResult> listener,
                           Response.ErrorListener errorListener) {
        RestfulRequest<RestCommandResult> request;
        if (App.isLoggedIn()) {
            UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                    getBaseUrl(ApiEndpoint.RENEW_TOKEN));
            request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
            if(isClear)
                request.putHeader("is_delete", "1");
            request.putHeader("session_token_old", LoginObject.getSessionToken(context));
            request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
            request.putHeader("security", "<renew-token-security>");
        } else {
            UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                    getBaseUrl(ApiEndpoint.RENEW_TOKEN_V1));
            // The code is built by Utilities.buildTrackingCode from the stored phone number and
            // the stored id turned into a String, both read from LoginObject through context.
            String security = Utilities.buildTrackingCode(
                    LoginObject.getPhoneNumber(context), String.valueOf(LoginObject.getId(context)));
            request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
            if(isClear)
                request.putHeader("is_delete", "1");
            request.putHeader("session_token_old", LoginObject.getSessionToken(context));
            request.putHeader("userid", LoginObject.getId(context));
            request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
            request.putHeader("security", security);
        }
        send(request, "TAG_REG_INSTALL");
    }

    /**
     * POST with one fixed header, channel=APP, and no user input; the reply is parsed into
     * RestMediaMax.
     */
    public void checkMediaMax(Response.Listener<RestMediaMax> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.CHECK_MEDIA_MAX));
        RestfulRequest<RestMediaMax> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestMediaMax.class, null, listener, errorListener);
        request.putHeader("channel", "APP");
        send(request, "TAG_CHECK_MEDIA_MAX");

    }

    /**
     * The phone number is passed through Utilities.toLocalPhone before it becomes the msisdn
     * header, whereas the login forms in this class send the caller's phone as given.
     */
    public void getSmsToken(String phoneNumber, final Response.Listener<RestAuthorize> listener,
                            final Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.GET_SMS_TOKEN));
        RestfulRequest<RestAuthorize> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestAuthorize.class, null, listener, errorListener);
        request.putHeader("msisdn", Utilities.toLocalPhone(phoneNumber));
        request.putHeader("local_code", App.getLocalCode());
        send(request);
    }

    /**
     * Same as getSmsToken but on the V1 endpoint with one extra security header; neither of the
     * two passes a tag to send.
     */
    public void getSmsTokenV1(String phoneNumber, String security, final Response.Listener<RestAuthorize> listener,
                            final Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.GET_SMS_TOKEN_V1));
        RestfulRequest<RestAuthorize> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestAuthorize.class, null, listener, errorListener);
        request.putHeader("msisdn", Utilities.toLocalPhone(phoneNumber));
        request.putHeader("security", security);
        request.putHeader("local_code", App.getLocalCode());
        send(request);
    }

    /**
     * V6 web password login: the same fields as appPassLogin plus local_code from App, posted as a
     * form.
     */
    public void webPassLogin(String phone, String pass, String security,
                             final Response.Listener<String> listener, final Response.ErrorListener errorListener ) {
        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.WEB_PASS_LOGIN_V6 );
        ParamStringRequest request = new ParamStringRequest(Request.Method.POST, url,
                listener, errorListener);
        request.putParam("local_code", App.getLocalCode());
        request.putParam("pass", pass);
        request.putParam("msisdn", phone);
        request.putParam("security", security);
        sendForm(request, url);
    }

    /**
     * Asks about the stored phone number's package and parses the reply into PackageModel; the
     * header key here is spelt sercurity, not the security used by the other calls, and changing
     * it changes the header the server receives.
     */
    public void checkUserVip(Response.Listener<PackageModel> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.CHECK_USER_VIP));
        RestfulRequest<PackageModel> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                PackageModel.class, null, listener, errorListener);
        request.putHeader("sercurity", "<vip-check-security>");
        request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
        send(request, "TAG_CHECK_USER_VIP");
    }

    /**
     * GET that puts the stored phone number and the caller's identify value into the URL as query
     * parameters; the reply is parsed into RestCheckData.
     */
    public void qrScanLogin(String identify, Response.Listener<RestCheckData> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.QR_SCAN_LOGIN));
        urlBuilder.appendParam("msisdn", LoginObject.getPhoneNumber(context));
        urlBuilder.appendParam("identify", identify);
        RestfulRequest<RestCheckData> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestCheckData.class, null, listener, errorListener);
        send(request, "TAG_QR_CODE_LOGIN");
    }

    /**
     * V5 app password login, sending only pass and msisdn, with no security or local_code.
     */
    public void appPassLoginV5(String phone, String pass,
                                                final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.APP_PASS_LOGIN_V5);
        ParamStringRequest request = new ParamStringRequest(Request.Method.POST, url,
                listener, errorListener);
        request.putParam("pass", pass);
        request.putParam("msisdn", phone);
        sendForm(request, url);
    }

    /**
     * GET with no parameters; it shares RestMediaMax as its result type with checkMediaMax but
     * uses a different endpoint and tag.
     */
    public void showIconMediaMax(final Response.Listener<RestMediaMax> listener, final Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.SHOW_ICON_MEDIA_MAX));
        RestfulRequest<RestMediaMax> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestMediaMax.class, null, listener, errorListener);
        send(request, "TAG_SHOW_ICON_MEDIA_MAX");

    }

    /**
     * Same as webPassLogin without the security param, posted to the V5 web endpoint.
     */
    public void webPassLoginV5(String phone, String pass,
                             final Response.Listener<String> listener, final Response.ErrorListener errorListener ) {
        String url = ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.WEB_PASS_LOGIN_V5 );
        ParamStringRequest request = new ParamStringRequest(Request.Method.POST, url,
                listener, errorListener);
        request.putParam("local_code", App.getLocalCode());
        request.putParam("pass", pass);
        request.putParam("msisdn", phone);
        sendForm(request, url);
    }

    /**
     * Sends the new and the previous push token as headers, together with the device id from
     * DeviceUtils.getImei(context, true), the Wi-Fi MAC, device_type fixed at 1, the string from
     * getDeviceInfo, and the app version name and code.
     */
    public void registerDevice(String fcmToken,String oldFcmToken,Response.Listener<RestDataMessage> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.GET_REG_DEVICE));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                RestDataMessage.class, null, listener, errorListener);
        request.putHeader("device_id", DeviceUtils.getImei(context, true));
        request.putHeader("wifi_mac", DeviceUtils.getMacAddress(context));
        request.putHeader("device_type", 1);
        request.putHeader("push_id", fcmToken);
        request.putHeader("push_id_old", oldFcmToken);
        request.putHeader("brand", getDeviceInfo());
        request.putHeader("version", Utilities.getAppVersion());
        request.putHeader("revision", Utilities.getVersionCode());
        send(request, "TAG_REG_DEVICE");
    }

    /**
     * Concatenates model, SDK level and release into one string, e.g. "MODEL: X1; SDK: 30;
     * RELEASE: 11"; because the string starts with "MODEL:", trim can only remove trailing
     * whitespace coming from the release value.
     */
    private String getDeviceInfo() {
        String brandInfo = "MODEL: " + Build.MODEL;
        brandInfo += "; SDK: " + Build.VERSION.SDK_INT;
        brandInfo += "; RELEASE: " + Build.VERSION.RELEASE;
        return brandInfo.trim();
    }
}
