/*
 * Base for the app's dialogs: each subclass names its screen, and that name goes with the
 * keyboard-hiding call made on every dismiss.
 */
package com.jalrolix.keeng.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jalrolix.keeng.util.Utilities;

public abstract class BaseDialog extends Dialog {
    protected static final String TAG = BaseDialog.class.getSimpleName();
    public BaseDialog(Context context) {
        super(context);
    }
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public abstract String getScreenName();
    @Override
    public void dismiss() {
        // Runs before super.dismiss(), while getCurrentFocus() still reports the dialog's focused
        // view.
        Utilities.hideKeyboard(getCurrentFocus(), getContext(), getScreenName());
        super.dismiss();
    }
}
