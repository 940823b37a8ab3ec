package com.jalrolix.keeng.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vttm.keeng.R;

/**
 * Covers a screen's content while it loads. It shows a spinner while loading, and a message when
 * the content is empty or failed to load; hiding it reveals the content. A tap on the message
 * calls the listener given to setLoadingErrorListener, so the screen can load again. Its children
 * are built here in code.
 */
public class LoadingView extends FrameLayout {
    private ProgressBar progressBar;
    private TextView messageView;
    private OnClickListener retryListener;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        content.addView(messageView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Starts in the loading state; its own visibility stays as the layout set it.
        messageView.setVisibility(GONE);
    }

    /**
     * Shows the spinner alone.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
    }

    public void show() {
        showLoading();
    }

    public void loadBegin() {
        showLoading();
    }

    /**
     * Hides the whole view, revealing the content under it.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void loadFinish() {
        hide();
    }

    public void finishLoading() {
        hide();
    }

    public void hideLoading() {
        hide();
    }

    public void showContent() {
        hide();
    }

    public void showContentState() {
        hide();
    }

    public void showSuccess() {
        hide();
    }

    /**
     * Shows the given text in place of the spinner.
     */
    public void showMessage(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
    }

    public void showEmptyMessage(String message) {
        showMessage(message);
    }

    public void showEmpty() {
        showMessage(getContext().getString(R.string.empty_view_hint));
    }

    public void loadEmpty() {
        showEmpty();
    }

    public void showError() {
        showMessage(getContext().getString(R.string.error_view_hint));
    }

    public void showLoadError() {
        showError();
    }

    public void showLoadingError() {
        showError();
    }

    public void loadError() {
        showError();
    }

    /**
     * Called when the shown message is tapped; null stops reacting to taps.
     */
    public void setLoadingErrorListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    public void setBtnRetryListener(OnClickListener listener) {
        setLoadingErrorListener(listener);
    }
}
