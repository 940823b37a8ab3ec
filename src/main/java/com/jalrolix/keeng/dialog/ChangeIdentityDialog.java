/*
 * Dialog for editing the user's identity card number, date of issue and place of issue, prefilled
 * from the stored UserInfo. The date field changes only through a date picker, which opens at the
 * field's current dd/MM/yyyy date or at today and writes the chosen day back as text. Subclasses
 * implement the yes and no callbacks and can check the three fields with validateInputs and read
 * them through the text getters.
 */
package com.jalrolix.keeng.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.BzLog;

public abstract class ChangeIdentityDialog extends BaseDialog implements
		OnClickListener {

	public abstract void onYesClick();

	public abstract void onNoClick();

	private Button yesButton;
	private Button noButton;
	private EditText identityEdit;
	private EditText dateEdit;
	private EditText placeEdit;
	/**
	 * Supplied by the constructor and used only to show the date picker.
	 */
	private FragmentManager fragmentManager;

	public ChangeIdentityDialog(Context context, FragmentManager fm) {
		super(context, R.style.style_dialog2);
		fragmentManager = fm;
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_change_identity);
		initViews();
	}

	private void showDatePicker(EditText targetEditText, String currentDateText) {
		if (targetEditText == null) {
			return;
		}
		// parseDate reads the field's dd/MM/yyyy text directly and already substitutes today for
		// empty or unparsable text.
		Calendar calendar = parseDate(currentDateText);
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so the +1 is needed. There is no zero
						// padding, so 9 January 2015 is written as "9/1/2015".
						targetEditText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
					}
				},
				year,
				month,
				day);
		// The date of issue cannot be later than today.
		dpd.setMaxDate(Calendar.getInstance());
		dpd.setCancelable(true);
		dpd.show(fragmentManager, "Datepickerdialog");
	}

	private void initViews() {
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		yesButton = (Button) findViewById(R.id.button_yes);
		noButton = (Button) findViewById(R.id.button_no);
		identityEdit = (EditText) findViewById(R.id.edit_identity);
		dateEdit = (EditText) findViewById(R.id.edit_date);
		placeEdit = (EditText) findViewById(R.id.edit_place);

		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		final Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// The stored profile supplies the initial text of all three fields.
		UserInfo user = LoginObject.getMyInfo(getContext());

		identityEdit.setText(user.getIdentityCard());
		dateEdit.setText(user.getDateOfIssue());
		placeEdit.setText(user.getPlaceOfIssue());
		// Places the cursor after the prefilled number so that typing appends to it.
		identityEdit.setSelection(identityEdit.getText().length());
		// TYPE_NULL blocks keyboard editing of the date; only the picker changes it.
		dateEdit.setInputType(InputType.TYPE_NULL);

		// A first tap only moves focus and a later tap only clicks, so both listeners open the
		// picker.
		dateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					showDatePicker(dateEdit, getDateText());
				}
			}
		});
		dateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(dateEdit, getDateText());
			}
		});

	}

	/**
	 * Parses dd/MM/yyyy and logs any failure; empty or unparsable text yields a calendar set to
	 * now, so callers always get a non-null result.
	 */
	public Calendar parseDate(String rawDate) {
		Calendar calendar = null;
		if (!TextUtils.isEmpty(rawDate)) {
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			try {
				Date date = formatter.parse(rawDate);
				calendar = Calendar.getInstance();
				calendar.setTime(date);
			} catch (ParseException e) {
				BzLog.logException(TAG, e);
			} catch (Exception e) {
				BzLog.logException(TAG, e);
			}
		}
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: empty number,
	 * then empty date, then empty place, then length.
	 */
	public boolean validateInputs() {
		Context context = getContext();
		if (TextUtils.isEmpty(getIdentityText())) {
			ToastUtils.showToast(context, R.string.empty_identity);
			return false;
		} else if (TextUtils.isEmpty(getDateText())) {
			ToastUtils.showToast(context, R.string.empty_identity_date);
			return false;
		} else if (TextUtils.isEmpty(getPlaceText())) {
			ToastUtils.showToast(context, R.string.empty_identity_place);
			return false;
		}
		// Only the trimmed length is checked (9 or 12 characters), not whether the characters are
		// digits: "12345678" fails with invalid_identity and "123456789" passes.
		if(getIdentityText().length()==9 || getIdentityText().length()==12) {
			return true;
		} else {
			ToastUtils.showToast(context, R.string.invalid_identity);
			return false;
		}
	}
	@Override
	public String getScreenName() {
		return "DialogChangeIdentity";
	}

	/**
	 * Lay text ngay cap tu UI. Tra ve rong neu widget null.
	 */
	public String getDateText() {
		if (dateEdit != null) {
			return dateEdit.getText().toString().trim();
		}
		return "";
	}

	public String getIdentityText() {
		if (identityEdit != null) {
			return identityEdit.getText().toString().trim();
		}
		return "";
	}

	public String getPlaceText() {
		if (placeEdit != null) {
			return placeEdit.getText().toString().trim();
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// Yes and no are forwarded to the subclass; the dialog does not dismiss itself here.
		switch (v.getId()) {
		case R.id.button_no:
			onNoClick();
			break;
		case R.id.button_yes:
			onYesClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
