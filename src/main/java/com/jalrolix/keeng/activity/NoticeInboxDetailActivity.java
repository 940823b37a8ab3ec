/*
 * Shows a single inbox notice. The notice comes either ready-made from the launching intent under
 * "DATA", or by id under "NOTICE_ID", in which case it is fetched through UserApi before binding.
 * onCreate wires the four views and picks the path; loadNotice and bindNotice share those views.
 * Every failure path (no input, empty response, network error) ends in the same OK-only dialog,
 * and its button finishes the activity. onResume cancels a fixed system notification whenever the
 * screen was opened with an id.
 */
package com.jalrolix.keeng.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Notices;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.NotificationDetailResponse;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;
import com.android.volley.VolleyError;

public class NoticeInboxDetailActivity extends SuperActivity {
    private AppCompatTextView nameView;
    private AppCompatTextView dateView;
    private AppCompatTextView contentView;
    private AppCompatImageView imageView;
    private Notices notice;
    private long noticeId;

    /**
     * The request is asynchronous, so the listeners run after onCreate has returned and rely on
     * the view fields it already assigned.
     */
    private void loadNotice() {
        UserApi userApi = new UserApi(getApplicationContext());
        ResponseListener<NotificationDetailResponse> responseListener = new ResponseListener<NotificationDetailResponse>() {
            @Override
            public void onResponse(NotificationDetailResponse r) {
                // A response with null data is handled exactly like a network failure.
                if (r.getData() != null) {
                    bindNotice(r.getData());
                } else {
                    showConnectionError();
                }
            }
        };
        ModelErrorListener errorListener = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showConnectionError();
            }
        };

        // The id is sent as a decimal string, e.g. 42 becomes "42".
        userApi.getNotificationDetail("" + noticeId, responseListener, errorListener);
    }

    private void showConnectionError() {
        // Only the OK button is shown, so onNoClicked is left empty; OK dismisses the dialog and
        // then finishes the activity.
        ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(this) {
            @Override
            public void onNoClicked() {

            }

            @Override
            public void onYesClicked() {
                dismiss();
                NoticeInboxDetailActivity.this.finish();
            }

            @Override
            public String getContent() {
                return NoticeInboxDetailActivity.this.getString(R.string.connection_error2);
            }
        };
        dialog.showOkOnly();
        dialog.show();
    }

    private void bindNotice(Notices noticeParam) {
        nameView.setText(String.format("%s", noticeParam.getName()));
        dateView.setText(DateTimeUtils.getRelativeTime(this, noticeParam.getDatetime()));
        // Html.fromHtml treats a plain newline as whitespace, so newlines become <br> first;
        // "a\nb" becomes "a<br>b" and renders on two lines.
        String message = noticeParam.getMessage().replace("\n", "<br>");
        contentView.setText(Html.fromHtml(message));
        // Lets the user tap links that Html.fromHtml produced from anchor tags.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The image is shown only for a non-empty image value; null or "" keeps the view hidden.
        if (!TextUtils.isEmpty(noticeParam.getImage())) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadRandomAlbumImage(noticeParam.getImage(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        nameView = findViewById(R.id.name);
        dateView = findViewById(R.id.date);
        contentView = findViewById(R.id.content);
        imageView = findViewById(R.id.image);
        // Hidden up front so nothing shows until bindNotice decides.
        imageView.setVisibility(View.GONE);
        // -1 is the default used when no id extra was supplied.
        noticeId = getIntent().getLongExtra("NOTICE_ID", -1);
        notice = (Notices) getIntent().getSerializableExtra("DATA");
        // With neither a notice nor an id there is nothing to show, so the error dialog appears
        // and the rest of setup, including the title, is skipped.
        if (this.notice == null && this.noticeId == -1) {
            ConfirmNoticeDialog confirmNoticeDialog = new ConfirmNoticeDialog(this) {
                public void onNoClicked() {
                }

                public void onYesClicked() {
                    dismiss();
                    NoticeInboxDetailActivity.this.finish();
                }

                public String getContent() {
                    return NoticeInboxDetailActivity.this.getString(R.string.connection_error2);
                }
            };
            confirmNoticeDialog.showOkOnly();
            confirmNoticeDialog.show();
            return;
        }

        setTitle(R.string.notification);

        // A passed notice wins; the network is used only when an id arrived without one.
        if (notice != null) {
            bindNotice(notice);
        } else {
            loadNotice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // noticeId stays -1 without an id extra, so no notification is cancelled then; otherwise
        // the notification with id 250 is removed on every resume.
        if (noticeId >= 0) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(250);
        }

    }
}
