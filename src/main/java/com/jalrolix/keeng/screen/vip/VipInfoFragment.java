/*
 * Shows the user's music VIP package in a one-screen list and lets them register for it.
 * onActivityCreated prepares an empty package list and an adapter over it, then requests fresh VIP
 * info. Success and error both read the stored music package from LoginObject, fill missing texts
 * from the configured package list, and insert it at row 0. Tapping the register button goes
 * through PackageCallback: mainActivity.checkDownloadPackage reports back to onPackageItemSelected
 * or onCancel. On success, row 0 is marked as no longer inviting and an SMS confirmation dialog or
 * a toast follows.
 */
package com.jalrolix.keeng.screen.vip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ExceptionUtils;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.callback.LoadListener;
import com.jalrolix.keeng.callback.PackageCallback;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PackageModel;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.util.ArrayList;
import java.util.List;

public class VipInfoFragment extends BaseFragment {
    RecyclerView recyclerView;

    LoadingView loadingView;

    View layoutMusic;
    /**
     * Set only in onAttach, and only when the host is a MainActivity. The load callbacks, the
     * package listener and fillPackageInfo all dereference it.
     */
    MainActivity mainActivity;

    /**
     * The same list object is handed to the adapter, so changes here must be followed by the
     * matching notify call. Row 0 is the music VIP entry that onPackageItemSelected later updates.
     */
    List<PackageModel> packages;
    VipPackageAdapter adapter;

    public static VipInfoFragment newInstance(Bundle bundle) {
        VipInfoFragment fragment = new VipInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip_info;
    }


    @Override
    public String getScreenName() {
        return "VipInfoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(getString(R.string.info_charge));

        // The field can outlive the fragment's view. If onActivityCreated runs again, clearing the
        // list stops a second load from leaving two music entries in it.
        if (packages == null) {
            packages = new ArrayList<>();
        } else {
            packages.clear();
        }

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VipPackageAdapter(getContext(), R.layout.holder_info_vip, packages);
        // listener is a field initialised when the fragment is constructed, so it is already
        // non-null here.
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);

        // The load is started only after the adapter is attached, because both callbacks insert
        // into packages and notify the adapter.
        loadMusicVipInfo();
    }

    private void loadMusicVipInfo() {
        loadingView.setVisibility(View.VISIBLE);
        layoutMusic.setVisibility(View.GONE);
        RequestUtils.loadMusicVipInfo(mainActivity, new LoadListener() {
            @Override
            public void onSuccess() {
                // After a successful request the stored package is only completed from config when
                // its display name or info is missing. The error path always runs fillPackageInfo.
                PackageModel keengPackage = LoginObject.getMusicVipInfo(mainActivity);

                if (TextUtils.isEmpty(keengPackage.getNameDisplay()) || TextUtils.isEmpty(keengPackage.getInfoPackage())) {
                    fillPackageInfo(keengPackage.getPackageName(), keengPackage);
                }
                // An empty package name gives type 3, otherwise type 1. For example, a name of ""
                // gives the white-text style with the default register label, while any non-empty
                // name gives the black-text style with the upgrade label.
                keengPackage.setTypeVipInfo(TextUtils.isEmpty(keengPackage.getPackageName()) ? 3 : 1);
                // Inserting at index 0 with notifyItemInserted(0) adds the one row without
                // rebinding the rest of the list.
                packages.add(0, keengPackage);
                adapter.notifyItemInserted(0);
                loadingView.setVisibility(View.GONE);
                layoutMusic.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // If the request fails, the locally stored package is still shown. Its texts are
                // always completed from config or the default strings.
                PackageModel keengPackage = LoginObject.getMusicVipInfo(mainActivity);
                fillPackageInfo(keengPackage.getPackageName(), keengPackage);
                keengPackage.setTypeVipInfo(TextUtils.isEmpty(keengPackage.getPackageName()) ? 3 : 1);
                packages.add(0, keengPackage);
                adapter.notifyItemInserted(0);
                loadingView.setVisibility(View.GONE);
                layoutMusic.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    /**
     * The listener hands itself to checkDownloadPackage, so its results return to
     * onPackageItemSelected or onCancel. Both of those dismiss the progress that onStart showed.
     */
    PackageCallback listener = new PackageCallback() {
        @Override
        public void onStart() {
            mainActivity.showProcessing();
        }

        @Override
        public void onPackageSelected(PackageModel item) {
            item.setShowConfirm(false);
            // The item carries popup source 608, which is later passed unchanged to the SMS dialog
            // in onPackageItemSelected.
            item.setTypePopupSource(608);
            // The logged syntax is read from the stored music VIP info, not from the item that was
            // tapped.
            RequestUtils.logRegister(mainActivity, "app_vip_info", LoginObject.getMusicVipInfo(mainActivity).getPopupSyntax(), 2);

            mainActivity.checkDownloadPackage(item, listener);
        }

        @Override
        public void onPackageItemSelected(RestCommandResult result, PackageModel item) {
            mainActivity.dismissProgress();
            // A null result is reported as a connection error. An empty message from
            // getDataOrLogout is handed back to the result to show its own error.
            if (null == result) {
                ToastUtils.showToast(mainActivity, getString(R.string.connection_error));
            } else {
                String message = result.getDataOrLogout(mainActivity);
                if (TextUtils.isEmpty(message)) {
                    result.showErrorMessage(mainActivity);
                } else {
                    // the first package is registered now, so hide its register button
                    try {
                        // The adapter shows the button from isInvite(), so rebinding row 0 after
                        // setting it to 0 removes the button. The size check covers a register
                        // that completes before the load has inserted any row.
                        if (packages != null && packages.size() >= 1 && adapter != null) {
                            packages.get(0).setIsInvite(0);
                            adapter.notifyItemChanged(0);
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                    // A config flag chooses between an SMS confirmation dialog built from the
                    // result's data, command and short code, and a plain toast of the data.
                    if (ConfigDao.getInstance().isRegisterVipConfirmSms()) {
                        DialogUtils.showSendMessageDialog(mainActivity, result.getData(), result.getCommand(), result.getShortCode(),
                                item.getTypePopupSource());
                    } else {
                        ToastUtils.showToast(mainActivity, result.getData());
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            mainActivity.dismissProgress();
            // A cancelled check is always reported as a network error.
            ToastUtils.showToast(mainActivity, R.string.error_network);
        }

    };

    // Copies the texts of the configured package with the given cp code, then fills in defaults
    private void fillPackageInfo(String cpCode, PackageModel packageModel) {
        // If the configured list is null, list.size() throws inside the try below. The exception
        // is logged and only the defaults are applied.
        List<PackageModel> list = ConfigDao.getInstance().getListPackage();
        // An empty cp code skips the lookup. Because of the break, the first configured package
        // with a matching cp code supplies all six copied fields.
        if (!TextUtils.isEmpty(cpCode)) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    PackageModel model = list.get(i);
                    if (model != null && cpCode.equals(model.getCpCode())) {
                        packageModel.setNameDisplay(model.getNameDisplay());
                        packageModel.setInfoPackage(model.getInfoPackage());
                        packageModel.setPopupSyntax(model.getPopupSyntax());
                        packageModel.setPopupRegis(model.getPopupRegis());
                        packageModel.setPopupConfirm(model.getPopupConfirm());
                        packageModel.setIsInvite(model.getIsInvite());
                        break;
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }

        // The defaults run after the lookup, so they fill only fields that are still empty. The
        // info text depends on whether the user is a super VIP.
        if (TextUtils.isEmpty(packageModel.getInfoPackage())) {
            packageModel.setInfoPackage(LoginObject.isSuperVIP(mainActivity) ? mainActivity.getString(R.string.info_vip_content_ke) : mainActivity.getString(R.string.info_vip_content_ke2));
        }

        if (TextUtils.isEmpty(packageModel.getNameDisplay())) {
            packageModel.setNameDisplay(mainActivity.getString(R.string.info_vip_title_ke));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves mainActivity null.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // toolbar is assigned here, before onActivityCreated runs and calls setToolbarPrimary.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        view.findViewById(R.id.tv_title);

        // The loading view is shown as soon as the view exists. loadMusicVipInfo then hides it
        // when either callback fires.
        loadingView.showLoading();

        layoutMusic = view.findViewById(R.id.layout_music);

        view.findViewById(R.id.tv_auto_charging);
        return view;
    }
}
