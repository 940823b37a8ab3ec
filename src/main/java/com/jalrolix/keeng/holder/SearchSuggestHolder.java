/*
 * Search suggestion row. A tap hides the keyboard and opens the suggestion through MainActivity
 * according to its type: a keyword search, song, album, video, topic or playlist. The model and
 * keyword fields are read at tap time, and the typed keyword is saved to search history after an
 * item opens.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.activity.MainActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.data.config.SearchHistoryDb;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.SearchHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

public class SearchSuggestHolder extends BaseHolder {
    SearchModel model;
    String keyword;
    Context context;

    public SearchSuggestHolder(View view, Context context) {
        super(view);
        this.context = context;
        TextView titleText = view.findViewById(R.id.title);
        TextView singerText = view.findViewById(R.id.singer);
        AppCompatImageView songImage = view.findViewById(R.id.image_song);
        AppCompatImageView albumImage = view.findViewById(R.id.image_album);
        AppCompatImageView videoImage = view.findViewById(R.id.image_video);
        CircleImageView singerImage = view.findViewById(R.id.image_singer);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openResult();
            }
        });
    }

    /**
     * Does nothing without a model or when the context is not a MainActivity, since every action
     * here is a MainActivity method.
     */
    void openResult() {
        if (model != null) {
            if (context instanceof MainActivity) {
                MainActivity activity = (MainActivity) context;
                Utilities.hideKeyboard(activity.getCurrentFocus(), activity, "SearchSuggestHolder");
                switch (model.getType()) {
                    // Type 0 is a text suggestion. Names that keep at most one character after
                    // stripSpecialChars are ignored. Otherwise the full name is saved to history
                    // and passed, capitalized, under DATA_SEARCH_MUSIC to showFragment. This
                    // branch returns, so the keyword saving below is skipped.
                    case 0:
                        if (!TextUtils.isEmpty(model.getFullName())) {
                            if (SearchHelper.stripSpecialChars(model.getFullName()).length() <= 1) {
                                return;
                            }
                            SearchHistoryDb.getInstance().saveHistory(model.getFullName());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DATA_SEARCH_MUSIC", SearchHelper.capitalize(model.getFullName()));
                            activity.showFragment(143, bundle);
                            return;
                        }
                        return;
                    case 1:
                        AllModel song = ConvertHelper.searchToAllModel(model);
                        // A failed conversion opens nothing and also skips saving the keyword.
                        if (song == null) {
                            return;
                        }
                        // Builds a PlayingList from the converted song's id, name, singer and
                        // identify, marks it source 2 and plays it from index 0.
                        PlayingList playingList = new PlayingList(1, song.getId(), song.getName(), song.getSinger(), song.getIdentify());
                        playingList.setSource(2);
                        activity.playList(playingList, 0);
                        break;
                    case 2:
                        AllModel album = ConvertHelper.searchToAllModel(model);
                        if (album == null) {
                            return;
                        }
                        activity.openMedia(album);
                        break;
                    case 3:
                        AllModel video = ConvertHelper.searchToAllModel(model);
                        if (video == null) {
                            return;
                        }
                        // The video is marked with source 2 before opening, like the song path.
                        video.setSource(2);
                        activity.openVideo(video);
                        break;
                    case 4:
                        // The topic conversion receives the image base URL from ServerUrls.
                        activity.openTopicDetail(ConvertHelper.searchToTopic(model,
                                ServerUrls.getInstance(context).getImageUrl()));
                        break;
                    case 20:
                        activity.openPlaylist(ConvertHelper.searchToPlayList(model));
                        break;
                    // Unknown types return before the history save.
                    default:
                        return;
                }
                // Reached only after types 1 to 4 or 20 have opened something; a null or empty
                // keyword is not saved.
                if (!TextUtils.isEmpty(keyword)) {
                    SearchHistoryDb.getInstance().saveHistory(keyword);
                }
            }
        }
    }
}
