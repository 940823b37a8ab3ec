/*
 * Fills the about screen from values held by ConfigDao. onCreateView binds the toolbar, the about
 * text, the terms checkbox and the terms label, and onActivityCreated, which Android runs
 * afterwards, renders the about text as HTML with links and decides whether the terms row appears.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

public class AboutFragment extends BaseFragment {

	public static AboutFragment newInstance() {
		Bundle arguments = new Bundle();
		AboutFragment fragment = new AboutFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	private TextView aboutKeengTextView;
	private CheckBox termOfUseCheckBox;
	private TextView termOfUseTextView;

	@Override
    public String getScreenName(){
        return "AboutFragment";
    }

	@Override
	public int getLayoutId() {
		return R.layout.fragment_about;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setToolbarPrimary(getString(R.string.service_info));
		ConfigDao configDao = ConfigDao.getInstance();
		String aboutText = configDao.getAboutKeeng();
		// setHtmlTextWithLinks renders the config string as HTML into the view; the view was bound
		// in onCreateView, which runs first.
		Utilities.setHtmlTextWithLinks(activity, aboutKeengTextView, aboutText);

		String termText = configDao.getAndroidCheckboxTermOfUse();
		// The box is ticked on every creation, whether or not the row ends up shown.
		termOfUseCheckBox.setChecked(true);
		
		// An empty or null terms string hides both the checkbox and its label, so the row shows
		// only when config supplies text.
		if(TextUtils.isEmpty(termText)) {
			termOfUseCheckBox.setVisibility(View.GONE);
			termOfUseTextView.setVisibility(View.GONE);			
		} else {
			termOfUseCheckBox.setVisibility(View.VISIBLE);
			termOfUseTextView.setVisibility(View.VISIBLE);
			Utilities.setHtmlTextWithLinks(activity, termOfUseTextView, termText);			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// toolbar is a base-class field; it is bound here so setToolbarPrimary in
		// onActivityCreated has a view to work on.
		toolbar = view.findViewById(R.id.tab_toolbar);
		aboutKeengTextView = view.findViewById(R.id.about_keeng_textview);
		termOfUseCheckBox = view.findViewById(R.id.checkbox_term_of_use); 
		termOfUseTextView = view.findViewById(R.id.tv_term_of_use);
		return view;
	}
}
