/*
 * Lets the user choose Vietnam or Cambodia from a single-choice list, starting with the country
 * the app currently uses. Views are found in onCreateView, and the list, adapter and submit
 * handler are set up in onActivityCreated, which runs after it, so the view fields are set by
 * then. On submit, picking the current country just goes back, while a different one saves it,
 * clears app preferences, logs out, empties the database, resets the stored language and restarts
 * the app.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.adapter.CountryAdapter;
import com.jalrolix.keeng.callback.CountrySelectListener;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.database.DatabaseHelper;
import com.jalrolix.keeng.model.CountryModel;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.locale.LocaleHelper;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeCountryFragment extends BaseFragment implements CountrySelectListener {


    /**
     * Package-private view and list fields, set in onCreateView and onActivityCreated and used by
     * the selection and submit handlers.
     */
    RecyclerView recyclerView;
    View submitButton;
    List<CountryModel> countries;
    CountryAdapter adapter;

    public ChangeCountryFragment() {
    }

    public static ChangeCountryFragment newInstance() {
        Bundle args = new Bundle();
        ChangeCountryFragment fragment = new ChangeCountryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "ChangeCountryFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_country;
    }

    /**
     * Keeps exactly one entry selected by clearing all, then marking the chosen one; submit reads
     * the choice back from countries, so country should be one of that list's objects.
     */
    @Override
    public void onCountrySelected(CountryModel country) {
        try {
            for (int i = 0; i < countries.size(); i++) {
                CountryModel cn = countries.get(i);
                cn.setSelected(false);
            }
            country.setSelected(true);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(getString(R.string.choose_country));
        countries = new ArrayList<>();
        CountryModel vn = new CountryModel();
        vn.setName(getString(R.string.country_vietnam));
        vn.setCountryCode(getString(R.string.country_code_vietnam));
        // Exactly one of the two entries starts selected, based on App.isCambodia.
        vn.setSelected(!App.isCambodia());
        vn.setResourceId(R.drawable.ic_vietnam);
        countries.add(vn);
        CountryModel kh = new CountryModel();
        kh.setName(getString(R.string.country_cambodia));
        kh.setCountryCode(getString(R.string.country_code_cambodia));
        kh.setSelected(App.isCambodia());
        kh.setResourceId(R.drawable.ic_cambodia);
        countries.add(kh);
        adapter = new CountryAdapter(countries);
        // The list has exactly two fixed entries, so load-more paging is turned off.
        adapter.setLoadMoreEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first selected entry's code is written to the shared application prefs
                // before it is compared with the current country, so it is stored even when
                // unchanged.
                String selected = "";
                for (int i = 0; i < countries.size(); i++) {
                    CountryModel cm = countries.get(i);
                    if (cm.isSelected()) {
                        selected = countries.get(i).getCountryCode();
                        PrefsManager.openSharedApplication(activity).putString(
                                "CHOOSE_COUNTRY_CODE", selected);
                        break;
                    }
                }
                // With no entry selected, selected stays empty and the tap does nothing.
                if (!TextUtils.isEmpty(selected)) {
                    if (selected.equalsIgnoreCase(
                            App.getInstance().getCountryCode())) {
                        goBack();
                    } else {
                        // Switching country shows progress, then clears app prefs, the login,
                        // every database table and the persisted language before restarting, so
                        // nothing from the old country is kept.
                        activity.showProcessing();
                        App.getInstance().setCountryCode(selected);
                        PrefsManager.openAppPrefs(
                                activity).clear();
                        LoginManager.logout(activity);
                        DatabaseHelper.getInstance(activity).clearAllTables();
                        LocaleHelper.persistLanguage(activity, "");
                        Utilities.restartApp(activity, true);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = super.onCreateView(inflater, container, savedInstanceState);
        // toolbar is set here so setToolbarPrimary in onActivityCreated finds it.
        toolbar = x.findViewById(R.id.toolbar);
        recyclerView = x.findViewById(R.id.recycler);
        submitButton = x.findViewById(R.id.button_submit);
        return x;
    }
}
