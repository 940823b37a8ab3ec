/*
 * Signs a user in with a phone number and password on a screen hosted by LoginActivity. onAttach
 * prefills the number from the host's user info or the device helper, onCreateView binds the
 * views, and onActivityCreated wires the listeners, picks one of two label and promotion setups by
 * an App-level flag, and may queue the register dialog for onResume. Submitting, by button or the
 * keyboard's Done action, checks the network, validates the input, then calls doLogin;
 * buildLoginCallback decrypts the reply and hands a LoginObject to onLoginDone, while failures
 * fall back to onLoginResponse(null). onLoginDone saves the session, notifies listeners, finishes
 * the host and opens MainActivity.
 */
package com.jalrolix.keeng.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvovel.utilities.util.NetworkUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.dialog.TwoCheckboxConfirmDialog;
import com.jalrolix.keeng.event.AutoLoadingEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.gcm.ChangeNotifier;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PhoneNumberHelper;
import com.jalrolix.keeng.crypto.XxteaCipher;
import com.jalrolix.keeng.model.ErrorMessage;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.network.response.RestLogin;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;
import app.util.ExceptionUtils;
import app.util.FirebaseUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * onAttach casts the host to LoginActivity, so any other host throws ClassCastException there;
 * only goBack checks activity for null, and the other handlers use it directly.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private LoginActivity activity;
    private EditText phoneInput;
    private EditText passwordInput;
    View submitButton;
    View otherButton;

    /**
     * Set when the arguments carry a phone number; onResume clears it before showing the register
     * dialog, so the dialog opens once and not again on later resumes.
     */
    boolean showOtherOnResume = false;
    /**
     * Starts empty, is filled in onAttach from user info or the device helper, is replaced by a
     * non-empty PHONENUMBER argument, and is overwritten with the trimmed field text by
     * validateInput, so doLogin sends the last validated value.
     */
    private String phoneNumber = "";
    TextView autoLoginButton;
    TextView promotionText;

    @Override
    public String getScreenName() {
        return "LoginFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void goBack() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored; the auto-login button hands control entirely to the host's
        // startLogin.
        switch (v.getId()) {
            case R.id.button_submit:
                submitLogin();
                break;
            case R.id.button_other:
                showRegisterDialog();
                break;
            case R.id.button_auto_login:
                activity.startLogin();
                break;
        }
    }

    /**
     * Progress is shown before the request and is dismissed on every outcome, through onLoginDone,
     * onLoginResponse or the error-message branch of the callback. The local-form phone is
     * computed once and passed both to the API and to buildLoginCallback, so the stored number
     * matches the one sent.
     */
    public void doLogin() {
        AccountApi accountApi = new AccountApi(activity);
        String phone = Utilities.toLocalPhone(phoneNumber);
        String pass = passwordInput.getText().toString();
        activity.showProgress(activity.getString(R.string.signing_in));
        // Two endpoint variants are chosen by the App flag: one takes only phone and password, the
        // other adds a tracking code built from both. Either way a transport error becomes
        // onLoginResponse(null), which shows the connection-error toast.
        if (App.isMetfone()) {
            accountApi.appPassLoginV5(phone, pass, buildLoginCallback(phone), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onLoginResponse(null);
                }
            });
        } else {
            accountApi.appPassLogin(phone, pass, Utilities.buildTrackingCode(phone, pass),
                    buildLoginCallback(phone), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onLoginResponse(null);
                        }
                    });
        }
    }

    /**
     * Offers three registration choices in a TwoCheckboxConfirmDialog; each confirm sends one of
     * three fixed messages through Utilities.sendSms and dismisses, and the no button only
     * dismisses.
     */
    public void showRegisterDialog() {
        TwoCheckboxConfirmDialog dialog = new TwoCheckboxConfirmDialog(activity, "NOT_VIETTEL") {
            @Override
            public void onNoClick() {
                dismiss();
            }

            @Override
            public void onOption1Confirm() {
                Utilities.sendSms(activity, "Keeng", "5005");
                dismiss();
            }

            @Override
            public void onOption2Confirm() {
                Utilities.sendSms(activity, "Keeng", "9113");
                dismiss();
            }


            @Override
            public String getOption1Text() {
                // Only the first option's text depends on the App flag; the second and third use
                // one string each.
                if (App.isMetfone()) {
                    return activity.getString(R.string.noi_dung_dang_ky_viettel3);
                } else {
                    return activity.getString(R.string.noi_dung_dang_ky_viettel1);
                }
            }

            @Override
            public String getOption2Text() {
                return activity.getString(R.string.noi_dung_dang_ky_vinaphone);
            }

            @Override
            public String getOption3Text() {
                return activity.getString(R.string.noi_dung_dang_ky_viettel2);
            }

            @Override
            public void onOption3Confirm() {
                Utilities.sendSms(activity, "Keeng", "8062");
                dismiss();
            }
        };
        dialog.setYesText(R.string.btn_dang_ky_1);
        dialog.setNoText(R.string.dismiss);
        dialog.show();
    }

    public void onLoginDone(LoginObject loginObject) {
        activity.dismissProgress();
        // Success needs a non-null object and either a stored password or a login step of 1 on the
        // host. submitLogin resets the step to 0 right after issuing the request.
        if (loginObject != null && (LoginObject.isHavePassword(activity) || activity.getLoginStep() == 1)) {
            // Data is saved and the login state updated before the host is finished and
            // MainActivity started; AutoLoadingEvent(1) is posted last.
            loginObject.saveData(activity);
            LoginManager.onLoginSuccess(activity);
            Utilities.registerDevice(false, true);
            EventBusHelper.notifySignedIn(tag + " -> onLoadManualLoginDone");
            ToastUtils.showToast(activity, getString(R.string.sign_in) + " " + getString(R.string._succeed));
            LoginActivity.setLoginResult(activity, activity.getIntent());
            LoginManager.updateLoginState(activity, false);
            activity.finish();
            startActivity(new Intent(activity, MainActivity.class));
            ChangeNotifier.getInstance().notifyObservers(new AutoLoadingEvent(1));
        } else {
            // The failure branch shows the generic connection-error text, whatever the cause.
            ToastUtils.showToast(activity, activity.getString(R.string.connection_error));
            LoginManager.onLoginFailed(activity);
        }
    }

    public void onLoginResponse(RestLogin response) {
        try {
            activity.dismissProgress();
            // A null response stands for a transport error or an unusable body from the callback;
            // only a toast is shown.
            if (response == null) {
                ToastUtils.showToast(activity, R.string.connection_error);
                return;
            }
            // getDataOrLogout returns the LoginObject or null; on null, the response's own error
            // message is shown instead of the generic one.
            LoginObject loginObject = response.getDataOrLogout(activity);
            if (loginObject == null) {
                response.showErrorMessage(activity);
                return;
            }
            // Stores the number as currently typed, in local form, and the password from the
            // response before onLoginDone looks for a stored password.
            String phone = Utilities.toLocalPhone(phoneInput.getText().toString());
            LoginObject.updatePhoneNumb(activity, phone);
            LoginObject.updatePassword(activity, response.getData().getPassword());
            onLoginDone(response.getData());
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Parses in two stages. First the body is treated as XxteaCipher ciphertext, decrypted with
     * the key from FirebaseUtils.getLoginSecretKey, and its data object read as a LoginObject; if
     * that yields nothing or throws, the raw body is parsed as plain JSON and an error object's
     * message is shown. An empty body, or neither stage succeeding, ends in onLoginResponse(null).
     */
    public Response.Listener<String> buildLoginCallback(final String phone) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String jsonString = XxteaCipher.decryptString(response, FirebaseUtils.getLoginSecretKey(activity));
                        BzLog.logWarningTagged(tag, "loginByPassword 2");
                        // A null decryption result skips straight to the plain-JSON error stage.
                        if (jsonString != null) {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject.has("data")) {
                                LoginObject res = new Gson().fromJson(jsonObject.getString("data"),
                                        LoginObject.class);
                                BzLog.logWarningTagged(tag, "LoginObject: " + res);
                                if (res != null) {
                                    // Uses the phone passed in, the one actually sent, rather than
                                    // re-reading the field.
                                    LoginObject.updatePhoneNumb(activity, phone);
                                    LoginObject.updatePassword(activity, res.getPassword());
                                    onLoginDone(res);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("error")) {
                            ErrorMessage errorMsg = new Gson().fromJson(jsonObject.getString("error"),
                                    ErrorMessage.class);
                            // An error whose message is empty falls through to the generic
                            // connection-error toast below.
                            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getMessage())) {
                                ToastUtils.showToast(activity, errorMsg.getMessage());
                                activity.dismissProgress();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                }

                onLoginResponse(null);
            }
        };
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitleText(activity.getString(R.string.sign_in));
        new PrefsManager(activity);
        submitButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        autoLoginButton.setOnClickListener(this);
        if (App.isMetfone()) {
            autoLoginButton.setText(R.string.login3g_metfone);
            promotionText.setVisibility(View.GONE);
        } else {
            autoLoginButton.setText(R.string.login3g);
            // The promotion text is shown only when config enables it; an empty configured text
            // falls back to the bundled string.
            if (ConfigDao.getInstance().isEnableRegisterPromotionFilm()) {
                String promotionString = ConfigDao.getInstance().getRegisterPromotionFilmLoginScreenText();
                if (TextUtils.isEmpty(promotionString)) {
                    promotionString = activity.getResources().getString(R.string.suggest_login_receiver_vip_movies);
                }
                promotionText.setText(promotionString);
                promotionText.setVisibility(View.VISIBLE);
            } else {
                promotionText.setVisibility(View.GONE);
            }
        }

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field submits like the button; returning true marks the
                // action handled, and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });

        Bundle bundle = getArguments();
        // A non-empty PHONENUMBER argument replaces the number found in onAttach and arms the
        // register dialog for onResume.
        if (bundle != null) {
            String phone = bundle.getString("PHONENUMBER");
            if (!TextUtils.isEmpty(phone)) {
                phoneNumber = phone;
                showOtherOnResume = true;
            }
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Every space is removed, e.g. "12 34 56" becomes "123456", and the cursor is placed
            // after the last character.
            phoneNumber = phoneNumber.replaceAll(" ", "");
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneNumber.length());
        }
    }

    /**
     * Runs before onActivityCreated, so the value set here is only a default that arguments can
     * replace. The host's msisdn is tried first, then PhoneNumberHelper's national number;
     * phoneNumber may still end up empty.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (LoginActivity) context;
        if (TextUtils.isEmpty(phoneNumber)) {
            if (activity != null && activity.getUserInfo() != null
                    && !TextUtils.isEmpty(activity.getUserInfo().getMsisdn())) {
                phoneNumber = activity.getUserInfo().getMsisdn();
            }
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = PhoneNumberHelper.getInstance().getNationalNumber(App.getInstance());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here because onActivityCreated dereferences them.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        submitButton = v.findViewById(R.id.button_submit);
        otherButton = v.findViewById(R.id.button_other);
        autoLoginButton = v.findViewById(R.id.button_auto_login);
        phoneInput = v.findViewById(R.id.edit_phone);
        passwordInput = v.findViewById(R.id.edit_pass);
        promotionText = v.findViewById(R.id.tv_promotion_movie);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            activity.setupToolbar(activity.getString(R.string.sign_in));
        }
        // The flag is cleared before the dialog is shown, so the dialog opens at most once per
        // argument.
        if (showOtherOnResume) {
            showOtherOnResume = false;
            showRegisterDialog();
        }

    }

    /**
     * Checks in order: empty phone, empty password, unsupported number, then phone format. The
     * first failure focuses its field, shows a toast and returns false. The password is trimmed
     * only for this check; doLogin reads it from the field untrimmed.
     */
    private boolean validateInput() {
        phoneNumber = phoneInput.getText().toString().trim();
        String pass = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneInput.requestFocus();
            ToastUtils.showToast(activity, R.string.null_phone);
        } else if (TextUtils.isEmpty(pass)) {
            passwordInput.requestFocus();
            ToastUtils.showToast(activity, R.string.null_pass);
        } else if (PhoneNumberHelper.getInstance().isUnsupportedNumber(phoneNumber)) {
            phoneInput.requestFocus();
            ToastUtils.showToast(activity, R.string.login_no_support);
        } else {
            if (PhoneNumberHelper.getInstance().isPhoneNumber(phoneNumber))
                return true;
            phoneInput.requestFocus();
            ToastUtils.showToast(activity, R.string.login_input);
        }
        return false;
    }

    private void submitLogin() {
        // The network is checked first, so validation toasts appear only when connected. The step
        // is reset after doLogin has queued its asynchronous request and before any response can
        // be delivered on the main thread.
        if (NetworkUtils.isConnected()) {
            if (validateInput()) {
                doLogin();
                activity.setLoginStep(0);
            }
        } else {
            ToastUtils.showToast(activity, R.string.no_network);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
