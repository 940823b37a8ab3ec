/*
 * Hosts two tabs in a ViewPager with a TabLayout: followings (FriendKeengFragment) and contacts
 * (ContactFragment). onCreateView binds the views, onActivityCreated attaches the pager adapter,
 * and onPageSelected records the chosen tab in currentPage. The toolbar search button sends the
 * activity an action code chosen by that tab, and onDestroy detaches and drops the adapter.
 */
package com.jalrolix.keeng.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.adapter.ViewPagerDetailAdapter;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.vttm.keeng.R;

public class FriendListFragment extends BaseFragment {

	ViewPagerDetailAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * Index of the selected tab, updated by onPageSelected; 0 is the followings tab.
	 */
	private int currentPage = 0;
	private TabLayout tabs;
	private ImageView searchButton;

	public static FriendListFragment newInstance() {
		
		Bundle args = new Bundle();
		
		FriendListFragment fragment = new FriendListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void setupPager(ViewPager viewPager) {
		// The adapter is built only once per pagerAdapter lifetime. onDestroy resets it to null.
		// A view made again, as on return from the back stack, gets the same adapter.
		if (pagerAdapter == null) {
			// Uses the child fragment manager, so the tab fragments belong to this fragment and
			// not to the activity.
			pagerAdapter = new ViewPagerDetailAdapter(getChildFragmentManager());
			pagerAdapter.addFragment(
					FriendKeengFragment.newInstance(),
					activity.getString(R.string.friend_keeng));
			pagerAdapter.addFragment(
					ContactFragment.newInstance(),
					activity.getString(R.string.friend_contact));
		}
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public String getScreenName() {
		return "FriendListFragment";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_friend_list;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int value) {

			}

			@Override
			public void onPageSelected(int index) {
				currentPage = index;
			}
		});


		// Called after the adapter is set, so the tabs are built from the pager's pages.
		tabs.setupWithViewPager(viewPager);
		// Normal tab text is black; the selected tab uses control_active.
		tabs.setTabTextColors(activity.getResources()
						.getColor(R.color.black),
				activity.getResources().getColor(R.color.control_active));
		setToolbarPrimary(activity.getString(R.string.friend_list));

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseActivity baseActivity = activity;
				// The first tab sends 144; any other tab sends 145.
				baseActivity.handleFragmentAction(currentPage == 0 ? 144 : 145);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);
		viewPager = view.findViewById(R.id.viewpager);
		toolbar = view.findViewById(R.id.toolbar);
		tabs = view.findViewById(R.id.tabs);
		searchButton = view.findViewById(R.id.imgSearch);
		return view;
	}
	@Override
	public void onDestroy() {
		// Detaches the pager from the adapter before the field is dropped.
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
		pagerAdapter = null;
		super.onDestroy();
	}
}
