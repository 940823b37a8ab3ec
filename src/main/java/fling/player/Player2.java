/*
 * Declares a remote media player whose commands return a CommandFuture instead of blocking. A
 * CommandFuture is a Future that can also report its completion to a CompletionListener. Only
 * getId and getName return a value directly. Playback, seeking, setting the media source, reading
 * status, duration, position and media info, and adding or removing status listeners all go
 * through futures, so callers can wait on them or react when they finish.
 */
package fling.player;

import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;

import java.util.concurrent.Future;

public interface Player2 {

  public interface CommandFuture<T> extends Future<T> {
    public void setCompletionListener(CompletionListener<T> listener);
  }

  public interface CompletionListener<T> {
    public void futureIsNow(Future<T> future);
  }

  public CommandFuture<Void> seek(CustomMediaPlayer.PlayerSeekMode mode, long offsetInMs);

  public CommandFuture<Void> addStatusListener(CustomMediaPlayer.StatusListener statusListener);

  public CommandFuture<Void> setUrl(String url, String title, boolean b, boolean c);

  public String getId();

  public CommandFuture<MediaPlayerStatus> getStatus();

  public CommandFuture<Void> removeStatusListener(CustomMediaPlayer.StatusListener statusListener);

  public CommandFuture<MediaPlayerInfo> getMediaInfo();

  public CommandFuture<Long> getDuration();

  public String getName();

  public CommandFuture<Long> getPosition();

  public CommandFuture<Void> pause();

  public CommandFuture<Void> play();

  public CommandFuture<Void> stop();
}
