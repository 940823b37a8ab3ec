package com.jalrolix.keeng.fragment;

/**
 * Screen 170: ListenHistoryFragment's listen history. No arguments are set here, so unless the
 * caller passes "DATA" / "TYPE" it shows the signed-in user's own history of type 1.
 */
public class BestListenHistoryFragment extends ListenHistoryFragment {

    public static BestListenHistoryFragment newInstance() {
        return new BestListenHistoryFragment();
    }

    @Override
    public String getScreenName() {
        return "BestListenHistoryFragment";
    }
}
