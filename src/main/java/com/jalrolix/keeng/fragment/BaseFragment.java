/*
 * Base for the app's fragments, tracking whether the fragment is shown to the user, has a ready
 * view and is not hidden, and keeping the host BaseActivity. Adds three toolbar styles with a back
 * button, a login prompt and comment popup helpers. Each instance registers with the
 * ChangeNotifier singleton as an Observer in onCreate and unregisters in onDestroy; update does
 * nothing by default. Subclasses supply getScreenName, used as the log tag and analytics screen
 * name, and getLayoutId, the layout inflated in onCreateView.
 */
package com.jalrolix.keeng.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.gcm.ChangeNotifier;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment extends Fragment implements Observer {
    /**
     * Computed during field initialization, before the subclass's own fields and constructor body
     * run, so getScreenName must not read subclass state; the subclasses shown return a string
     * literal.
     */
    protected final String tag = getScreenName();
    /**
     * visible follows setUserVisibleHint; viewCreated is true from onActivityCreated until the
     * next onCreateView or onDestroy; hidden is read here but never assigned in this class.
     */
    protected boolean visible, viewCreated, hidden;

    /**
     * Stays null when the host is not a BaseActivity, so every helper checks it before use.
     */
    protected BaseActivity activity;
    /**
     * Assigned by subclasses, as the country and language screens do in onCreateView; while it is
     * null the setToolbar methods only log.
     */
    protected Toolbar toolbar;

    public boolean isVisibleAndReady() {
        return visible && viewCreated && !hidden;
    }

    public abstract String getScreenName();

    public abstract int getLayoutId();

    protected void requireLogin() {
        Utilities.requireLogin(activity, 0);
    }

    /**
     * Without a BaseActivity host, falls back to opening the main activity from the plain Activity
     * instead of pressing back.
     */
    public void goBack() {
        if (activity == null) {
            Utilities.gotoMainActivity(getActivity());
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Skipped when there is no host or it is finishing, so no dialog is shown on a closing window;
     * Yes starts login then dismisses, No only dismisses.
     */
    protected void showLoginDialog() {
        if (activity == null || activity.isFinishing()) return;
        (new ConfirmNoticeDialog(activity) {

            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                requireLogin();
                dismiss();
            }

            @Override
            public String getContent() {
                return BaseFragment.this.getResources().getString(R.string.need_login);
            }
        }).show();
    }

    /**
     * Both overloads do nothing when the host or feed is null.
     */
    protected void showFeedsDialog(FeedsModel feed, DialogInterface.OnDismissListener listener) {
        if (activity != null && feed != null) {
            activity.showCommentPopUpWithListener(feed, tag, listener);
        }
    }

    protected void showFeedsDialog(FeedsModel feed, boolean forReply, DialogInterface.OnDismissListener listener) {
        if (activity != null && feed != null) {
            activity.showCommentPopUpWithOptions(feed, forReply, tag, listener);
        }
    }

    /**
     * All three toolbar styles read colors through activity, so activity must be non-null whenever
     * toolbar is set; the back icon calls goBack.
     */
    public void setToolbarPrimary(String title) {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(title);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.text_toolbar));
            toolbar.setNavigationIcon(R.drawable.ic_back_black_toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            BzLog.logDebugTagged(tag, "Toolbar is null");
        }
    }

    /**
     * Same as the primary style but with a black background, white title and white back icon.
     */
    public void setToolbarBlack(String title) {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.black));
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
            toolbar.setTitle(title);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationIcon(R.drawable.ic_back_white_toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            BzLog.logDebugTagged(tag, "Toolbar is null");
        }
    }

    /**
     * Same as the black style except for the background color.
     */
    public void setToolbarMovie(String title) {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryMovie));
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
            toolbar.setTitle(title);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationIcon(R.drawable.ic_back_white_toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            BzLog.logDebugTagged(tag, "Toolbar is null");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BzLog.logTagged(tag, "onActivityCreated visible: " + visible + " -------------------------");
        // The view counts as ready only from here on; setUserVisibleHint checks this flag before
        // sending analytics.
        viewCreated = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For any other host type, activity keeps its earlier value, which is null for a new
        // fragment.
        if (context instanceof BaseActivity)
            activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy; java.util.Observable keeps its observers in a
        // list, so without removal the singleton would keep holding destroyed fragments.
        ChangeNotifier.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view; viewCreated is reset until onActivityCreated runs again.
        View view = inflater.inflate(getLayoutId(), container, false);
        viewCreated = false;
        return view;
    }

    @Override
    public void onDestroy() {
        viewCreated = false;
        BzLog.logTagged(tag, "onDestroy ------------------------------");
        ChangeNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        BzLog.logTagged(tag, "onDetach ------------------------------");
        super.onDetach();
    }

    @Override
    public void onPause() {
        BzLog.logTagged(tag, "onPause ------------------------------");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BzLog.logTagged(tag, "onResume isVisible: " + visible + " -------");
        // The keyboard is hidden on resume only when the fragment is the one shown to the user.
        if (visible) {
            Utilities.hideKeyboard(getView(), getActivity(), tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BzLog.logTagged(tag, "onStart ------------------------------");
    }

    @Override
    public void onStop() {
        BzLog.logTagged(tag, "onStop ------------------------------");
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        BzLog.logTagged(tag, "setUserVisibleHint " + isVisibleToUser);
        // Analytics fire only when the hint arrives after the view is ready; a hint that comes
        // earlier sends nothing, and onActivityCreated does not send it later.
        if (isVisibleToUser && viewCreated) {
            AnalyticsHelper.validate(getString(R.string.ga_screen, getScreenName()));
            AnalyticsHelper.sendSimpleEvent(getScreenName());
        }
    }

    /**
     * Ignores ChangeNotifier broadcasts unless a subclass overrides it.
     */
    @Override
    public void update(Observable observable, Object o) {

    }
}
