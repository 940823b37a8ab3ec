/*
 * A Volley request that sends either a raw string body or form parameters, plus a header map, and
 * turns the reply into an instance of responseClass with Gson. BaseRequest fills the headers
 * through putHeader before queueing. Volley then calls getHeaders and getBody when sending,
 * parseNetworkResponse on the reply, and deliverResponse with the parsed value.
 */
package com.jalrolix.keeng.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RestfulRequest<T> extends Request<T> {
    private final String tag = RestfulRequest.class.getSimpleName();

    private Class<T> responseClass;
    private final Response.Listener<T> listener;

    private final String body;
    WeakHashMap<String, String> headers = new WeakHashMap<>();
    WeakHashMap<String, String> params = new WeakHashMap<>();
    private final Set<String> retainedKeys = new HashSet<>();

    private Gson gson = new Gson();

    public RestfulRequest(int method, String url, Class<T> responseType, String requestBody,
                          Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = requestBody;
        this.responseClass = responseType;
        this.listener = listener;
    }

    @Override
    protected String getParamsEncoding() {
        return "UTF-8";
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the response headers name. Any
        // parse failure, from Gson or elsewhere, becomes a ParseError for the error listener.
        try {
            final String csName = responseClass.getCanonicalName();
            String json = new String(response.data, Charset.forName("UTF-8"));
            return Response.success(
                    gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    public void attachContext(Context context) {

    }

    @Override
    protected void deliverResponse(T response) {
        // Gson returns null for an empty body, so an empty reply reaches the error listener as a
        // bare VolleyError instead of reaching the success listener.
        if (listener == null || response == null) {
            BzLog.logDebugTagged(tag, "Response is null");
            getErrorListener().onErrorResponse(new VolleyError());
        } else {
            listener.onResponse(response);
        }
    }

    /**
     * Null becomes an empty string and any other value its toString, so putHeader("client_type",
     * 1) stores "1"; putting a key again overwrites the earlier value.
     */
    public void putHeader(String key, Object value) {
        retainedKeys.add(key);
        if (value == null) {
            headers.put(key, "");
        } else {
            headers.put(key, value.toString());
        }
    }

    /**
     * Uses the same conversion as putHeader, for the form parameters that getBody encodes when no
     * raw body is given.
     */
    public void putParam(String key, Object value) {
        retainedKeys.add(key);
        if (value == null) {
            params.put(key, "");
        } else {
            params.put(key, value.toString());
        }
    }

    @Override
    public byte[] getBody() {
        try {
            // With no raw body, Volley's own getBody encodes getParams as UTF-8 form data, or
            // returns null when there are no params. A failure also yields null, so the request
            // goes out without a body.
            return body == null ? super.getBody() : body.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException | AuthFailureError e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        // Even with a raw string body, the declared type stays Volley's form-encoded default.
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params == null ? super.getParams() : params;
    }
}
