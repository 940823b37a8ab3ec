/*
 * Base dialog for the app's popups, built on a fixed dialog style with an animation style set on
 * its window. Every ItemActionListener callback has an empty body, so a subclass overrides only
 * the item events it handles. Dismissing it hides the soft keyboard before the dialog closes.
 */
package com.jalrolix.keeng.comment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.AppConstants.NavigationTarget;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

public class BaseDialog extends Dialog implements ItemActionListener {
	/**
	 * Simple name of the runtime class, so each subclass logs under its own name; it is passed to
	 * the keyboard helper on dismiss.
	 */
	protected final String tag = getClass().getSimpleName();
	protected Context context;

	public BaseDialog(Context context) {
		// The style is fixed here; callers supply only the context.
		super(context, R.style.style_dialog2);
		this.context = context;
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sets the enter and exit animation style on the layout parameters this dialog's window
		// returns.
		lp.windowAnimations = R.style.DialogAnimation;
	}


	/**
	 * The empty callbacks from here down make item events no-ops unless a subclass overrides them.
	 */
	@Override
	public void onItemClick(View view, int position) {

	}

	@Override
	public void onItemAction(View view, int position, int action) {

	}

	@Override
	public void onItemViewAction(View view, View actionView, int position) {

	}

	@Override
	public void onItemSelected(View view, NavigationTarget target) {

	}

	@Override
	public void onToggle(boolean isChecked) {

	}


	@Override
	public void onItemLongClick(View view, int position) {

	}

	@Override
	public void onItemMore(View view, int position) {

	}

	@Override
	public void onItemPlay(View view, int position) {

	}

	@Override
	public void dismiss() {
		// Runs before super.dismiss, so the focused view is read while the dialog is still
		// showing.
		Utilities.hideKeyboard(getCurrentFocus(), getContext(), tag);
		super.dismiss();
	}

	@Override
	public void onItemShare(View view, int position) {

	}

	@Override
	public void onItemDownload(View view, int position) {

	}

	@Override
	public void onItemRemove(View view, int position) {

	}

	@Override
	public void onItemLike(View view, int position) {

	}

	@Override
	public void onItemComment(View view, int position) {

	}

	@Override
	public void onItemAvatarClick(View view, int position) {
	}


	@Override
	public void onItemOption(View view, int position) {
	}

    @Override
    public void onItemDetail(View view, int position) {

    }

    @Override
    public void onItemFollow(View view, int position) {

    }
}
