/*
 * Shows the accumulated points list on top of FeedListFragment. onAttach keeps the MainActivity,
 * onActivityCreated builds the MochaScoreAdapter, and onResume or onRefresh starts a load through
 * refreshScores. The base-class flags refreshing, hasMoreData and needReload are shared with the
 * load callbacks, which clear refreshing and either hand the response data to the adapter or show
 * a retry view.
 */
package com.jalrolix.keeng.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.util.BzLog;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.MochaScoreAdapter;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.model.MochaScore;
import com.jalrolix.keeng.network.response.WrappedResponse;
import com.vttm.keeng.R;

public class AccumulatedScoreFragment extends FeedListFragment<MochaScore> {

    private MochaScoreAdapter scoreAdapter;
    private MainActivity mainActivity;
    
    public AccumulatedScoreFragment() {
        // Starts with an empty list so the first onResume triggers a load.
        clearItems();
    }
    
    private void loadScores()
    {
        // mainActivity is set in onAttach; until then nothing is requested.
        if(mainActivity == null){
            return;
        }
        KeengApiClient api = new KeengApiClient(mainActivity);
        // nextPage and pageSize come from the base class; onRefresh sets nextPage to 1, and
        // nothing here advances it.
        api.getInfoMocha(nextPage, pageSize, new com.android.volley.Response.Listener<WrappedResponse>() {
            @Override
            public void onResponse(WrappedResponse response) {

                // Clearing refreshing first lets the next refreshScores call start a load; the
                // loading state ends before response.getData() reaches the adapter.
                refreshing = false;
                endLoad();
                showContent();
                scoreAdapter.resetLoadMore();
                reloadIfNeeded();

                scoreAdapter.setListener(response.getData());
                scoreAdapter.notifyDataSetChanged();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {               
                BzLog.logResponseError(tag, error);
                
                refreshing = false;
                // Paging stops after an error. onRefresh sets hasMoreData back to true.
                hasMoreData = false;
                reloadIfNeeded();
                
                endLoad();
                scoreAdapter.resetLoadMore();
                
                showLoadError(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Retrying from the error view passes true, unlike onRefresh, which passes
						// false.
						refreshScores(true);                       
					}
				});
                
                scoreAdapter.notifyDataSetChanged();
            }
        });
    }

    public static AccumulatedScoreFragment newInstance() {
        Bundle arguments = new Bundle();
        AccumulatedScoreFragment fragment = new AccumulatedScoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void refreshScores(boolean showLoading){
    	// refreshing prevents overlapping requests: a call made while one is in flight does
    	// nothing.
    	if(!refreshing){
    		if(showLoading)
    			showLoading();
    		refreshing = true;
    		loadScores();
    	}
    }

    @Override
    public String getScreenName(){
        return "AccumulatedScoreFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh is disabled, and paging is off until onRefresh enables it.
        refreshLayout.setEnabled(false);
        hasMoreData = false;
        needReload = true;
        setToolbarTitleRes(R.string.accumulated_points);
        // mainActivity is already set here because onAttach runs before onActivityCreated.
        scoreAdapter = new MochaScoreAdapter(mainActivity, getItems(), tag);
        setupLinearAdapter(scoreAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so returning to a filled screen does not fetch again.
        if (getItems().size() == 0)
            refreshScores(true);
    }

	@Override
	public void onRefresh() {
		// Resets paging to page 1 and reloads without the full-screen loading view.
		needReload = true;
		hasMoreData = true;
		nextPage= 1;
		refreshScores(false);		
	}
}
