/*
 * Runs the music playback service and a floating overlay that shows the current song's image,
 * spinning in step with playback. It also keeps a name-sorted list of users, loaded from the
 * followings API when logged in or from local contacts otherwise. The floating view sets
 * avatarView, the rotation created in onCreate spins it, and playback callbacks pause or resume
 * that rotation. onCreate must run before showFloatingView or saveFloatingPosition, because both
 * read prefs, which is only assigned there.
 */
package com.jalrolix.keeng.media.player.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.welvovel.sdk.widget.floatingView.FloatingListener;
import com.welvovel.sdk.widget.floatingView.FloatingViewManager;
import com.welvovel.sdk.widget.floatingView.RotateAnimationCustom;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.SplashActivity;
import com.jalrolix.keeng.activity.player.AudioPlayerActivity;
import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.receiver.NoisyAudioStreamReceiver;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.PrefsManager;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;
import app.util.BzLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayMusicService extends PlayMusicServiceBase implements PlaybackListener, FloatingListener {

	/**
	 * Returned to every bind client; getService hands out this same instance.
	 */
	private final IBinder binder = new LocalBinder();

	/**
	 * Cleared and refilled in place by both loaders, so the reference given out by loadSuggestions
	 * reflects later reloads.
	 */
	private ArrayList<UserInfo> users = new ArrayList<>();

	// floating view
	private FloatingViewManager floatingView;
	/**
	 * Null until showFloatingView runs; onPlaybackStart and the rotation helpers do nothing to the
	 * view while it is null.
	 */
	private ImageView avatarView;
	/**
	 * Built once in onCreate and shared by every avatar view shown later.
	 */
	private RotateAnimationCustom rotateAnimation;

	private PrefsManager prefs;
	private NoisyAudioStreamReceiver noisyReceiver;

	public class LocalBinder extends Binder {
		public PlayMusicService getService() {
			return PlayMusicService.this;
		}
	}

	/**
	 * Rebuilds the list from ContactDao, keeping only users with a non-empty getNameUser. A sort
	 * failure is caught and logged, and the list keeps whatever order it was left in.
	 */
	protected void loadUsersFromContacts() {
		if (users == null)
			users = new ArrayList<>();
		else
			users.clear();
		for (UserInfo user : ContactDao.getInstance().getUserInfoList()) {
			if (!TextUtils.isEmpty(user.getNameUser()))
				users.add(user);
		}
		try {
			Collections.sort(users, nameComparator);
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}
	}

	/**
	 * Both names are upper-cased with Locale.US before TextNormalizer runs, so case never changes
	 * the order: "bob" and "Bob" compare equal.
	 */
	private static Comparator<UserInfo> nameComparator = new Comparator<UserInfo>() {
		@Override
		public int compare(UserInfo o1, UserInfo o2) {
			String firstLetter = o1.getName().toUpperCase(Locale.US);
			String secondLetter = o2.getName().toUpperCase(Locale.US);
			return TextNormalizer.normalize(firstLetter).compareTo(TextNormalizer.normalize(secondLetter));
		}
	};

	/**
	 * Returns the live field, not a copy; callers see it change when a reload finishes.
	 */
	public ArrayList<UserInfo> loadSuggestions() {
		return users;
	}

	public void hideFloatingView() {
		if (floatingView != null)
			floatingView.hide();
	}

	/**
	 * The followings request is asynchronous, so the list keeps its earlier content until a
	 * response or error arrives. An error, like being logged out, falls back to contacts.
	 */
	public void loadUsers() {
		if (LoginObject.isLogin(this)) {
			UserApi userApi = new UserApi(this);
			userApi.getFollowingsUser(
					1,
					-1,
					new Response.Listener<RestUserList>() {

						@Override
						public void onResponse(RestUserList response) {
							// updateUserList treats a null result as a failure and falls back to
							// contacts.
							List<UserInfo> userInfos = response.getDataOrLogout(getApplicationContext());
							updateUserList(userInfos);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							BzLog.logResponseError(tag, error);
							loadUsersFromContacts();
						}
					});
		} else {
			loadUsersFromContacts();
		}
	}


	/**
	 * Removes the foreground notification and asks the system to stop this service.
	 */
	public void shutdown() {
		stopForeground(true);
		stopSelf();
	}

	/**
	 * Hits the network only when the list is empty. Otherwise it leaves the list unchanged and
	 * pushes each user's id and avatar into the cached contact with the same phone number.
	 */
	public void refreshUsers() {
		if (LoginObject.isLogin(this)) {
			if(users ==null || users.isEmpty()){
				UserApi userApi = new UserApi(this);
				userApi.getFollowingsUser(
						1,
						-1,
						new Response.Listener<RestUserList>() {

							@Override
							public void onResponse(RestUserList response) {
								List<UserInfo> userInfos = response.getDataOrLogout(getApplicationContext());
								updateUserList(userInfos);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								BzLog.logResponseError(tag, error);
								loadUsersFromContacts();
							}
						});
			}else {
				// only need update old contact
				Map<String, ContactInfo> contacDatas = ContactNameCache.getInstance().getContacts();
				ContactDao contactDao = ContactDao.getInstance();
				// Users without a phone number, or with a number absent from the contact cache,
				// are skipped.
				for (UserInfo user : users) {
					if (user == null) {
						continue;
					}
					String phoneNoContact = user.getPhoneNumber();
					if (!TextUtils.isEmpty(phoneNoContact) && contacDatas.containsKey(phoneNoContact)) {
						com.jalrolix.keeng.model.ContactInfo contactInfo = contacDatas.get(phoneNoContact);
						contactInfo.setUserId(user.getId());
						contactInfo.setImage(user.getAvatar());
						contactDao.updateContact(contactInfo);
					}
				}
			}
		} else {
			loadUsersFromContacts();
		}

	}

	/**
	 * A null list falls back to contacts. Otherwise every non-null user first syncs its matching
	 * contact, so unnamed users still update contacts even though only named users are kept. The
	 * kept users are then sorted as in loadUsersFromContacts.
	 */
	private void updateUserList(final List<UserInfo> userInfos) {
		if (userInfos == null) {
			loadUsersFromContacts();
			return;
		}
		if (users == null)
			users = new ArrayList<>();
		else
			users.clear();
		Map<String, ContactInfo> contacDatas = ContactNameCache.getInstance().getContacts();
		ContactDao contactDao = ContactDao.getInstance();
		for (UserInfo user : userInfos) {
			if (user == null) {
				continue;
			}
			String phoneNoContact = user.getPhoneNumber();
			if (!TextUtils.isEmpty(phoneNoContact) && contacDatas.containsKey(phoneNoContact)) {
				com.jalrolix.keeng.model.ContactInfo contactInfo = contacDatas.get(phoneNoContact);
				contactInfo.setUserId(user.getId());
				contactInfo.setImage(user.getAvatar());
				contactDao.updateContact(contactInfo);
			}
			if (!TextUtils.isEmpty(user.getNameUser()))
				users.add(user);
		}
		try {
			Collections.sort(users, nameComparator);
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts the user load before prefs is assigned; the load's callbacks do not use prefs.
		loadUsers();
		prefs = PrefsManager.openAppPrefs(this);
		if (rotateAnimation == null) {
			// One full turn around the view's center every 5000 ms at constant speed, restarting
			// forever.
			rotateAnimation = new RotateAnimationCustom(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotateAnimation.setDuration(5000);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setRepeatMode(Animation.RESTART);
		}
		registerNoisyReceiver(this);
	}

	/**
	 * Stops playback when the audio output becomes noisy (e.g. headphones unplugged).
	 */
	private void registerNoisyReceiver(PlayMusicService service) {
		// Unregistering first keeps a repeated call from leaving two receivers registered.
		unregisterNoisyReceiver(service);
		noisyReceiver = new NoisyAudioStreamReceiver(service);
		service.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
	}

	private void unregisterNoisyReceiver(PlayMusicService service) {
		if (noisyReceiver != null) {
			service.unregisterReceiver(noisyReceiver);
			noisyReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		unregisterNoisyReceiver(this);
		// removeFloatingView also calls shutdown, so destroying the service requests
		// stopForeground and stopSelf again.
		removeFloatingView();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BzLog.logDebugTagged(tag, "onStartCommand: ");
		if (intent != null) {
			String source = intent.getStringExtra("DATA_PUSH");
			// Hiding first takes the old overlay down before showFloatingView replaces the
			// floatingView field with a new manager.
			if (!TextUtils.isEmpty(source) && source.equals("AudioPlayerActivity")) {
				hideFloatingView();
				showFloatingView(intent);
			}
		}

		// Runs for every start, including a null intent, so the avatar image and rotation are
		// refreshed before the intent is examined.
		onPlaybackStart();
		registerMediaButton();
		if (intent == null)
			return super.onStartCommand(intent, flags,startId);
		// widget actions: 104 and 105 are only forwarded, 106 also reopens the app
		int action = intent.getIntExtra("com.vttm.keeng.action.play.START_WIDGET", 104);
		// A missing extra defaults to 104, so a start intent without a widget action is treated as
		// a forwarded action.
		if (action == 104 || action == 105) {
				processWidgetAction(intent);
		} else if (action == 106) {
			processWidgetAction(intent);
			Intent intentMainActivity;
			// MainActivity opens if it is in front or a playing list with songs exists; otherwise
			// SplashActivity opens. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
			// service.
			if(App.getInstance().getCurrentActivity() instanceof MainActivity)
				intentMainActivity= new Intent(this, MainActivity.class);
			else if(getPlayingList()!=null && !getSongList().isEmpty())
				intentMainActivity= new Intent(this, MainActivity.class);
			else
				intentMainActivity= new Intent(this, SplashActivity.class);
			intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentMainActivity);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onPlaybackStart() {
		// Both the current song and the avatar view are needed; the song id, cast to int, is
		// passed as the placeholder id.
		if (getCurrentSong() == null || avatarView == null)
			return;
		ImageLoader.loadImageWithPlaceholderId(getCurrentSong().getImage(), avatarView,
				(int) getCurrentSong().getId());
		startRotation();
	}

	@Override
	public void onGettingData(PlayingList list) {
		BzLog.logTagged(tag, "onChangeStateGetData");
	}

	@Override
	public void onPreparing(PlayingList list, AllModel model, int index) {
		BzLog.logTagged(tag, "onChangeStatePreparing");
	}

	@Override
	public void onPlaying(PlayingList list, AllModel model, int index) {
		BzLog.logTagged(tag, "onChangeStatePlaying");
		// Playing and paused callbacks only flip the pause flag, so the angle carries on from
		// where it stopped.
		resumeRotation();
	}

	@Override
	public void onPaused(PlayingList list, AllModel model, int index) {
		BzLog.logTagged(tag, "onChangeStatePaused");
		pauseRotation();
	}

	@Override
	public void onCompleted(PlayingList list, AllModel model, int index) {

	}

	@Override
	public void onIdle() {
		BzLog.logTagged(tag, "onChangeStateNone");
	}

	@Override
	public void onRepeatChanged(int repeat) {
		BzLog.logTagged(tag, "onChangeStateRepeat " + repeat);
	}

	@Override
	public void onPlaybackProgress(int percent) {
	}

	@Override
	public void onServiceMessage(String message) {
		BzLog.logTagged(tag, "onMessageFromService");
	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onReset() {

	}


	@Override
	public void stopPlayback() {
		// The player is released before the service is stopped, then the App instance is asked to
		// stop its IM service if it exists.
		releasePlayer();
		shutdown();
		if(App.getInstance() != null){
			App.getInstance().stopIMService(2147483646);
		}
	}

	@Override
	public void onPlayerEvent(MediaPlayer mediaPlayer, int state) {

	}

	////Floatting view
	private void removeFloatingView() {
		if (floatingView != null) {
			floatingView.hide();
			floatingView = null;
		}
		shutdown();
	}

	@Override
	public void saveFloatingPosition(boolean isLandscape, int x, int y) {
		// Landscape coordinates are dropped, so the stored position is always from portrait.
		if (!isLandscape) {
			String position = "Current position x:" + x + ", y:" + y;
			prefs.putInt("KEY_FLOATING_VIEW_POS_X", x);
			prefs.putInt("KEY_FLOATING_VIEW_POS_Y", y);
		}
	}

	private void pauseRotation() {
		if (rotateAnimation != null)
			rotateAnimation.setPaused(true);
	}

	private void resumeRotation() {
		if (rotateAnimation != null)
			rotateAnimation.setPaused(false);
	}

	/**
	 * Any running animation is cleared and restarted paused. It is unpaused right away only when
	 * getPlayState() returns 5; otherwise it waits for onPlaying.
	 */
	private void startRotation() {
		stopRotation();
		if (rotateAnimation != null) {
			rotateAnimation.setPaused(true);
		}
		if (avatarView != null) {
			avatarView.clearAnimation();
			avatarView.startAnimation(rotateAnimation);
			rotateAnimation.setPaused(!(getPlayState() == 5));
		}
	}

	private void stopRotation() {
		if (avatarView != null)
			avatarView.clearAnimation();
		if (rotateAnimation != null)
			rotateAnimation.setPaused(true);
	}

	/**
	 * Inflates the overlay, shows it through a new manager, and places it at the saved height
	 * snapped to the left or right screen edge.
	 */
	public void showFloatingView(Intent intent) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		View floatingContentView = LayoutInflater.from(this).inflate(R.layout.layout_keeng_floating, null, false);
		avatarView = floatingContentView.findViewById(R.id.imvChatHead);

		ImageView ivPlay = floatingContentView.findViewById(R.id.btnPlay);
		floatingContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the overlay hides it and brings AudioPlayerActivity forward, clearing
				// activities above it.
				hideFloatingView();
				Intent intent = new Intent(PlayMusicService.this, AudioPlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		floatingView = new FloatingViewManager(this, this);

		floatingView.setFixedIcon(R.drawable.ic_trash_fixed);
		floatingView.setActionIcon(R.drawable.ic_trash_action);

		if (intent != null) {
			// The cutout safe area is applied only when the starting intent carries one.
			Rect safeArea = (Rect) intent.getParcelableExtra("cutout_safe_area");
			if (safeArea != null) {
				floatingView.setSafeArea(safeArea);
			}
		}

		FloatingViewManager.FloatingLayoutParams params = new FloatingViewManager.FloatingLayoutParams();
		params.margin = 0;
		// With density 2 this gives 2*8+48 = 64. The default Y is then heightPixels-(64+300), for
		// example 1920-364 = 1556.
		int size48Dp = (int) (metrics.density * 8.0f + 48.0f);
		int sizeFloatingDp = getResources().getDimensionPixelOffset(R.dimen.floating_size);
		int xDefaultLeft = -sizeFloatingDp;
		int paddingBottom = metrics.heightPixels - (size48Dp + 300);
		int savedPositionX = prefs.getInt("KEY_FLOATING_VIEW_POS_X", xDefaultLeft);
		int savedPositionY = prefs.getInt("KEY_FLOATING_VIEW_POS_Y", paddingBottom);

		// Snaps by the saved X. With width 1080 and size 120 the threshold is 540-60 = 480: a
		// saved 300 places it at -120, and a saved 700 places it at 1080.
		if (savedPositionX < (metrics.widthPixels / 2) - (sizeFloatingDp / 2)) {
			params.x = xDefaultLeft;
		} else {
			params.x = metrics.widthPixels;
		}
		params.y = savedPositionY;

		floatingView.show(floatingContentView, params);

	}

}
