/*
 * Base activity that shows screens as fragments keyed by numeric ids, holds the bound music
 * service, and routes app broadcasts, permission answers and activity results. showFragment builds
 * a fragment for an id and merges the caller's arguments into it. It then hands the fragment
 * through showFragmentOnUi and ShowFragmentTask to attachFragment, which adds it to tabContent
 * tagged with the id and without a back stack. Going back is done by hand: restoreTopFragment
 * removes the top fragment and makes the one below current, while restoreHomeFragment removes
 * everything above the fragment tagged as home. The service is bound through bindMusicService;
 * when it connects, the audio-becoming-noisy receiver is registered and a connect event is posted
 * on the event bus.
 */
package com.jalrolix.keeng.activity.abs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.callback.ListLoadCallback;
import com.jalrolix.keeng.event.MessageEvent;
import com.jalrolix.keeng.fragment.AboutFragment;
import com.jalrolix.keeng.fragment.AccountManagerFragment;
import com.jalrolix.keeng.fragment.AccumulatedScoreFragment;
import com.jalrolix.keeng.fragment.ActiveMemberFragment;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.fragment.BestListenHistoryFragment;
import com.jalrolix.keeng.fragment.CategoryHotFragment;
import com.jalrolix.keeng.fragment.ChangeCountryFragment;
import com.jalrolix.keeng.fragment.ChangeLanguageFragment;
import com.jalrolix.keeng.fragment.ChooseFavoriteFragment;
import com.jalrolix.keeng.fragment.DraggableFragment;
import com.jalrolix.keeng.fragment.FeedbackFragment;
import com.jalrolix.keeng.fragment.FriendProfileFragment;
import com.jalrolix.keeng.fragment.InboxFragment;
import com.jalrolix.keeng.fragment.ListenHistoryFragment;
import com.jalrolix.keeng.fragment.PlaylistHotFragment;
import com.jalrolix.keeng.fragment.SearchContactFragment;
import com.jalrolix.keeng.fragment.SearchFriendFragment;
import com.jalrolix.keeng.fragment.TabHotBestRankedFragment;
import com.jalrolix.keeng.fragment.TabHotFragment;
import com.jalrolix.keeng.fragment.TabPersonalFragment;
import com.jalrolix.keeng.fragment.TopicHotFragment;
import com.jalrolix.keeng.fragment.VideoPlayerFragment;
import com.jalrolix.keeng.friend.AlbumInfoOfflineFragment;
import com.jalrolix.keeng.friend.FavoriteFragment;
import com.jalrolix.keeng.friend.FriendListFragment;
import com.jalrolix.keeng.friend.MainOfflineFragment;
import com.jalrolix.keeng.friend.MyPlaylistFragment;
import com.jalrolix.keeng.friend.UserUploadFragment2;
import com.jalrolix.keeng.fragment.player.AudioPlayerFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.album.AlbumHotFragment;
import com.jalrolix.keeng.album.MainFragment;
import com.jalrolix.keeng.module.album.fragment.SongHotFragment;
import com.jalrolix.keeng.album.TopHitFragment;
import com.jalrolix.keeng.album.VideoHotFragment;
import com.jalrolix.keeng.category.fragment.CategoryDetailFragment;
import com.jalrolix.keeng.category.fragment.RankDetailFragment;
import com.jalrolix.keeng.category.fragment.SingerFragment;
import com.jalrolix.keeng.category.fragment.TopHitDetailFragment;
import com.jalrolix.keeng.category.fragment.TopicDetailFragment2;
import com.jalrolix.keeng.edm.AlbumEdmFragment;
import com.jalrolix.keeng.edm.CategoryEdmFragment;
import com.jalrolix.keeng.edm.ChartFragment;
import com.jalrolix.keeng.edm.PlaylistEdmFragment;
import com.jalrolix.keeng.edm.RadioStationFragment;
import com.jalrolix.keeng.edm.SingerEdmFragment;
import com.jalrolix.keeng.edm.SongEdmFragment;
import com.jalrolix.keeng.edm.VideoEdmFragment;
import com.jalrolix.keeng.mediamax.MediaMaxInfoFragment;
import com.jalrolix.keeng.playlist.detail.AlbumDetailFragment;
import com.jalrolix.keeng.playlist.detail.PlaylistDetailFragment;
import com.jalrolix.keeng.search.submit.SearchSubmitFragment2;
import com.jalrolix.keeng.search.submit.SearchSuggestFragment;
import com.jalrolix.keeng.upload.UploadMediaFragment;
import com.jalrolix.keeng.screen.vip.VipInfoFragment;
import com.jalrolix.keeng.youtube.YoutubeHotFragment;
import com.jalrolix.keeng.youtube.YoutubePlayerFragment;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.receiver.NoisyAudioStreamReceiver;
import com.jalrolix.keeng.task.ScanContactTask;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;
import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

/**
 * Subclasses fill in onFragmentAction, onNoFragmentAction and onHomeStateChanged, which are empty
 * here; TAG and goToHome are inherited.
 */
@SuppressLint("NewApi")
public abstract class AbsSuper extends SuperActivity {

    /**
     * Set in onServiceConnected and null until the service first connects, so each use in this
     * class checks for null first.
     */
    public PlayMusicService playMusicService;
    /**
     * The fragment most recently shown or restored; showFragment sets it to null when the id has
     * no mapping.
     */
    protected Fragment currentFragment;
    /**
     * The numeric id of currentFragment, which is also its fragment tag as a string, e.g. id 173
     * is tagged "173".
     */
    protected int currentFragmentId;
    protected NoisyAudioStreamReceiver noisyReceiver;
    protected IntentFilter noisyIntentFilter;
    /**
     * One-shot flag read by ShowFragmentTask: when true, the next attach is delayed 300 ms and the
     * flag is cleared.
     */
    protected boolean fragmentSwitchPending = false;

    /**
     * Handles in-app broadcasts on action "com.vttm.keeng.action"; the int extra picks the case,
     * and a missing extra reads as 0 and falls to the empty default.
     */
    protected BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int action = intent.getIntExtra("com.vttm.keeng.action.name", 0);
            BzLog.logWarningTagged(TAG, "onReceive action= " + action);

            switch (action) {
                case 1: {
                    logReceiverFinish();
                }
                break;
                case 3: {
                    // Shows a toast only when a message extra is present; without one this case
                    // does nothing.
                    String errMsg = intent.getStringExtra("com.vttm.keeng.action.message");
                    if (errMsg != null) {
                        ToastUtils.showToast(getApplicationContext(), errMsg);
                    }
                }
                break;
                // Finishes this activity and then ends the whole process, so the rest of the app
                // goes down with it.
                case 10: {
                    logReceiverFinish();
                    finish();
                    System.runFinalization();
                    System.exit(0);
                }
                break;
                default: {
                }
            }
        }
    };


    protected ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the service's local binder is accepted; any other binder leaves
            // playMusicService untouched and posts no event.
            if (service instanceof PlayMusicService.LocalBinder) {
                PlayMusicService.LocalBinder binder = (PlayMusicService.LocalBinder) service;
                playMusicService = binder.getService();
                // The noisy receiver needs the service to act on, so this is where it first gets
                // registered.
                registerNoisyReceiver(playMusicService);
                postConnectEvent();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only posts event code 2; playMusicService is not cleared here.
            postDisconnectEvent();
        }
    };
    /**
     * Armed by the first back press in handleBack for 1.5 s; a second press while it is true exits
     * the app.
     */
    protected boolean exitPending = false;
    /**
     * True between bindMusicService and unbindMusicService, so one unbind answers any number of
     * bind calls made before it.
     */
    private boolean musicServiceBound = false;

    /**
     * Nulls the field after unregistering, so a second call does nothing instead of unregistering
     * twice.
     */
    private void unregisterNoisyReceiver() {
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
    }

    /**
     * Keeps at most one noisy receiver registered: any earlier one is removed first, and the
     * intent filter is built once and reused. Does nothing for a null service.
     */
    private void registerNoisyReceiver(PlayMusicService musicService) {
        if (musicService == null) {
            return;
        }
        unregisterNoisyReceiver();
        noisyReceiver = new NoisyAudioStreamReceiver(musicService);
        if (noisyIntentFilter == null) {
            noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        }
        registerReceiver(noisyReceiver, noisyIntentFilter);
    }

    /**
     * Routes selected fragment ids to the subclass hooks onFragmentAction or onNoFragmentAction;
     * other ids do nothing. Called from attachFragment and when restoreTopFragment reveals a
     * fragment.
     */
    private void handleFragmentAction(int fragmentId) {
        switch (fragmentId) {
            case 152:
            case 154:
            case 157:
            case 219:
            case 220:
            case 221:
            case 224:
            case 225:
                onFragmentAction();
                break;
            case 211:
            case 212:
                onNoFragmentAction();
                break;
            default: {

            }
        }
    }

    /**
     * Returns to the home fragment by walking the fragment list from the top and detaching each
     * ordinary fragment until the home-tagged one is found and made current.
     */
    public void restoreHomeFragment() {
        try {
            // the home fragment is added with tag "154"
            String homeTag = String.valueOf(154);
            FragmentManager fm = getSupportFragmentManager();
            int size = fm.getFragments().size();
            if (size > 0) {
                Fragment fragment = null;
                // When no fragment carries the home tag, every non-skipped fragment is detached
                // and currentFragment is left as it was.
                for (int i = size - 1; i >= 0; i--) {
                    fragment = fm.getFragments().get(i);
                    // Glide's request-manager fragments and the player and draggable fragments are
                    // skipped, so they stay attached over whichever screen remains.
                    if (fragment == null || fragment instanceof SupportRequestManagerFragment || fragment instanceof VideoPlayerFragment || fragment instanceof YoutubePlayerFragment
                            || fragment instanceof AudioPlayerFragment || fragment instanceof DraggableFragment) {
                        continue;
                    }
                    // The home fragment stays attached and becomes current; fragments below it are
                    // not touched.
                    if (homeTag.equals(fragment.getTag())) {
                        currentFragment = fragment;
                        return;
                    } else {
                        detachFragmentByTag(fragment.getTag());
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
            // On failure, back handling takes over, which shows the exit prompt or exits on a
            // second call within the window.
            handleBack(false, null);
        }
    }

    /**
     * Returns the service's current index rather than a state value, or 0 when no service is
     * bound.
     */
    public int getPlaybackState() {
        if (playMusicService != null) {
            return playMusicService.getCurrentIndex();
        }
        return 0;
    }

    public PlayMusicService getPlayMusicService() {
        return playMusicService;
    }

    /**
     * Handles one back step by looking at the topmost non-null fragment. Home on top goes to
     * handleBack, which may only switch to its first tab; a video player on top arms the exit. Any
     * other fragment is detached, and the next fragment below that is not Glide's becomes current.
     */
    public void restoreTopFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int size = fm.getFragments().size();
            if (size > 0) {
                Fragment fragment;
                for (int i = size - 1; i >= 0; i--) {
                    fragment = fm.getFragments().get(i);
                    if (fragment == null) {
                        continue;
                    }
                    if (fragment instanceof MainFragment) {
                        MainFragment home = (MainFragment) fragment;
                        handleBack(true, home);
                        onHomeStateChanged(true);
                        return;//return home, skip others
                    } else if (fragment instanceof VideoPlayerFragment || fragment instanceof YoutubePlayerFragment) {
                        handleBack(false, null);
                        return;//skip others
                    } else if (!(fragment instanceof SupportRequestManagerFragment)) {
                        // The removal is committed asynchronously, so getFragments still lists the
                        // detached fragment and j counts down from just below it.
                        detachFragmentByTag(fragment.getTag());
                        if (i > 0) {
                            for (int j = i - 1; j >= 0; j--) {
                                try {
                                    Fragment next = fm.getFragments().get(j);
                                    if (next instanceof SupportRequestManagerFragment) {
                                        continue;
                                    }
                                    currentFragment = next;
                                    String currId = currentFragment.getTag();
                                    // Non-numeric or null tags leave currentFragmentId unchanged;
                                    // e.g. tag "173" gives currentFragmentId 173, fires that id's
                                    // hook and reports the home state from the fragment's type.
                                    if (currId != null && TextUtils.isDigitsOnly(currId)) {
                                        try {
                                            currentFragmentId = Integer.parseInt(currId);
                                            handleFragmentAction(currentFragmentId);
                                            if (currentFragment instanceof MainFragment) {
                                                onHomeStateChanged(true);
                                            } else {
                                                onHomeStateChanged(false);
                                            }
                                        } catch (Exception ex) {
                                            ExceptionUtils.logException(TAG, ex);
                                        }
                                    }
                                    return;
                                } catch (Exception ex) {
                                    ExceptionUtils.logException(TAG, ex);
                                    return;
                                }
                            }
                        }
                        // Reached when only Glide fragments, or none, lie below the detached one;
                        // currentFragment is not changed.
                        return;
                    }
                }
                // A list holding only null or Glide fragments falls through the loop and returns
                // without any back action.
                return;
            } else {
                // An empty fragment list is treated as a back press at the root, which shows the
                // exit prompt or exits.
                handleBack(false, null);
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
            handleBack(false, null);
        }
    }

    /**
     * Subclass hook called by handleFragmentAction for ids 211 and 212; does nothing by default.
     */
    public void onNoFragmentAction() {
    }

    /**
     * Event code 1 tells event-bus subscribers that playMusicService has just been set.
     */
    protected void postConnectEvent() {
        BzLog.logDebugTagged(TAG, "onConnectServiceDone");
        EventBusHelper.getEventBus().post(new MessageEvent(1, "onConnectServiceDone"));
    }

    public void postDisconnectEvent() {
        BzLog.logDebugTagged(TAG, "onDisconnectServiceDone");
        EventBusHelper.getEventBus().post(new MessageEvent(2, "onDisconnectServiceDone"));

    }

    protected void logReceiverFinish() {
        BzLog.logWarningTagged(TAG, "onReceiverFinish");
    }

    /**
     * Subclass hook called by handleFragmentAction for the first group of ids, which includes the
     * home id 154; does nothing by default.
     */
    public void onFragmentAction() {
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, so the service is created if
     * needed; the binding is released through the application in unbindMusicService.
     */
    public void bindMusicService() {
        musicServiceBound = true;
        getApplicationContext().bindService(new Intent(
                getBaseContext(), PlayMusicService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    protected void unbindMusicService() {
        // Unbinds whenever bindMusicService was called, so a bind still pending at destroy is
        // released as well.
        if (musicServiceBound) {
            musicServiceBound = false;
            getApplication().unbindService(serviceConnection);
        }
    }

    /**
     * Called with true when the shown or restored fragment is a MainFragment and false otherwise;
     * empty here for subclasses to override.
     */
    public void onHomeStateChanged(boolean isHome) {
    }

    /**
     * Builds a new fragment for the given id, makes it current and hands it to showFragmentOnUi.
     * An id with no case leaves currentFragment null and shows nothing, and currentFragmentId
     * keeps its old value.
     */
    public void showFragment(int fragmentId, Bundle args) {
        BaseFragment destFragment = null;
        switch (fragmentId) {
            case 101:
                destFragment = InboxFragment.newInstance();
                break;
            case 103:
                destFragment = CategoryDetailFragment.newInstance();
                break;
            case 117:
                destFragment = PlaylistDetailFragment.newInstance();
                break;
            case 118:
                destFragment = SingerFragment.newInstance(args);
                break;
            case 119:
                destFragment = FriendListFragment.newInstance();
                break;
            case 141:
                destFragment = TopicDetailFragment2.newInstance();
                break;
            case 143:
                destFragment = SearchSubmitFragment2.newInstance();
                break;
            case 144:
                destFragment = SearchFriendFragment.newInstance();
                break;
            case 145:
                destFragment = SearchContactFragment.newInstance();
                break;
            case 149:
                destFragment = AlbumInfoOfflineFragment.newInstance();
                break;
            case 152:
                destFragment = FriendProfileFragment.newInstance(args);
                break;
            case 153:
                destFragment = VipInfoFragment.newInstance(args);
                break;
            case 154:
                destFragment = MainFragment.newInstance();
                break;
            case 157:
                destFragment = TabPersonalFragment.newInstance();
                break;
            case 159:
                destFragment = VideoHotFragment.newInstance();
                break;
            case 160:
                destFragment = AlbumHotFragment.newInstance();
                break;
            case 161:
                destFragment = SongHotFragment.newInstance();
                break;
            case 162:
                destFragment = TopicHotFragment.newInstance();
                break;
            case 163:
                destFragment = TabHotBestRankedFragment.newInstance();
                break;
            case 164:
                destFragment = MainOfflineFragment.newInstance();
                break;
            case 165:
                destFragment = MyPlaylistFragment.newInstance();
                break;
            case 166:
                destFragment = FavoriteFragment.newInstance();
                break;
            case 167:
                destFragment = UserUploadFragment2.newInstance();
                break;
            case 168:
                destFragment = RankDetailFragment.newInstance();
                break;
            case 170:
                destFragment = BestListenHistoryFragment.newInstance();
                break;
            case 171:
                destFragment = AlbumDetailFragment.newInstance();
                break;
            case 172:
                destFragment = PlaylistHotFragment.newInstance();
                break;
            case 173:
                destFragment = TabHotFragment.newInstance();
                break;
            case 187:
                destFragment = ListenHistoryFragment.newInstance();
                break;
            case 188:
                destFragment = ActiveMemberFragment.newInstance();
                break;
            case 189:
                destFragment = AccumulatedScoreFragment.newInstance();
                break;
            case 191:
                destFragment = TopHitFragment.newInstance();
                break;
            case 192:
                destFragment = TopHitDetailFragment.newInstance();
                break;
            case 196:
                destFragment = VideoEdmFragment.newInstance();
                break;
            case 197:
                destFragment = AlbumEdmFragment.newInstance();
                break;
            case 198:
                destFragment = SongEdmFragment.newInstance();
                break;
            case 199:
                destFragment = PlaylistEdmFragment.newInstance();
                break;
            case 200:
                destFragment = SingerEdmFragment.newInstance();
                break;
            case 201:
                destFragment = RadioStationFragment.newInstance();
                break;
            case 202:
                destFragment = ChartFragment.newInstance();
                break;
            case 203:
                destFragment = CategoryEdmFragment.newInstance();
                break;
            case 205:
                destFragment = YoutubeHotFragment.newInstance();
                break;
            case 210:
                destFragment = UploadMediaFragment.newInstance();
                break;
            case 213:
                destFragment = AboutFragment.newInstance();
                break;
            case 214:
                destFragment = ChangeCountryFragment.newInstance();
                break;
            case 215:
                destFragment = CategoryHotFragment.newInstance();
                break;
            case 216:
                destFragment = AccountManagerFragment.newInstance();
                break;
            case 217:
                destFragment = ChooseFavoriteFragment.newInstance();
                break;
            case 218:
                destFragment = ChangeLanguageFragment.newInstance();
                break;
            // These three ids build the same suggestion fragment type, but each instance is tagged
            // with its own id.
            case 219:
            case 220:
            case 221:
                destFragment = SearchSuggestFragment.newInstance();
                break;
            case 222:
                destFragment = FeedbackFragment.newInstance();
                break;
            case 226:
                destFragment = MediaMaxInfoFragment.newInstance(args);
                break;
            default:
                break;
        }
        currentFragment = destFragment;
        if (currentFragment != null) {
            currentFragmentId = fragmentId;
            onHomeStateChanged(currentFragment instanceof MainFragment);
            try {
                // Arguments are only changed while the fragment is not added. The caller's bundle
                // becomes the arguments when there are none; otherwise putAll copies it over the
                // existing bundle, so the caller's value wins on equal keys.
                if (!currentFragment.isAdded()) {
                    if (args != null) {
                        if (currentFragment.getArguments() == null) {
                            currentFragment.setArguments(args);
                        } else {
                            currentFragment.getArguments().putAll(args);
                        }
                    }
                }
            } catch (IllegalStateException ex) {
                ExceptionUtils.logException(TAG, ex);
            } catch (RuntimeException ex) {
                ExceptionUtils.logException(TAG, ex);
            } catch (Exception ex) {
                ExceptionUtils.logException(TAG, ex);
            }
            showFragmentOnUi(currentFragmentId, currentFragment);
        }


    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and queues it otherwise.
     */
    public void showFragmentOnUi(int fragmentId, Fragment fragment) {
        runOnUiThread(new ShowFragmentTask(this, fragmentId, fragment));
    }

    /**
     * At the root: when isMain and the home fragment is on a tab other than the first, this
     * switches to tab 0 and returns without arming the exit. Otherwise it goes home or shows the
     * exit prompt, then arms exitPending for 1500 ms. A call while armed asks the service for its
     * turn-off broadcast, finishes the task's activities and ends the process.
     */
    protected void handleBack(boolean isMain, MainFragment mainFrag) {
        if (!exitPending) {//double click to exit
            if (isMain && mainFrag != null) {
                if (mainFrag.getCurrentTabPosition() != 0) {
                    mainFrag.selectTab(0);
                    return;
                } else {
                    goToHome();
                }
            } else {
                ToastUtils.showToast(AbsSuper.this, getString(R.string.exit_ask));
            }
            exitPending = true;
            // The timer's single interval equals its length, so onTick has no work and onFinish
            // only disarms the exit; e.g. presses 1 s apart exit, while presses 2 s apart just
            // re-arm.
            new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    exitPending = false;
                }
            }.start();
        } else {
            if (playMusicService != null) {
                playMusicService.sendTurnOffBroadcast(true);
            }
            finishAffinity();
            System.runFinalization();
            System.exit(0);
        }
    }

    /**
     * Adds the fragment to tabContent tagged with its id and with no back stack entry, so going
     * back relies on restoreTopFragment and detachFragmentByTag. An already-added home fragment is
     * instead brought forward by removing what lies above it.
     */
    public void attachFragment(int fragmentId, Fragment targetFragment) {
        try {
            if (!targetFragment.isAdded()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.disallowAddToBackStack();
                transaction.setCustomAnimations(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit);
                transaction.add(R.id.tabContent, targetFragment, String.valueOf(fragmentId));
                // commit throws once state is saved; that lands in the catch below and skips
                // handleFragmentAction.
                transaction.commit();
            } else {
                BzLog.logTagged(TAG, targetFragment.getClass().getCanonicalName() + " was Added");
                if (targetFragment instanceof MainFragment) {
                    restoreHomeFragment();
                }
            }
            handleFragmentAction(fragmentId);
        } catch (RuntimeException ex) {
            ExceptionUtils.logException(TAG, ex);
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }

    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused text field, then always
     * passes the event on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        int action = ev.getAction();
        // On press, a touch outside the field's visible screen rectangle also clears its focus.
        if (action == MotionEvent.ACTION_DOWN && v instanceof EditText) {
            Rect outRect = new Rect();
            v.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                v.clearFocus();
                Utilities.hideKeyboard(v, AbsSuper.this, TAG);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)
                && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            // Release and move events skip fields whose class lives in android.webkit.
            int scr[] = new int[2];
            v.getLocationOnScreen(scr);
            // Moves the raw screen point into the field's parent coordinates, x = rawX + left -
            // screenX; e.g. left 20, drawn at screen x 100 and touched at raw x 150 gives x 70,
            // which counts as inside when left ≤ 70 ≤ right.
            float x = ev.getRawX() + v.getLeft() - scr[0];
            float y = ev.getRawY() + v.getTop() - scr[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                Utilities.hideKeyboard(v, AbsSuper.this, TAG);
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Sends the add-to-favourite request. A response with data shows a success toast, an empty
     * data string shows the result's error message, and a network error is only logged.
     */
    public void likeAlbum(String albumId) {
        KeengApi apiService = new KeengApi(getApplicationContext());
        ResponseListener<RestCommandResult> listener = new ResponseListener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult result) {
                String data = result.getDataOrLogout(getApplicationContext());
                if (!TextUtils.isEmpty(data)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.album_like_success));
                } else {
                    result.showErrorMessage(getApplicationContext());
                }
            }
        };
        apiService.addAlbumToFavourite(albumId, listener, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(TAG, error);
            }
        });
    }

    /**
     * Same flow as likeAlbum, applied to a song and with its own success text.
     */
    public void likeSong(String songId) {
        KeengApi apiService = new KeengApi(getApplicationContext());
        ResponseListener<RestCommandResult> listener = new ResponseListener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult result) {
                String data = result.getDataOrLogout(getApplicationContext());
                if (!TextUtils.isEmpty(data)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.song_like_success));
                } else {
                    result.showErrorMessage(getApplicationContext());
                }
            }
        };
        apiService.addSongToFavourite(songId, listener, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(TAG, error);
            }
        });
    }

    /**
     * Removes the fragment with this tag, if there is one, using the reverse slide;
     * commitAllowingStateLoss lets this run even after state is saved, and the removal takes
     * effect asynchronously.
     */
    public void detachFragmentByTag(String backFragId) {
        BzLog.logTagged(TAG, "onFragmentDetached: " + backFragId);
        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(backFragId);
        if (target != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.disallowAddToBackStack();
            transaction.setCustomAnimations(R.anim.activity_left_to_right_enter, R.anim.activity_left_to_right_exit);
            transaction.remove(target);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 81 and 82 open fragment 153 only when logged in; other results are also
        // passed to currentFragment, if there is one.
        if (requestCode == 82 || requestCode == 81) {
            if (LoginObject.isLogin(getApplicationContext())) {
                showFragment(153, null);
            }
        } else if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vttm.keeng.action");
        // Registered as not exported, so other apps' broadcasts do not reach actionReceiver.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Has no effect while playMusicService is null; registration then happens when the service
        // connects.
        registerNoisyReceiver(playMusicService);
    }

    @Override
    protected void onDestroy() {
        // actionReceiver is nulled after unregistering so a repeat call skips it; the noisy
        // receiver is removed before super.onDestroy.
        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
                actionReceiver = null;
            }
            unbindMusicService();
        } catch (IllegalArgumentException ex) {
            ExceptionUtils.logException(TAG, ex);
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
        unregisterNoisyReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BzLog.logWarningTagged(TAG, "onRequestPermissionsResult requestCode:" + requestCode + " ---------");
        switch (requestCode) {
            case 7:
                // read contacts
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanContacts();
                } else {
                    BzLog.logWarningTagged(TAG, "Cancelling, required permissions are not granted REQUEST_READ_CONTACTS");
                }
                break;
            case 37:
                // read external storage
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanLocalMedia();
                } else {
                    BzLog.logWarningTagged(TAG, "Cancelling, required permissions are not granted REQUEST_READ_EXTERNAL_STORAGE");
                }
                break;
            default:
                break;
        }
        // Fragments ask through the activity, so the answer is handed on to the shown ones.
        handOnPermissionsResult(getSupportFragmentManager(), requestCode, permissions, grantResults);
    }

    /**
     * Walks the fragment tree depth-first: each visible fragment gets the result and its children
     * are then searched, while children of a hidden fragment get nothing.
     */
    private static void handOnPermissionsResult(FragmentManager manager, int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                handOnPermissionsResult(fragment.getChildFragmentManager(), requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * A call made while the app-wide scanning flag is set returns at once. The flag is set before
     * the task starts and cleared in onLoaded, which also asks the service, if bound, to refresh
     * its users.
     */
    @Override
    public synchronized void scanContacts() {
        if (App.getInstance().isContactScanning()) {
            return;
        }
        App.getInstance().setContactScanning(true);
        ScanContactTask task = new ScanContactTask(AbsSuper.this);
        task.setListener(new ListLoadCallback<ContactInfo>() {
            @Override
            public void onStart() {
                BzLog.logWarningTagged(TAG, "scanContact onScanStart ...");
            }

            @Override
            public void onCount(int count) {
            }

            @Override
            public void onLoaded(List<ContactInfo> output) {
                BzLog.logWarningTagged(TAG, "scanContact onScanFinish: " + output);
                App.getInstance().setContactScanning(false);
                if (getPlayMusicService() != null) {
                    getPlayMusicService().refreshUsers();
                }
            }
        });
        task.execute();
    }

}
