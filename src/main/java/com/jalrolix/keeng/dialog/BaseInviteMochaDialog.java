/*
 * Shows a full-screen, title-less invite dialog whose layout has two tappable views, an invite
 * area and a cancel button, both routed to one click handler. Subclasses supply what an invite tap
 * does by implementing the abstract callback.
 */
package com.jalrolix.keeng.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vttm.keeng.R;

public abstract class BaseInviteMochaDialog extends BaseDialog implements View.OnClickListener{

    private View buttonCancel;

    private View layoutInvite;

    public BaseInviteMochaDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite_mocha_layout);

        // The window is resized after setContentView so the dialog covers the whole screen rather
        // than wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();
    }

    private void initViews() {
        setCancelable(true);
        layoutInvite = findViewById(R.id.layout_invite);
        layoutInvite.setOnClickListener(this);

        buttonCancel = findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(this);

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
    }

    @Override
    public String getScreenName() {
        return "DialogYesNoInviteMocha";
    }

    public abstract void onInviteClicked();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            // The invite branch does not dismiss the dialog, so a subclass that wants it closed
            // must call dismiss itself.
            case R.id.layout_invite:
                onInviteClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
