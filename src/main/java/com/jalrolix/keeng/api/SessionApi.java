/*
 * Holds two session-related calls. The first is a GET that carries the device id and a security
 * value derived from a secret key obtained through FirebaseUtils. The second posts a
 * push-notification state as headers and takes the reply as a String. Both resolve their URLs with
 * ServerUrls.getBaseUrl and go to the inherited send under fixed tags.
 */
package com.jalrolix.keeng.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.crypto.XxteaCipher;
import com.jalrolix.keeng.network.response.RestCommandResult;

import app.util.DeviceUtils;
import app.util.FirebaseUtils;

public class SessionApi extends BaseRequest {
    public SessionApi(Context context) {
        super(context);
    }

    public void getSessionKqi(final Response.Listener<RestCommandResult> listener, final Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.GET_SESSION_KQI));
        // Uses getImei with true, the same device id call registerDevice makes for its device_id
        // header.
        urlBuilder.appendParam("device", DeviceUtils.getImei(context, true));
        // The secret is read again on every call, and the Base64 output of
        // XxteaCipher.encryptToBase64 becomes the security query value; nothing else from this
        // method goes into it.
        String secretKey = FirebaseUtils.getSessionSecretKey(context);
        // the key is encrypted with itself
        urlBuilder.appendParam("security", XxteaCipher.encryptToBase64(secretKey, secretKey));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(),
                RestCommandResult.class, null, listener, errorListener);
        send(request, "TAG_GET_SESSION_KQI");
    }

    /**
     * identify and state are sent as headers on a POST that has no body of its own; the listener
     * receives the reply typed as String.
     */
    public void logPushNotify(String identify, String state, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.LOG_PUSH_NOTIFY));
        RestfulRequest<String> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(),
                String.class, null, listener, errorListener);
        request.putHeader("identify", identify);
        request.putHeader("state", state);
        send(request, "TAG_LOG_PUSH_NOTIFY");
    }
}
