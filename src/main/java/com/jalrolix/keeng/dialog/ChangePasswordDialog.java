/*
 * Dialog that collects the old password and a new password typed twice. The constructor loads the
 * layout and wires the yes and no buttons to abstract callbacks. Subclasses can call
 * validateInputs and the three getters to check and read what was entered.
 */
package com.jalrolix.keeng.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

public abstract class ChangePasswordDialog extends BaseDialog implements
		OnClickListener {

	public abstract void onYesClick();

	public abstract void onNoClick();

	Button yesButton;
	Button noButton;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;

	public ChangePasswordDialog(Context context) {
		super(context, R.style.style_dialog2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_password);

		initViews();
	}

	private void initViews() {
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		yesButton = (Button) findViewById(R.id.button_yes);
		noButton = (Button) findViewById(R.id.button_no);
		oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_password);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	@Override
	public String getScreenName() {
		return "DialogChangePassword";
	}

	/**
	 * Each getter returns the trimmed text, or an empty string when its view was not found.
	 */
	public String getConfirmPassword() {
		if (confirmPasswordEdit != null) {
			return confirmPasswordEdit.getText().toString().trim();
		}
		return "";
	}

	public String getNewPassword() {
		if (newPasswordEdit != null) {
			return newPasswordEdit.getText().toString().trim();
		}
		return "";
	}

	public String getOldPassword() {
		if (oldPasswordEdit != null) {
			return oldPasswordEdit.getText().toString().trim();
		}
		return "";
	}

	/**
	 * Stops at the first failure and shows its toast: empty old password, then either new field
	 * empty, then a mismatch.
	 */
	public boolean validateInputs() {
		Context context = getContext();
		if (TextUtils.isEmpty(getOldPassword())) {
			ToastUtils.showToast(context, R.string.null_pass);
			return false;
		} else if (TextUtils.isEmpty(getNewPassword())
				|| TextUtils.isEmpty(getConfirmPassword())) {
			ToastUtils.showToast(context, R.string.null_new_pass);
			return false;
		} else if (!getNewPassword().equals(getConfirmPassword())) {
			ToastUtils.showToast(context, R.string.new_pass_not_equal);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Validation is not run here; onYesClick decides whether to call validateInputs.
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
