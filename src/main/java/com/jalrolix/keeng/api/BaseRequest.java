/*
 * Sends Volley requests through the app's shared request queue after stamping each one with
 * device, locale, session and version fields. RestfulRequest calls carry these fields as headers,
 * and ParamStringRequest forms carry them as parameters. Both routes end in enqueue or
 * enqueueWithTag. Those set the tag, the caching flag and a fresh retry policy before adding the
 * request to App's queue.
 */
package com.jalrolix.keeng.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.util.LocationState;
import com.jalrolix.keeng.util.Utilities;

import app.util.DeviceUtils;

public abstract class BaseRequest {
    /**
     * Each request gets its own policy with these values: a 30 s initial timeout and 2 retries. Backoff multiplier 1 doubles
     * the timeout on each retry, giving 30 s, 60 s, then 120 s.
     */
    private static RetryPolicy retryPolicy =
            new DefaultRetryPolicy(30000, 2, 1f);
    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * Each put replaces any value the caller already set under the same key. The exception is
     * msisdn, which is filled in only when absent, so a caller can send a different number.
     */
    private void addCommonParams(ParamStringRequest request) {
        request.putParam("device_id", DeviceUtils.getImei(context, true));
        request.putParam("country_code", App.getInstance().getCountryCode());
        request.putParam("local_code", App.getLocalCode());
        request.putParam("language_code", App.getInstance().getLanguageCode());
        request.putParam("session_token", LoginObject.getSessionToken(context));
        request.putParam("user_id", LoginObject.getId(context));
        request.putParam("version", Utilities.getAppVersion());
        request.putParam("revision", Utilities.getVersionCode());
        request.putParam("client_type", 1);
        if (!request.params.containsKey("msisdn"))
            request.putParam("msisdn", LoginObject.getPhoneNumber(context));
    }

    private <T> void addRequestParams(RestfulRequest<T> request) {
        request.putHeader("device_id", DeviceUtils.getImei(context, true));
        request.putHeader("country_code", App.getInstance().getCountryCode());
        // The media IP and country headers go out only when both LocationState values are
        // non-empty; if only one is set, neither is sent.
        if(!TextUtils.isEmpty(LocationState.ipAddress) && !TextUtils.isEmpty(LocationState.countryCode)){
            request.putHeader("mediaIp", LocationState.ipAddress);
            request.putHeader("mediaCc", LocationState.countryCode);
        }
        request.putHeader("local_code", App.getLocalCode());
        request.putHeader("language_code", App.getInstance().getLanguageCode());
        request.putHeader("session_token", LoginObject.getSessionToken(context));
        request.putHeader("user_id", LoginObject.getId(context));
        request.putHeader("version", Utilities.getAppVersion());
        request.putHeader("revision", Utilities.getVersionCode());
        request.putHeader("client_type", 1);
        // As with form params, a msisdn header set by the caller is kept, and the logged-in number
        // is used only as the fallback.
        if (!request.headers.containsKey("msisdn"))
            request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
    }

    /**
     * Without a tag the request goes through enqueue and is never cached; the tagged overload lets
     * non-POST calls be cached.
     */
    public <T> void send(RestfulRequest<T> request) {
        addRequestParams(request);
        enqueue(request);
    }

    public <T> void send(RestfulRequest<T> request, String TAG) {
        addRequestParams(request);
        enqueueWithTag(request, TAG);
    }

    public <T> void sendForm(ParamStringRequest request, String TAG) {
        addCommonParams(request);
        enqueueWithTag(request, TAG);
    }

    /**
     * The tag is built from the current millisecond, so two untagged requests share a tag only if
     * they are queued in the same millisecond.
     */
    public <T> void enqueue(Request<T> request) {
        request.setTag("TAG_REQUEST" + System.currentTimeMillis());
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 1f));
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * An empty or null TAG falls back to "AbsRestful". Non-POST requests are allowed into Volley's
     * cache, while POST keeps the request's default.
     */
    public <T> void enqueueWithTag(Request<T> request, String TAG) {
        request.setTag(TextUtils.isEmpty(TAG) ? "AbsRestful" : TAG);
        if (request.getMethod() != Request.Method.POST) {
            request.setShouldCache(true);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 1f));
        App.getInstance().getRequestQueue().add(request);
    }
}
