/*
 * Sends the user's feedback text and phone number to the server. onCreateView binds the inputs,
 * onActivityCreated sets the toolbar and the submit handler, and onResume decides whether the
 * phone field is shown. On submit, the handler checks the visible phone field and the text, shows
 * progress and calls sendFeedback. The screen closes only when the reply carries a message.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrolix.keeng.helper.PhoneNumberHelper;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

public class FeedbackFragment extends BaseFragment {

    private EditText phoneInput;
    private EditText contentInput;
    private View submitButton;

    public static FeedbackFragment newInstance() {
        Bundle args = new Bundle();
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Returns true when the phone number is invalid and submission must stop.
    private boolean validatePhone(String msisdn) {
        // The checks run in order: empty, then unsupported, then not a phone number. The first
        // failure focuses the field and shows its own message.
        if (TextUtils.isEmpty(msisdn)) {
            phoneInput.requestFocus();
            ToastUtils.showToast(activity, R.string.null_phone);
            return true;
        }

        if (PhoneNumberHelper.getInstance().isUnsupportedNumber(msisdn)) {
            phoneInput.requestFocus();
            ToastUtils.showToast(activity, R.string.login_no_support);
            return true;
        }

        if (!PhoneNumberHelper.getInstance().isPhoneNumber(msisdn)) {
            phoneInput.requestFocus();
            ToastUtils.showToast(activity, R.string.login_input);
            return true;
        }

        return false;
    }

    @Override
    public String getScreenName() {
        return "FeedbackFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_feedback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(activity.getString(R.string.feedback));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistAvatarUtils.disableTemporarily(v);
                String content = contentInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();

                // When the user is logged in, the field is hidden and holds the stored number,
                // which is then sent without these checks.
                if (phoneInput.getVisibility() == View.VISIBLE) {
                    if (validatePhone(phone)) {
                        return;
                    }
                }

                if (TextUtils.isEmpty(content)) {
                    contentInput.requestFocus();
                    ToastUtils.showToast(activity, R.string.null_feedback);
                    return;
                }

                activity.showProcessing();
                KeengApi api = new KeengApi(activity);
                // The current time in milliseconds is sent along with the phone and the text.
                api.sendFeedback(phone, content, System.currentTimeMillis(), new com.android.volley.Response.Listener<RestCheckData>() {
                    @Override
                    public void onResponse(RestCheckData response) {
                        activity.dismissProgress();
                        // A reply without a message counts as a failure and keeps the screen open,
                        // even when the response object exists.
                        if (response == null || TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.showToast(activity, R.string.error_message_default);
                        } else {
                            ToastUtils.showToast(activity, response.getMessage());
                            goBack();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        activity.dismissProgress();
                        ToastUtils.showToast(activity, R.string._failed);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = v.findViewById(R.id.tab_toolbar);

        phoneInput = v.findViewById(R.id.edt_phone);
        contentInput = v.findViewById(R.id.edt_feedback);
        submitButton = v.findViewById(R.id.button_submit);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. A logged-out user's typed phone number is kept; the field is
        // cleared only when it was hidden and held the stored number.
        if (LoginObject.isLogin(activity)) {
            phoneInput.setVisibility(View.GONE);
            phoneInput.setText(LoginObject.getPhoneNumber(activity));
        } else {
            if (phoneInput.getVisibility() != View.VISIBLE) {
                phoneInput.setText("");
            }
            phoneInput.setVisibility(View.VISIBLE);
        }
    }

}
