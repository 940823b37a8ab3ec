/*
 * Routes an incoming Intent to a screen or player, trying three sources in order: an app link
 * target, a push notification flagged by HAS_PUSH, then a data URI from another app. Each of the
 * three handlers first calls showMiniPlayer and the prepareIntent hook. It then turns its input
 * into a deep link, a URL passed to UrlUtils, or a media model given to the inherited player and
 * screen openers. handleIntent strips the extras, action, data and flags it consumed, so a second
 * pass over the same Intent finds nothing to act on. The boolean results report whether a target
 * was opened.
 */
package com.jalrolix.keeng.activity.abs;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import applinks.AppLinkParser;

import com.jalrolix.keeng.DeepLinkUtils;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.ProcessUrlModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.UrlUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class NotifyActivity extends AbsBusinessActivity {

	/**
	 * Runs on each onNewIntent. The app link is checked first, so an Intent with both link data
	 * and push extras is handled as a link. With neither a link nor HAS_PUSH, KEY_CLICK_PUSH_MEDIA
	 * plus music already playing only shows the audio player and returns false; otherwise the data
	 * URI is tried. A null Intent returns false.
	 */
	protected boolean handleIntent(Intent intent) {
		boolean handle = false;
		if (intent != null) {
			Uri targetUri = AppLinkParser.getTargetUrl(getApplicationContext(), intent);
			if (targetUri != null) {
				intent.removeExtra("al_applink_data");
				intent.removeExtra("extras");
				intent.removeExtra("target_url");
				handle = handleFacebookLink(intent, targetUri.toString());
			} else {
				boolean isClickNotifyMediaPlaying = intent.getBooleanExtra("KEY_CLICK_PUSH_MEDIA", false);
				boolean hasNotify = intent.getBooleanExtra("HAS_PUSH", false);
				// Both flags are read before removal, so the branches below use the real values
				// while a repeat call on this Intent sees them as false.
				intent.removeExtra("KEY_CLICK_PUSH_MEDIA");
				intent.removeExtra("HAS_PUSH");
				if (hasNotify) {
					handle = processPushNotify(intent);
				} else {
					if (isClickNotifyMediaPlaying && isMusicPlaying()) {
						showAudioPlayer();
					} else {
						handle = processOtherAppData(intent);
					}
				}
			}
			// On the emptied Intent getDataString is null, so processOtherAppData, for one,
			// returns false at once on a later pass.
			intent.setAction("");
			intent.setData(null);
			intent.setFlags(0);
		}
		return handle;
	}

	private boolean handleFacebookLink(Intent intent, String targetLink) {

		BzLog.debug(TAG, "processLinkFacebook: " + targetLink);

		try {

			showMiniPlayer();
			prepareIntent(intent);

			// URLDecoder also turns '+' into a space, so a target holding a literal plus sign
			// changes before matching.
			String url = URLDecoder.decode(targetLink, "UTF-8");
			if (DeepLinkUtils.isDeepLink(url)) {
				DeepLinkModel deepLinkModel = new DeepLinkModel();
				deepLinkModel.setDeepLink(url);
				handleDeepLink(deepLinkModel);
				return true;
			} else if ("http://portal.streaming.example/".equalsIgnoreCase(url)
					|| "https://portal.streaming.example/".equalsIgnoreCase(url)
					|| "http://streaming.example/".equalsIgnoreCase(url)
					|| "https://streaming.example/".equalsIgnoreCase(url)) {
				// open music home
				DeepLinkModel deepLinkModel = new DeepLinkModel();
				deepLinkModel.setDeepLink("keeng://music");
				handleDeepLink(deepLinkModel);
				return true;
			} else if ("http://portal.streaming.example/edm.html".equalsIgnoreCase(url)
					|| "https://portal.streaming.example/edm.html".equalsIgnoreCase(url)
					|| "http://streaming.example/edm.html".equalsIgnoreCase(url)
					|| "https://streaming.example/edm.html".equalsIgnoreCase(url)) {
				// open edm
				DeepLinkModel deepLinkModel = new DeepLinkModel();
				deepLinkModel.setDeepLink("keeng://edm");
				handleDeepLink(deepLinkModel);
				return true;
			} else if ("http://portal.streaming.example/connect.html".equalsIgnoreCase(url)
					|| "https://portal.streaming.example/connect.html".equalsIgnoreCase(url)) {
				DeepLinkModel deepLinkModel = new DeepLinkModel();
				deepLinkModel.setDeepLink("keeng://connect");
				handleDeepLink(deepLinkModel);
				return true;
			} else if (URLUtil.isNetworkUrl(url)) {
				ProcessUrlModel processUrlModel = new ProcessUrlModel(url);
				processUrlModel.setSource(29);
				return UrlUtils.handleUrl(this, processUrlModel);
			}

		} catch (UnsupportedEncodingException e) {
			ExceptionUtils.logException(TAG, e);
		} catch (Exception e) {
			ExceptionUtils.logException(TAG, e);
		}
		return false;
	}

	// 1 for a file uri, 2 for a content uri, -1 otherwise
	private int getUriType(String data) {
		if (data.startsWith("file://")) {
			return 1;
		} else if (data.startsWith("content://")) {
			return 2;
		} else {
			return -1;
		}
	}

	/**
	 * Queries the MediaStore DATA column and returns its value from the first row. An empty
	 * cursor, a missing column, a denied permission or any other exception leaves the result as
	 * "". The cursor is closed in finally on every path.
	 */
	private String getPathFromUri(Uri contentUri) {
		String result = "";
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				result = cursor.getString(column_index);
			}
		} catch (SecurityException ex) {
			ExceptionUtils.logException(TAG, ex);
		} catch (Exception ex) {
			ExceptionUtils.logException(TAG, ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;

	}

	private boolean processOtherAppData(Intent intent) {
		if (intent != null) {
			String dataString = intent.getDataString();
			if (!TextUtils.isEmpty(dataString)) {
				showMiniPlayer();
				BzLog.debug(TAG, "processDataFromOtherApp");
				prepareIntent(intent);
				String url = "";

				// This check sees the raw string; an encoded deep link is only recognised by the
				// second check, after URLDecoder.
				if (DeepLinkUtils.isDeepLink(dataString)) {
					return isSpecialAction(dataString, "", "");
				}

				try {
					int type = getUriType(dataString);
					// Both 1 and 2 enter here: a file URI uses Uri.getPath, and a content URI uses
					// the MediaStore lookup.
					if (type > 0) {
						Uri data = intent.getData();
						if (data != null) {
							switch (type) {
							case 1:
								url = data.getPath();
								break;
							case 2:
								url = getPathFromUri(data);
								break;
							}
							AllModel allModel = new AllModel();
							allModel.setLocalUrl(url);
							// Type 11 is set first, so the item still goes to playSong if metadata
							// extraction throws.
							allModel.setType(11);
							MediaMetadataRetriever retriever = null;
							try {
								retriever = new MediaMetadataRetriever();
								retriever.setDataSource(url);
								allModel.singer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
								allModel.name = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
								String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
								// METADATA_KEY_HAS_VIDEO is null when the source has no video
								// track. Audio therefore keeps type 11, and anything with video
								// becomes type 8 and is opened with openVideo.
								if (hasVideo == null) {
									allModel.setType(11);
								} else {
									allModel.setType(8);
								}
							} catch (Exception ex) {
								BzLog.logException(TAG, ex);
							} finally {
								// release has its own try, so a failure there cannot escape the
								// finally block and skip the play call below.
								if (retriever != null) {
									try {
										retriever.release();
									} catch (Exception ex) {
										BzLog.logException(TAG, ex);
									}
								}
							}
							if (allModel.getType() == 11) {
								playSong(allModel);
							} else {
								openVideo(allModel);
							}
						}
						return false;
					} else {
						url = URLDecoder.decode(dataString, "UTF-8");
						BzLog.info(TAG, "processDataFromOtherApp url:" + url);
						if (DeepLinkUtils.isDeepLink(url)) {
							DeepLinkModel deepLinkModel = new DeepLinkModel();
							deepLinkModel.setDeepLink(url);
							handleDeepLink(deepLinkModel);
						} else if ("http://portal.streaming.example/".equalsIgnoreCase(url)
								|| "https://portal.streaming.example/".equalsIgnoreCase(url)
								|| "http://streaming.example/".equalsIgnoreCase(url)
								|| "https://streaming.example/".equalsIgnoreCase(url)) {
							// open music home
							DeepLinkModel deepLinkModel = new DeepLinkModel();
							deepLinkModel.setDeepLink("keeng://music");
							handleDeepLink(deepLinkModel);
							return true;
						} else if ("http://portal.streaming.example/edm.html".equalsIgnoreCase(url)
								|| "https://portal.streaming.example/edm.html".equalsIgnoreCase(url)
								|| "http://streaming.example/edm.html".equalsIgnoreCase(url)
								|| "https://streaming.example/edm.html".equalsIgnoreCase(url)) {
							// open edm
							DeepLinkModel deepLinkModel = new DeepLinkModel();
							deepLinkModel.setDeepLink("keeng://edm");
							handleDeepLink(deepLinkModel);
							return true;
						} else if ("http://portal.streaming.example/connect.html".equalsIgnoreCase(url)
								|| "https://portal.streaming.example/connect.html".equalsIgnoreCase(url)) {
							DeepLinkModel deepLinkModel = new DeepLinkModel();
							deepLinkModel.setDeepLink("keeng://connect");
							handleDeepLink(deepLinkModel);
							return true;
						} else if (URLUtil.isNetworkUrl(url)) {
							ProcessUrlModel processUrlModel = new ProcessUrlModel(url);
							processUrlModel.setSource(29);
							return UrlUtils.handleUrl(this, processUrlModel);
						}
					}
				} catch (Exception ex) {
					ExceptionUtils.logException(TAG, ex);
				}
			}
		}
		return false;
	}
	
	/**
	 * Logs the click with the push id, then dispatches on TYPE_PUSH: 10 opens a store page, and 1
	 * to 9 each expect a specific Serializable in DATA_PUSH, open the matching screen and send an
	 * analytics event. An unknown type, a missing TYPE_PUSH (read as 0) or a payload of the wrong
	 * class opens nothing and returns false.
	 */
	private boolean processPushNotify(Intent intent) {

		boolean actionPerformed = false;
		if (intent != null) {
			BzLog.info(TAG, "processNotify");
			showMiniPlayer();
			prepareIntent(intent);
			String idPush = intent.getStringExtra("IDENTIFY_PUSH");
			RequestUtils.sendSyntaxLog(getApplicationContext(), idPush, "click");
			
			int typePush = intent.getIntExtra("TYPE_PUSH",0);
			Serializable data = intent.getSerializableExtra("DATA_PUSH");
			if (typePush == 10) {
				Utilities.openStorePage(getApplicationContext(), "com.vttm.keeng");
				AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
						getString(R.string.ga_action_notify_click),
						getString(R.string.ga_label_push_image_large,getString(R.string.ga_label_update_app)));
	    		actionPerformed = true;
			} else {
				try{
					switch (typePush) {
				    case 1:
				    	if(data instanceof AllModel){
				    		AllModel model = (AllModel) data;
				    		playSong(model);
				    		AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_album,model.getName()));
				    		actionPerformed = true;
				    	}
				    	break;
					case 2:
						if(data instanceof AllModel){
							AllModel model = (AllModel) data;
							openMedia(model);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_album,model.getName()));
				    		actionPerformed = true;
						}
						break;
					case 3:
						if(data instanceof AllModel){
							AllModel model = (AllModel) data;
							openVideo(model);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_video,model.getName()));
				    		actionPerformed = true;
						}
						break;
					case 4:
						// The instanceof test guards the cast: for example TYPE_PUSH 4 with an
						// AllModel payload fails it and leaves actionPerformed false.
						if(data instanceof PlayListModel){
							PlayListModel model = (PlayListModel) data;
							openPlaylist(model);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_playlist,model.getName()));
				    		actionPerformed = true;
						}
						break;
					case 5:
						if(data instanceof ImageModel){
							ImageModel model = (ImageModel) data;
							openImage(model);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_image,model.getImage()));
				    		actionPerformed = true;
						}
						break;
					case 6:
						if(data instanceof String){
							// For type 6 the payload is a raw URL string, tagged with the push id
							// and source 14 before UrlUtils.openUrl.
							ProcessUrlModel processUrlModel = new ProcessUrlModel((String) data);
							processUrlModel.setIdentifyPush(idPush);
							processUrlModel.setSource(14);
							UrlUtils.openUrl(this, processUrlModel);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_link,processUrlModel.getUrl()));
				    		actionPerformed = true;
						}
						break;
					case 7:
						if(data instanceof FeedsModel){
							showFeedDialog((FeedsModel) data);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_action));
				    		actionPerformed = true;
						}
						break;
					case 8:
						if(data instanceof UserInfo){
							openUserInfo((UserInfo)data);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_user));
				    		actionPerformed = true;
						}
						break;
					case 9:
						if(data instanceof DeepLinkModel){
							DeepLinkModel model = (DeepLinkModel) data;
							handleDeepLink(model);
							AnalyticsHelper.sendEvent(getString(R.string.ga_category_notify),
									getString(R.string.ga_action_notify_click),
									getString(R.string.ga_label_push_image_large,model.getDeepLink()));
				    		actionPerformed = true;
						}
						break;
					}
				}
				catch(Exception ex){
					// Link failures go to ExceptionUtils and all others only to BzLog. Either way
					// actionPerformed keeps the value it had when the exception was thrown.
					if (typePush == 6) {
						ExceptionUtils.logException(TAG, ex);
					} else {
						BzLog.logException(TAG, ex);
					}
				}
			}

			// Runs whether or not dispatch succeeded, so the id and payload cannot be replayed
			// from this Intent.
			intent.removeExtra("IDENTIFY_PUSH");
			intent.removeExtra("DATA_PUSH");
		}
		return actionPerformed;
	}
	
	/**
	 * Empty hook that every handler calls after showMiniPlayer and before acting on the Intent;
	 * subclasses override it to adjust state first.
	 */
	protected void prepareIntent(Intent intent){
		
	}

	/**
	 * Runs after super.onNewIntent; the boolean that handleIntent returns is not used here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
}
