/*
 * Shows one singer's page: a collapsing header with cover and name, plus a pager with one list tab
 * per kind of content the singer has. onActivityCreated reads the Topic from the arguments and,
 * after a delay, loadSinger fetches fresh details. initContent then builds the tabs through
 * setupViewPager and wires the shuffle and play buttons. The fields currentPage, hasSongs and
 * appBarState are shared by onPageScrolled and onOffsetChanged. Both callbacks use them to show
 * the two play controls only on the songs tab, and the play button only while the header is fully
 * expanded.
 */
package com.jalrolix.keeng.category.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.adapter.ViewPagerDetailAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.fragment.EmptyFragment;
import com.jalrolix.keeng.friend.SingerListFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.ScreenTracker;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.RestTopic;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class SingerFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
    ViewPager.OnPageChangeListener {
  private ImageView coverImage, shuffleButton;
  private TextView titleText;
  private Topic topic;
  /**
   * Starts at -1 so that selectPage in onResume does nothing until the pager has reported a
   * position.
   */
  private int currentPage = -1;
  private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;
  private ProgressBar progressBar;
  private TabLayout tabs;
  private AppBarLayout appBar;
  private CollapsingToolbarLayout collapsingToolbar;
  private ViewPager viewPager;
  private ViewPagerDetailAdapter pagerAdapter;
  private View playButton;
  private boolean hasSongs;
  /**
   * Sent with the open log exactly once, then cleared, so a later success or failure does not log
   * again.
   */
  private String pushIdentifier = "";
  private Handler handler;
  @Override
  public String getScreenName() {
    return "SingerFragment";
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_singer;
  }

  /**
   * Runs after the singer request, on success and also on a network error. On an error it falls
   * back to the Topic taken from the arguments.
   */
  private void initContent() {
    try {
      progressBar.setVisibility(View.GONE);
      setupViewPager(viewPager);
      ScreenTracker.setupTabLayout(activity, tabs);
      if (topic != null) {
        ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getSingerId());
        titleText.setText(topic.getName());
      }

      if (shuffleButton != null) {
        shuffleButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Only page 0 can hold the songs list, because setupViewPager adds songs first. This
            // guard keeps either button from playing video or album lists.
            if (currentPage == 0 && pagerAdapter != null && activity != null) {
              try {
                Fragment page = pagerAdapter.getItem(currentPage);
                if (page instanceof SingerListFragment) {
                  List<AllModel> medias = ((SingerListFragment) page).getItems();
                  // An empty list is skipped so playback never starts with nothing to play.
                  if (!medias.isEmpty()) {
                    PlayingList playingList = new PlayingList(medias, 0, 5);
                    activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 2);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                        getString(R.string.ga_action_top_play_singer), topic.getName());
                  }
                }
              } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
              }
            }
          }
        });
      }

      // Same flow as the shuffle button, but it passes a different last argument to playListItem.
      if (playButton != null) {
        playButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (currentPage == 0 && pagerAdapter != null && activity != null) {
              try {
                Fragment page = pagerAdapter.getItem(currentPage);
                if (page != null && page instanceof SingerListFragment) {
                  List<AllModel> medias = ((SingerListFragment) page).getItems();
                  if (!medias.isEmpty()) {
                    PlayingList playingList = new PlayingList(medias, 0, 5);
                    activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 0);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                        getString(R.string.ga_action_top_play_singer), topic.getName());
                  }
                }
              } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
              }
            }
          }
        });
      }
    } catch (IllegalStateException e) {
      ExceptionUtils.logException(tag, e);
    } catch (Exception e) {
      ExceptionUtils.logException(tag, e);
    }
    // Sits outside the try, so the success log is sent even if building the views threw.
    RequestUtils.sendSyntaxLog(activity, pushIdentifier, "open_success");
    pushIdentifier = "";
  }

  /**
   * A non-null payload replaces topic and builds the page. A null payload logs a failed open,
   * shows a toast and leaves the screen. A request error still builds the page from the current
   * topic.
   */
  private void loadSinger() {
    progressBar.setVisibility(View.VISIBLE);
    KeengApiClient apiClient = new KeengApiClient(activity);
    apiClient.getInfoSinger(topic.getSingerId(), new Response.Listener<RestTopic>() {
      @Override
      public void onResponse(RestTopic response) {
        topic = response.getData();
        if (topic != null) {
          initContent();
        } else {
          RequestUtils.sendSyntaxLog(activity, pushIdentifier, "open_fail");
          pushIdentifier = "";
          ToastUtils.showToast(activity, R.string.singer_not_exits);
          goBack();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        BzLog.logResponseError(tag, error);
        initContent();
      }
    });
  }

  private void setupToolbar() {
    // Without the collapsing toolbar in the layout, no back navigation is installed.
    if (collapsingToolbar == null) {
      return;
    }
    collapsingToolbar.setTitleEnabled(false);
    toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_back));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goBack();
      }
    });
    if (appBar != null) {
      appBar.setExpanded(true);
    }
  }

  public static SingerFragment newInstance(Bundle bundle) {
    SingerFragment f = new SingerFragment();
    f.setArguments(bundle);
    return f;
  }

  /**
   * Adds the tabs in a fixed order: songs, videos, then albums, each only when its total is
   * positive. For example, 12 songs, 0 videos and 3 albums gives count 2. The tabs are then
   * visible, the offscreen limit is 1, and page 0 is the songs tab.
   */
  private void setupViewPager(ViewPager viewPager) {
    pagerAdapter = new ViewPagerDetailAdapter(getChildFragmentManager());
    // Add Fragments to adapter one by one
    int count = 0;
    if (topic != null) {
      if (topic.getTotalSongs() > 0) {
        count++;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        bundle.putInt("type", 1);
        pagerAdapter.addFragment(SingerListFragment.newInstance(bundle), getString(R.string.song));
        // hasSongs tells onPageScrolled and onOffsetChanged whether page 0 really is the songs
        // tab.
        hasSongs = true;
      } else {
        hasSongs = false;
      }
      if (topic.getTotalVideos() > 0) {
        count++;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        bundle.putInt("type", 3);
        pagerAdapter.addFragment(SingerListFragment.newInstance(bundle), getString(R.string.video_mv));
      }
      if (topic.getTotalAlbums() > 0) {
        count++;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        bundle.putInt("type", 2);
        pagerAdapter.addFragment(SingerListFragment.newInstance(bundle), getString(R.string.album));
      }
    }
    if (count > 1) {
      tabs.setVisibility(View.VISIBLE);
      // Keeps every other tab alive, so switching tabs does not reload their lists.
      viewPager.setOffscreenPageLimit(count - 1);
    } else {
      tabs.setVisibility(View.GONE);
    }

    // A pager with no pages is avoided by adding an empty placeholder page.
    if (count == 0) {
      pagerAdapter.addFragment(EmptyFragment.newInstance(), "");
    }
    tabs.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(this);
    viewPager.setAdapter(pagerAdapter);
    pagerAdapter.notifyDataSetChanged();
  }

  /**
   * Uses scroll callbacks rather than onPageSelected, so the buttons show only when page 0 is
   * fully settled. While swiping from page 0 to 1 at offset 0.4, position is 0 but the offset is
   * not zero, so both buttons hide. At offset 0 on the songs tab, shuffle shows, and play shows
   * only if the header is EXPANDED.
   */
  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    currentPage = position;
    if (currentPage == 0 && hasSongs && Float.compare(positionOffset, 0.0F) == 0) {
      shuffleButton.setVisibility(View.VISIBLE);

      if (appBarState == AppConstants.PanelState.EXPANDED) {
        playButton.setVisibility(View.VISIBLE);
        return;
      }
    } else {
      shuffleButton.setVisibility(View.GONE);
    }

    playButton.setVisibility(View.GONE);
  }

  @Override public void onPageSelected(int position) {
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * A negative position, such as the initial -1, is ignored.
   */
  public void selectPage(int position) {
    if (position >= 0)
      try {
        viewPager.setCurrentItem(position);
      } catch (Exception e) {
        ExceptionUtils.logException(tag, e);
      }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      if (getArguments() != null) {
        topic = (Topic) getArguments().getSerializable("DATA");
      }
    } catch (Exception e) {
      ExceptionUtils.logException(tag,e);
    }
    // Without a topic there is nothing to show or request, so the screen closes before any setup.
    if (topic == null) {
      goBack();
      return;
    }
    pushIdentifier = topic.getIdentifyPush();
    int source = topic.getSource();
    setupToolbar();
    ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getSingerId());
    titleText.setText(topic.getName());
    // The singer loads 200 ms after creation. For sources 14 and 29 the mini player is shown 500
    // ms later, about 700 ms after creation. onDetach cancels a load that has not started yet.
    handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        loadSinger();
        if (source == 14 || source == 29) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              EventBusHelper.showMiniPlayerAndVideo();
            }
          }, 500);
        }
      }
    }, 200);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    progressBar = view.findViewById(R.id.progress_bar);
    CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
    toolbar = view.findViewById(R.id.main_toolbar);
    collapsingToolbar = view.findViewById(R.id.main_collapsing);
    appBar = view.findViewById(R.id.main_appbar);
    appBar.addOnOffsetChangedListener(this);
    viewPager =  view.findViewById(R.id.viewpager);
    tabs = view.findViewById(R.id.tabs);
    coverImage =  view.findViewById(R.id.imvCover);
    titleText =  view.findViewById(R.id.tvTitleToolbar);
    shuffleButton =  view.findViewById(R.id.btnShuffle);
    playButton = view.findViewById(R.id.button_play);
    return view;
  }

  @Override
  public void onDetach() {
    // Removes the delayed singer load if it has not run yet, so loadSinger cannot touch views of a
    // detached fragment.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    App.getInstance().cancelPendingRequests("TAG_INFO_SINGER");
    if (viewPager != null) {
      // Detaching the adapter releases the child pages held by the pager.
      viewPager.setAdapter(null);
    }
    pagerAdapter = null;
    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restores the last page reported by onPageScrolled after the fragment returns.
    selectPage(currentPage);
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    AppConstants.PanelState newState;
    if (verticalOffset == 0) {
      if (appBarState != AppConstants.PanelState.EXPANDED) {
        if (currentPage == 0 && hasSongs) {
          playButton.setVisibility(View.VISIBLE);
        } else {
          playButton.setVisibility(View.GONE);
        }
      }
      newState = AppConstants.PanelState.EXPANDED;
    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
      if (appBarState != AppConstants.PanelState.COLLAPSED) {
        playButton.setVisibility(View.GONE);
      }
      newState = AppConstants.PanelState.COLLAPSED;
    } else {
      if (appBarState != AppConstants.PanelState.IDLE) {
        playButton.setVisibility(View.GONE);
      }
      newState = AppConstants.PanelState.IDLE;
    }
    appBarState = newState;

  }
}
