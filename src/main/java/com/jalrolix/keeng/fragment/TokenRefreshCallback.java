package com.jalrolix.keeng.fragment;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AlbumResponse;

class TokenRefreshCallback extends ResponseListener<AlbumResponse> {
    final InboxFragment fragment;
    final String songId;

    TokenRefreshCallback(final InboxFragment inboxFragment, String id) {
        fragment = inboxFragment;
        songId = id;
    }

    @Override
    public void onResponse(AlbumResponse response) {
        // Any successful lookup clears tokenRetried, which allows a renewal on a later wrong-token
        // reply. View types other than 0, 1 and 2 do nothing.
        if (response.getData() != null) {
            fragment.tokenRetried = false;
            final AllModel modelItem = response.getData();
            if (modelItem.getTypeView() == 1) {
                fragment.activity.playSong(modelItem);
            } else if (modelItem.getTypeView() == 0) {
                fragment.activity.showRegisVipDialogSimple();
            } else if (modelItem.getTypeView() == 2) {
                fragment.activity.showCopyrightDialogSimple();
            }
        } else if (response.getError() != null && response.getError().isWrongtoken() && !fragment.tokenRetried) {
            // tokenRetried is not set here. The success and error callbacks set it once the
            // renewal answers.
            AccountApi api = new AccountApi(fragment.activity);
            api.renewToken(false, new TokenRefreshSuccessCallback(this),
                    new TokenRefreshErrorCallback(this));
        }
    }
}
