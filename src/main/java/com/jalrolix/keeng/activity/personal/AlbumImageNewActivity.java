/*
 * Shows one user's album as a three-column image grid that loads 30 images per page, and animates
 * from a grid cell into a full-screen pager and back. onCreate finds the views, wires the grid,
 * the pager and the gesture transition, then starts the first refresh through loadImages after 500
 * ms. The same images list is given to both adapters, and each change to it is followed by
 * notifying them. currentPosition is set by page selection or a grid tap, and it picks the image
 * that like, comment, download, the menu and delete act on. Paging state moves forward before each
 * request and is rolled back in onImagesLoaded when the request fails.
 */
package com.jalrolix.keeng.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.costum.android.widget.ListViewLoadmore;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.abs.AbsActivityTitleBar;
import com.jalrolix.keeng.adapter.list.FlickrImageAdapter;
import com.jalrolix.keeng.adapter.list.FullImagePagerAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.control.PageTransformer;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.comment.CommentDialog2;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.helper.UploadHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.ImagesResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.task.ImageDownloadTask;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;
import app.util.BzLog;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsCoordinator;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageNewActivity extends AbsActivityTitleBar implements FlickrImageAdapter.OnImageClickListener,
		com.alexvasilkov.gestures.animation.ViewPositionAnimator.PositionUpdateListener, UploadHelper.UploadListener, ListViewLoadmore.OnLoadMoreListener {

	/**
	 * Holder of every view this screen uses; built in onCreate right after setContentView, so no
	 * method that touches it may run earlier.
	 */
	private Views views;
	private FullImagePagerAdapter pagerAdapter;
	private UploadHelper uploadHelper;
	private UserInfo userInfo;
	/**
	 * Image list handed to both adapters' setImages; grown or cleared in onImagesLoaded and shrunk
	 * in onDeleteResult.
	 */
	private List<ImageModel> images;
	private FlickrImageAdapter imageAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Written only by the grid scroll listener, to test whether the last item is on screen.
	 */
	private int lastVisiblePosition, itemCount;
	/**
	 * Page number of the last request: set to 1 by a refresh, raised by one for each load-more,
	 * and lowered again when that load-more fails.
	 */
	private int page;
	/**
	 * Cleared before every request and set true only by a full page of 30, or put back when a
	 * request fails; onLoadMore does nothing while it is false.
	 */
	private boolean hasMore;
	// Paging before a refresh, put back when the refresh fails and the loaded images are kept.
	private int pageBeforeRefresh;
	private boolean hasMoreBeforeRefresh;
	/**
	 * isRefresh records the kind of request in flight, so onImagesLoaded knows whether to clear
	 * the list or roll paging back; requesting makes loadImages ignore calls until the current
	 * request returns.
	 */
	private boolean isRefresh, requesting;
	/**
	 * Drives the grid-to-pager transition; onPositionUpdate treats position 0 as the grid shown
	 * and 1 as the full image shown.
	 */
	private ViewsTransitionAnimator<Integer> positionAnimator;
	private ViewPager.OnPageChangeListener pageListener;

	private String tag = AlbumImageNewActivity.class.getSimpleName();
	/**
	 * restorePosition is the pager index saved in onSaveInstanceState; currentPosition is the
	 * index into images of the selected image. Both use -1 for none.
	 */
	private int restorePosition = -1, currentPosition = -1;
	/**
	 * Set when an avatar or cover action starts, so onSaveInstanceState leaves currentPosition on
	 * the chosen image.
	 */
	private boolean pendingMenuAction = false;

	/**
	 * Links grid cells and pager pages by adapter position: each tracker returns the ImageView now
	 * showing that position, or null when its holder is not laid out. The ready listener copies
	 * the grid thumbnail's drawable into the pager image when the pager has none yet, so the
	 * animation has a picture from its first frame. It reads views.pager and pagerAdapter, so
	 * onCreate calls it after initPager.
	 */
	private void initPhotoTransition() {
		GestureTransitions<Integer> builder = GestureTransitions.from(views.recyclerView, new SimpleTracker() {
			@Override
			public View getViewAt(int position) {
				RecyclerView.ViewHolder viewHolder = views.recyclerView.findViewHolderForLayoutPosition(position);
				return viewHolder == null ? null : FlickrImageAdapter.getImageView(viewHolder);
			}
		});
		positionAnimator = builder.into(views.pager, new SimpleTracker() {
			@Override
			public View getViewAt(int position) {
				RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
				return holder == null ? null : FullImagePagerAdapter.getImageView(holder);
			}
		});
		// Every step of the transition reaches onPositionUpdate, which fades the toolbars and
		// background to match.
		positionAnimator.addPositionUpdateListener(AlbumImageNewActivity.this);
		positionAnimator.setReadyListener(new ViewsCoordinator.OnViewsReadyListener<Integer>() {
			@Override
			public void onViewsReady(Integer index) {
				ImageView animImage = (ImageView) positionAnimator.getFromView();
				ImageView realImage = (ImageView) positionAnimator.getToView();

				if (realImage.getDrawable() == null) {
					realImage.setImageDrawable(animImage.getDrawable());
				}
			}
		});
	}

	/**
	 * Sets up the grid with 3 columns and padding_8 spacing, backed by the images list, and a
	 * scroll listener that asks for the next page when the last item is visible.
	 */
	private void initGrid() {
		views.recyclerView.setHasFixedSize(true);
		views.recyclerView.addItemDecoration(
				new GridSpacingDecoration(3, getResources().getDimensionPixelOffset(R.dimen.padding_8), true));
		layoutManager = new CustomGridLayoutManager(this, 3);
		views.recyclerView.setLayoutManager(layoutManager);
		views.recyclerView.setItemAnimator(new DefaultItemAnimator());
		imageAdapter = new FlickrImageAdapter(this, this);
		imageAdapter.setImages(images);
		views.recyclerView.setAdapter(imageAdapter);
		views.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				try {
					itemCount = imageAdapter.getItemCount();
					lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
					// Example: with 30 items and last visible position 29, 29 + 1 == 30, so
					// onLoadMore runs; its own guards stop repeat requests while scrolling
					// continues.
					if (itemCount == lastVisiblePosition + 1) {
						onLoadMore();
					}
				} catch (Exception e) {
					ExceptionUtils.logException(tag, e);
				}
			}
		});
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets up the full-screen pager on the same images list; page changes go to this activity's
	 * onPageSelected to refresh the like and comment labels.
	 */
	private void initPager() {
		pagerAdapter = new FullImagePagerAdapter(this, views.pager);
		pagerAdapter.setImages(images);
		pageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				AlbumImageNewActivity.this.onPageSelected(position);
			}
		};
		views.pager.setAdapter(pagerAdapter);
		views.pager.addOnPageChangeListener(pageListener);
		views.pager.setPageTransformer(true, new PageTransformer());
		views.fullToolbar.setNavigationIcon(R.drawable.ic_back);
		views.fullToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through onBackPressed, so the animator exits first, then album
				// requests tagged "TAG_GET_ALBUM_IMAGE" are cancelled.
				onBackPressed();
				App.getInstance().cancelPendingRequests((Object) "TAG_GET_ALBUM_IMAGE");
			}
		});

		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the upload button and the menu only when the album belongs to the signed-in user. The
	 * like, comment and share handlers index images with currentPosition, so they need it set to a
	 * valid index by onPageSelected or onImageClick first.
	 */
	private void initActions() {
		if (!userInfo.isMyUser(this)) {
			views.fab.setVisibility(View.GONE);
			views.moreLayout.setVisibility(View.GONE);
		} else {
			views.moreLayout.setVisibility(View.VISIBLE);
			views.fab.setVisibility(View.VISIBLE);
		}

		views.likeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageModel image = images.get(currentPosition);
				likeImage(image);
			}
		});

		views.commentTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageModel image = images.get(currentPosition);
				showCommentDialog(image);
			}
		});

		views.shareTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageModel image = images.get(currentPosition);
				shareImage(image.getImage());
			}
		});

		views.fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (PermissionHelper.isStoragePermissionGranted(AlbumImageNewActivity.this)) {
					// Upload type 0 is the one onUploaded answers by refreshing the album.
					uploadHelper.setUploadType(0);
					uploadHelper.pickImage();
				} else {
					DialogUtils.showStoragePermissionDialog(AlbumImageNewActivity.this,
							getString(R.string.permission_storage), 66);
				}
			}
		});
	}

	/**
	 * Null images are ignored. Both success and error go to onDeleteResult, with null standing for
	 * a network failure.
	 */
	private void deleteImage(ImageModel image) {
		if (image != null) {
			new UserApi(this).deactivateImage(image.id + "", new Response.Listener<RestCommandResult>() {
				@Override
				public void onResponse(RestCommandResult response) {
					onDeleteResult(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					BzLog.logResponseError(tag, error);
					onDeleteResult(null);
				}
			});
		}
	}

	/**
	 * On success removes the entry at currentPosition as it stands when the reply arrives,
	 * notifies the grid of that single removal and the pager in full, and broadcasts an image
	 * update. When the last image is gone the activity closes instead of showing an empty album.
	 * Exceptions are logged, not thrown.
	 */
	private void onDeleteResult(RestCommandResult response) {
		try {
			if (response == null) {
				ToastUtils.showToast(AlbumImageNewActivity.this, R.string.error_network);
			} else if (response.isSuccessful(this)) {
				images.remove(currentPosition);
				imageAdapter.notifyItemRemoved(currentPosition);
				pagerAdapter.notifyDataSetChanged();
				EventBusHelper.notifyImageUpdated();
				ToastUtils.showToast(AlbumImageNewActivity.this,
						getString(R.string.delete) + " " + getString(R.string.image).toLowerCase() + " "
								+ getString(R.string._succeed));
				if (images == null || images.isEmpty()) {
					if (!isFinishing()) {
						finish();
					}
				}
			} else {
				ToastUtils.showToast(AlbumImageNewActivity.this,
						getString(R.string.delete) + " " + getString(R.string.image).toLowerCase() + " "
								+ getString(R.string._failed));
			}
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}
	}

	/**
	 * Takes a page of images, or null when the request failed. On failure paging is rolled back: a
	 * refresh restores the saved page and hasMore, and a load-more steps page back and sets
	 * hasMore true so later scrolling tries again. Example: a load-more of page 4 fails, page
	 * returns to 3. An empty list then shows the error view with retry, while kept images stay on
	 * screen.
	 */
	private void onImagesLoaded(List<ImageModel> response) {
		if (images == null) {
			images = new ArrayList<>();
		}

		// Clearing only on a successful refresh keeps the old images when a refresh fails.
		if (isRefresh && response != null) {
			images.clear();
		}

		// Cleared outside the try, so an exception below cannot leave loading blocked.
		requesting = false;
		try {
			if (response == null) {
				if (isRefresh) {
					page = pageBeforeRefresh;
					hasMore = hasMoreBeforeRefresh;
				} else {
					page--;
					hasMore = true;
				}
				if (images.isEmpty()) {
					ToastUtils.showToast(AlbumImageNewActivity.this, R.string.error_network);
					showLoadError(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadImages(true);
						}
					});

					// With nothing to show, the screen is set back to grid state and both
					// positions are reset.
					onPositionUpdate(0.0F, true);
					restorePosition = -1;
					currentPosition = -1;
				} else {
					// A failed refresh keeps the images shown and takes the loading view away.
					ToastUtils.showToast(AlbumImageNewActivity.this, R.string.error_network);
					showContent();
				}
			} else {
				// 30 matches the page size sent in loadImages. A full page of 30 sets hasMore; a
				// page of 12 leaves it false as loadImages set it, ending paging.
				if (response.size() >= 30) {
					hasMore = true;
				}

				imageAdapter.setHasMore(hasMore);
				images.addAll(response);

				// Still empty after adding means the album has no images, so the empty view is
				// shown instead.
				if (images.isEmpty()) {
					showEmpty();
					onPositionUpdate(0.0F, true);
					restorePosition = -1;
					currentPosition = -1;
					imageAdapter.notifyDataSetChanged();
					pagerAdapter.notifyDataSetChanged();
				} else {
					showContent();
					imageAdapter.notifyDataSetChanged();
					pagerAdapter.notifyDataSetChanged();
					// Refreshes the like and comment labels for the page now shown, since the data
					// under it changed.
					pageListener.onPageSelected(views.pager.getCurrentItem());
				}
			}
		} catch (Exception e) {
			ExceptionUtils.logException(tag, e);
		}
	}

	/**
	 * Asks before deleting; deleteImage runs only on yes, and the dialog is dismissed on either
	 * answer.
	 */
	private void confirmDelete(final ImageModel image) {
		new ConfirmNoticeDialog(this) {
			@Override
			public void onYesClicked() {
				deleteImage(image);
				dismiss();
			}

			@Override
			public void onNoClicked() {
				dismiss();
			}

			@Override
			public String getContent() {
				return AlbumImageNewActivity.this.getString(R.string.notifi_delete_image);
			}
		}.show();
	}

	/**
	 * Needs a signed-in user. updateLikeState toggles, so a second call undoes the first; it is
	 * called again when the server reports failure or the request errors.
	 */
	private void likeImage(final ImageModel image) {
		if (!LoginObject.isLogin(this)) {
			ToastUtils.showToast(AlbumImageNewActivity.this, R.string.need_login);
			return;
		}

		// Update the UI optimistically; reverted when the request fails
		updateLikeState(image);
		new UserApi(this).likeItem(image.getId(), image.getType(), image.getOwner_id(),
				new Response.Listener<RestDataMessage>() {
					@Override
					public void onResponse(RestDataMessage response) {
						// A null reply leaves the optimistic state; only an explicit failure shows
						// the server message and reverts.
						if (response != null) {
							if (!response.isSuccess(getApplicationContext())) {
								response.showErrorMessage(getApplicationContext());
								updateLikeState(image);
							}
						}
					}
				}, new ModelErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BzLog.logResponseError(tag, error);
						ToastUtils.showToast(getApplicationContext(), R.string.connection_error);
						updateLikeState(image);
					}
				});
	}

	/**
	 * Needs a signed-in user. Builds a comment target from the image with type 36 and its counts.
	 * When the dialog closes, its added comment count is added to the image at currentPosition as
	 * it is at that moment, and the label updates.
	 */
	private void showCommentDialog(final ImageModel image) {
		if (!LoginObject.isLogin(this)) {
			ToastUtils.showToast(AlbumImageNewActivity.this, R.string.need_login);
			return;
		}

		AllModel object = new AllModel();
		object.id = image.id;
		object.type = 36;
		object.setTotalComment(image.total_comment);
		object.setTotal_like(image.getTotalLike());
		object.image310 = object.image = image.image;

		showFeedCommentDialogWithListener(null, object, false, "",
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (dialog instanceof CommentDialog2) {
							CommentDialog2 comment = (CommentDialog2) dialog;
							try {
								images.get(currentPosition).total_comment += comment.addedCommentCount;
								views.commentCount
										.setText(Utilities.formatCount(images.get(currentPosition).total_comment));
							} catch (Exception ex) {
								ExceptionUtils.logException(tag, ex);
							}
						}

					}
				});
	}

	/**
	 * Starts one page request unless one is in flight. A refresh saves paging, restarts at page 1
	 * and shows the loading view; a load-more asks for the next page. hasMore is cleared so no
	 * load-more fires until the reply decides it. Success passes the parsed images to
	 * onImagesLoaded, and errors pass null.
	 */
	private void loadImages(boolean isRefresh) {
		if (requesting) {
			return;
		}

		this.isRefresh = isRefresh;
		if (isRefresh) {
			pageBeforeRefresh = page;
			hasMoreBeforeRefresh = hasMore;
			page = 1;
			showLoading();
		} else {
			page++;
		}

		requesting = true;
		hasMore = false;
		new UserApi(this).getAlbumImages(userInfo.id, page, 30,
				new Response.Listener<ImagesResponse>() {
					@Override
					public void onResponse(ImagesResponse response) {
						onImagesLoaded(response.getImages(AlbumImageNewActivity.this));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BzLog.logResponseError(tag, error);
						onImagesLoaded(null);
					}
				});
	}

	/**
	 * Toggles the like on the model and sets the icon and count. The shown count has a floor:
	 * after liking it is at least 1, after unliking at least 0; e.g. a liked total of 0 shows 1.
	 */
	private void updateLikeState(ImageModel imageModel) {
		if (imageModel.isLiked()) {
			imageModel.unlike();
			views.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_dark, 0, 0, 0);
			views.likeCount.setText(Utilities.formatCount((imageModel.getTotalLike() <= 0) ? 0 : imageModel.getTotalLike()));
		} else {
			imageModel.like();
			views.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
			views.likeCount.setText(Utilities.formatCount((imageModel.getTotalLike() <= 0) ? 1 : imageModel.getTotalLike()));
		}
	}

	/**
	 * Shows the model's current like and comment state without changing it, using the same floors
	 * as updateLikeState; the comment count never shows below 0.
	 */
	private void updateLikeViews(ImageModel imageModel) {
		if (imageModel.isLiked()) {
			views.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
			views.likeCount.setText(Utilities.formatCount((imageModel.getTotalLike() <= 0) ? 1 : imageModel.getTotalLike()));
		} else {
			views.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_dark, 0, 0, 0);
			views.likeCount.setText(Utilities.formatCount((imageModel.getTotalLike() <= 0) ? 0 : imageModel.getTotalLike()));
		}
		views.commentCount.setText(Utilities.formatCount((imageModel.getTotalComment() > 0) ? imageModel.getTotalComment() : 0L));
	}

	/**
	 * Positions the pager adapter returns no image for leave currentPosition and the labels
	 * unchanged.
	 */
	private void onPageSelected(int position) {
		ImageModel imageModel = pagerAdapter.getImage(position);
		if (imageModel != null) {
			currentPosition = position;
			updateLikeViews(imageModel);
		}
	}

	public void showLoading() {
		if (views.loadingView != null)
			views.loadingView.showLoading();
	}

	/**
	 * The grid is hidden so only the empty view shows; the null checks allow views missing from
	 * the layout.
	 */
	public void showEmpty() {
		if (views.loadingView != null)
			views.loadingView.showEmpty();
		if (views.recyclerView != null) {
			views.recyclerView.setVisibility(View.GONE);
		}
	}

	public void showContent() {
		if (views.loadingView != null)
			views.loadingView.showContent();
		if (views.recyclerView != null) {
			views.recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Load-more is skipped while a request runs or when the last page was short.
	 */
	@Override
	public void onLoadMore() {
		if (!requesting && hasMore) {
			loadImages(false);
		}
	}

	/**
	 * position runs from 0 at the grid to 1 at the full image. Example: at 0.75 the background
	 * alpha is (int)(255 * 0.75) = 191, the grid toolbar alpha is sqrt(0.25) = 0.5 and the full
	 * toolbar alpha is 0.75. The like and comment bar shows only at exactly 1, and the owner's
	 * upload button hides only there. When leaving reaches 0 the pager adapter is hidden.
	 */
	@Override
	public void onPositionUpdate(float position, boolean isLeaving) {
		views.fullBackground.setVisibility(Float.compare(position, 0f) == 0 ? View.INVISIBLE : View.VISIBLE);
		views.fullBackground.getBackground().setAlpha((int) (255 * position));
		views.toolbar.setVisibility(Float.compare(position, 1f) == 0 ? View.INVISIBLE : View.VISIBLE);
		views.toolbar.setAlpha((float) Math.sqrt(1.0 - position));
		views.fullToolbar.setVisibility(Float.compare(position, 0f) == 0 ? View.INVISIBLE : View.VISIBLE);
		views.fullToolbar.setAlpha(position);
		views.actionbarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		views.socialLayout.setVisibility(Float.compare(position, 1f) == 0 ? View.VISIBLE : View.INVISIBLE);

		if (userInfo.isMyUser(this)) {
			views.fab.setVisibility(Float.compare(position, 1f) != 0 ? View.VISIBLE
					: View.INVISIBLE);
		}

		if (isLeaving && Float.compare(position, 0f) == 0) {
			pagerAdapter.setVisible(false);
		}
	}

	/**
	 * Only type 0, the album upload started by the upload button, refreshes the list; types 1 and
	 * 2 from setImageAs are ignored here.
	 */
	@Override
	public void onUploaded(int type, String data) {
		if (type == 0) {
			loadImages(true);
			EventBusHelper.notifyImageUpdated();
		}
	}

	public void showLoadError(View.OnClickListener listener) {
		if (views.loadingView != null) {
			views.loadingView.showLoadError();
			views.loadingView.setLoadingErrorListener(listener);
		}
		if (views.recyclerView != null) {
			views.recyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * View lookups for fragment_album_image. The share tab is hidden as soon as it is found, so
	 * its click handler in initActions only runs if something shows it again.
	 */
	private class Views {
		public Toolbar toolbar;
		public RecyclerView recyclerView;
		public LoadingView loadingView;
		public ViewPager pager;
		public Toolbar fullToolbar;
		public TextView commentCount;
		public TextView likeCount;
		public View likeTab;
		public View commentTab;
		public View shareTab;
		public LinearLayout socialLayout;
		public View moreLayout;
		public View downloadButton;
		public View fullBackground;
		public RelativeLayout actionbarLayout;

		public FloatingActionButton fab;

		public Views(Activity activity) {
			toolbar = activity.findViewById(R.id.toolbar);
			recyclerView = activity.findViewById(R.id.flickr_list);
			loadingView = activity.findViewById(R.id.loadingView);
			pager = activity.findViewById(R.id.flickr_pager);
			fullToolbar = activity.findViewById(R.id.flickr_full_toolbar);
			commentCount = activity.findViewById(R.id.tvCountComment);
			likeCount = activity.findViewById(R.id.tvCountLike);
			likeTab = activity.findViewById(R.id.tabLike);
			commentTab = activity.findViewById(R.id.tabComment);
			shareTab = activity.findViewById(R.id.tabShare);
			socialLayout = activity.findViewById(R.id.layout_sosical);
			moreLayout = activity.findViewById(R.id.layout_more);
			downloadButton = activity.findViewById(R.id.imvDownload);
			fullBackground = activity.findViewById(R.id.flickr_full_background);
			actionbarLayout = activity.findViewById(R.id.actionbar_layout);
			fab = (FloatingActionButton) activity.findViewById(R.id.fab);

			shareTab.setVisibility(View.GONE);
		}
	}

	/**
	 * currentPosition is set before the animation so the action tabs act on the tapped image; the
	 * pager is made visible before the animator enters it.
	 */
	@Override
	public void onImageClick(ImageModel imageModel, int position, ImageView imv) {
		currentPosition = position;
		pagerAdapter.setVisible(true);
		positionAnimator.enter(position, true);
		updateLikeViews(imageModel);
	}

	/**
	 * Builds the popup from the three flags. Ids 308, 309 and 315 are both added here and matched
	 * in the listener, so they must change together. Avatar and cover mark a pending menu action
	 * before cropping; delete asks for confirmation first.
	 */
	public void showImageMenu(View v, boolean showAvatar, boolean showCover, boolean showDelete) {
		PopupMenu popupMenu = new PopupMenu(this, v);
		popupMenu.getMenu().clear();
		if (showAvatar) {
			popupMenu.getMenu().add(Menu.FIRST,
					308, 0, getString(R.string.set_image_avatar));
		}
		if (showCover) {
			popupMenu.getMenu().add(Menu.FIRST, 309,
					0, getString(R.string.set_image_cover));
		}
		if (showDelete) {
			popupMenu.getMenu().add(Menu.FIRST, 315,
					0, getString(R.string.delete_image));
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case 308:
						AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
								getString(R.string.ga_action_menu_option),
								getString(R.string.ga_label_mn_set_avatar));
						ImageModel imageModel = pagerAdapter.getImage(currentPosition);
						pendingMenuAction = true;
						setImageAs(imageModel, true, "");
						break;
					case 309:
						AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
								getString(R.string.ga_action_menu_option),
								getString(R.string.ga_label_mn_set_cover));
						imageModel = pagerAdapter.getImage(currentPosition);
						pendingMenuAction = true;
						setImageAs(imageModel, false, "");
						break;
					case 315:
						AnalyticsHelper.sendEvent(getString(R.string.ga_category_menu),
								getString(R.string.ga_action_menu_option),
								getString(R.string.ga_label_mn_del_image));
						imageModel = pagerAdapter.getImage(currentPosition);
						confirmDelete(imageModel);
						break;
				}

				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * Avatar and cover follow the same path apart from upload type (1 for avatar, 2 for cover) and
	 * the first startCropImage argument. A URL that fails to parse is logged and a null Uri is
	 * passed on with the raw URL string. A null image does nothing.
	 */
	public void setImageAs(ImageModel imageModel, boolean isAvatar, String desRatio) {
		if (imageModel == null) {
			return;
		}

		Uri imageUri = null;
		if (isAvatar) {
			try {
				imageUri = Uri.parse(imageModel.getImage());
			} catch (Exception e) {
				ExceptionUtils.logException(tag, e);
			}
			uploadHelper.setActivity(this);
			uploadHelper.setUploadType(1);
			uploadHelper.setPickOption(1);
			uploadHelper.startCropImage(false, desRatio, 0, imageUri, imageModel.getImage());
		} else {
			try {
				imageUri = Uri.parse(imageModel.getImage());
			} catch (Exception e) {
				ExceptionUtils.logException(tag, e);
			}
			uploadHelper.setActivity(this);
			uploadHelper.setUploadType(2);
			uploadHelper.setPickOption(1);
			uploadHelper.startCropImage(true, desRatio, 0, imageUri, imageModel.getImage());
		}
	}

	public void shareImage(String url) {
		ShareHelper.shareImage(this, url);
	}

	@SuppressLint("NewApi")
    @Override
	public void onBackPressed() {
		// Back first goes to positionAnimator.exit(true) while positionAnimator.isLeaving() is
		// false. The activity closes only otherwise.
		if (!positionAnimator.isLeaving()) {
			positionAnimator.exit(true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Order matters: the layout is set before Views looks up its views, the user comes from the
	 * "DATA" extra or else the signed-in user, and images exists before the adapters receive it.
	 * initPhotoTransition runs last because it needs the pager and its adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_album_image);
		views = new Views(this);
		uploadHelper = getTitleBarHelperFor(this);
		uploadHelper.setListener(this);
		if (getIntent() != null) {
			userInfo = (UserInfo) getIntent().getSerializableExtra("DATA");
		}

		if (userInfo == null) {
			userInfo = LoginObject.getMyInfo(this);
		}

		if (images == null) {
			images = new ArrayList<>();
		}

		setSupportActionBar(views.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.picture_album);

		views.toolbar.setNavigationIcon(R.drawable.ic_back_black_toolbar);
		views.fullToolbar.setTitle(userInfo.getNameUser());
		views.fullToolbar.setTitleTextColor(getResources().getColor(R.color.white));

		views.moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageMenu(v, true, true, true);
			}
		});

		views.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (PermissionHelper.isStoragePermissionGranted(AlbumImageNewActivity.this)) {
					ImageModel imageModel = pagerAdapter.getImage(currentPosition);
					if (imageModel != null) {
						new ImageDownloadTask(AlbumImageNewActivity.this, imageModel.getImage()).execute();
					}
				} else {
					DialogUtils.showStoragePermissionDialog(AlbumImageNewActivity.this,
							getString(R.string.permission_storage), 37);
				}
			}
		});

		initActions();
		initGrid();
		initPager();
		initPhotoTransition();

		// restorePosition is set only in onSaveInstanceState, so it is still -1 on a fresh start;
		// otherwise the screen starts in full-image state.
		if (restorePosition != -1) {
			onPositionUpdate(1.0F, false);
		}

		// The first refresh is posted 500 ms later instead of running inside onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadImages(true);
			}
		}, 500);
	}

	/**
	 * Detaching the listener stops later upload results from calling onUploaded on this destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		if (uploadHelper != null) {
			uploadHelper.setListener(null);
			uploadHelper = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The pager index is kept only when the pager has items and positionAnimator.isLeaving() is
		// false. Otherwise it is -1.
		restorePosition = (positionAnimator.isLeaving() || pagerAdapter.getCount() == 0) ? -1
				: views.pager.getCurrentItem();
		// Outside the full view, currentPosition becomes the adapter position of the first visible
		// grid cell, unless a menu action is pending; an empty grid sets it to -1.
		if (views.recyclerView.getChildCount() > 0) {
			View firstView = views.recyclerView.getChildAt(0);
			if (!pendingMenuAction && restorePosition == -1) {
				currentPosition = views.recyclerView.getChildAdapterPosition(firstView);
			}
		} else {
			currentPosition = -1;
		}
		super.onSaveInstanceState(outState);
	}
}
