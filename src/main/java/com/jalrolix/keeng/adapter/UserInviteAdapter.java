/*
 * Lists users with their name, phone number and avatar, each with an invite button. A tap opens a
 * confirmation dialog, and confirming sends a greeting request for that user's msisdn through
 * PurchaseApi. The outcome is shown as a toast: the server's message, a failure message, or a
 * network error. The activity held here is the dialog owner, the API's context and the toast
 * context.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.view.View;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.PurchaseApi;
import com.jalrolix.keeng.api.ResponseListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.ui.movies.customview.adapter.AdapterEventListener;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseViewHolder;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.util.List;

public class UserInviteAdapter extends AdapterEventListener<UserInfo, BaseViewHolder> {

    private MainActivity activity;


    public UserInviteAdapter(Context context,int layoutId,List<UserInfo> data) {
        super(layoutId, data);
        // The context must be a MainActivity, because any other Context makes this cast throw
        // ClassCastException.
        this.activity = (MainActivity) context;
    }


    private void sendRequest(String keeng5MSISDN) {
        PurchaseApi mPurchaseApi = new PurchaseApi(activity);
        mPurchaseApi.getSendGreeting(keeng5MSISDN,
                new ResponseListener<RestCheckData>() {
                    @Override
                    public void onResponse(RestCheckData response) {
                        // getDataOrLogout returning null is treated as a failed send and gets the
                        // generic failure toast.
                        CheckDataModel mCheckDataModel = response.getDataOrLogout(activity);
                        if (mCheckDataModel == null) {
                            ToastUtils.showToast(activity, R.string.mess_guiloichaofailt);
                        } else {
                            try {
                                mCheckDataModel.getCode();
                            } catch (Exception e) {
                                ExceptionUtils.logException(TAG, e);
                            }
                            // The toast shows whatever message the response carries, whatever its
                            // code.
                            ToastUtils.showToast(activity, mCheckDataModel.getMessage());
                        }

                    }
                }, new ModelErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are logged under the tag and reported with a
                        // generic network-error toast.
                        BzLog.logResponseError(TAG, error);
                        ToastUtils.showToast(activity, R.string.error_network);
                    }
                });
    }

    public void confirmInvite(final UserInfo user) {
        new ConfirmNoticeDialog(activity) {

            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                // The request starts before the dialog closes, and its result arrives later
                // through the listeners in sendRequest.
                sendRequest(user.getMsisdn());
                dismiss();
            }

            @Override
            public String getContent() {
                // The prompt is filled with the user's getNameUser value, while the row itself
                // shows getName.
                return activity.getString(R.string.mess_comfirmguinhaccho,"" + user.getNameUser());
            }
        }.show();
    }

    @Override
    protected void convert(BaseViewHolder holder, final UserInfo user) {
        if (user != null) {
            holder.setText(R.id.tvName, user.getName());
            holder.setText(R.id.tvSdt, user.getMsisdn());
            CircleImageView circleImageView = holder.getView(R.id.imvAvatar);
            ImageLoader.loadUserAvatar(circleImageView, user);

            // Only the invite button gets a handler in this binding, and each bind replaces it
            // with one that captures the current user.
            holder.setOnClickListener(R.id.btnInvite, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmInvite(user);
                }
            });
        }
    }
}
