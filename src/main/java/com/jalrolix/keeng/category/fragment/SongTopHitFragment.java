/*
 * Shows a paged list of top-hit items for one topic, using the list and paging state inherited
 * from FeedListFragment. onResume starts a load when the list is empty. Control then passes
 * through loadData and requestTopHits to onDataLoaded, which appends the page and advances
 * nextPage. If the server reports a wrong token, the session token is renewed once per instance
 * and the load is retried after 750 ms. onRefresh resets paging to the first page, and item
 * callbacks route each media type to the matching MainActivity action.
 */
package com.jalrolix.keeng.category.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.TopicAdapter2;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * Paged list of top-hit items for a topic. The "type" argument selects the kind requested, and
 * onLoadMore() is the load-more callback.
 */
public class SongTopHitFragment extends FeedListFragment<AllModel> implements
    ListViewLoadmore.OnLoadMoreListener {
  private Topic topic;
  /**
   * Built in onActivityCreated from the items held by the base class. Item positions in the
   * callbacks are adapter positions.
   */
  private TopicAdapter2 adapter;
  private MainActivity activity;
  /**
   * Keeps 1 when no arguments are given. If arguments exist but lack "type", Bundle.getInt returns
   * 0.
   */
  private int type = 1;
  /**
   * Set after the first renewal attempt, whether it succeeds or fails, so a repeated wrong-token
   * reply does not trigger another renewal.
   */
  private boolean isRequestAccount;

  public SongTopHitFragment() {
    // Starts every instance with an empty list, so onResume triggers the first load.
    clearItems();
  }

  public static SongTopHitFragment newInstance(Topic topic, int type) {
    SongTopHitFragment fragment = new SongTopHitFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("DATA", topic);
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void requestTopHits() {
    // Does nothing before onAttach or without a topic. In that case refreshing, already set by
    // loadData, is never cleared.
    if (activity != null && topic != null) {
      KeengApiClient apiClient = new KeengApiClient(activity);
      apiClient.getTopHitDetail(topic.getId(), type, nextPage, pageSize, new Response.Listener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
          if (response.getData() != null) {
            onDataLoaded(response.getData());
          } else if (response.getError() != null && response.getError().isWrongtoken() && !isRequestAccount) {
            //Case wrong token
            refreshing = false;
            new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
              @Override
              public void onResponse(RestCommandResult response) {
                isRequestAccount = true;
                // The retry runs only if the renewal returned a non-empty token.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                  LoginObject.updateSessionToken(activity, response.getData());
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      loadData(true);
                    }
                  }, 750L);
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                isRequestAccount = true;
                BzLog.logResponseError(tag, error);
              }
            });
          } else {
            onDataLoaded(null);
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          BzLog.logResponseError(tag, error);
          onDataLoaded(null);
        }
      });
    }
  }

  private void loadData(boolean isShowLoading) {
    // The refreshing flag allows one request at a time, so repeated load-more or resume calls are
    // ignored while a page is in flight.
    if (!refreshing) {
      if (isShowLoading)
        showLoading();
      refreshing = true;
      requestTopHits();
    }
  }

  @Override
  public String getScreenName() {
    return "SongTopHitFragment";
  }

  // Loads the next page when the list reaches its end.
  @Override
  public void onLoadMore() {
    // needReload blocks paging while a refresh is pending, and hasMoreData stops paging once the
    // last page was short.
    if (!refreshing &&!needReload && hasMoreData) {
      beginLoad();
      loadData(false);
    }
  }

  @Override
  public void onItemPlay(View view, int pos) {
    if (activity != null && adapter != null) {
      AllModel media = adapter.getItemAt(pos);
      if (media == null) {
        return;
      }
      // Item kinds: 1 plays the whole list as a playlist, 3 opens a video, 2 and 101 open the
      // media, and 20 and 100 open a playlist. Any other kind is ignored.
      switch (media.getType()) {
        case 1:
          PlayingList playingList = new PlayingList(getItems(), 10, 15);
          playingList.setName(topic.getName());
          PlayingList filteredList = Utilities.filterPlayingList(null, playingList);
          // The start index is looked up by the song id in the filtered list, so it stays correct
          // after filtering removes entries.
          activity.playList(filteredList,Utilities.indexOfSong(filteredList, playingList.getSongList().get(pos - 1).getId()));
          if (topic != null) {
            RequestUtils.sendMediaLog(activity, 27, topic.getId(), true);
          }
          AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_top_hit), topic.getName());
          break;
        case 3:
          activity.openVideo(media);
          break;
        case 2:
        case 101:
          activity.openMedia(media);
          break;
        case 20:
        case 100:
          activity.openPlaylist(ConvertHelper.allModelToPlayList(media));
          break;
      }
    }
  }

  /**
   * A null list means the request failed: an error view with a retry is shown. An empty first page
   * shows the empty result. Otherwise the page is appended and nextPage advances. For example,
   * with 20 items and an empty reply, nextPage still advances.
   */
  protected void onDataLoaded(List<AllModel> data) {
    refreshing = false;
    try {
      updateHasMoreBySize(data);
      if (data == null) {
        reloadIfNeeded();
        endLoad();
        adapter.resetLoadMore();
        showLoadError(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            loadData(true);
          }
        });
      } else {

        if (getItems().size() == 0 && data.size() == 0) {
          reloadIfNeeded();
          endLoad();
          showLoadResult();
        } else {
          reloadIfNeeded();
          endLoad();
          showContent();
          if (type == 1) {
            // Runs only for requests of type 1, before the items are appended.
            ConvertHelper.setSourceAndAssignImages(data, 15);
          }
          appendItems(data);

          if (getItems().isEmpty()) {
            showLoadResult();
          }
          adapter.resetLoadMore();
          adapter.notifyDataSetChanged();
          nextPage += 1;
        }
      }
    } catch (Exception e) {
      ExceptionUtils.logException(tag,e);
    }
  }

  @Override
  public void onItemDetail(View view, int pos) {
    // Needs a logged-in user. It opens the star page only when the checked package is installed,
    // and otherwise sends an invite.
    if (LoginObject.isLogin(activity)) {
      if (DeviceUtils.isPackageInstalled(activity, "com.jalrolix.mocha.app")) {
        Utilities.openStarPage(activity, topic);
        RequestUtils.sendMediaLog(activity, 27, topic.getId(), true);
      } else {
        Utilities.sendInviteMessage(getContext());
      }
    } else {
      ToastUtils.showToast(activity, activity.getString(R.string.need_login));
    }
  }

  @Override
  public void onItemFollow(View view, int pos) {
    if (activity != null && adapter != null) {
      AllModel media = adapter.getItemAt(pos);
      // Despite the method name, this only passes the item to the activity's share action.
      activity.onModelShare(media);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getArguments() != null) {
      type = getArguments().getInt("type");
      topic = (Topic) getArguments().getSerializable("DATA");
    }
    adapter = new TopicAdapter2(activity, topic, getItems(), tag);
    adapter.setFooterEnabled(false);
    adapter.setShowOption(true);
    setupLinearAdapter(adapter);
    adapter.attachLoadMore(recyclerView, (ListViewLoadmore.OnLoadMoreListener) this);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the host is not a MainActivity.
    this.activity = (MainActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getItems().size() == 0) {
      loadData(true);
    }
  }

  @Override
  public void onRefresh() {
    // Restarts from page 1. needReload keeps onLoadMore() from loading more until the reload completes.
    needReload = true;
    hasMoreData = true;
    nextPage = 1;
    // If a request is already in flight, loadData ignores this call, but nextPage and the flags
    // are already reset.
    loadData(false);
  }
}
