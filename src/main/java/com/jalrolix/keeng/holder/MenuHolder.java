/*
 * Builds a fixed menu of shortcut buttons and turns each tap into a NavigationTarget passed to the
 * ItemActionListener. The constructor does all the setup once. It finds the views, sets the
 * offline labels and registers the holder itself as the click listener for every button. It also
 * hides the point button when ConfigDao reports isOffMocha and chooses the country layout. onClick
 * then maps the clicked view's id to a target, and nothing is bound per item afterwards.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.AppConstants.NavigationTarget;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.vttm.keeng.R;

/**
 * Each plain button and its _02 twin fire the same NavigationTarget. Which of the two country
 * layouts is visible depends on App.isCambodia().
 */
public class MenuHolder extends BaseHolder implements View.OnClickListener {
    /**
     * All eleven buttons share this holder as their click listener. vipButton, spointButton and
     * mediaMaxButton have no _02 twin.
     */
    public TextView vipButton, offlineButton, offline02Button, notifyButton, notify02Button, favoriteButton, favorite02Button, uploadButton, upload02Button, spointButton, mediaMaxButton;
    public LinearLayout mediaMaxLayout;
    View vietnamLayout;
    View cambodiaLayout;

    public MenuHolder(View view, ItemActionListener listener) {
        super(view, listener);
        vipButton = (TextView) view.findViewById(R.id.button_vip);
        offlineButton = (TextView) view.findViewById(R.id.button_offline);
        offline02Button = (TextView) view.findViewById(R.id.button_offline_02);
        notifyButton = (TextView) view.findViewById(R.id.button_notify);
        notify02Button = (TextView) view.findViewById(R.id.button_notify_02);
        favoriteButton = (TextView) view.findViewById(R.id.button_favorite);
        favorite02Button = (TextView) view.findViewById(R.id.button_favorite_02);
        uploadButton = (TextView) view.findViewById(R.id.button_upload);
        upload02Button = (TextView) view.findViewById(R.id.button_upload_02);
        spointButton = (TextView) view.findViewById(R.id.button_spoint);

        vietnamLayout = view.findViewById(R.id.layout_vietnam);
        cambodiaLayout = view.findViewById(R.id.layout_cambodia);

        mediaMaxButton = (TextView) view.findViewById(R.id.button_media_max);
        mediaMaxLayout = (LinearLayout) view.findViewById(R.id.layout_media_max);


        // Both lines pick the same string for the same App.isCambodia() value, so the two offline buttons
        // always carry the same label.
        offlineButton.setText(App.isCambodia() ? R.string.offline_music_cambodia : R.string.offline_music);
        offline02Button.setText(!App.isCambodia() ? R.string.offline_music : R.string.offline_music_cambodia);

        // Every button must be registered here because onClick dispatches on the view id. A button
        // left out would never reach the listener.
        vipButton.setOnClickListener(this);
        offlineButton.setOnClickListener(this);
        offline02Button.setOnClickListener(this);
        notifyButton.setOnClickListener(this);
        notify02Button.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        favorite02Button.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        upload02Button.setOnClickListener(this);
        spointButton.setOnClickListener(this);
        mediaMaxButton.setOnClickListener(this);
        // The point button's visibility is decided once, at construction. A later change in the
        // config affects only holders created after it.
        if (ConfigDao.getInstance().isOffMocha()) {
            spointButton.setVisibility(View.GONE);
        } else {
            spointButton.setVisibility(View.VISIBLE);
        }
        if (App.isCambodia()) {
            vietnamLayout.setVisibility(View.GONE);
            cambodiaLayout.setVisibility(View.VISIBLE);
        } else {
            vietnamLayout.setVisibility(View.VISIBLE);
            cambodiaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        NavigationTarget target;
        // Each case checks listener on its own and returns if it is null, so the call below always
        // has a non-null listener and an assigned target.
        switch (view.getId()) {
            case R.id.button_vip:
                if (listener == null) return;
                target = NavigationTarget.REGISTER_VIP;
                break;
            case R.id.button_offline:
            case R.id.button_offline_02:
                if (listener == null) return;
                target = NavigationTarget.OFFLINE;
                break;
            case R.id.button_notify:
            case R.id.button_notify_02:
                if (listener == null) return;
                target = NavigationTarget.NOTIFICATION;
                break;
            case R.id.button_favorite:
            case R.id.button_favorite_02:
                if (listener == null) return;
                target = NavigationTarget.FAVOURITE;
                break;
            case R.id.button_upload:
            case R.id.button_upload_02:
                if (listener == null) return;
                target = NavigationTarget.SONG_UPLOAD;
                break;
            case R.id.button_spoint:
                if (listener == null) return;
                target = NavigationTarget.ACCUMULATE;
                break;
            case R.id.button_media_max:
                if (listener == null) return;
                target = NavigationTarget.MEDIA_MAX;
                break;
            // Ids not listed here return without notifying the listener.
            default:
                return;
        }
        // Both twins produce the same target; only the view argument tells them apart.
        listener.onItemSelected(view, target);
    }
}
