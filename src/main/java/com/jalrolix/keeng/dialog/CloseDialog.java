/*
 * Single-button message dialog: the subclass supplies HTML message text and the action for the yes
 * button, and the back key also cancels it.
 */
package com.jalrolix.keeng.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vttm.keeng.R;

public abstract class CloseDialog extends BaseDialog implements OnClickListener {
	Button yesButton;
	TextView messageText;

	public CloseDialog(Context context) {
		super(context, R.style.style_dialog2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_close);
		initViews();
	}

	private void initViews() {
		setCancelable(true);

		messageText = (TextView) findViewById(R.id.dialogx_textview);
		// getMessage() is called from the superclass constructor, before subclass field
		// initializers run, so it must not depend on the subclass's instance fields.
		messageText.setText(Html.fromHtml(getMessage()));

		yesButton = (Button) findViewById(R.id.dialogx__button_yes);
		yesButton.setOnClickListener(this);

		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
	}

	public abstract String getMessage();

	public abstract void onYesClick();

	@Override
	public String getScreenName() {
		return "DialogClose";
	}

	@Override
	public void onClick(View v) {
		// Only the yes button is wired; dismissing after onYesClick is up to the subclass.
		switch (v.getId()) {

		case R.id.dialogx__button_yes:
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
