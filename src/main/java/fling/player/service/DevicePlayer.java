/*
 * Wraps one discovered remote media device as a Player2 and runs each command as a remote service
 * call on this player's single worker thread, returning a CommandFuture. execute opens a new
 * client through FlingManager.createClient for every call, runs the given ServiceCall, maps
 * service errors to Java exceptions and closes the client afterwards. Status updates pushed by the
 * device reach notifyStatus through FlingManager.dispatchStatus, are converted by toStatus and are
 * passed to every registered listener. Registering a status listener while the device is absent
 * from FlingManager's player map puts this player there so pushed updates can find it; removing
 * the last listener takes it out.
 */
package fling.player.service;

import android.os.Build;

import app.device.Device;
import app.device.DeviceCallback;
import app.deviceutil.ThriftClientWrapper;
import app.deviceutil.WhisperLinkUtil;
import app.player.api.PlayerService;
import app.player.api.PlayerServiceClient;
import app.player.api.PlayerStatus;
import app.player.api.PlayerErrorType;
import app.player.api.PlaybackState;
import app.player.api.SeekMode;
import app.player.api.SimplePlayerException;
import app.player.api.SimplePlayerMediaInfo;
import app.player.api.StreamHealth;
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;
import fling.player.Player2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.json.JSONException;
import org.json.JSONObject;

class DevicePlayer implements Player2 {

  /**
   * One remote operation against a connected client; execute supplies the client, the connection
   * handling and the error mapping, so implementations only call the service and return the
   * result.
   */
  private interface ServiceCall<T> {
    public T call(PlayerService client) throws SimplePlayerException, Exception;
  }

  /**
   * One thread with an unbounded queue, so commands to this device run one at a time in submission
   * order; a play submitted after setUrl never overtakes it. The newTaskFor overrides make submit
   * return a CommandTask, which is what makes the cast in execute hold.
   */
  private class SingleThreadExecutor extends ThreadPoolExecutor {

    public SingleThreadExecutor() {
      super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void finalize() {
      shutdown();
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
      return new CommandTask<T>(runnable, result);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
      return new CommandTask<T>(callable);
    }

  }

  /**
   * FutureTask that also reports completion to one CompletionListener. setCompletionListener and
   * done both lock the task, so a listener set near the moment of completion is called exactly
   * once: right away if isDone is already true, otherwise later from done. Only one listener is
   * kept; a second call before completion replaces the first.
   */
  private final class CommandTask<T> extends FutureTask<T> implements CommandFuture<T> {

    private CompletionListener<T> completionListener;

    public CommandTask(Callable<T> callable) {
      super(callable);
    }

    public CommandTask(Runnable runnable, T result) {
      super(runnable, result);
    }

    @Override
    public synchronized void setCompletionListener(CompletionListener<T> listener) {
      if (isDone()) {
        // The listener then runs on the caller's thread; otherwise it runs on whichever thread
        // completes the task, the worker for submitted commands or the caller for tasks run
        // inline.
        listener.futureIsNow(this);
      } else {
        completionListener = listener;
      }
    }

    @Override
    protected synchronized void done() {
      if (completionListener != null) {
        // done also runs after an exception or a cancel, so the listener has to check the future's
        // outcome through get or isCancelled.
        completionListener.futureIsNow(this);
      }
    }
  }
  
  /**
   * Identity of this player: getId, equals, hashCode and toString all derive from this device.
   */
  private Device device;

  private ExecutorService executor;

  /**
   * Copy-on-write so notifyStatus can iterate on the delivery thread while listeners are added on
   * the worker or removed by callers. Duplicates are allowed, and remove drops one occurrence.
   */
  private List<CustomMediaPlayer.StatusListener> listeners = new CopyOnWriteArrayList<CustomMediaPlayer.StatusListener>();

  DevicePlayer(Device device) {
    this.device = device;
    executor = new SingleThreadExecutor();
  }

  /**
   * Any playback state not listed maps to Error; any stream health not listed maps to Good. Each
   * extra goes to MediaPlayerStatus only when present.
   */
  private MediaPlayerStatus toStatus(PlayerStatus status) {
    // A null state or condition matches none of the comparisons, so it becomes Error or Good
    // respectively.
    PlaybackState pbs = status.getState();
    MediaPlayerStatus.MediaState myPbs = null;
    if (pbs == PlaybackState.NO_MEDIA) {
      myPbs = MediaPlayerStatus.MediaState.NoSource;
    } else if (pbs == PlaybackState.PREPARING_MEDIA) {
      myPbs = MediaPlayerStatus.MediaState.PreparingMedia;
    } else if (pbs == PlaybackState.READY_TO_PLAY) {
      myPbs = MediaPlayerStatus.MediaState.ReadyToPlay;
    } else if (pbs == PlaybackState.PLAYING) {
      myPbs = MediaPlayerStatus.MediaState.Playing;
    } else if (pbs == PlaybackState.PAUSED) {
      myPbs = MediaPlayerStatus.MediaState.Paused;
    } else if (pbs == PlaybackState.SEEKING) {
      myPbs = MediaPlayerStatus.MediaState.Seeking;
    } else if (pbs == PlaybackState.DONE) {
      myPbs = MediaPlayerStatus.MediaState.Finished;
    } else {
      myPbs = MediaPlayerStatus.MediaState.Error;
    }
    StreamHealth sh = status.getCondition();
    MediaPlayerStatus.MediaCondition myHealth = null;
    if (sh == StreamHealth.ERROR_CHANNEL) {
      myHealth = MediaPlayerStatus.MediaCondition.ErrorChannel;
    } else if (sh == StreamHealth.ERROR_CONTENT) {
      myHealth = MediaPlayerStatus.MediaCondition.ErrorContent;
    } else if (sh == StreamHealth.WARN_CONTENT) {
      myHealth = MediaPlayerStatus.MediaCondition.WarningContent;
    } else if (sh == StreamHealth.WARN_BANDWIDTH) {
      myHealth = MediaPlayerStatus.MediaCondition.WarningBandwidth;
    } else if (sh == StreamHealth.ERROR_UNKNOWN) {
      myHealth = MediaPlayerStatus.MediaCondition.ErrorUnknown;
    } else {
      myHealth = MediaPlayerStatus.MediaCondition.Good;
    }
    // Example: state PAUSED with condition WARN_BANDWIDTH and mute unset gives Paused and
    // WarningBandwidth, and the mute value is left untouched.
    MediaPlayerStatus mediaStatus = new MediaPlayerStatus(myPbs, myHealth);
    if (status.isMuteSet()) {
      mediaStatus.setMute(status.isMute());
    }
    if (status.isVolumeSet()) {
      mediaStatus.setVolume(status.getVolume());
    }
    return mediaStatus;
  }

  private <T> CommandFuture<T> execute(final ServiceCall<T> call, final String errMsg) {
    // The cast holds because SingleThreadExecutor wraps every submitted Callable in a CommandTask.
    // Exceptions thrown here reach callers from get, wrapped in ExecutionException.
    return (CommandFuture<T>) executor.submit(new Callable<T>() {

      @Override
      public T call() throws IOException, IllegalArgumentException, IllegalStateException {
        // Created inside the task, so each command uses its own connection, opened on the worker
        // thread rather than the caller's.
        ThriftClientWrapper<PlayerService, PlayerServiceClient> serviceClient = FlingManager.createClient(device);

        String msg = "callService.run() - connection=" + serviceClient;
        try {
          PlayerService client = serviceClient.getClient();
          msg = "callService.run() - client=" + client;

          return call.call(client);
        } catch (SimplePlayerException e) {
          // ILLEGAL_ARGUMENT and ILLEGAL_STATE keep their meaning as the matching Java exceptions;
          // every other service error, and any other exception below, becomes an IOException
          // carrying errMsg and the original cause.
          if (e.getError() == PlayerErrorType.ILLEGAL_ARGUMENT) {
            throw new IllegalArgumentException(e.getMessage());
          } else if (e.getError() == PlayerErrorType.ILLEGAL_STATE) {
            throw new IllegalStateException(e.getMessage());
          } else {
            throw new IOException(errMsg, e);
          }
        } catch (Exception e) {
          throw new IOException(errMsg, e);
        } finally {
          // Runs on success and on every error path, so no connection outlives its command.
          serviceClient.close();
        }
      }
    });
  }

  @Override
  public CommandFuture<Void> seek(final CustomMediaPlayer.PlayerSeekMode mode, final long offsetInMs) {
    return execute(new ServiceCall<Void>() {

      @Override
      public Void call(PlayerService client) throws SimplePlayerException, TException {
        // Any mode other than Absolute, including null, is sent as RELATIVE; for example, a null
        // mode with 5000 sends RELATIVE 5000.
        client.seek(mode == CustomMediaPlayer.PlayerSeekMode.Absolute ? SeekMode.ABSOLUTE : SeekMode.RELATIVE, offsetInMs);
        return null;
      }

    }, "Cannot seek on media device");
  }

  @Override
  public CommandFuture<Void> addStatusListener(final CustomMediaPlayer.StatusListener listener) {
    // Null when this device already has a remote registration in the player map, or when the local
    // callback server failed to start. The call can block until platform startup has finished.
    final DeviceCallback callback = FlingManager.prepareStatusListener(this.device);
    String msg = "addStatusListener - cb:" + callback;

    if (callback != null) {
      return execute(new ServiceCall<Void>() {

        @Override
        public Void call(PlayerService client) throws SimplePlayerException, TException {
          String msg = "addStatusListener - connected, calling client" + client;
          // The player is added to the map and the listener to the list only after the remote
          // registration succeeds; if it fails, the listener is not kept and the future fails with
          // IOException.
          client.addStatusCallback(callback);
          // This entry is what lets FlingManager.dispatchStatus route pushed updates for this
          // device uuid to this player.
          FlingManager.getPlayers().put(device.getUuid(), DevicePlayer.this);
          listeners.add(listener);
          return null;
        }
      }, "Cannot add StatusListener");
    } else {
      // With no remote step needed, the listener is kept locally and an already finished future is
      // returned, so callers treat both paths the same way.
      listeners.add(listener);
      CommandTask<Void> future = new CommandTask<Void>(new Runnable() {
        @Override
        public void run() {
          // Method intentionally empty.
        }
        
      }, null);
      // Runs the empty task on the caller's thread, so the returned future is done and a
      // completion listener set on it fires immediately.
      future.run();
      return future;
    }
  }

  @Override
  public CommandFuture<Void> setUrl(final String mediaLoc, final String mediaType,
      final boolean isLive, final boolean autoPlay) {
    // Checked on the caller's thread before submission, so a null source throws directly instead
    // of failing the future.
    if (mediaLoc == null) {
      throw new NullPointerException("mediaLoc is null");
    }
    return execute(new ServiceCall<Void>() {

      @Override
      public Void call(PlayerService client) throws SimplePlayerException, TException {
        // Describes the sending phone and app as JSON, sent as a string along with the media
        // source.
        JSONObject senderInfo = new JSONObject();
        try {
          senderInfo.put("Manufacturer", Build.MANUFACTURER);
          senderInfo.put("DeviceModel", Build.MODEL);
          senderInfo.put("OSVersion", "Android" + "-" + Build.VERSION.RELEASE);
          senderInfo.put("PackageName", "Android" + "-" + FlingManager.getPackageName());
          senderInfo.put("FlingSDKVersion", "Android" + "-" + "1.3.1");
          senderInfo.put("Uuid", WhisperLinkUtil.getLocalUuid());
        } catch (JSONException e) {
          // Ignored; whatever was filled in is sent.
        }
        client.setMediaSource(mediaLoc, mediaType, isLive, autoPlay, senderInfo.toString());
        
        return null;
      }
    }, "Cannot set Url on media device");
  }

  @Override
  public String getId() {
    return device.getUuid();
  }

  final void notifyStatus(final PlayerStatus status, final long timestamp) {
    // Runs on the thread that delivers the pushed status. Each listener gets its own freshly
    // converted MediaPlayerStatus, and a listener that throws is skipped without stopping the
    // others.
    for (final CustomMediaPlayer.StatusListener listener : listeners) {
      try {
        listener.onStatusChange(toStatus(status), timestamp);
      } catch (Exception e) {
          // Do nothing.
      }
    }
  }

  @Override
  public CommandFuture<MediaPlayerStatus> getStatus() {
    return execute(new ServiceCall<MediaPlayerStatus>() {

      @Override
      public MediaPlayerStatus call(PlayerService client) throws SimplePlayerException, TException {
        PlayerStatus status = client.getStatus();
        return toStatus(status);
      }
    }, "Cannot get Status from media device");
  }

  @Override
  public CommandFuture<Void> removeStatusListener(final CustomMediaPlayer.StatusListener listener) {
    // The local removal happens at once; the remote callback is removed only when no listeners
    // remain.
    listeners.remove(listener);
    // Built the same way as at registration, and like that path it can block until platform
    // startup has finished.
    final DeviceCallback callback = FlingManager.buildDeviceInfo();

    if (listeners.isEmpty()) {
      if (callback != null) {
        // Removed before the remote call is even queued, so pushed updates stop routing here at
        // once, and a later addStatusListener registers remotely again because
        // prepareStatusListener no longer finds this device.
        FlingManager.removePlayer(this.device);
        return execute(new ServiceCall<Void>() {

          @Override
          public Void call(PlayerService client) throws SimplePlayerException, TException {
            String msg = "removeStatusListener - connected, calling client" + client;
            client.removeStatusCallback(callback);
            return null;
          }
        }, "Cannot remove StatusListener");

      } else {
        CommandTask<Void> future = new CommandTask<Void>(new Runnable() {
          @Override
          public void run() {
            // Method intentionally empty.
          }
        }, null);
        future.run();
        return future;
      }
    } else {
      // Other listeners remain, so the remote registration stays and a finished future is
      // returned.
      CommandTask<Void> future = new CommandTask<Void>(new Runnable() {
        @Override
        public void run() {
          // Method intentionally empty.
        }
      }, null);
      future.run();
      return future;
    }

  }

  @Override
  public CommandFuture<MediaPlayerInfo> getMediaInfo() {
    return execute(new ServiceCall<MediaPlayerInfo>() {

      @Override
      public MediaPlayerInfo call(PlayerService client) throws SimplePlayerException, TException {
        SimplePlayerMediaInfo mediaInfo = client.getMediaInfo();
        // Copies source, metadata and extra from the service's media info into a MediaPlayerInfo.
        return new MediaPlayerInfo(mediaInfo.getSource(), mediaInfo.getMetadata(),
            mediaInfo.getExtra());
      }
    }, "Cannot get Media info from media device");
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by device uuid against any Player2, so the fresh instances FlingManager creates
    // for discovery and loss notices compare equal to a player kept earlier for the same device;
    // hashCode uses the same uuid.
    return (o instanceof Player2 ? getId().equals(((Player2) o).getId()) : false);
  }

  @Override
  public CommandFuture<Long> getDuration() {
    return execute(new ServiceCall<Long>() {

      @Override
      public Long call(PlayerService client) throws SimplePlayerException, TException {
        return client.getDuration();
      }
    }, "Cannot get Duration from media device");
  }

  @Override
  public String getName() {
    return device.getFriendlyName();
  }

  @Override
  public CommandFuture<Long> getPosition() {
    return execute(new ServiceCall<Long>() {

      @Override
      public Long call(PlayerService client) throws SimplePlayerException, TException {
        return client.getPosition();
      }
    }, "Cannot get Position from media device");
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  @Override
  public CommandFuture<Void> pause() {
    return execute(new ServiceCall<Void>() {

      @Override
      public Void call(PlayerService client) throws SimplePlayerException, TException {
        client.pause();
        return null;
      }
    }, "Cannot pause media device");
  }

  @Override
  public CommandFuture<Void> play() {
    return execute(new ServiceCall<Void>() {

      @Override
      public Void call(PlayerService client) throws SimplePlayerException, TException {
        client.play();
        return null;
      }
    }, "Cannot play media device");
  }

  @Override
  public CommandFuture<Void> stop() {
    // Queued behind any earlier commands like every other call; it does not cancel commands still
    // waiting.
    return execute(new ServiceCall<Void>() {

      @Override
      public Void call(PlayerService client) throws SimplePlayerException, TException {
        client.stop();
        return null;
      }
    }, "Cannot stop media device");
  }

  @Override
  public String toString() {
    // The friendly name followed by the uuid in parentheses.
    return device.getFriendlyName() + " (" + device.getUuid() + ")";
  }

}
