package com.jalrolix.keeng.comment;

import android.content.Context;

/**
 * BaseDialog for dialogs that show a paged list. Subclasses log under TAG, which holds the same
 * simple class name as tag.
 */
public class BaseListDialog extends BaseDialog {
    protected final String TAG = tag;

    public BaseListDialog(Context context) {
        super(context);
    }
}
