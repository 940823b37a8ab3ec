/*
 * Shows a dialog that collects a user's name, birthday, gender, identity number with its issue
 * date and place, and email, and checks each value. The constructor builds the views and prefills
 * them from the stored user info. Date fields cannot be typed into and instead open a picker whose
 * result is written back as text. Getters read the trimmed field text, and validate methods check
 * one value each, showing a toast and focusing the field on the first failure. Subclasses decide
 * what the Yes and No buttons do, and load the terms-of-use text.
 */
package com.jalrolix.keeng.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.BzLog;
import app.util.DateTimeUtils;

import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseUpdateUserInfoDialog extends BaseDialog implements View.OnClickListener{

    private Button buttonYes;
    private Button buttonNo;

    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText editBirthday;
    private EditText editName;
    private EditText editIdentity;
    private EditText editDateOfIssue;
    private EditText editPlace;
    private EditText editEmail;

    private CheckBox termCheckBox;
    private TextView termText;

    /**
     * Taken from the activity passed to the constructor and used to show the date picker fragment,
     * which is why the constructor needs a FragmentActivity rather than a plain Context.
     */
    private FragmentManager fragmentManager;

    public BaseUpdateUserInfoDialog(FragmentActivity activity) {
        super(activity, R.style.style_dialog_5);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_user_info);
        fragmentManager = activity.getSupportFragmentManager();
        initViews();
    }

    /**
     * Takes a string resource id, not literal text, and relabels the No button.
     */
    public void setCancelText(int cancelText){
        buttonNo.setText(cancelText);
    }

    private void initViews() {
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        buttonYes = (Button) findViewById(R.id.button_yes);
        buttonNo = (Button) findViewById(R.id.button_no);

        editName = (EditText) findViewById(R.id.edit_name);
        editBirthday = (EditText) findViewById(R.id.edit_birthday);
        editIdentity = (EditText) findViewById(R.id.edit_identity);
        editDateOfIssue = (EditText) findViewById(R.id.edit_date);
        editPlace = (EditText) findViewById(R.id.edit_place);
        editEmail = (EditText) findViewById(R.id.edit_email);

        genderGroup = (RadioGroup) findViewById(R.id.gender);
        maleRadio = (RadioButton) findViewById(R.id.rb_gender_male);
        femaleRadio = (RadioButton) findViewById(R.id.rb_gender_female);

        termCheckBox = findViewById(R.id.checkbox_term_of_use);
        termText = findViewById(R.id.tv_term_of_use);

        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);

        //init data
        UserInfo userInfo = LoginObject.getMyInfo(getContext());
        // The stored birthday is in yyyy-MM-dd form and is converted for display, so "2001-03-05"
        // shows as "05/03/2001", the same form parseBirthday reads back.
        editName.setText(userInfo.getName());
        editBirthday.setText(formatBirthday(userInfo.getBirthday()));
        editIdentity.setText(userInfo.getIdentityCard());
        editDateOfIssue.setText(userInfo.getDateOfIssue());
        editPlace.setText(userInfo.getPlaceOfIssue());
        editEmail.setText(userInfo.getEmail());
        // Places the cursor at the end of the trimmed name; since trimming never lengthens text,
        // the index stays within the field.
        editName.setSelection(getName().length());
        // Gender is coded 1 for male and 0 for female; any other value leaves both radios
        // unchecked, which makes getGender return -1.
        switch (userInfo.getGender()){
            case 0: femaleRadio.setChecked(true);
                maleRadio.setChecked(false);
                break;
            case 1: maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
                break;
            default: maleRadio.setChecked(false);
                femaleRadio.setChecked(false);
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(calendar.YEAR);
        int month = calendar.get(calendar.MONTH); // Note: zero based!
        int day = calendar.get(calendar.DAY_OF_MONTH);

        // The terms text is loaded only when config supplies a non-empty value; otherwise the
        // label keeps its layout text.
        String mTermOfUse = ConfigDao.getInstance().getAndroidCheckboxTermOfUse();
        if (!TextUtils.isEmpty(mTermOfUse)) {
            loadTermOfUse(termText, mTermOfUse);
        }
        // With no input type the keyboard does not open, so the date can only be set through the
        // picker.
        editBirthday.setInputType(InputType.TYPE_NULL);
        // Both a focus listener and a click listener open the picker because, on Android, the
        // first tap on an unfocused edit text only gives it focus without firing a click, while
        // later taps on the focused field fire the click.
        editBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    PlaylistAvatarUtils.disableTemporarily(v);
                    showDatePicker(editBirthday, getBirthday());
                }
            }
        });
        editBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistAvatarUtils.disableTemporarily(v);
                showDatePicker(editBirthday, getBirthday());
            }
        });
        // The issue date uses the same no-keyboard and picker scheme as the birthday field.
        editDateOfIssue.setInputType(InputType.TYPE_NULL);
        editDateOfIssue.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    PlaylistAvatarUtils.disableTemporarily(v);
                    showDatePicker(editDateOfIssue, getDateOfIssue());
                }
            }
        });
        editDateOfIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistAvatarUtils.disableTemporarily(v);
                showDatePicker(editDateOfIssue, getDateOfIssue());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showDatePicker(EditText editText, String currentDateStr) {
        {
            if(editText == null) return;

            // The field's current text seeds the picker, so reopening shows the last chosen date;
            // empty or unparseable text falls back to today.
            Calendar cal = parseBirthday(currentDateStr);
            if(cal == null){
                cal = Calendar.getInstance();
            }

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH); // Note: zero based!
            int day = cal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener(){

                @SuppressLint("SetTextI18n")
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    // Calendar months are zero based, so one is added before writing; the result
                    // is not zero padded, e.g. 5 March 2001 becomes "5/3/2001", which the
                    // dd/MM/yyyy parser still reads.
                    editText.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
                }
            }, year, month, day);

            // Today is the latest selectable day, so neither a birthday nor an issue date can be
            // picked in the future.
            Calendar max = Calendar.getInstance();
            dpd.setMaxDate(max);

            dpd.setCancelable(true);
            dpd.show(fragmentManager, "Datepickerdialog");
        }
    }

    public abstract void loadTermOfUse(TextView termText, String url);

    @Override
    public String getScreenName() {
        return "DialogUpdateUserInfo";
    }

    public String formatBirthday(String inputDate){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        return DateTimeUtils.convertDateFormat(inputDate, inputFormat, outputFormat);
    }

    /**
     * Parses d/M/yyyy text into a Calendar and returns today's date when the text is empty or
     * fails to parse, so callers always get a Calendar. SimpleDateFormat is lenient by default, so
     * an impossible day such as "31/02/2001" rolls over into March rather than failing.
     */
    public Calendar parseBirthday(String currentDateStr){
        Calendar cal = null;
        if (!TextUtils.isEmpty(currentDateStr)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = dateFormat.parse(currentDateStr);
                cal = Calendar.getInstance();
                cal.setTime(date);
            } catch (ParseException ex) {
                BzLog.logException(TAG, ex);
            } catch (Exception ex){
                BzLog.logException(TAG, ex);
            }
        }
        if(cal == null){
            cal = Calendar.getInstance();
        }
        return cal;
    }

    public String getBirthday(){
        if(editBirthday != null){
            return editBirthday.getText().toString().trim();
        }
        return "";
    }

    /**
     * Reverses the display form back to the yyyy-MM-dd pattern, e.g. "5/3/2001" to "2001-03-05",
     * with the conversion itself done by DateTimeUtils.
     */
    public String getBirthdayApiFormat(){
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        return DateTimeUtils.convertDateFormat(getBirthday(), inputFormat, outputFormat);
    }

    public String getDateOfIssue(){
        if(editDateOfIssue != null){
            return editDateOfIssue.getText().toString().trim();
        }
        return "";
    }

    public String getEmail(){
        if(editEmail != null){
            return editEmail.getText().toString().trim();
        }
        return "";
    }

    /**
     * Returns 1 for male, 0 for female and -1 when neither radio is checked, the same codes used
     * to prefill the radios.
     */
    public int getGender(){
        if(maleRadio != null && maleRadio.isChecked()){
            return 1;
        }
        if(femaleRadio != null && femaleRadio.isChecked()){
            return 0;
        }
        return -1;
    }

    public String getIdentityCard(){
        if(editIdentity != null){
            return editIdentity.getText().toString().trim();
        }
        return "";
    }

    public String getName(){
        if(editName != null){
            return editName.getText().toString().trim();
        }
        return "";
    }

    public String getPlaceOfIssue(){
        if(editPlace != null){
            return editPlace.getText().toString().trim();
        }
        return "";
    }

    public abstract void onYesClicked();

    public abstract void onNoClicked();

    public boolean validateBirthday(){
        String birthday = getBirthday();
        if(TextUtils.isEmpty(birthday)){
            ToastUtils.showToast(getContext(), R.string.empty_birthday);
            if(editBirthday != null){
                editBirthday.requestFocus();
            }
            return false;
        }

        // Text that does not parse becomes today, which gives an age of zero years and is then
        // rejected as too young.
        Calendar cal = parseBirthday(birthday);
        if(cal == null){
            cal = Calendar.getInstance();
        }
        int year = cal.get(Calendar.YEAR);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Only calendar years are compared, not the full date: in 2024 a birthday of 31/12/2010
        // gives 2024 - 2010 = 14 and passes, even though that person has not turned 14 yet.
        if(currentYear - year < 14){
            ToastUtils.showToast(getContext(), R.string.invalid_birthday);
            if(editBirthday != null){
                editBirthday.requestFocus();
            }
            return false;
        }
        return true;
    }

    public boolean validateEmail(){
        String email = getEmail();
        if(TextUtils.isEmpty(email)){
            ToastUtils.showToast(getContext(), R.string.empty_email);
            if(editEmail != null){
                editEmail.requestFocus();
            }
            return false;
        }
        boolean matched = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if(!matched){
            ToastUtils.showToast(getContext(), R.string.change_email_mess_format);
            if(editEmail != null){
                editEmail.requestFocus();
            }
            return false;
        }
        return true;
    }

    public boolean validateGender(){
        if(getGender() < 0){
            ToastUtils.showToast(getContext(), R.string.unchecked_gender);
            if(genderGroup != null){
                genderGroup.requestFocus();
            }
            return false;
        }
        return true;
    }

    public boolean validateIdentity(){
        String identity = getIdentityCard();
        if(TextUtils.isEmpty(identity)){
            ToastUtils.showToast(getContext(), R.string.empty_identity);
            if(editIdentity != null){
                editIdentity.requestFocus();
            }
            return false;
        }
        // Only the count of characters is checked, not whether they are digits: 9 or 12 characters
        // pass, so "12345678A" would be accepted.
        if(identity.length() != 9 && identity.length() != 12){
            ToastUtils.showToast(getContext(), R.string.invalid_identity);
            if(editIdentity != null){
                editIdentity.requestFocus();
            }
            return false;
        }
        // Issue date and place are checked only after the identity number passes, so the toasts
        // appear one at a time in field order.
        if(TextUtils.isEmpty(getDateOfIssue())){
            ToastUtils.showToast(getContext(), R.string.empty_identity_date);
            if(editDateOfIssue != null){
                editDateOfIssue.requestFocus();
            }
            return false;
        }
        if(TextUtils.isEmpty(getPlaceOfIssue())){
            ToastUtils.showToast(getContext(), R.string.empty_identity_place);
            if(editPlace != null){
                editPlace.requestFocus();
            }
            return false;
        }
        return true;
    }

    public boolean validateName(){
        String name = getName();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast(getContext(), R.string.empty_name);
            if(editName != null){
                editName.requestFocus();
            }
            return false;
        }
        // A name is rejected if HTML parsing changes its length. For example, "a&amp;b" (7 chars)
        // becomes "a&b" (3), and tags such as "<b>" are dropped.
        String txt = Html.fromHtml(name).toString();
        if(name.length() != txt.length()){
            ToastUtils.showToast(getContext(), R.string.name_contain_html);
            if(editName != null){
                editName.requestFocus();
            }
            return false;
        }
        String clearedSpaceName = name.replaceAll(" ", "");
        if(TextUtils.isEmpty(clearedSpaceName)){
            ToastUtils.showToast(getContext(), R.string.invalid_name);
            if(editName != null){
                editName.requestFocus();
            }
            return false;
        }
        return true;
    }

    public boolean validateTerms(){
        // When the checkbox view is not present this check passes.
        if(termCheckBox != null && !termCheckBox.isChecked()){
            ToastUtils.showToast(getContext(), R.string.uncheck_keeng_rules);
            if(termCheckBox != null){
                termCheckBox.requestFocus();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here; closing it and running any validation are left
        // to the subclass callbacks.
        switch (v.getId()) {
            case R.id.button_yes:
                onYesClicked();
                break;
            case R.id.button_no:
                onNoClicked();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
