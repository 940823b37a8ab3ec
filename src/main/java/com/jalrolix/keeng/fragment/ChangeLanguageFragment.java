/*
 * Lets the user choose Vietnamese, Khmer or English, starting from the language code saved in the
 * app. Views are found in onCreateView and the list is built in onActivityCreated, which runs
 * after it. The first selection is Vietnamese if the saved code is vi, Khmer if it is km, and
 * English otherwise, so exactly one entry starts selected. On submit, the current language just
 * goes back, while a new one is stored, applied as the locale, and followed by an app restart 600
 * ms later.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.CountryAdapter;
import com.jalrolix.keeng.callback.CountrySelectListener;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.model.CountryModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.locale.LocaleHelper;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageFragment extends BaseFragment implements CountrySelectListener {


    RecyclerView recyclerView;
    View submitButton;
    List<CountryModel> countries;
    CountryAdapter adapter;

    public ChangeLanguageFragment() {
    }

    public static ChangeLanguageFragment newInstance() {
        Bundle args = new Bundle();
        ChangeLanguageFragment fragment = new ChangeLanguageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "ChangeLanguageFragment";
    }

    @Override
    public int getLayoutId() {
        // Reuses the country screen's layout, which has the same toolbar, list and submit button
        // ids.
        return R.layout.fragment_change_country;
    }

    /**
     * Keeps a single selection by clearing every entry, then marking the chosen one, which should
     * be an object from countries.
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
        setToolbarPrimary(getString(R.string.language_settings));
        String savedLang = App.getInstance().getLanguageCode();
        countries = new ArrayList<>();
        CountryModel vn = new CountryModel();
        vn.setName(getString(R.string.language_vn));
        vn.setLanguageCode("vi");
        // A null saved code selects nothing here instead of throwing.
        vn.setSelected(savedLang != null && savedLang.equals(vn.getLanguageCode()));
        vn.setResourceId(R.drawable.ic_vietnam);
        countries.add(vn);
        CountryModel kh = new CountryModel();
        kh.setName(getString(R.string.language_km));
        kh.setLanguageCode("km");
        // Khmer can be selected only when Vietnamese is not, so at most one of the two starts
        // checked.
        if(vn.isSelected())
            kh.setSelected(false);
        else
            kh.setSelected(savedLang != null && savedLang.equals(kh.getLanguageCode()));
        kh.setResourceId(R.drawable.ic_cambodia);
        countries.add(kh);
        CountryModel en = new CountryModel();
        en.setName(getString(R.string.language_en));
        en.setLanguageCode("en");
        // English is the fallback for a null or any other saved code; a saved fr, for example,
        // selects English.
        if(vn.isSelected() || kh.isSelected())
            en.setSelected(false);
        else
            en.setSelected(true);
        en.setResourceId(R.drawable.ic_england);
        countries.add(en);
        adapter = new CountryAdapter(countries);
        adapter.setLoadMoreEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selected stays empty only if no entry is selected, and then the tap does
                // nothing.
                String selected = "";
                for (int i = 0; i < countries.size(); i++) {
                    CountryModel cm = countries.get(i);
                    if (cm.isSelected()) {
                        selected = countries.get(i).getLanguageCode();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(selected)) {
                    // A null current code does not match any selection, so the change path runs.
                    if (selected.equalsIgnoreCase(
                            App.getInstance().getLanguageCode())) {
                        goBack();
                    } else {
                        // The new code is stored and the locale set before the restart, which is
                        // posted 600 ms later on this thread after showProcessing has returned.
                        App.getInstance().setLanguageCode(selected);
                        activity.showProcessing();
                        LocaleHelper.setLocale(activity, selected);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utilities.restartApp(activity, true);
                            }
                        }, 600);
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
