/*
 * Builds a URL by appending trimmed, URI-encoded name=value& pairs after a '?', skipping null
 * values.
 */
package com.jalrolix.keeng.api;

import android.net.Uri;

public class UrlBuilder {
    private StringBuilder query;

    public UrlBuilder(String path) {
        query = new StringBuilder(path);
        if (!path.endsWith("?")) {
            query.append("?");
        }
    }

    public void appendParam(String name, Object value) {
        if (value != null) {
            query.append(name + "=" + Uri.encode(value.toString().trim())).append("&");
        }
    }

    @Override
    public String toString() {
        // Dropping the last character removes the trailing '&', or the '?' when nothing was added.
        // For example, "/a" with ("q", " x ") gives "/a?q=x".
        return query.toString().substring(0, query.length() - 1);
    }
}
