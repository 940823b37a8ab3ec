/*
 * Base activity that gives subclasses shared lifecycle plumbing. The saved locale is applied to
 * the base context, slide transitions run on create and finish, and Firebase screen tracking runs
 * between onStart and onStop. Glide caches are trimmed under memory pressure, and App is told of
 * each pause and resume. It also keeps one reusable progress dialog and switches between a
 * portrait layout with system bars and a fullscreen landscape one. Contact and local media scans
 * start here, guarded by app-wide flags.
 */
package com.jalrolix.keeng.activity.abs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.ListLoadCallback;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.LocalMediaInfo;
import com.jalrolix.keeng.task.LoadLocalMediaTask;
import com.jalrolix.keeng.task.ScanContactTask;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.locale.LocaleHelper;
import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public abstract class SuperActivity extends AppCompatActivity {
	/**
	 * Taken from the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected Toolbar toolbar;

	private ProgressDialog progressDialog;
	private FirebaseAnalytics analytics;
	/**
	 * True between onResume and onPause.
	 */
	protected boolean resumed;

	/**
	 * Orientation is requested on this activity, while the UI flags go to the window of the
	 * activity passed in. Setting system UI visibility to 0 clears the immersive and fullscreen
	 * flags that setLandscapeMode sets, bringing the bars back.
	 */
	public void setPortraitMode(Activity activity) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		Window window = activity.getWindow();
		if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			window.getDecorView().setSystemUiVisibility(0);
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.applySavedLocale(base));
	}

	/**
	 * On KitKat and later the immersive sticky flags hide both bars, and a swipe shows them only
	 * briefly. From Honeycomb up to KitKat only the status bar is hidden, and older versions use
	 * the window fullscreen flag.
	 */
	public void setLandscapeMode(Activity activity) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		Window window = activity.getWindow();
		if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			final int flags;
			if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
				flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
			} else {
				flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			window.getDecorView().setSystemUiVisibility(flags);
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	}

	/**
	 * Clears the opposite window flag before setting the new one, so FULLSCREEN and
	 * FORCE_NOT_FULLSCREEN are not both set. Showing the bar also switches to portrait, and hiding
	 * it switches to landscape.
	 */
	public void setStatusBarShown(boolean isShown) {
		BzLog.info(TAG, "showStatusBar start: " + isShown);
		if (isShown) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			setPortraitMode(this);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setLandscapeMode(this);
		}
		BzLog.info(TAG, "showStatusBar finish");
	}

	/**
	 * The subclass must assign toolbar before calling this; when it is null only a warning is
	 * logged. The back arrow calls onBackPressed.
	 */
	public void setupToolbar(String title) {
		if (toolbar != null) {
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setTitleTextColor(getResources().getColor(R.color.text_toolbar));
			toolbar.setTitle(title);
			toolbar.setContentInsetStartWithNavigation(0);
			toolbar.setNavigationIcon(R.drawable.ic_back_black_toolbar);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			BzLog.warn(TAG, "Toolbar is null");
		}
	}

	@Override
	public void finish() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			super.finish();
		} else {
			super.finish();
		}
		// overridePendingTransition takes effect only right after finish, so the exit slide is
		// applied after super.finish.
		animateLeftToRight();
	}

	/**
	 * Starts the launcher through a home intent in a new task; if that start throws, this activity
	 * finishes instead.
	 */
	public void goToHome() {
		try {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
		} catch (Exception ex) {
			finish();
		}
	}

	/**
	 * One dialog is kept and reused: later calls only change the message, so a dialog first built
	 * by showProcessing keeps its own settings. show is skipped when the dialog is already
	 * visible, and an exception from show is logged, not thrown.
	 */
	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("");
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		} else {
			progressDialog.setMessage(message);
		}
		try {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception ex) {
			ExceptionUtils.logException(TAG, ex);
		}
	}
	public void showProcessing() {
		if (progressDialog == null) {
			// ProgressDialog.show builds and displays an indeterminate, cancelable dialog, so the
			// isShowing check below skips a second show.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.processing), true, true);
		} else {
			progressDialog.setMessage(getString(R.string.processing));
		}
		try {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception ex) {
			ExceptionUtils.logException(TAG, ex);
		}
	}

	/**
	 * The dialog is dropped only when it was showing; one that was cancelled or never shown stays
	 * for the next call to reuse.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ExceptionUtils.logException(TAG, ex);
			}
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BzLog.warn(TAG, "onActivityResult requestCode= " + requestCode + "; resultCode= " + resultCode + "; data= " + data + "-------");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BzLog.debug(TAG, "onCreate -----------------------------");
		animateRightToLeft();

		// Stored for onStart and onStop, which rely on onCreate having run first.
		analytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		BzLog.debug(TAG, "onDestroy -----------------------------");
		// Dismissing before super.onDestroy removes the dialog while the activity window still
		// exists.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		BzLog.debug(TAG, "onLowMemory -----------------------------");
		Glide.get(this).clearMemory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BzLog.info(TAG, "onNewIntent --------------------------");
	}

	@Override
	public void onPause() {
		BzLog.debug(TAG, "onPause -----------------------------");
		// resumed drops first, and App hears of the pause only after super.onPause.
		resumed = false;
		Utilities.hideKeyboard(null, this, TAG);
		super.onPause();
		App.getInstance().onActivityPaused();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BzLog.debug(TAG, "onRestart -----------------------------");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set right after super.onResume, before the install report and the App notification.
		resumed = true;
		FacebookSdk.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
		App.getInstance().onActivityResumed(this);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.enableScreenTracking(this, analytics);
	}

	@Override
	protected void onStop() {
		BzLog.debug(TAG, "onStop -----------------------------");
		AnalyticsHelper.disableScreenTracking(this, analytics);
		super.onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		BzLog.debug(TAG, "onTrimMemory -----------------------------");
		// The system's trim level is passed straight to Glide.
		Glide.get(this).trimMemory(level);

	}

	protected void animateLeftToRight() {
		overridePendingTransition(R.anim.activity_left_to_right_enter, R.anim.activity_left_to_right_exit);
	}

	protected void animateRightToLeft() {
		overridePendingTransition(R.anim.activity_right_to_left_enter, R.anim.activity_right_to_left_exit);
	}

	/**
	 * synchronized locks only this activity instance, while the App flag spans activities. If the
	 * task never calls onLoaded, the flag stays set and every later call returns at once.
	 */
	public synchronized void scanContacts() {
		// One contact scan at a time across activities; the App-wide flag is cleared in onLoaded.
		if (App.getInstance().isContactScanning()) {
			return;
		}
		App.getInstance().setContactScanning(true);
		ScanContactTask task = new ScanContactTask(this);
		task.setListener(new ListLoadCallback<ContactInfo>() {
			@Override
			public void onStart() {
				BzLog.info(TAG, "scanContact onScanStart ...");
			}

			@Override
			public void onCount(int count) {
			}

			@Override
			public void onLoaded(List<ContactInfo> output) {
				BzLog.info(TAG, "scanContact onScanFinish: " + output);
				App.getInstance().setContactScanning(false);
			}
		});
		task.execute();
	}

	/**
	 * Unlike scanContacts, the flag is set in the task's onStart callback rather than before
	 * execute, and it is cleared in onLoaded; while it is set, calls do nothing.
	 */
	public synchronized void scanLocalMedia() {
		if (!App.getInstance().isScanningMedia()) {
			ListLoadCallback<LocalMediaInfo> callback = new ListLoadCallback<LocalMediaInfo>() {
				@Override
				public void onCount(int count) {

				}

				@Override
				public void onLoaded(List<LocalMediaInfo> result) {
					BzLog.info(TAG, "onScanFinish: " + result);
					App.getInstance().setScanningMedia(false);
				}

				@Override
				public void onStart() {
					BzLog.info(TAG, "onScanStart ...");
					App.getInstance().setScanningMedia(true);
				}
			};
			LoadLocalMediaTask task = new LoadLocalMediaTask();
			task.setListener(callback);
			task.execute();
		}
	}
}
