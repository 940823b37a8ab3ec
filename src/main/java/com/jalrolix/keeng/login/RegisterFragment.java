/*
 * Phone-number entry screen of the login flow, hosted by LoginActivity. The number is seeded in
 * onAttach from the activity's user info or from the device, made local in onCreateView, then
 * shown and wired to listeners in onActivityCreated, so these lifecycle steps depend on running in
 * that order. Submitting, by button or by the keyboard's done action, goes through submitPhone,
 * which validates the text and calls requestAuthToken. Its response listener hands the returned
 * model to the next login fragment and stores the number as the activity's user info.
 */
package com.jalrolix.keeng.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.PhoneNumberHelper;
import com.jalrolix.keeng.model.AuthorizeModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.network.response.RestAuthorize;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import com.welvovel.utilities.util.NetworkUtils;
import com.android.volley.VolleyError;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    View submitButton;
    View otherLoginButton;
    TextView autoLoginButton;
    TextView promotionText;
    private EditText phoneEdit;
    /**
     * Set in onAttach by casting the host, so the cast throws ClassCastException if the host is
     * any other activity; every other method uses it directly.
     */
    private LoginActivity loginActivity;
    /**
     * Shared by the lifecycle steps and the listeners. It starts empty, so onAttach seeds it only
     * when nothing was set earlier. The response listener reads it when the reply arrives, not
     * when the request was sent.
     */
    private String phoneNumber = "";

    @Override
    public String getScreenName() {
        return "RegisterFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void goBack() {
        if (loginActivity != null){
            loginActivity.onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginActivity.setTitleText(loginActivity.getString(R.string.sign_in));
        // Spaces are stripped before display, so a value such as "012 345" shows as "012345", and
        // the cursor is placed after the last digit.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = phoneNumber.replaceAll(" ", "");
            phoneEdit.setText(phoneNumber);
            phoneEdit.setSelection(phoneNumber.length());
        }

        // The first branch relabels the auto-login button and always hides the promotion. The
        // other branch uses the standard label and shows the promotion only when the config
        // enables it, falling back to a bundled string when the configured text is empty.
        if (App.isMetfone()) {

            autoLoginButton.setText(R.string.login3g_metfone);
            promotionText.setVisibility(View.GONE);
        } else {
            autoLoginButton.setText(R.string.login3g);
            if (ConfigDao.getInstance().isEnableRegisterPromotionFilm()){
                String promotionTxt = ConfigDao.getInstance().getRegisterPromotionFilmLoginScreenText();
                if (TextUtils.isEmpty(promotionTxt)){
                    promotionTxt = loginActivity.getResources().getString(R.string.suggest_login_receiver_vip_movies);
                }
                promotionText.setText(promotionTxt);
                promotionText.setVisibility(View.VISIBLE);
            } else {
                promotionText.setVisibility(View.GONE);
            }

        }

        // Listeners are attached here, after onCreateView has found the views and the field has
        // been filled. All three buttons share onClick.
        submitButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        autoLoginButton.setOnClickListener(this);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits and is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhone();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loginActivity = (LoginActivity) activity;
        // The host's stored number comes first. The device's national number from
        // PhoneNumberHelper is used only when that is missing or empty, and a value already set
        // earlier is kept.
        if (TextUtils.isEmpty(phoneNumber)) {
            if (loginActivity != null && loginActivity.getUserInfo() != null && !TextUtils.isEmpty(loginActivity.getUserInfo().getMsisdn())) {
                phoneNumber = loginActivity.getUserInfo().getMsisdn();
            }
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = PhoneNumberHelper.getInstance().getNationalNumber(App.getInstance());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        submitButton = view.findViewById(R.id.button_submit);
        otherLoginButton = view.findViewById(R.id.button_other);
        autoLoginButton = (TextView) view.findViewById(R.id.button_auto_login);
        phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
        // Converts the seeded value to local form after onAttach has set it and before
        // onActivityCreated writes it into the field.
        phoneNumber = Utilities.toLocalPhone(phoneNumber);
        promotionText = view.findViewById(R.id.tv_promotion_movie);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_submit: {
                submitPhone();
                break;
            }
            case R.id.button_other: {
                loginActivity.showFragmentSafely(1);
                break;
            }
            case R.id.button_auto_login: {
                loginActivity.startLogin();
                break;
            }
            default:
        }
    }

    private void requestAuthToken() {

        // Both listeners dismiss the progress dialog, which is shown at the end of this method
        // after the request is issued.
        final AccountApi accountApi = new AccountApi(loginActivity);
        ModelErrorListener errorListener = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                loginActivity.dismissProgress();
            }
        };
        ResponseListener<RestAuthorize> responseListener = new ResponseListener<RestAuthorize>() {
            @Override
            public void onResponse(RestAuthorize response) {
                loginActivity.dismissProgress();
                if (response != null) {
                    // A null result from getDataOrLogout leads to showErrorMessage. Otherwise the
                    // model from getData gets the number, is serialized under "DATA" and is passed
                    // to fragment 3.
                    AuthorizeModel model = response.getDataOrLogout(loginActivity);
                    if (model != null) {
                        model = response.getData();
                        BzLog.logDebugTagged(tag, "onResponse SMS token: " + model);
                        model.phoneNumber = phoneNumber;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", model);
                        // continue with the SMS login step
                        loginActivity.showFragment(3, bundle);

                        // Replaces the host's user info with one that carries only the number,
                        // which is the msisdn onAttach reads to prefill the field if this fragment
                        // is attached again.
                        UserInfo userInfo = new UserInfo();
                        userInfo.msisdn = phoneNumber;
                        loginActivity.setUserInfo(userInfo);
                    } else {
                        response.showErrorMessage(loginActivity);
                    }
                } else {
                    ToastUtils.showToast(loginActivity, R.string.error_message_default);
                }
            }
        };

        // The first branch sends only the number. The other adds a tracking code, built from the
        // number and an empty second argument, and calls the V1 method. Both use the same two
        // listeners.
        if (App.isMetfone()) {
            accountApi.getSmsToken(phoneNumber, responseListener, errorListener);
        } else {
            String trackingCode = Utilities.buildTrackingCode(phoneNumber, "");
            accountApi.getSmsTokenV1(phoneNumber, trackingCode, responseListener, errorListener);
        }
        loginActivity.showProgress(loginActivity.getString(R.string.signing_in));
    }

    private void submitPhone() {
        // Without a connection the field is not read, so phoneNumber keeps its previous value and
        // no request is sent.
        if (NetworkUtils.isConnected()) {
            phoneNumber = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneEdit.requestFocus();
                ToastUtils.showToast(loginActivity, R.string.null_phone);
            } else {
                // The unsupported check runs before the format check, so a number that would pass
                // isPhoneNumber but is flagged unsupported still gets the no-support message.
                if (PhoneNumberHelper.getInstance().isUnsupportedNumber(phoneNumber)) {
                    ToastUtils.showToast(loginActivity, R.string.login_no_support);
                } else if (PhoneNumberHelper.getInstance().isPhoneNumber(phoneNumber)) {
                    // phone valid
                    requestAuthToken();
                } else {
                    ToastUtils.showToast(loginActivity, R.string.login_input);
                }
            }
        } else {
            ToastUtils.showToast(loginActivity, R.string.no_network);
        }
        // Runs on every path, the offline and invalid ones included, so the keyboard is hidden
        // after any submit attempt.
        Utilities.hideKeyboard(phoneEdit, loginActivity, tag);
    }
}
