/*
 * Row-event contract for list items. Most methods take the tapped view and an int position.
 * onItemAction adds an int action code and onItemViewAction adds a second view. onItemSelected
 * takes an AppConstants.NavigationTarget instead, and onToggle takes only a boolean. Implementers
 * must define all of them, since none has a body.
 */
package com.jalrolix.keeng.callback;

import android.view.View;

import com.jalrolix.keeng.AppConstants;

public interface ItemActionListener {
    void onItemClick(View view, int pos);
    void onItemAction(View view, int pos, int action);
    void onItemViewAction(View view, View actionView, int pos);

    void onItemSelected(View view, AppConstants.NavigationTarget target);
    void onToggle(boolean on);

    void onItemLongClick(View view, int pos);

    void onItemMore(View view, int pos);
    void onItemPlay(View view, int pos);
    void onItemShare(View view, int pos);
    void onItemDownload(View view, int pos);
    void onItemRemove(View view, int pos);
    void onItemLike(View view, int pos);
    void onItemComment(View view, int pos);
    void onItemAvatarClick(View view, int pos);

    void onItemOption(View view, int pos);
    void onItemDetail(View view, int pos);
    void onItemFollow(View view, int pos);
}
