/*
 * Base for list row views: holds the context, a row title and the attached view, and lets rows
 * open the login dialog.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.view.View;

import com.jalrolix.keeng.util.Utilities;

public abstract class ItemView {

    protected Context context;
    protected View view;
    protected int clickMode = 0;
    protected String title;

    public ItemView(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public Context getContext() {
        return context;
    }

    public void setView(View view) {
        // The view must be non-null, since it is changed before being stored.
        view.setFocusable(false);
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setSelected(boolean isSelectedMode) {

    }

    public void showLoginDialog(){
        Utilities.showLoginDialog(context);
    }
}
