/*
 * Confirmation dialog offering three radio options, with the second hidden when
 * App.isSecondOptionHidden() is true. The constructor builds the views and then preselects an
 * option from the carrier string. Pressing yes calls the callback of the first checked option, and
 * pressing no calls onNoClick.
 */
package com.jalrolix.keeng.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.jalrolix.keeng.App;
import com.vttm.keeng.R;

public abstract class TwoCheckboxConfirmDialog extends BaseDialog implements OnClickListener {
	RadioButton option1Radio;
	RadioButton option2Radio;
	RadioButton option3Radio;
	Button yesButton;
	Button noButton;

	public abstract void onOption1Confirm();
	public abstract void onOption2Confirm();
	public abstract void onOption3Confirm();

	public abstract void onNoClick();
	public abstract String getOption1Text();
	public abstract String getOption2Text();
	public abstract String getOption3Text();

	public TwoCheckboxConfirmDialog(Context context, String carrier) {
		super(context, R.style.style_dialog2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm_2checkbox);
		// initViews must run first, because the preselection below uses the radio buttons it looks
		// up.
		initViews();
		// carrier must not be null. Empty or "VIETTEL" (any case) preselects option 1, and anything
		// else preselects option 3. Option 2 is never preselected.
		if (carrier.isEmpty() || "VIETTEL".equalsIgnoreCase(carrier)){
			selectFirstOption(true);
		}else{
			selectThirdOption(true);
		}
	}

	private void selectFirstOption(boolean active){
		option1Radio.setChecked(active);
	}
	private void selectThirdOption(boolean active){
		option3Radio.setChecked(active);
	}

	private void initViews() {
		setCancelable(true);
		option1Radio = (RadioButton) findViewById(R.id.rdb1);
		// The option-text getters run during construction, before subclass field initializers, so
		// they must not read the subclass's instance fields.
		option1Radio.setText(Html.fromHtml(getOption1Text()));

		option2Radio = (RadioButton) findViewById(R.id.rdb2);
		option2Radio.setText(Html.fromHtml(getOption2Text()));
		// Only visibility changes here; the radio keeps its text and state, and the constructor
		// never checks it.
		if (App.isSecondOptionHidden()) {
			option2Radio.setVisibility(View.GONE);
		} else {
			option2Radio.setVisibility(View.VISIBLE);
		}

		option3Radio = (RadioButton) findViewById(R.id.rdb3);
		option3Radio.setText(Html.fromHtml(getOption3Text()));

		yesButton = (Button) findViewById(R.id.btnYes);
		noButton = (Button) findViewById(R.id.btnNo);

		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);

		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
	}

	/**
	 * Takes a string resource id and replaces the label set by the layout.
	 */
	public void setNoText(int resId) {
		noButton.setText(resId);
	}

	@Override
	public String getScreenName() {
		return "Dialog2CheckboxYesNo";
	}

	public void setYesText(int resId) {
		yesButton.setText(resId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No goes straight to onNoClick regardless of the selection.
		case R.id.btnNo:
			onNoClick();
			break;
		case R.id.btnYes:
			// Options are checked in order 1, 2, 3 and only the first checked one fires; if none
			// is checked, yes does nothing.
			if (option1Radio.isChecked()){
				onOption1Confirm();
			}else if (option2Radio.isChecked()){
				onOption2Confirm();
			}else if (option3Radio.isChecked()){
				onOption3Confirm();
			}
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
