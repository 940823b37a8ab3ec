/*
 * Queries the search service at ServerUrls.getSearchUrl with GET URLs built from search query
 * parameters: JSON output, all fields plus score, a type filter and descending score order.
 * searchSuggest asks for results grouped by type with a limit per group and returns the request it
 * sent. searchSubmit asks for a single type at a time and pages by row offset.
 */
package com.jalrolix.keeng.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.network.response.RestGroupedSearch;
import com.jalrolix.keeng.network.response.RestSearch;

public class SearchApi extends BaseRequest {

    public SearchApi(Context context) {
        super(context);
    }

    /**
     * Because results are grouped by the type field, group.limit caps each type separately: with
     * num=3 there can be up to 3 songs, 3 videos and so on for each of the six types listed in fq.
     */
    public RestfulRequest<RestGroupedSearch> searchSuggest(String keyword, int num,
                                             Response.Listener<RestGroupedSearch> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getSearchUrl(ApiEndpoint.GET_SEARCH_SUGGEST));
        urlBuilder.appendParam("wt", "json");
        urlBuilder.appendParam("q", keyword);
        urlBuilder.appendParam("fl", "*,score");
        urlBuilder.appendParam("fq", "type:(song or video or album or singer or playlist or youtube)");
        urlBuilder.appendParam("indent", true);
        urlBuilder.appendParam("group", true);
        urlBuilder.appendParam("group.limit", num);
        urlBuilder.appendParam("group.field", "type");
        urlBuilder.appendParam("sort", "score desc");
        RestfulRequest<RestGroupedSearch> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestGroupedSearch.class, null, listener, errorListener);
        send(request, "TAG_SEARCH_SUGGEST_MUSIC");
        return request;
    }

    public void searchSubmit(String keyword, int page, int num, String type,
                             Response.Listener<RestSearch> listener, Response.ErrorListener errorListener) {
        // Turns a page number counted from 1 into a row offset: page=3 with num=20 gives start=40,
        // page 1 gives 0, and page 0 would give a negative start.
        int start = (page - 1) * num;
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getSearchUrl(ApiEndpoint.GET_SEARCH_SUBMIT));
        urlBuilder.appendParam("wt", "json");
        urlBuilder.appendParam("q", keyword);
        urlBuilder.appendParam("fl", "*,score");
        // type is concatenated into the filter unchanged, e.g. "song" gives type:song.
        urlBuilder.appendParam("fq", "type:" + type);
        urlBuilder.appendParam("indent", true);
        urlBuilder.appendParam("start", start);
        urlBuilder.appendParam("rows", num);
        urlBuilder.appendParam("sort", "score desc");
        RestfulRequest<RestSearch> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestSearch.class, null, listener, errorListener);
        // The tag has type appended, e.g. TAG_SEARCH_SUBMITsong, so each type's search is sent
        // under its own tag.
        send(request, "TAG_SEARCH_SUBMIT" + type);
    }

}
