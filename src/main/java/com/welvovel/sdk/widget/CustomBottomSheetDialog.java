/*
 * Material bottom sheet dialog with no title that, once its content view is set, passes that view
 * to Utilities.expandBottomSheet and can make a tap on it dismiss the dialog.
 */
package com.welvovel.sdk.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jalrolix.keeng.util.Utilities;

public class CustomBottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    private boolean dismissOnTouch;

    public CustomBottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CustomBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * Read only inside setContentView(View), so call this first; changing it afterwards leaves the
     * listener that was already set.
     */
    public void setDismissOnTouch(boolean isTouch) {
        dismissOnTouch = isTouch;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Utilities.expandBottomSheet(view);
        view.setOnClickListener(dismissOnTouch ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        } : null);
    }

}
