package com.jalrolix.keeng.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vttm.keeng.R;

/**
 * Footer row of a comment list: a spinner while comments load, otherwise a text such as "view
 * more" or the load-failed message. A tap on the row calls the retry listener. The spinner and
 * text are built here in code and added to the given root view when it is a ViewGroup; any other
 * root is only shown, hidden and made clickable.
 */
public class CommentFooterHolder {
    private final View footerView;
    private View content;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The text shown when nothing is loading and nothing failed.
     */
    private CharSequence idleText = "";

    public CommentFooterHolder(View footerView) {
        this.footerView = footerView;
        if (footerView instanceof ViewGroup) {
            Context context = footerView.getContext();
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context);
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ViewGroup) footerView).addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content = layout;
        } else {
            content = footerView;
        }
        showLoaded();
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Sets the text shown when nothing is loading, e.g. "view more", and shows it.
     */
    public void setText(int stringRes) {
        idleText = footerView.getContext().getText(stringRes);
        showLoaded();
    }

    /**
     * Shows the spinner alone.
     */
    public void showLoading() {
        content.setVisibility(View.VISIBLE);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        if (textView != null) textView.setVisibility(View.GONE);
    }

    public void showProgress() {
        showLoading();
    }

    /**
     * Loading is over: the spinner goes and the idle text, if any, shows.
     */
    public void showLoaded() {
        content.setVisibility(View.VISIBLE);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (textView != null) {
            textView.setText(idleText);
            textView.setVisibility(idleText.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void hideProgress() {
        showLoaded();
    }

    /**
     * Shows the load-failed message in place of the spinner.
     */
    public void showLoadFail() {
        content.setVisibility(View.VISIBLE);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (textView != null) {
            textView.setText(R.string.load_fail);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadError() {
        showLoadFail();
    }

    /**
     * Hides the spinner and text, e.g. when every comment is shown.
     */
    public void hideFooter() {
        content.setVisibility(View.GONE);
    }

    /**
     * Called when the footer is tapped; null stops reacting to taps.
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        footerView.setOnClickListener(listener);
        if (listener == null) {
            footerView.setClickable(false);
        }
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        setOnRetryClickListener(listener);
    }
}
