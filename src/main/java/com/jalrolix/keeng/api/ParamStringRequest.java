package com.jalrolix.keeng.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Request whose response body is delivered as a plain String, like Volley's StringRequest.
 * Form values added with putParam are sent as the url-encoded body (sendForm adds the session
 * values the same way); headers and delivery work as in RestfulRequest.
 */
public class ParamStringRequest extends RestfulRequest<String> {

    public ParamStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, String.class, null, listener, errorListener);
    }

    /**
     * A GET request.
     */
    public ParamStringRequest(String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    /**
     * The body is decoded with the charset named in the response headers, UTF-8 when none is.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
