/*
 * Lets a logged-in user send a song as a gift to a phone number with a short message, with at most
 * five sends per day. onCreate reads the song and an optional preset recipient from intent extras,
 * restores today's send count from preferences, loads the login info and wires the form. The send
 * button validates the form and opens a confirm dialog. Confirming calls sendGift, whose response
 * goes through handleGiftResponse, which counts a successful send. The fields sendCount,
 * destination and phoneNumber are shared across these steps, and the contact picker result fills
 * the number field.
 */
package com.jalrolix.keeng.activity.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalrolix.keeng.activity.LoginActivity;
import com.jalrolix.keeng.activity.abs.AbsActivityTitleBar;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.helper.PhoneNumberHelper;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.PurchaseApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.VolleyError;

import java.util.Calendar;

public class GiftActivity extends AbsActivityTitleBar {

    /**
     * Defaults only; onCreate replaces songLink, songId, songName and destination with intent
     * extras, which are null when an extra is absent, while itemType falls back to 1.
     */
    private String songLink = "http://music.example";
    private String songId = "0";
    private int itemType = 1;
    private String songName = "http://music.example";
    private EditText numberEditText;
    private EditText nameEditText;
    private EditText messageEditText;
    private String userName;
    private String nickName;
    private String phoneNumber;
    private CheckBox hideNumberCheckBox;
    private PrefsManager prefs;
    /**
     * Gifts sent today from the logged-in number; the send handler blocks when it reaches 5.
     */
    private int sendCount = 0;
    /**
     * Holds the preset recipient from the intent, then the normalized number the user confirmed,
     * which sendGift sends to and the failure toast shows.
     */
    private String destination = "";
    private ScrollView scrollView;


    /**
     * The three preference keys end with phoneNumber, so each number keeps its own record. The
     * stored count is used only when the stored month and day equal today's; missing keys default
     * to today and a count of 0.
     */
    private void loadSendCount() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        int valueMonth = prefs.getInt("value" + phoneNumber, 0);
        int currentmonth = prefs.getInt("month" + phoneNumber, month);
        int currentday = prefs.getInt("day" + phoneNumber, day);

        // Example: stored month 4, day 12, value 3 gives sendCount 3 on that day, and 0 on day 13.
        if (currentmonth == month && currentday == day) {
            sendCount = valueMonth;
        } else {
            sendCount = 0;
        }

        BzLog.logWarningTagged("GiftActivity.getSolan()", sendCount + "");

    }

    /**
     * Request code 0 is passed to the login screen.
     */
    private void openLoginScreen() {
        Intent startLoginActivity = new Intent(this, LoginActivity.class);
        startActivityForResult(startLoginActivity, 0);
    }

    /**
     * Increments the in-memory count and stores it with today's month and day, so a later
     * loadSendCount on the same day resumes from it. It is called only from the success branch of
     * handleGiftResponse.
     */
    private void saveSendCount() {

        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        sendCount++;

        prefs.putInt("month" + phoneNumber, month);
        prefs.putInt("day" + phoneNumber, day);
        prefs.putInt("value" + phoneNumber, sendCount);

    }

    /**
     * Yes starts the request, then closes the dialog and finishes the activity, so the response
     * arrives through the listeners afterwards. No only closes the dialog and leaves the form as
     * it is.
     */
    private void showSendConfirmDialog() {
        ConfirmNoticeDialog mConfirmNoticeDialog = new ConfirmNoticeDialog(GiftActivity.this) {

            @Override
            public void onYesClicked() {
                sendGift();
                dismiss();
                GiftActivity.this.setResult(RESULT_OK);
                GiftActivity.this.finish();
            }

            @Override
            public void onNoClicked() {
                dismiss();

            }

            @Override
            public String getContent() {
                return GiftActivity.this.getString(R.string.send_comfirm_gif2);
            }
        };
        mConfirmNoticeDialog.show();
    }

    /**
     * getCurrentFocus returns null when no view has focus; the catch logs that or any other error
     * so the result is still set and the activity still finishes.
     */
    protected void hideKeyboardAndFinish() {
        try {
            InputMethodManager imm;
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A logged-in user gets phoneNumber and nickName filled in and the name field prefilled;
     * otherwise the login screen opens.
     */
    public void loadUserInfo() {
        if (LoginObject.isLogin(this)) {
            phoneNumber = LoginObject.getPhoneNumber(this);
            nickName = LoginObject.getNick(this);
            nameEditText.setText(nickName);
        } else {
            openLoginScreen();
        }
    }

    /**
     * showPhone is 1 when the checkbox is checked and 0 otherwise. The request uses nickName from
     * the login info, destination and the current message text.
     */
    public void sendGift() {
        PurchaseApi purchaseApi = new PurchaseApi(getBaseContext());
        int showPhone = 0;
        if (hideNumberCheckBox.isChecked())
            showPhone = 1;
        purchaseApi.getPresentMusic(songId, itemType, nickName, destination, messageEditText.getText().toString(),
                showPhone, sendGiftListener, errorListener);

    }

    /**
     * A null result means the request failed, since errorListener passes null. A non-null result
     * with non-empty data from getDataOrLogout shows the server text and counts the send. Empty
     * data shows the server's error message instead.
     */
    public void handleGiftResponse(RestCommandResult result) {
        if (result != null) {
            String presentResponse = result.getDataOrLogout(getApplicationContext());
            if (!TextUtils.isEmpty(presentResponse)) {
                ToastUtils.showToast(getApplicationContext(), result.getData());
                saveSendCount();
            } else {
                result.showErrorMessage(getApplicationContext());
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.send_gif_fail) + " " + destination);
        }
    }

    /**
     * Success callback for the gift request; it hands the parsed result to handleGiftResponse.
     */
    ResponseListener<RestCommandResult> sendGiftListener = new ResponseListener<RestCommandResult>() {

        @Override
        public void onResponse(RestCommandResult result) {
            handleGiftResponse(result);
        }
    };
    /**
     * Error callback; it logs the Volley error and reports failure by passing null.
     */
    ModelErrorListener errorListener = new ModelErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            BzLog.logResponseError(TAG, error);
            handleGiftResponse(null);
        }
    };

    /**
     * Reads the picked contact's _ID and HAS_PHONE_NUMBER, then takes that contact's first phone
     * number with spaces removed. For example, "090 123 4567" becomes "0901234567". If the contact
     * cursor is empty, the field is left untouched.
     */
    void loadContactNumber(Intent data) {
        String number = "";
        Uri contactData = data.getData();
        Cursor cursor = managedQuery(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            String hasNumber = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // Only the string "1" counts as having a number; any other value, including null,
            // becomes "false".
            hasNumber = "1".equals(hasNumber) ? "true" : "false";
            try {
                if (Boolean.parseBoolean(hasNumber)) {
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + id, null, null);
                    if (phones != null) {
                        if (phones.moveToNext()) {
                            number = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            number = number.replaceAll(" ", "");
                        }
                        // Closed right after reading the first row, whether or not a row existed.
                        phones.close();
                    }
                }
            } catch (SecurityException se) {
                ExceptionUtils.logException(TAG, se);
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
            // Runs after the try, so a contact with no number, or a logged exception, sets the
            // field to an empty string.
            numberEditText = (EditText) findViewById(R.id.gift_num);
            numberEditText.setText(number);
        }
    }

    /**
     * Every exit, including back, the home button and the confirm dialog, reports RESULT_OK to the
     * caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BzLog.logWarningTagged("PlaySongActivity.onActivityResult()", "DevUser----> " + requestCode);
        // Code 22 reloads the user info. Code 9 is the contact picker started by the add-number
        // button, and is handled only on RESULT_OK, when data carries the contact URI.
        switch (requestCode) {
            case 22:
                loadUserInfo();
                break;
            case 9:
                if (resultCode == RESULT_OK) {
                    loadContactNumber(data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboardAndFinish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);

        hideNumberCheckBox = (CheckBox) findViewById(R.id.hidenphone);
        Resources r = getResources();
        // Converts 10dp to pixels with rounding: density 2.0 gives 20.0 + 0.5, which truncates to
        // 20, and density 1.5 gives 15.
        float px = 10 * (r.getDisplayMetrics().density);
        hideNumberCheckBox.setPadding(
                hideNumberCheckBox.getPaddingLeft() + (int) (px + 0.5f),
                hideNumberCheckBox.getPaddingTop(),
                hideNumberCheckBox.getPaddingRight(),
                hideNumberCheckBox.getPaddingBottom());

        new PrefsManager(getApplicationContext());
        prefs = new PrefsManager(getApplicationContext());
        nameEditText = (EditText) findViewById(R.id.name);
        toolbar = (Toolbar) findViewById(R.id.tab_toolbar);
        scrollView = (ScrollView) findViewById(R.id.ScrollView);


        //lay so solan dang ki

        loadSendCount();

        // Prefills the name or sends the user to log in.
        loadUserInfo();

        songLink = getIntent().getStringExtra("link_song");
        songId = getIntent().getStringExtra("id_song");
        songName = getIntent().getStringExtra("namesong");
        destination = getIntent().getStringExtra("destination");
        itemType = getIntent().getIntExtra("item_type", 1);

        BzLog.logWarningTagged("GiftActivity.onCreate()", "gprrame " + songLink + "/" + songId + "/" + songName + "/" + destination);

        Button buttonSend = (Button) findViewById(R.id.button_submit);
        numberEditText = (EditText) findViewById(R.id.gift_num);
        messageEditText = (EditText) findViewById(R.id.gift_mess);
        final TextView countCharater = (TextView) findViewById(R.id.gift_count_charater);
        // Any focus change scrolls past the bottom; ScrollView clamps scrollTo, so this lands at
        // the end and keeps the message field in view.
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                scrollView.scrollTo(0, scrollView.getBottom() + 500);
            }
        });

        messageEditText.addTextChangedListener(new TextWatcher() {

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only displays the length against 50, for example "12/50"; it does not limit
                // input.
                countCharater.setText(s.length() + "/50");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Checks run in order: recipient, sender number, message, then the daily limit. Each
        // failing check shows a toast and returns before the dialog.
        buttonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // check ten
                userName = nameEditText.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.mess_gif1));
                }
                // ktra ng nhan
                String txtNumberPhone = numberEditText.getText().toString();
                // A field still ending in "*****" is the untouched mask of the preset recipient,
                // so the real number in destination is used instead.
                txtNumberPhone = txtNumberPhone.endsWith("*****") ? destination : txtNumberPhone;
                txtNumberPhone = Utilities.toInternationalPhone(txtNumberPhone);
                // The login number is normalized too, so the 13-character limit applies to its
                // international form.
                phoneNumber = Utilities.toInternationalPhone(phoneNumber);
                if (!PhoneNumberHelper.getInstance().isPhoneNumber(txtNumberPhone)) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.phone_fail));
                    return;
                }

                // check sdt dang nhap
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() > 13) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.phone_fail1));
                    return;
                }


                // check message
                if (TextUtils.isEmpty(messageEditText.getText().toString())) {

                    ToastUtils.showToast(getApplicationContext(), getString(R.string.mess_gif));
                    return;
                }
                // daily send limit
                if (sendCount >= 5) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.mess_gif_exper));
                    return;
                }
                // Reached only after every check passes; sendGift will send to this normalized
                // recipient.
                destination = txtNumberPhone;
                showSendConfirmDialog();
            }
        });

        // Request code 9 matches the contact case in onActivityResult.
        ImageButton btnGetContact = (ImageButton) findViewById(R.id.gift_add_num);
        btnGetContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 9);
            }
        });
        // Shows only the first three characters of the local form, for example "090*****", a mask
        // that the send handler recognizes by its suffix.
        if (!TextUtils.isEmpty(destination)) {
            // show only the first digits of the preset recipient
            String maskedDestination = Utilities.toLocalPhone(destination).substring(0, 3) + "*****";
            numberEditText.setText(maskedDestination);
        }
        setupToolbar(getString(R.string.gif_friend));
    }

    /**
     * Home goes through onBackPressed, so the keyboard is hidden and RESULT_OK is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A touch on the activity itself, outside any view that handles it, hides the keyboard;
     * returning true consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }
}
