/*
 * Displays a profile's action row of friend, message and listen-together buttons, and forwards
 * taps to the ItemActionListener as NavigationTargets. The constructor wires the listeners once.
 * When ConfigDao reports isOffMocha, the message and listen-together buttons stay hidden and get
 * no listener. bindFollow sets the friend button's label, color and top icon from the viewed
 * user's follow state.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.AppConstants.NavigationTarget;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.UserInfo;
import com.vttm.keeng.R;

public class UserActionHolder extends BaseHolder implements View.OnClickListener {
    public TextView familiarButton, messageButton, listenTogetherButton;
    Context context;
    /**
     * Stored by bindFollow. onClick does not read it; the listener receives only the view and the
     * target.
     */
    private UserInfo user;

    public UserActionHolder(Context context, View itemView, ItemActionListener listener) {
        super(itemView, listener);
        this.context = context;
        familiarButton = (TextView) itemView.findViewById(R.id.button_familiar);
        messageButton = (TextView) itemView.findViewById(R.id.button_message);
        listenTogetherButton = (TextView) itemView.findViewById(R.id.button_listen_together);
        familiarButton.setOnClickListener(this);
        if (ConfigDao.getInstance().isOffMocha()) {
            messageButton.setVisibility(View.GONE);
            listenTogetherButton.setVisibility(View.GONE);
        } else {
            messageButton.setVisibility(View.VISIBLE);
            listenTogetherButton.setVisibility(View.VISIBLE);
            messageButton.setOnClickListener(this);
            listenTogetherButton.setOnClickListener(this);
        }
    }

    /**
     * Follow state 1 shows the acquainted label with the done icon. States 3 and 4 show the cancel
     * and confirm labels with the confirm icon. Any other value, or a null user, shows the default
     * label with the add-friend icon.
     */
    public void bindFollow(UserInfo user) {
        this.user = user;

        int icon = R.drawable.icon_add_friend;
        if (this.user != null) {
            int state = this.user.getFollow();
            if (state == 1) {
                familiarButton.setText(R.string.acquainted);
                familiarButton.setTextColor(context.getResources().getColor(R.color.text_category));
                icon = R.drawable.ic_familiar_done;
            } else if (state == 3) {
                familiarButton.setText(R.string.cancel_make_friend);
                familiarButton.setTextColor(context.getResources().getColor(R.color.text_title));
                familiarButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_familiar_confirm, 0, 0);
                // States 3 and 4 set their own icon and return, skipping the shared icon line at
                // the end.
                return;
            } else if (state == 4) {
                familiarButton.setText(R.string.confirm_make_friend);
                familiarButton.setTextColor(context.getResources().getColor(R.color.text_title));
                familiarButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_familiar_confirm, 0, 0);
                return;
            } else {
                familiarButton.setText(R.string.familiar);
                familiarButton.setTextColor(context.getResources().getColor(R.color.text_title));
            }
        } else {
            familiarButton.setText(R.string.familiar);
            familiarButton.setTextColor(context.getResources().getColor(R.color.text_title));
        }
        // Reached for state 1, for any unlisted state and for a null user, with icon already
        // chosen above.
        familiarButton.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        NavigationTarget target;
        switch (view.getId()) {
            case R.id.button_familiar:
                // As in the other cases, a missing listener ends the tap with no effect.
                if (listener == null) return;
                target = NavigationTarget.FAMILIAR;
                break;
            case R.id.button_message:
                if (listener == null) return;
                target = NavigationTarget.SEND_MESSAGE;
                break;
            case R.id.button_listen_together:
                if (listener == null) return;
                target = NavigationTarget.LISTEN_TOGETHER;
                break;
            default:
                return;
        }
        listener.onItemSelected(view, target);
    }
}
