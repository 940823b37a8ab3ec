/*
 * Dialog for editing the signed-in user's birthday, which is stored as yyyy-MM-dd but shown and
 * edited as dd/MM/yyyy. The constructor loads the layout and fills the field from LoginObject. The
 * field cannot be typed into, so a tap or focus opens a date picker that writes the chosen date
 * back as text. Subclasses implement the yes and no callbacks and can check the date with
 * validateBirthday and read it as yyyy-MM-dd with getBirthdayForApi.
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
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.BzLog;
import app.util.DateTimeUtils;

public abstract class ChangeBirthdayDialog extends BaseDialog implements
		OnClickListener {

	/**
	 * Tag for log entries written when parseBirthday fails.
	 */
	String logTag = "DialogChangeBirthday";
	private EditText birthdayEdit;
	/**
	 * Supplied by the constructor and used only to show the date picker.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Passes whenever the trimmed field is non-empty and does not check the date's format; on
	 * failure it shows a toast and returns false.
	 */
	public boolean validateBirthday() {
		if (TextUtils.isEmpty(getBirthdayText())) {
			ToastUtils.showToast(getContext(), R.string.empty_birthday);
			return false;
		}
		return true;
	}
	public abstract void onYesClick();
	public abstract void onNoClick();
	private Button yesButton;
	private Button noButton;
	public ChangeBirthdayDialog(Context context, FragmentManager fm){
		super(context, R.style.style_dialog_5);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_change_birthday);
		this.fragmentManager = fm;
		// Runs after setContentView so that the findViewById lookups inside it find the layout's
		// views.
		initViews(context);
	}

	private void initViews(Context context) {
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		yesButton = (Button) findViewById(R.id.button_yes);
		noButton = (Button) findViewById(R.id.button_no);
		birthdayEdit = (EditText) findViewById(R.id.edit_date);
		final Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		birthdayEdit.setText(formatBirthdayForDisplay(LoginObject.getBirthday(context)));
		// TYPE_NULL stops the soft keyboard from editing the text, so dates arrive only through
		// the picker.
		birthdayEdit.setInputType(InputType.TYPE_NULL);

		// The first tap on an unfocused field gives it focus without a click, so both listeners
		// are needed to open the picker on every tap.
		birthdayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					showDatePicker(birthdayEdit, getBirthdayText());
				}
			}
		});
		birthdayEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(birthdayEdit, getBirthdayText());
			}
		});
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	private void showDatePicker(EditText targetEditText, String currentDateText) {
		if (targetEditText == null) {
			return;
		}
		// Opens at the parsed date, or at today when the text is empty or does not parse as
		// dd/MM/yyyy.
		Calendar calendar = parseBirthday(DateTimeUtils.convertDateFormat(currentDateText,
				new SimpleDateFormat("dd/MM/yyyy"), new SimpleDateFormat("yyyy-MM-dd")));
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
						// monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so 5
						// March 1990 becomes "5/3/1990", which SimpleDateFormat with dd/MM/yyyy
						// still parses.
						targetEditText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
					}
				},
				year,
				month,
				day);
		// Today is the latest selectable date, so a future birthday cannot be picked.
		dpd.setMaxDate(Calendar.getInstance());
		dpd.setCancelable(true);
		dpd.show(fragmentManager, "Datepickerdialog");
	}

	/**
	 * Turns a stored yyyy-MM-dd value such as "1990-03-05" into the "05/03/1990" form shown in the
	 * field.
	 */
	public String formatBirthdayForDisplay(String rawBirthday) {
		return DateTimeUtils.convertDateFormat(rawBirthday, new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("dd/MM/yyyy"));
	}

	@Override
	public String getScreenName() {
		return "DialogChangeBirthday";
	}

	/**
	 * Parses yyyy-MM-dd; on empty input or a parse error it logs and falls back to the current
	 * date, so the result is never null.
	 */
	public Calendar parseBirthday(String birthday) {
		Calendar calendar = null;
		if (!TextUtils.isEmpty(birthday)) {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = formatter.parse(birthday);
				calendar = Calendar.getInstance();
				calendar.setTime(date);
			} catch (ParseException e) {
				BzLog.logException(logTag, e);
			} catch (Exception e) {
				BzLog.logException(logTag, e);
			}
		}
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	/**
	 * Lay text ngay sinh tu UI. Tra ve rong neu widget null.
	 */
	public String getBirthdayText() {
		if (birthdayEdit != null) {
			return birthdayEdit.getText().toString().trim();
		}
		return "";
	}

	/**
	 * Tra ve ngay sinh chuyen tu dd/MM/yyyy sang yyyy-MM-dd.
	 */
	public String getBirthdayForApi() {
		// Reverses formatBirthdayForDisplay, so "5/3/1990" from the picker becomes "1990-03-05".
		SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return DateTimeUtils.convertDateFormat(getBirthdayText(),
				inputDateFormat,
				outputDateFormat);
	}


	@Override
	public void onClick(View v) {
		// Only yes and no are dispatched; neither path dismisses the dialog, which is left to the
		// subclass callbacks.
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
