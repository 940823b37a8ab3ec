/*
 * Runs a search screen with two lists: a suggestion list showing saved search history and
 * top-searched music, and a result list of grouped suggestions fetched while the user types. Each
 * text edit goes through searchKeyword. It cleans the input, cancels any request in flight, clears
 * old results and calls fetchSuggestions when the cleaned key is longer than one character and
 * differs from the last key. Otherwise it falls back to showSearchHistory. Both adapters are built
 * over the shared suggestions and searchResults lists, which are changed in place and then
 * announced with notifyDataSetChanged. Views are bound in onCreateView, while setupSearchViews
 * runs 250 ms after onActivityCreated, so the view fields must exist before setup starts.
 */
package com.jalrolix.keeng.search.submit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.SearchHistoryDb;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.SearchHelper;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.model.SearchSuggestModel;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.RestfulRequest;
import com.jalrolix.keeng.api.SearchApi;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestGroupedSearch;
import com.jalrolix.keeng.search.adapter.SearchSuggestAdapter;
import com.jalrolix.keeng.search.listener.SearchActionListener;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters get this fragment as their SearchActionListener, so item taps, plays, shares and
 * history actions from either list come back here, and view clicks come in through onClick.
 */
public class SearchSuggestFragment extends BaseFragment implements View.OnClickListener, SearchActionListener {

    /**
     * Read from the arguments under the key "POSITITON" in onCreateView and defaults to 0. The
     * value 219 changes where the top-search section goes and drops the top-results section from
     * fetched suggestions.
     */
    int sourcePosition = 0;

    EditText searchInput;
    LoadingView loadingView;
    View clearButton, backButton;
    RecyclerView suggestList;
    RecyclerView resultList;
    String keyword;
    /**
     * Kept so a newer keystroke, a reset or onDetach can cancel the pending suggest request before
     * its response fills searchResults.
     */
    RestfulRequest<RestGroupedSearch> searchRequest;
    /**
     * Cancelled alongside searchRequest at each point where that request is cancelled.
     */
    RestfulRequest<RestGroupedSearch> secondaryRequest;
    /**
     * Backs suggestAdapter. A history section of type 1 is kept at index 0 when present, and a
     * top-search section of type 2 follows it, unless sourcePosition is 219, in which case the
     * top-search section is appended at the end.
     */
    List<SearchSuggestModel> suggestions;
    /**
     * Backs resultAdapter. Each section records the keyword it was built for, which
     * filterResultsByKey uses to drop sections for other keywords.
     */
    List<SearchSuggestModel> searchResults;
    SearchSuggestAdapter suggestAdapter;
    SearchSuggestAdapter resultAdapter;
    LinearLayoutManager suggestLayoutManager;
    LinearLayoutManager resultLayoutManager;

    /**
     * Set true once the top-search request has answered, whether it succeeded or failed.
     */
    private boolean suggestLoaded;
    /**
     * resultsLoading is true only while a suggest request started by fetchSuggestions is in
     * flight. Both flags stop showLoadingError and showNotFound from replacing the screen.
     */
    boolean suggestFinished, resultsLoading;
    /**
     * True while the suggestion list shows history. searchKeyword and fetchSuggestions set it
     * false once a real key is searched.
     */
    boolean showingHistory;
    /**
     * The cleaned key of the last request sent. It is reset to empty when the input is empty or
     * too short, so the next key of two or more characters always triggers a request.
     */
    private String lastSearchKey;
    /**
     * Set right after the top-search request is issued, so the response handler can redraw history
     * if history is still on screen.
     */
    private boolean pendingHistoryRefresh = false;
    /**
     * Blocks a second token renewal after a wrong-token reply. It is set after any renewal result
     * and reset only when top search returns data.
     */
    private boolean tokenRefreshed = false;

    /**
     * One-time setup. The adapters are built over the existing lists, so data kept across a
     * re-attach shows at once; then the listeners are wired, top search loads if nothing is
     * cached, and history is placed on top.
     */
    private void setupSearchViews() {
        // Runs before the TextWatcher is added, so clearing the box here does not trigger
        // searchKeyword.
        searchInput.setText("");
        Utilities.showKeyboard(searchInput, activity, tag);
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }
        suggestAdapter = new SearchSuggestAdapter(activity, suggestions);
        suggestAdapter.setListener(SearchSuggestFragment.this);
        suggestAdapter.onItemDismissed(sourcePosition);
        suggestLayoutManager = new CustomLinearLayoutManager(activity);
        // Both lists use the custom layout manager with nested scrolling off, so they scroll as
        // part of the surrounding layout rather than on their own.
        suggestList.setHasFixedSize(true);
        suggestList.setNestedScrollingEnabled(false);
        suggestList.setLayoutManager(suggestLayoutManager);
        suggestList.setAdapter(suggestAdapter);

        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        resultAdapter = new SearchSuggestAdapter(activity, searchResults);
        resultAdapter.setListener(this);
        resultAdapter.onItemDismissed(sourcePosition);
        resultLayoutManager = new CustomLinearLayoutManager(activity);
        resultList.setHasFixedSize(true);
        resultList.setNestedScrollingEnabled(false);
        resultList.setLayoutManager(resultLayoutManager);
        resultList.setAdapter(resultAdapter);


        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Every edit, including the programmatic setText calls made by history taps, the clear
        // button, onPause and onDestroy, ends in searchKeyword(false).
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty box hides the clear button but keeps its layout space, because
                // INVISIBLE is used rather than GONE.
                if (charSequence.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    try {
                        // Keeps the cursor at the end after each change. A failure here is only
                        // logged, so typing continues.
                        searchInput.setSelection(charSequence.length());
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchKeyword(false);
            }
        });

        // Only the IME search action is handled. It is consumed even when the view is not ready,
        // while other actions return false and keep their default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (viewCreated) {
                        submitSearch(textView, searchInput.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        // Top search is requested only when nothing is cached, so a reused list is not fetched
        // again; history is refreshed in every case.
        if (suggestions.isEmpty()) {
            loadTopSearch();
        }
        showSearchHistory();
    }

    /**
     * Rebuilds the top-search section from the server. On a wrong-token reply it may renew the
     * token once and call itself again.
     */
    private void loadTopSearch() {
        KeengApiClient api = new KeengApiClient(activity);
        api.getSuggestTopSearch(new Response.Listener<AllModelResponse>() {
            @Override
            public void onResponse(AllModelResponse response) {
                if (suggestions == null) {
                    suggestions = new ArrayList<>();
                }
                // Removing type 2 sections from the end backwards keeps the indexes valid and
                // stops repeated calls, such as the retry after a token renewal, from stacking
                // duplicate sections.
                for (int i = suggestions.size() - 1; i >= 0; i--) {
                    if (suggestions.get(i).getType() == 2) {
                        suggestions.remove(i);
                    }
                }
                if (response.getData() != null && !response.getData().isEmpty()) {
                    // A successful load re-arms token renewal for a later expiry.
                    tokenRefreshed = false;
                    // Passes 2 as the source value for every returned item before they are wrapped
                    // in the type 2 section.
                    ConvertHelper.setSourceAndAssignImages(response.getData(), 2);
                    SearchSuggestModel suggest = new SearchSuggestModel();
                    suggest.setTitleBox(activity.getString(R.string.top_search_music));
                    suggest.setType(2);// type top search
                    List<AllModel> result;
                    // For a user who is not VIP while VIP is not allowed by config, the list is
                    // capped at five. For example, 12 items become subList(0, 5), while 3 items
                    // stay 3.
                    if (!App.isVip() && !ConfigDao.getInstance().isAllowVip()) {
                        int length = response.getData().size() < 5 ? response.getData().size() : 5;
                        result = response.getData().subList(0, length);
                    } else {
                        result = response.getData();
                    }
                    suggest.setMusicList(result);
                    if (sourcePosition == 219) {
                        suggestions.add(suggest);
                    } else {
                        int pos = 0;
                        // Checks whether a history section is at the head of the list, so the
                        // top-search section goes below it instead of pushing it down.
                        if (!suggestions.isEmpty() && suggestions.get(0).getType() == 1) {
                            // check xem su hien hien cua lich su search hay ko
                            pos = 1;
                        }
                        suggestions.add(pos, suggest);
                    }
                    suggestAdapter.notifyDataSetChanged();
                    suggestLoaded = true;

                    // showSearchHistory may have hidden an empty suggestion list before this
                    // response arrived. Calling it again makes the list visible now that it has
                    // content, and puts the history section back on top.
                    if (showingHistory && pendingHistoryRefresh) {
                        showSearchHistory();
                    }
                } else {
                    //token cu het han
                    if (response.getError() != null && response.getError().isWrongtoken()) {
                        if (!tokenRefreshed) {// tranh loop api
                            refreshToken();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // On a network error the cached suggestions stay as they were. There is no retry
                // here.
                suggestLoaded = true;
            }
        });
        // Volley delivers the response later on the main thread, so this flag is already set by
        // the time onResponse runs.
        pendingHistoryRefresh = true;
    }

    private void showNotFound() {
        if (loadingView != null) {
            loadingView.showEmptyMessage(getString(R.string.search_not_found));
        }
    }

    /**
     * Skipped while a suggest request is pending or suggestFinished is set. The retry calls
     * searchKeyword(true), which skips the same-key check so the current key is requested again.
     */
    private void showLoadingError() {
        //call api -> fail ->show error vao dung cho de search lai (nhung van dung key cu)
        //neu dang suggest hoac search thi ko set error
        if (suggestFinished || resultsLoading) {
            return;
        }
        if (loadingView != null) {
            loadingView.showLoadError();
            loadingView.setLoadingErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchKeyword(true);
                }
            });
        }
    }

    /**
     * Makes the result list visible and ends the loading state. It is called only when at least
     * one section was built.
     */
    private void showResults() {
        if (resultList != null) {
            resultList.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.loadFinish();
        }
    }

    /**
     * On a non-empty token it stores the new session token, then reloads top search after 750 ms.
     * A null or empty result only sets the flag.
     */
    private void refreshToken() {
        AccountApi api = new AccountApi(activity);
        api.renewToken(false, new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult result) {
                tokenRefreshed = true;
                if (result != null && !TextUtils.isEmpty(result.getData())) {
                    LoginObject.updateSessionToken(activity, result.getData());
                    // The no-argument Handler binds to the looper of the calling thread, which is
                    // the Volley main-thread callback here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTopSearch();
                        }
                    }, 750);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tokenRefreshed = true;
                BzLog.logResponseError(tag, error);
                //toang k can lam jj nx
            }
        });
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    /**
     * The bundle is empty, so sourcePosition stays 0 unless a caller puts "POSITITON" into the
     * arguments before the view is created.
     */
    public static SearchSuggestFragment newInstance() {
        Bundle args = new Bundle();
        SearchSuggestFragment fragment = new SearchSuggestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the history section from storage each time: it drops the old head section if it is
     * type 1, re-reads history, and inserts it at index 0 only when there are entries. It then
     * hides results and shows the suggestion list only if it has any section.
     */
    private void showSearchHistory() {
        showingHistory = true;
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }
        if (suggestions.size() > 0 && suggestions.get(0).getType() == 1) {
            suggestions.remove(0);
        }
        // The stored history is copied into a new ArrayList, so the section does not share the
        // list returned by SearchHistoryDb.
        List<SearchModel> searchs = new ArrayList<>(SearchHistoryDb.getInstance().getHistory());
        if (!searchs.isEmpty()) {
            SearchSuggestModel suggestModel = new SearchSuggestModel();
            suggestModel.setTitleBox(activity.getString(R.string.search_history));
            suggestModel.setType(1);
            suggestModel.setData(searchs);
            suggestions.add(0, suggestModel);
        }
        suggestAdapter.notifyDataSetChanged();
        if (loadingView != null) {
            loadingView.loadFinish();
        }
        if (suggestions.isEmpty()) {
            suggestList.setVisibility(View.GONE);
        } else {
            suggestList.setVisibility(View.VISIBLE);
        }
        resultList.setVisibility(View.GONE);
    }

    private void searchKeyword(boolean ignoreSameKey) {
        if (!viewCreated) {
            return;
        }
        // The text is trimmed, apostrophes become spaces, and it is trimmed again. For example, "
        // rock' " becomes "rock" and "don't" becomes "don t".
        keyword = searchInput.getText().toString().trim();
        keyword = keyword.replace("'", " ").trim();
        if (TextUtils.isEmpty(keyword)) {
            lastSearchKey = "";
        }
        if (!TextUtils.isEmpty(keyword)) {
            // The suggestion list is hidden as soon as there is text. The too-short branch below
            // shows it again through showSearchHistory.
            suggestList.setVisibility(View.GONE);
            String key = SearchHelper.stripSpecialChars(keyword);
            // Keys shorter than two characters do not query the server. For example, typing "a"
            // clears the results and shows history, while "ab" sends a request.
            if (!TextUtils.isEmpty(key) && key.length() > 1) {
                showingHistory = false;
                // The same key is not sent again. For example, adding a trailing space leaves the
                // trimmed key unchanged and no request is made, unless ignoreSameKey comes from
                // the retry path.
                if (ignoreSameKey || TextUtils.isEmpty(lastSearchKey) || !lastSearchKey.equals(key)) {
                    lastSearchKey = key;
                    // Older requests are cancelled and results cleared before the spinner shows,
                    // so a late response for an older key cannot fill the list.
                    if (searchRequest != null) {
                        searchRequest.cancel();
                    }
                    if (secondaryRequest != null) {
                        secondaryRequest.cancel();
                    }
                    clearResults();
                    showLoading();


                    // Both branches send the same suggest request; they differ only in whether the
                    // VIP config check runs before or after it.
                    if (sourcePosition == 219) {
                        if (!App.isVip()) {
                            ConfigDao.getInstance().isAllowVip();
                        }
                        fetchSuggestions(key);
                    } else {
                        // Normal case: Get search suggestion
                        fetchSuggestions(key);

                        if (!App.isVip()) {
                            ConfigDao.getInstance().isAllowVip();
                        }
                    }
                }
            } else {
                // Resetting lastSearchKey makes sure that growing back to the same two-character
                // key sends a new request.
                lastSearchKey = "";
                if (searchRequest != null) {
                    searchRequest.cancel();
                }
                if (secondaryRequest != null) {
                    secondaryRequest.cancel();
                }
                clearResults();
                showSearchHistory();
            }
        } else {
            if (searchRequest != null) {
                searchRequest.cancel();
            }
            if (secondaryRequest != null) {
                secondaryRequest.cancel();
            }
            clearResults();
            showSearchHistory();
        }
    }

    /**
     * Sets resultsLoading, then sends the key and the value 20 to searchSuggest. On response it
     * sorts the grouped results into buckets and appends one section per non-empty bucket to
     * searchResults.
     */
    private void fetchSuggestions(String key) {
        resultsLoading = true;
        SearchApi searchApi = new SearchApi(activity);
        searchRequest = searchApi.searchSuggest(key, 20, new Response.Listener<RestGroupedSearch>() {
            @Override
            public void onResponse(RestGroupedSearch response) {
                resultsLoading = false;
                try {
                    boolean isFromCall = sourcePosition == 219;

                    // The keyword field is read when the response arrives, and sections tagged
                    // with any other keyword are dropped before new ones are appended.
                    filterResultsByKey(keyword);
                    // Stays null when sourcePosition is 219, so arrangeGroupedResults gets no
                    // top-results list and that section is never built.
                    List<SearchModel> topResult = null;
                    if (!isFromCall) {
                        topResult = new ArrayList<>();
                    }
                    List<SearchModel> musics = new ArrayList<>();
                    List<SearchModel> albums = new ArrayList<>();
                    List<SearchModel> videos = new ArrayList<>();
                    List<SearchModel> playlists = new ArrayList<>();
                    List<SearchModel> artists = new ArrayList<>();
                    // Any null along response.grouped.type.groups throws here. The catch below
                    // only logs it, so the list keeps whatever filterResultsByKey left.
                    SearchHelper.arrangeGroupedResults(response.grouped.type.groups, keyword,
                            topResult, artists, musics, albums, videos, playlists);


                    // Section order is fixed: top results (10), songs (4), videos (6), albums (5),
                    // playlists (7), singers (8). Empty buckets get no section.
                    if (!isFromCall) {
                        if (!topResult.isEmpty()) {
                            SearchSuggestModel result = new SearchSuggestModel();
                            result.setType(10);
                            result.setKeySearch(keyword);
                            result.setTitleBox(activity.getString(R.string.suggest_top_results));
                            result.setData(topResult);
                            searchResults.add(result);
                        }
                        if (!musics.isEmpty()) {
                            SearchSuggestModel result = new SearchSuggestModel();
                            result.setType(4);
                            result.setKeySearch(keyword);
                            result.setTitleBox(activity.getString(R.string.suggest_song));
                            result.setData(musics);
                            searchResults.add(result);
                        }
                        if (!videos.isEmpty()) {
                            SearchSuggestModel result = new SearchSuggestModel();
                            result.setType(6);
                            result.setKeySearch(keyword);
                            result.setTitleBox(activity.getString(R.string.suggest_video));
                            result.setData(videos);
                            searchResults.add(result);
                        }
                        if (!albums.isEmpty()) {
                            SearchSuggestModel result = new SearchSuggestModel();
                            result.setType(5);
                            result.setKeySearch(keyword);
                            result.setTitleBox(activity.getString(R.string.suggest_album));
                            result.setData(albums);
                            searchResults.add(result);
                        }
                        if (!playlists.isEmpty()) {
                            SearchSuggestModel result = new SearchSuggestModel();
                            result.setType(7);
                            result.setKeySearch(keyword);
                            result.setTitleBox(activity.getString(R.string.suggest_playlist));
                            result.setData(playlists);
                            searchResults.add(result);
                        }
                        if (!artists.isEmpty()) {
                            SearchSuggestModel result = new SearchSuggestModel();
                            result.setType(8);
                            result.setKeySearch(keyword);
                            result.setTitleBox(activity.getString(R.string.suggest_singer));
                            result.setData(artists);
                            searchResults.add(result);
                        }
                    } else {
                        // The same song, video, album, playlist and singer sections as above are
                        // built, without the top-results section.
                        SearchSuggestModel suggest;
                        if (!musics.isEmpty()) {
                            suggest = new SearchSuggestModel();
                            suggest.setType(4);
                            suggest.setKeySearch(keyword);
                            suggest.setTitleBox(activity.getString(R.string.suggest_song));
                            suggest.setData(musics);
                            searchResults.add(suggest);
                        }
                        if (!videos.isEmpty()) {
                            suggest = new SearchSuggestModel();
                            suggest.setType(6);
                            suggest.setKeySearch(keyword);
                            suggest.setTitleBox(activity.getString(R.string.suggest_video));
                            suggest.setData(videos);
                            searchResults.add(suggest);
                        }
                        if (!albums.isEmpty()) {
                            suggest = new SearchSuggestModel();
                            suggest.setType(5);
                            suggest.setKeySearch(keyword);
                            suggest.setTitleBox(activity.getString(R.string.suggest_album));
                            suggest.setData(albums);
                            searchResults.add(suggest);
                        }
                        if (!playlists.isEmpty()) {
                            suggest = new SearchSuggestModel();
                            suggest.setType(7);
                            suggest.setKeySearch(keyword);
                            suggest.setTitleBox(activity.getString(R.string.suggest_playlist));
                            suggest.setData(playlists);
                            searchResults.add(suggest);
                        }
                        if (!artists.isEmpty()) {
                            suggest = new SearchSuggestModel();
                            suggest.setType(8);
                            suggest.setKeySearch(keyword);
                            suggest.setTitleBox(activity.getString(R.string.suggest_singer));
                            suggest.setData(artists);
                            searchResults.add(suggest);
                        }
                    }

                    // resultsLoading was cleared at the start of this callback, so an empty result
                    // shows "not found" unless suggestFinished is set.
                    showingHistory = false;
                    resultAdapter.notifyDataSetChanged();
                    if (searchResults.isEmpty()) {
                        if (!suggestFinished && !resultsLoading) {
                            showNotFound();
                        }
                    } else {
                        showResults();
                    }

                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
            }
        }, new Response.ErrorListener() {
            // Clears the loading flag first, so showLoadingError is not blocked by this request.
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                resultsLoading = false;
                //show loading error
                showLoadingError();
            }
        });
    }

    @Override
    public String getScreenName() {
        return "SearchSuggestFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_suggest_new;
    }

    /**
     * Clears in place, so resultAdapter, which was built over this list, sees the change. A new
     * list is created only if none existed.
     */
    public void clearResults() {
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens an item by its search type. Types not handled return before anything is saved; handled
     * types save the current trimmed input text as a history entry.
     */
    @Override
    public void onSearchItemPlay(View view, SearchModel item) {
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        int type = item.getType();
        switch (type) {
            case 1:
                // Item images are resolved against the image base URL from ServerUrls before the
                // item is handed to the player or opener.
                activity.playSong(ConvertHelper.searchToAllModelWithImage(item, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 2:
            case 101:
                activity.openMedia(ConvertHelper.searchToAllModelWithImage(item, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 3:
                activity.openVideo(ConvertHelper.searchToAllModelWithImage(item, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 4:
                activity.openTopicDetail(ConvertHelper.searchToTopic(item, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 20:
            case 100:
                activity.openPlaylist(ConvertHelper.searchToPlayListWithCover(item));
                break;
            case 911:
                activity.playYoutube(ConvertHelper.searchToAllModelWithImage(item, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            default:
                return;
        }

        SearchHistoryDb.getInstance().saveHistory(searchInput.getText().toString().trim());
    }

    /**
     * Asks for confirmation first. Yes clears stored history and removes every type 1 section from
     * the suggestion list; No only closes the dialog.
     */
    @Override
    public void onClearHistoryClick(View view) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        // Click empty all
        new ConfirmNoticeDialog(activity) {
            @Override
            public void onNoClicked() {
                this.dismiss();
            }

            @Override
            public void onYesClicked() {
                SearchHistoryDb.getInstance().clearHistory();
                if (suggestions != null) {
                    // Removing from the end backwards keeps the indexes valid while sections are
                    // deleted.
                    for (int i = suggestions.size() - 1; i >= 0; i--) {
                        if (suggestions.get(i).getType() == 1) {
                            suggestions.remove(i);
                        }
                    }
                    suggestAdapter.notifyDataSetChanged();
                }
                this.dismiss();
            }

            @Override
            public String getContent() {
                return activity.getString(R.string.message_delete_history_search);
            }
        }.show();
    }

    /**
     * Setting the text fires the TextWatcher, so tapping a history entry runs searchKeyword for
     * that phrase.
     */
    @Override
    public void onHistoryKeywordClick(View view, SearchModel item) {
        if (activity == null || item == null) {
            return;
        }
        searchInput.setText(item.getFullName());
    }

    @Override
    public void onAllItemMore(View view, AllModel item) {
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        activity.onModelShare(item);
    }

    /**
     * Empty input shows the hint as a toast. Otherwise the keyboard is hidden, and when the
     * cleaned key has at least two characters, the raw keyword is saved and screen 143 opens with
     * the capitalized keyword and this fragment's sourcePosition.
     */
    public void submitSearch(View view, String keyword) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(activity, getString(R.string.search_hint_text));
            return;
        }
        Utilities.hideKeyboard(searchInput, activity, tag);

        PlaylistAvatarUtils.disableTemporarily(view);

        String key = SearchHelper.stripSpecialChars(keyword);
        // A one-character key closes the keyboard but opens nothing and saves no history.
        if (key.length() > 1) {
            SearchHistoryDb.getInstance().saveHistory(keyword);
            // show result
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA_SEARCH_MUSIC", SearchHelper.capitalize(keyword));
            bundle.putInt("POSITITON", sourcePosition);
            activity.showFragment(143, bundle);
            AnalyticsHelper.sendEvent(getString(R.string.ga_category_search), getString(R.string.ga_action_search_submit), keyword);
        }
    }

    /**
     * Opens a top-search item by type. Unlike onSearchItemPlay it saves no history, and types not
     * listed are ignored.
     */
    @Override
    public void onAllItemClick(View view, AllModel item) {
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }
        int type = item.getType();
        switch (type) {
            case 1:
                // A single song is wrapped in a PlayingList with source 2 and played from index 0.
                PlayingList playingList =
                        new PlayingList(PlayingList.TYPE_SONG,
                                item.getId(),
                                item.getName(),
                                item.getSinger(),
                                item.getIdentify());
                playingList.setSource(2);
                activity.playList(playingList, 0);
                break;
            case 2:
            case 101:
                activity.onAllModelClick(item);
                break;
            case 3:
                activity.openMedia(item);
                break;
            case 20:
            case 100:
                activity.openPlaylist(ConvertHelper.allModelToPlayList(item));
                break;
            case 911:
                activity.playYoutube(item);
                break;
        }
    }

    /**
     * A null keyword is treated as empty. Only sections whose key differs are removed, going from
     * the end backwards, and sections for the same keyword are kept.
     */
    public void filterResultsByKey(String keyword) {
        if (keyword == null) {
            keyword = "";
        }
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            // neu clear het list -> no hoi lai giat giat
            for (int i = searchResults.size() - 1; i >= 0; i--) {
                // This assumes every section in searchResults has a key, since fetchSuggestions
                // sets one on each section it adds.
                if (!searchResults.get(i).getKeySearch().equals(keyword)) {
                    searchResults.remove(i);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs 250 ms later on the main looper. By then onCreateView has bound every view
        // field that setupSearchViews uses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupSearchViews();
            }
        }, 250);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BzLog.logWarningTagged(tag, "onAttach: ");
        // Starting each attach with empty results keeps sections from an earlier attach off the
        // screen.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The keyboard is hidden first and back runs 150 ms later. Disabling the button right away
        // ignores a second tap in that gap.
        if (view == backButton) {
            Utilities.hideKeyboard(searchInput, activity, tag);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            }, 150);
            backButton.setEnabled(false);
        } else if (view == clearButton) {
            // Clearing the text fires the TextWatcher, which cancels requests and brings back
            // history.
            searchInput.setText("");
            Utilities.showKeyboard(searchInput, activity, tag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns the root view. Every view field used later is looked up in it
        // here.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        backButton = view.findViewById(R.id.button_back);
        clearButton = view.findViewById(R.id.button_clear);
        searchInput = view.findViewById(R.id.edit_content);
        loadingView = view.findViewById(R.id.loading_view);
        suggestList = view.findViewById(R.id.recycler_suggest);
        resultList = view.findViewById(R.id.recycler_result);

        Bundle args = getArguments();
        if (args != null) {
            // The argument key is spelled exactly as submitSearch writes it, so the value passes
            // from one screen to the next.
            sourcePosition = args.getInt("POSITITON", 0);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The text is cleared before the base teardown runs. If views are still marked created,
        // the TextWatcher resets the lists.
        if (searchInput != null) {
            searchInput.setText("");
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        BzLog.logWarningTagged(tag, "onDetach: ");
        // Cancelling here stops a pending response from touching the lists or views after the
        // fragment leaves its activity.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        if (secondaryRequest != null) {
            secondaryRequest.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        BzLog.logWarningTagged(tag, "onPause: ");
        // Clearing the text fires searchKeyword, which cancels requests and shows history.
        // Clearing focus drops the cursor, so the screen comes back with an empty box.
        if (searchInput != null) {
            searchInput.setText("");
            searchInput.clearFocus();
        }
        super.onPause();
    }
}
