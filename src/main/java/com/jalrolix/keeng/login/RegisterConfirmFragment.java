/*
 * Confirms a social-account registration with an SMS code and then signs the user in. The
 * AuthorizeModel passed as the DATA argument supplies the phone number and SMS session; the code
 * comes from the PIN view or from OtpReceiver, and registerWithSmsCode sends it with the host's
 * UserInfo through registerAndLogin. buildSocialLoginCallback decrypts the reply and passes a
 * LoginObject to onLoginDone, or falls back to an error toast or onLoginResponse(null). A
 * 60-second CountDownTimer keeps the resend button disabled, and resendCode fetches a new session
 * and restarts it. isLoggingIn blocks duplicate submissions until a failure path resets it.
 */
package com.jalrolix.keeng.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.control.pinentry.PinEntryView;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.crypto.XxteaCipher;
import com.jalrolix.keeng.model.AuthorizeModel;
import com.jalrolix.keeng.model.ErrorMessage;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestAuthorize;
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
 * Only goBack and onResume check activity for null; onActivityCreated and the request paths use it
 * directly, so they need a LoginActivity host.
 */
public class RegisterConfirmFragment extends BaseFragment implements View.OnClickListener {

    private View submitButton;
    private View otherButton;
    private PinEntryView pinView;
    private LoginActivity activity;
    private OtpReceiver smsReceiver;
    /**
     * Created on the first startCountdown and reused after that; onDestroy cancels it.
     */
    CountDownTimer resendTimer;
    /**
     * Holds the last code taken from the PIN view or the broadcast; registerWithSmsCode sends this
     * value.
     */
    private String smsCode;
    private TextView titleView;
    /**
     * Read from the DATA argument; resendCode replaces it with the new server data but carries the
     * old phoneNumber over.
     */
    private AuthorizeModel authorizeData;
    /**
     * Set just before the request is sent. It is reset by onLoginResponse, by the error-message
     * branch of the callback and by onLoginDone's failure branch; success leaves it set while the
     * host finishes.
     */
    private boolean isLoggingIn = false;

    @Override
    public String getScreenName() {
        return "RegisterConfirmFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_confirm;
    }

    @Override
    public void goBack() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitleText(activity.getString(R.string.confirm_account));
        // Done on the PIN view submits just like the button; other actions are left unhandled.
        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSubmitCode();
                    return true;
                }
                return false;
            }
        });
        submitButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        // startCountdown restarts an existing timer instead of creating a second one, so running
        // this again does not stack timers.
        startCountdown();

        Bundle bundle = getArguments();
        if (bundle != null) {
            authorizeData = (AuthorizeModel) bundle.getSerializable("DATA");
        }
    }

    /**
     * Uses an instanceof check, so a non-LoginActivity host leaves activity null instead of
     * throwing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginActivity) {
            activity = (LoginActivity) context;
        }
        // The instance is not kept; only its construction runs.
        new PrefsManager(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                onSubmitCode();
                break;
            case R.id.button_other:
                resendCode();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        pinView = v.findViewById(R.id.pinCode);
        submitButton = v.findViewById(R.id.button_submit);
        otherButton = v.findViewById(R.id.button_other);
        titleView = v.findViewById(R.id.title);
        return v;
    }

    @Override
    public void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            activity.setupToolbar(activity.getString(R.string.regis_confirm_title));
        }
    }

    /**
     * Does nothing without the host's UserInfo or authorizeData. The local-form phone is written
     * into the host's userInfo.msisdn before the guard, so even a duplicate call updates it. A
     * second call while a request is in flight, e.g. the broadcast arriving after the user has
     * tapped submit, returns at the guard.
     */
    private void registerWithSmsCode() {
        UserInfo userInfo = activity.getUserInfo();
        if (userInfo != null && authorizeData != null) {
            userInfo.msisdn = Utilities.toLocalPhone(authorizeData.phoneNumber);
            if (isLoggingIn) {
                return;
            }
            isLoggingIn = true;
            registerAndLogin(smsCode, authorizeData.sms_session, userInfo.social_id, userInfo.typeLogin,
                    userInfo.name, userInfo.getAvatar(), userInfo.birthday,
                    userInfo.gender, userInfo.msisdn);
        }
    }

    /**
     * Same two-stage parse as a password login: decrypt with XxteaCipher and the FirebaseUtils
     * login key, then read data as a LoginObject; failing that, read a plain-JSON error object.
     * Anything else ends in onLoginResponse(null).
     */
    private Response.Listener<String> buildSocialLoginCallback() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String jsonString = XxteaCipher.decryptString(response, FirebaseUtils.getLoginSecretKey(activity));
                        BzLog.logWarningTagged(tag, "loginFromSocial 2");
                        // An empty or null decryption result skips to the plain-JSON error stage.
                        if (!TextUtils.isEmpty(jsonString)) {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject.has("data")) {
                                LoginObject res = new Gson().fromJson(jsonObject.getString("data"),
                                        LoginObject.class);
                                BzLog.logWarningTagged(tag, "LoginObject: " + res);
                                if (res != null) {
                                    // Phone, password and avatar all come from the server object
                                    // here, not from the input.
                                    LoginObject.updatePhoneNumb(activity, res.getPhone());
                                    LoginObject.updatePassword(activity, res.getPassword());
                                    LoginObject.updateAvatar(activity, res.getAvatar());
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
                            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getMessage())) {
                                ToastUtils.showToast(activity, errorMsg.getMessage());
                                activity.dismissProgress();
                                // Resets the guard so another code can be submitted; the generic
                                // path resets it in onLoginResponse.
                                isLoggingIn = false;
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

    /**
     * A 60,000 ms timer ticking every 1,000 ms: onTick disables resend and shows the whole seconds
     * left (e.g. 59,500 ms shows 59, by integer division), and onFinish re-enables resend and
     * shows the final prompt. An existing timer is cancelled and restarted from the full 60 s
     * rather than replaced.
     */
    private void startCountdown() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer.start();
        } else {
            resendTimer = new CountDownTimer(60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // getString throws IllegalStateException once the fragment is no longer
                    // attached; both catch blocks log the exception, and the tick's UI update is
                    // dropped.
                    try {
                        otherButton.setEnabled(false);
                        titleView.setText(Html.fromHtml(getString(R.string.message_confirm_code, millisUntilFinished / 1000 + "")));
                    } catch (IllegalStateException e) {
                        ExceptionUtils.logException(tag, e);
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                }

                public void onFinish() {
                    try {
                        otherButton.setEnabled(true);
                        titleView.setText(R.string.message_confirm_code2);
                    } catch (IllegalStateException e) {
                        ExceptionUtils.logException(tag, e);
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                }
            };
            resendTimer.start();
        }
    }

    private void onSubmitCode() {
        if (pinView != null) {
            smsCode = pinView.getText().toString();
            // Only emptiness is checked here; any non-empty text is sent as the code.
            if (!TextUtils.isEmpty(smsCode)) {
                registerWithSmsCode();
            } else {
                ToastUtils.showToast(activity, R.string.regis_confirm_enter_text);
            }
        }
    }

    /**
     * Shows processing, then calls one of two token endpoints chosen by the App flag; the second
     * also takes a tracking code built from the phone and an empty string. A network error
     * dismisses progress and shows a network-error toast, and a reply without data shows its own
     * message.
     */
    private void resendCode() {
        AccountApi accountApi = new AccountApi(activity);
        ModelErrorListener errorListener = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                activity.dismissProgress();
                ToastUtils.showToast(activity, activity.getString(R.string.error_network));
            }
        };
        ResponseListener<RestAuthorize> responseListener = new ResponseListener<RestAuthorize>() {
            @Override
            public void onResponse(RestAuthorize response) {
                BzLog.logDebugTagged(tag, "onResponse: " + response.getData());
                activity.dismissProgress();
                AuthorizeModel data = response.getDataOrLogout(activity);
                if (data != null) {
                    // The phone is read before authorizeData is replaced, so it can be copied onto
                    // the new object; the countdown then restarts from 60 s.
                    String phone = authorizeData.phoneNumber;
                    authorizeData = response.getData();
                    authorizeData.phoneNumber = phone;
                    startCountdown();
                } else {
                    response.showErrorMessage(activity);
                }
            }
        };
        activity.showProcessing();
        if (App.isMetfone()) {
            accountApi.getSmsToken(authorizeData.phoneNumber, responseListener, errorListener);
        } else {
            accountApi.getSmsTokenV1(authorizeData.phoneNumber, Utilities.buildTrackingCode(authorizeData.phoneNumber, ""), responseListener, errorListener);
        }
    }

    private void onLoginDone(LoginObject loginObject) {
        activity.dismissProgress();
        // Success needs a non-null object and a stored password; unlike LoginFragment, the host's
        // login step is not consulted.
        if (loginObject != null && LoginObject.isHavePassword(activity)) {
            loginObject.saveData(activity);
            LoginManager.onLoginSuccess(activity);
            ToastUtils.showToast(activity, activity.getString(R.string.sign_in) + " " + activity.getString(R.string._succeed));
            Utilities.registerDevice(false, true);
            LoginActivity.setLoginResult(activity, activity.getIntent());
            EventBusHelper.notifySignedIn(tag + " -> onLoadManualLoginDone");
            LoginManager.updateLoginState(activity, false);
            activity.finish();
            startActivity(new Intent(activity, MainActivity.class));

        } else {
            ToastUtils.showToast(activity, activity.getString(R.string.connection_error));
            LoginManager.onLoginFailed(activity);
            // Resets the guard so the user can retry; on success it stays set while the host
            // finishes.
            isLoggingIn = false;
        }
    }

    private void onLoginResponse(RestLogin response) {
        try {
            // The guard is cleared before any branch, so every response, good or bad, allows
            // another submission.
            isLoggingIn = false;
            if (response == null || response.getError() != null) {
                activity.dismissProgress();
                // The server's error message is preferred; a null response or an empty message
                // falls back to the connection-error text.
                String userMessage = "";
                if (response != null) {
                    userMessage = response.getError().getMessage();
                }
                if (TextUtils.isEmpty(userMessage)) {
                    userMessage = activity.getString(R.string.connection_error);
                }
                ToastUtils.showToast(activity, userMessage);
                return;
            }

            activity.showProcessing();
            // getDataOrLogout may return null; the stored fields are then left alone and
            // onLoginDone takes its failure branch.
            LoginObject loginObject = response.getDataOrLogout(activity);
            if (loginObject != null) {
                LoginObject.updatePhoneNumb(activity, loginObject.getPhone());
                LoginObject.updatePassword(activity, loginObject.getPassword());
                LoginObject.updateAvatar(activity, loginObject.getAvatar());
            }

            onLoginDone(loginObject);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * The first variant sends the fields as given; the second adds a tracking code built from
     * phone and socialId. Both send transport errors to onLoginResponse(null), which clears
     * isLoggingIn and shows the connection-error toast.
     */
    private void registerAndLogin(String smsCode, String smsSession, String socialId, int typeLogin, String name,
                                  String avatar, String birthday, int sex, String phone) {
        activity.showProcessing();
        AccountApi accountApi = new AccountApi(activity);
        if (App.isMetfone()) {
            accountApi.loginFromSocialV5(smsCode, smsSession, socialId, typeLogin, name, avatar, birthday,
                    sex, phone, buildSocialLoginCallback(), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onLoginResponse(null);
                        }
                    });
        } else {
            accountApi.loginFromSocialV6(smsCode, smsSession, socialId, typeLogin, name, avatar, birthday,
                    sex, phone, Utilities.buildTrackingCode(phone, socialId), buildSocialLoginCallback(), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onLoginResponse(null);
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        // A fresh receiver for the SmsMessage.intent.MAIN action is registered on each start and
        // unregistered in onStop, so codes are auto-filled only between the two. From TIRAMISU on
        // it is registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not
        // delivered to it.
        smsReceiver = new OtpReceiver();
        IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(smsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(smsReceiver, intentFilter);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Submits a code that arrives by broadcast without any user action, using the same guarded
     * path as the submit button.
     */
    private class OtpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (resendTimer != null) {
                // Stops the countdown and runs the finish UI at once: resend is enabled and the
                // final prompt is shown.
                resendTimer.cancel();
                resendTimer.onFinish();
            }
            // The code is read from the OTP_CONFIRM_LOGIN extra. An empty code leaves the PIN view
            // untouched, but the timer has already been finished above.
            String message = (String) intent.getExtras().get("OTP_CONFIRM_LOGIN");
            BzLog.logWarningTagged("SmsConfirmCodeReceiver", "onReceive message");
            if (!TextUtils.isEmpty(message)) {
                pinView.setText(message);
                smsCode = message;
                registerWithSmsCode();
            }
        }
    }
}
