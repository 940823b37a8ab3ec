/*
 * Hosts the main screen's tabbed pager and keeps several views in step with the selected page: the
 * ViewPager, the host activity's bottom navigation bar, the toolbar colour, the search bar's
 * visibility and the per-tab popups. Config flags read in onActivityCreated decide which pages
 * setupTabs builds. initPageListener is posted 100 ms later to sync everything for the starting
 * tab and to install the page listener. The shared state is activity.currentTabPosition, which
 * page selection and bottom-tab selection write and onDestroy resets. onResume recolours the bars
 * and prunes saved logs at most once per calendar day. Sticky MainEvents are taken only while the
 * fragment is registered on the event bus between onStart and onStop.
 */
package com.jalrolix.keeng.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.SaveLogDao;
import com.jalrolix.keeng.event.MainEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.fragment.TabConnectionFragment;
import com.jalrolix.keeng.fragment.TabPersonalFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaMaxModel;
import com.jalrolix.keeng.model.MessMediaMaxModel;
import com.jalrolix.keeng.model.SaveLogUserInfo;
import com.jalrolix.keeng.network.response.RestMessage;
import com.jalrolix.keeng.edm.EdmHomeFragment;
import com.jalrolix.keeng.edm.TabEdmFragment;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;
import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens both to its own button clicks and to the activity's bottom navigation bar; activity,
 * toolbar, tag and viewCreated are used from the base class.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, BottomNavigationBar.OnTabSelectedListener {
    private TextView searchButton;
    private ViewPager viewPager;
    private View appBarLayout;
    private ImageView eventButton;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * These per-tab popup switches are filled from ConfigDao in onActivityCreated and consulted
     * only by updateBannerVisibility.
     */
    private boolean musicBannerEnabled;
    private boolean edmBannerEnabled;
    private boolean connectBannerEnabled;
    private boolean personalBannerEnabled;
    /**
     * Holds the decision of the last updateBannerVisibility call.
     */
    private boolean showBanner;
    /**
     * This callback is passed to showMediaMaxPopup. Only the item-loaded callback acts: an error's
     * message takes precedence, otherwise the data message is toasted only for code 200, and any
     * other code stays silent.
     */
    MediaMaxCallback responseListener = new MediaMaxCallback() {
        @Override
        public void onEmpty() {

        }

        @Override
        public void onMediaMaxLoaded(MediaMaxModel response) {
        }

        @Override
        public void onMessMediaMaxLoaded(MessMediaMaxModel response) {

        }

        @Override
        public void onMediaMaxItemLoaded(RestMessage restMessage) {
            if (restMessage.getError() != null) {
                ToastUtils.showToast(activity, restMessage.getError().getMessage());
            } else if (restMessage.getData() != null && restMessage.getData().getCode() == 200) {
                ToastUtils.showToast(activity, restMessage.getData().getMessage());
            }
        }
    };
    /**
     * Stays false until initPageListener runs, so an early onResume cannot recolour the bars
     * before a tab is selected.
     */
    private boolean initialized = false;
    private boolean movieTabHidden = false;
    /**
     * EDM starts hidden and the other tabs start shown; onActivityCreated overwrites all three
     * flags before any tab is built.
     */
    private boolean edmTabHidden = true;
    private boolean connectTabHidden = false;

    /**
     * The movie colour is used only while an EDM page is current. The bottom bar is given the
     * colour resource id, while the toolbar gets the resolved colour value.
     */
    private void updateStatusColor() {
        if (!initialized) {
            return;
        }
        int color = R.color.colorPrimary;
        if (isEdmTabSelected()) {
            activity.bottomNavigationBar.setBarBackgroundColor(R.color.colorPrimaryMovie);
            color = R.color.colorPrimaryMovie;
        } else {
            activity.bottomNavigationBar.setBarBackgroundColor(R.color.colorPrimary);
        }
        toolbar.setBackgroundColor(activity.getResources().getColor(color));
    }

    /**
     * Compares the calendar year and day-of-year of the stored "delete_log" time with now, in the
     * default time zone. For example, stored day 45 and today day 46 of the same year gives true,
     * and the same day gives false. A missing key reads 0, which falls in an earlier year, so the
     * first run returns true. A stored time later than now returns false.
     */
    private boolean shouldCleanLogs() {
        PrefsManager musicPrefs = PrefsManager.openAppPrefs(activity);
        long lastTime = musicPrefs.getLong("delete_log", 0L);
        long timeCurrent = System.currentTimeMillis();

        Calendar calendarLastTime = Calendar.getInstance();
        calendarLastTime.setTimeInMillis(lastTime);
        int dateLast = calendarLastTime.get(Calendar.DAY_OF_YEAR);
        int yearLast = calendarLastTime.get(Calendar.YEAR);

        Calendar calendarCurrentTime = Calendar.getInstance();
        calendarCurrentTime.setTimeInMillis(timeCurrent);
        int dateCurrent = calendarCurrentTime.get(Calendar.DAY_OF_YEAR);
        int yearCurrent = calendarCurrentTime.get(Calendar.YEAR);

        if (yearCurrent > yearLast) {
            return true;
        } else if (yearCurrent < yearLast) {
            return false;
        } else {
            return dateCurrent > dateLast;
        }
    }

    /**
     * The timestamp is taken before the check, so every saved entry is aged against the same
     * instant. Example: an entry 8 days old is 691200000 ms old, which exceeds 604800000, so it is
     * deleted.
     */
    private void cleanOldLogs() {
        long currentMillis = System.currentTimeMillis();
        if (!shouldCleanLogs()) {
            return;
        }
        List<SaveLogUserInfo> saveLogUserInfos = SaveLogDao.getInstance().getAll();
        // The run is recorded before the loop, so a failing delete still counts as today's run and
        // is not retried until the next day.
        PrefsManager.openAppPrefs(activity).putLong("delete_log", currentMillis);

        for (SaveLogUserInfo userInfo : saveLogUserInfos) {
            // drop saved entries older than seven days
            if (currentMillis - userInfo.getTime() > 604800000L) {
                // The numeric id is turned into a String by concatenation, because deleteByItemId
                // takes the id as text.
                SaveLogDao.getInstance().deleteByItemId(userInfo.getIdItem() + "");
            }
        }
    }

    /**
     * Pages are added in a fixed order: music, optional EDM, optional connect, personal. This
     * gives 2 to 4 pages, with music always at index 0 and personal always last. Tab mode swaps in
     * the Tab* fragment classes. The adapter uses the child fragment manager, so the pages belong
     * to this fragment.
     */
    private void setupTabs() {
        FragmentPagerItems.Creator pages = new FragmentPagerItems.Creator(activity);
        String title;
        Class musicFragmentClass;
        if (App.isTabMode()) {
            title = activity.getResources().getString(R.string.tab_music);
            musicFragmentClass = TabMusicFragment.class;
        } else {
            title = activity.getResources().getString(R.string.tab_music);
            musicFragmentClass = MusicFragment.class;
        }

        pages.add(FragmentPagerItem.of(title, musicFragmentClass));
        if (!edmTabHidden) {
            String edmTitle;
            Class edmFragmentClass;
            if (App.isTabMode()) {
                edmTitle = activity.getResources().getString(R.string.tab_edm);
                edmFragmentClass = TabEdmFragment.class;
            } else {
                edmTitle = activity.getResources().getString(R.string.tab_edm);
                edmFragmentClass = EdmHomeFragment.class;
            }
            pages.add(FragmentPagerItem.of(edmTitle, edmFragmentClass));
        }
        // In tab mode the connect page is added even when connectTabHidden is set.
        if (App.isTabMode() || !connectTabHidden) {
            pages.add(FragmentPagerItem.of(activity.getResources().getString(R.string.tab_connect), TabConnectionFragment.class));
        }
        pages.add(FragmentPagerItem.of(activity.getResources().getString(R.string.tab_personal), TabPersonalFragment.class));
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages.create());
    }


    /**
     * The arguments bundle starts empty, so onActivityCreated falls back to tab 0 for "POSITITON".
     */
    public static MainFragment newInstance() {

        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With at most four pages, an offscreen limit of 3 lets the ViewPager keep every page alive
     * once it has been created.
     */
    private void setupViewPager() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        setupTabs();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * The stored position is lowered by only one when it is out of range. For example, a saved 3
     * with three pages becomes 2. The same sync steps then run for the starting tab as
     * onPageSelected runs for later ones, and the scroll listener is attached last.
     */
    private void initPageListener() {
        initialized = true;
        if (activity.currentTabPosition >= pagerAdapter.getCount()) {
            activity.currentTabPosition--;
        }
        activity.bottomNavigationBar.selectTab(activity.currentTabPosition);
        viewPager.setCurrentItem(activity.currentTabPosition);

        updateSearchVisibility(activity.currentTabPosition);
        showVipPromotion(pagerAdapter.getPage(activity.currentTabPosition));
        updateBannerVisibility();
        activity.checkMobifoneRegis(pagerAdapter.getPage(activity.currentTabPosition), activity, LoginObject.getDataCheckMobifone(activity));
        updateStatusColor();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            Fragment fragCurrent = null;
            Fragment fragAnother = null;
            private float lastPosition;

            // lastPosition holds the previous callback's position plus offset. Being above the
            // current tab means the swipe is heading to the next page. Example: current 1, scroll
            // at 1.3, so the current page gets alpha 0.7 and page 2 gets 0.3. Being below means
            // heading back, where the offset falls from 1 toward 0 and the previous page fades in.
            // Any exception is logged, so a failing frame is skipped instead of propagating.
            @Override
            public void onPageScrolled(int posiTion, float positionOffset, int positionOffsetPixels) {
                try {
                    fragCurrent = pagerAdapter.getPage(activity.currentTabPosition);
                    fragAnother = null;
                    // cross-fade the current page with its neighbour while swiping
                    if (lastPosition > activity.currentTabPosition) {

                        fragAnother = pagerAdapter.getPage(activity.currentTabPosition + 1);
                        // Offsets of exactly 0 or 1 are skipped so the pages are not faded to full
                        // transparency at rest.
                        if (Float.compare(positionOffset, 0) != 0 && Float.compare(positionOffset, 1) != 0) {
                            if (fragCurrent.getView() != null) {
                                fragCurrent.getView().setAlpha(1 - positionOffset);
                            }
                            if (fragAnother.getView() != null) {
                                fragAnother.getView().setAlpha(positionOffset);
                            }
                        }
                    } else if (lastPosition < activity.currentTabPosition) {
                        fragAnother = pagerAdapter.getPage(activity.currentTabPosition - 1);
                        if (Float.compare(positionOffset, 0) != 0 && Float.compare(positionOffset, 1) != 0) {
                            if (fragCurrent.getView() != null) {
                                fragCurrent.getView().setAlpha(positionOffset);
                            }
                            if (fragAnother.getView() != null) {
                                fragAnother.getView().setAlpha(1 - positionOffset);
                            }
                        }
                    }

                    // Once the scroll settles at offset 0, both pages are restored to full
                    // opacity, so a swipe that was cut off leaves no page partly faded.
                    if (Float.compare(positionOffset, 0) == 0) {
                        if (fragCurrent != null && fragCurrent.getView() != null) {
                            fragCurrent.getView().setAlpha(1);
                        }
                        if (fragAnother != null && fragAnother.getView() != null) {
                            fragAnother.getView().setAlpha(1);
                        }
                    }

                    lastPosition = posiTion + positionOffset;
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
            }

            // This repeats initPageListener's sync steps for the new page. It also clears the
            // cached fragments, so the next scroll looks them up again from the new position.
            @Override
            public void onPageSelected(int position) {
                activity.currentTabPosition = position;
                updateSearchVisibility(activity.currentTabPosition);
                activity.bottomNavigationBar.selectTab(activity.currentTabPosition);
                showVipPromotion(pagerAdapter.getPage(activity.currentTabPosition));
                updateBannerVisibility();
                activity.checkMobifoneRegis(pagerAdapter.getPage(activity.currentTabPosition), activity, LoginObject.getDataCheckMobifone(activity));

                fragCurrent = null;
                fragAnother = null;
                updateStatusColor();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns early in tab mode or when the config promotion flag is off. A logged-in user who
     * meets the first set of LoginObject checks only gets activity.popupShown set. One who has
     * received and activated the promotion sees a dialog when DateTimeUtils reports a different
     * day since the stored time. A guest sees a sign-in dialog.
     */
    private void showVipPromotion(Fragment fragment) {
        ConfigDao mDaoConfig = ConfigDao.getInstance();
        boolean isNeedShowVipPromotion = mDaoConfig.isEnableRegisterPromotionFilm();
        long toDayTemp = System.currentTimeMillis();
        PrefsManager prefsManager = new PrefsManager(activity);
        // 24*60*60*1000 is 86400000 ms, so a missing key defaults to exactly one day before now.
        long latestShowPromotionVipMoviePopup = prefsManager.getLong("date_show_vip_movie_promotion", toDayTemp - 24 * 60 * 60 * 1000);
        if (App.isTabMode() || !isNeedShowVipPromotion) {
            return;
        }
        if (LoginObject.isLogin(activity)) {
            if (!LoginObject.isUserReceivedPromotion(activity) && !LoginObject.isVipMovie(activity) && !LoginObject.isPendingMovie(activity) && LoginObject.isViettel(activity)) {
                activity.popupShown = true;
            } else if (LoginObject.isUserReceivedPromotion(activity) && LoginObject.isUserActivePromotionMovie(activity) && LoginObject.isViettel(activity)) {
                if (DateTimeUtils.isDifferentDay(latestShowPromotionVipMoviePopup, toDayTemp)) {
                    DialogUtils.showPromotionDialog(activity, activity.getResources().getString(R.string.note_promotion_three_month_vip_movies));
                }
            }
        } else {
            String message = mDaoConfig.getRegisterPromotionFilmLoginText();
            // TextUtils.isEmpty treats null as empty as well, so a missing config text also falls
            // back to the bundled string.
            if (TextUtils.isEmpty(message)) {
                message = activity.getResources().getString(R.string.suggest_login_receiver_vip_movies);
            }
            DialogUtils.showSignInDialog(activity, message, 0);
        }
    }

    /**
     * The app bar is hidden only on the personal page. The method does nothing before the views
     * and adapter exist, or after onDestroy has nulled the adapter.
     */
    private void updateSearchVisibility(int position) {
        if (pagerAdapter == null || appBarLayout == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getPage(position);
        appBarLayout.setVisibility(fragment instanceof TabPersonalFragment ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getScreenName() {
        return MainFragment.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Returns 0 only when the connect tab is hidden, movieTabHidden is true and EDM is hidden.
     * With the connect tab shown and no other flag set, it returns 3.
     */
    public int getTabCount() {
        if (connectTabHidden) {
            if (movieTabHidden && edmTabHidden) {
                return 0;
            } else {
                return 1;
            }
        } else if (movieTabHidden) {
            // Example: connect shown, movieTabHidden set and EDM shown gives 2.
            return edmTabHidden ? 1 : 2;
        } else {
            return edmTabHidden ? 2 : 3;
        }
    }

    public int getDefaultTabIndex() {
        // Returns -1 whenever the EDM tab is hidden. Otherwise it is 1 with movieTabHidden and 2
        // without.
        return edmTabHidden ? -1 : (movieTabHidden ? 1 : 2);
    }

    /**
     * This matches setupTabs, which always puts the music page at index 0.
     */
    public int getStartTabIndex() {
        return 0;
    }

    /**
     * Four minus one for each of movieTabHidden, edmTabHidden and connectTabHidden. All three set
     * gives 1; none set gives 4.
     */
    public int getMaxTabCount() {
        // Example: movieTabHidden set, EDM shown and connect shown gives 3.
        if (movieTabHidden) {
            if (edmTabHidden) {
                return connectTabHidden ? 1 : 2;
            } else {
                return connectTabHidden ? 2 : 3;
            }
        } else {
            if (edmTabHidden) {
                return connectTabHidden ? 2 : 3;
            } else {
                return connectTabHidden ? 3 : 4;
            }
        }
    }

    /**
     * Reads the pager itself rather than activity.currentTabPosition. It returns 0 when the pager
     * is null or the call throws.
     */
    public int getCurrentTabPosition() {
        try {
            if (viewPager != null) {
                return viewPager.getCurrentItem();
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Both EDM fragment classes count, covering tab mode and normal mode. The lookup uses
     * activity.currentTabPosition, and the result is false while no adapter exists.
     */
    public boolean isEdmTabSelected() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getPage(activity.currentTabPosition);
            return fragment instanceof TabEdmFragment || fragment instanceof EdmHomeFragment;
        }
        return false;
    }

    /**
     * Pages are matched by class. Any page that is not MusicFragment, EdmHomeFragment or
     * TabConnectionFragment uses the personal flag, and that includes the Tab* music and EDM
     * classes used in tab mode.
     */
    public void updateBannerVisibility() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getPage(activity.currentTabPosition);

            if (fragment instanceof MusicFragment) {
                showBanner = musicBannerEnabled;
            } else if (fragment instanceof EdmHomeFragment) {
                showBanner = edmBannerEnabled;
            } else if (fragment instanceof TabConnectionFragment) {
                showBanner = connectBannerEnabled;
            } else {
                showBanner = personalBannerEnabled;
            }

            // getPage can yield null for a page that has not been created yet, and this check
            // skips the popup in that case.
            if (showBanner && activity != null && fragment != null) {
                activity.showMediaMaxPopup(activity, fragment, false, null, responseListener);
            }
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    /**
     * Moving the pager raises the page listener's onPageSelected only when the item actually
     * changes, and that callback then runs the full sync.
     */
    @Override
    public void onTabSelected(int position) {
        activity.currentTabPosition = position;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Scrolls smoothly to the index; failures are logged and ignored.
     */
    public void selectTab(int index) {
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(index, true);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            activity.currentTabPosition = arguments.getInt("POSITITON", 0);

            // Reads the saved tab from the same "POSITITON" key that onClick writes for the search
            // screen.
            arguments.getBoolean("TAB_TRACES", true);
        }
        // The config flags must be read before setupBottomTabs and setupViewPager, because
        // setupTabs reads edmTabHidden and connectTabHidden. movieTabHidden comes from
        // isAndroidOffMovie.
        ConfigDao configDao = ConfigDao.getInstance();
        configDao.isEnableTabFilmShowPopupMediaMax();
        musicBannerEnabled = configDao.isEnableTabMusicShowPopupMediaMax();
        edmBannerEnabled = configDao.isEnableTabEdmShowPopupMediaMax();
        connectBannerEnabled = configDao.isEnableTabCollectionShowPopupMediaMax();
        personalBannerEnabled = configDao.isEnableTabProfileShowPopupMediaMax();
        connectTabHidden = configDao.isAndroidOffConnectionTab();
        movieTabHidden = configDao.isAndroidOffMovie();
        edmTabHidden = configDao.isAndroidOffEdm();
        // The event button shows only when the config enables it; the banner image loaded at the
        // end of this method may hide it again on error.
        eventButton.setVisibility(configDao.isEnableGoldPig() ? View.VISIBLE : View.GONE);
        // The bottom tabs are set up before the pager is built, and both come after the tab flags
        // above have been read.
        activity.setupBottomTabs();
        setupViewPager();
        searchButton.setOnClickListener(this);
        eventButton.setOnClickListener(this);
        // Sets the initial toolbar colour and search label. Once initialized, updateStatusColor
        // overrides the colour according to the selected page.
        if (App.isTabMode() || movieTabHidden) {
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
            searchButton.setText(R.string.search);
        } else {
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryMovie));
            searchButton.setText(R.string.search_all_medias);
        }

        // The Handler is bound to the current thread's looper. The adapter null check skips
        // initialisation if onDestroy has run during the 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter != null) {
                    initPageListener();
                }
            }
        }, 100);

        String bannerUrl = configDao.getGoldPigBanner();

        ImageLoader.loadImageHideOnError(eventButton, bannerUrl);
    }

    /**
     * Request code 88 is the one passed to Utilities.requireLogin from the event button. After
     * that flow, the web view opens only if the user is now logged in and passes the same
     * LoginObject check as onClick. Other codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 88:
                if (LoginObject.isLogin(activity) && LoginObject.isViettel(activity)) {
                    KeengUtils.openWebViewWithUserInfo(activity);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Search opens screen 221 from an EDM page and 220 otherwise, passing the same number in
        // the bundle. The event button has three outcomes for a logged-in user, a logged-in user
        // who fails the LoginObject check, and a guest, and a guest's login result returns through
        // onActivityResult.
        PlaylistAvatarUtils.disableTemporarily(view);
        switch (view.getId()) {
            case R.id.button_search: {

                Bundle bundle;
                int position;
                if (isEdmTabSelected()) {
                    bundle = new Bundle();
                    position = 221;
                } else {
                    bundle = new Bundle();
                    position = 220;
                }
                bundle.putInt("POSITITON", position);
                activity.showFragment(position, bundle);
                break;
            }
            case R.id.button_event: {
                if (LoginObject.isLogin(activity)) {
                    if (LoginObject.isViettel(activity)) {
                        activity.stopMusic();
                        KeengUtils.openWebViewWithUserInfo(activity);
                    } else {
                        ToastUtils.showToast(activity, ConfigDao.getInstance().getGoldPigMessage());
                    }
                } else {
                    Utilities.requireLogin(activity, 88);
                }
                break;
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        searchButton = root.findViewById(R.id.button_search);
        viewPager = root.findViewById(R.id.view_pager);
        toolbar = root.findViewById(R.id.toolbar);
        eventButton = root.findViewById(R.id.button_event);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        return root;
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;

        activity.currentTabPosition = 0;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MainEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event == null) {
            return;
        }

        if (viewCreated && !event.isSignedIn()) {
            event.isSignedOut();
        }

        EventBusHelper.removeStickyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateStatusColor();
        cleanOldLogs();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }
}
