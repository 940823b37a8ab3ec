/*
 * Callback contract for playback state changes. PlayMusicService implements it: it logs most
 * events, resumes the avatar rotation in onPlaying, pauses it in onPaused, and leaves several
 * callbacks empty.
 */
package com.jalrolix.keeng.media.player.service;

import android.media.MediaPlayer;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;

public interface PlaybackListener {

	void onGettingData(PlayingList list);

	void onPreparing(PlayingList list, AllModel model, int index);

	void onPlaying(PlayingList list, AllModel model, int index);

	void onPaused(PlayingList list, AllModel model, int index);

	void onCompleted(PlayingList list, AllModel model, int index);

	void onIdle();

	void onRepeatChanged(int repeat);

	void onPlaybackProgress(int percent);

	void onServiceMessage(String message);


	void onRelease();

	void onError();

	void onReset();

	void onPlayerEvent(MediaPlayer mediaPlayer, int state);
}
