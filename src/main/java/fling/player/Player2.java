package fling.player;

import com.amazon.whisperplay.fling.media.service.a_2;
import com.amazon.whisperplay.fling.media.service.b_2;
import com.amazon.whisperplay.fling.media.service.c_2;

import java.util.concurrent.Future;

public interface Player2 {

  /**
   * Returned by every player command; the completion listener fires once the command has finished,
   * whether it succeeded or failed.
   */
  public interface CommandFuture<T> extends Future<T> {
    public void setCompletionListener(CompletionListener<T> listener);
  }

  public interface CompletionListener<T> {
    public void futureIsNow(Future<T> future);
  }

  /**
   * The offset is in milliseconds; the first argument picks absolute or relative seeking.
   */
  public CommandFuture<Void> seek(a_2.a_3 absolute, long l);

  public CommandFuture<Void> addStatusListener(a_2.b_2 statusListener);

  public CommandFuture<Void> setUrl(String url, String title, boolean b, boolean c);

  public String getId();

  public CommandFuture<c_2> getStatus();

  public CommandFuture<Void> removeStatusListener(a_2.b_2 statusListener);

  public CommandFuture<b_2> getMediaInfo();

  public CommandFuture<Long> getDuration();

  public String getName();

  public CommandFuture<Long> getPosition();

  public CommandFuture<Void> pause();

  public CommandFuture<Void> play();

  public CommandFuture<Void> stop();
}
