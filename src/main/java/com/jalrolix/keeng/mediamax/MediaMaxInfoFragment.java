/*
 * Shows the charge packages from a MediaMaxModel passed in the arguments under MEDIA_MAX_INFO, in
 * a vertical list backed by MediaMaxAdapter. The model's code decides what is shown and is also
 * passed to the adapter as its type: code 1 shows the first package, code 2 shows all of them, and
 * any other code shows none. Tapping a package's button opens the activity's media-max popup with
 * adapterListener. Its onMediaMaxItemLoaded turns the server reply into a toast; on data code 1 it
 * also clears every package's invite flag, refreshes the list and posts a media-max event.
 */
package com.jalrolix.keeng.mediamax;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.MediaMaxModel;
import com.jalrolix.keeng.model.MessMediaMaxModel;
import com.jalrolix.keeng.network.response.RestMessage;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.util.ArrayList;

public class MediaMaxInfoFragment extends BaseFragment {
    RecyclerView recyclerView;
    View contentView;
    TextView titleView;
    TextView autoChargingView;
    MediaMaxAdapter adapter;
    MainActivity mainActivity;
    MediaMaxModel mediaMaxModel;
    /**
     * Backing list given to the adapter; it is refilled in onActivityCreated and never reassigned,
     * so the adapter keeps the same instance.
     */
    ArrayList<MessMediaMaxModel> packages;

    public MediaMaxInfoFragment() {
        packages = new ArrayList<>();
    }

    public static MediaMaxInfoFragment newInstance(Bundle bundle) {
        MediaMaxInfoFragment fragment = new MediaMaxInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "MediaMaxInfoFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_max;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The code below dereferences mediaMaxModel, so this argument must be present.
            mediaMaxModel = (MediaMaxModel) getArguments().getSerializable("MEDIA_MAX_INFO");
        }
        setToolbarPrimary(getString(R.string.info_charge));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        contentView.setVisibility(View.VISIBLE);

        titleView.setVisibility(View.GONE);
        autoChargingView.setVisibility(View.GONE);
        int code = mediaMaxModel.getCode();
        // Cleared first so a second onActivityCreated does not add the packages twice.
        packages.clear();
        if (code == 1) {
            // Code 1 lists at most one package, the first; an empty package list leaves the screen
            // empty.
            if (mediaMaxModel.getArrMediaMaxPackage().size() >= 1) {
                packages.add(mediaMaxModel.getArrMediaMaxPackage().get(0));
            }
        } else if (code == 2) {
            packages.addAll(mediaMaxModel.getArrMediaMaxPackage());
        }
        adapter = new MediaMaxAdapter(getContext(), packages);
        // The code doubles as the adapter type, so code 1 cards show title and content, and code 2
        // cards show command code and description.
        adapter.setType(code);
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            // mainActivity stays null if the host is not a MainActivity; the listener's callbacks
            // use it.
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = rootView.findViewById(R.id.toolbar);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LoadingView loadingView = rootView.findViewById(R.id.loadingView);

        contentView = rootView.findViewById(R.id.layout_content);
        titleView = rootView.findViewById(R.id.tv_title);
        autoChargingView = rootView.findViewById(R.id.tv_auto_charging);
        return rootView;
    }

    private void clearInvites() {
        // Resets the invite flag on every package of the model, including any not shown under code
        // 1; packages holds the same objects, so the shown cards change too.
        if (mediaMaxModel != null && !mediaMaxModel.getArrMediaMaxPackage().isEmpty()) {
            ArrayList<MessMediaMaxModel> temp = mediaMaxModel.getArrMediaMaxPackage();
            for (int i = 0; i < temp.size(); i++) {
                temp.get(i).setIsInvite(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    MediaMaxCallback adapterListener = new MediaMaxCallback() {
        @Override
        public void onEmpty() {
            // Only shows the activity's processing indicator.
            mainActivity.showProcessing();
        }

        @Override
        public void onMediaMaxLoaded(MediaMaxModel result) {
        }

        @Override
        public void onMessMediaMaxLoaded(MessMediaMaxModel selectedmodel) {
            // Skipped while App.isClickBlocked returns true; the popup receives this same
            // listener.
            if (!App.isClickBlocked()) {
                mainActivity.showMediaMaxPopup(mainActivity, mainActivity.getCurrentFragment(), true, selectedmodel, adapterListener);
            }
        }

        @Override
        public void onMediaMaxItemLoaded(RestMessage message) {
            // An error message comes first; otherwise data code 200 shows its message, data code 1
            // clears invites and refreshes before its own toast, and any other case shows nothing.
            String msg = "";
            if (message.getError() != null) {
                msg = message.getError().getMessage();
            } else if (message.getData() != null) {
                if (message.getData().getCode() == 200) {
                    msg = message.getData().getMessage();
                } else if (message.getData().getCode() == 1) {
                    clearInvites();
                    msg = message.getData().getMessage();
                    ToastUtils.showToast(mainActivity, msg);
                    // Redraws the cards so each button's enabled state is read again from the
                    // cleared flags.
                    adapter.notifyDataSetChanged();
                    EventBusHelper.notifyMediaMax();
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
            ToastUtils.showToast(mainActivity, msg);
        }
    };
}
