/*
 * Wraps a CustomMediaPlayer as a Thrift PlayerService and pushes the player's status changes to
 * remote devices. Each remote call goes straight to the wrapped player, and the player's
 * exceptions are rethrown as SimplePlayerException: IllegalArgumentException and
 * IllegalStateException become ILLEGAL_ARGUMENT and ILLEGAL_STATE where a method catches them, and
 * anything else becomes UNKNOWN. Two converters turn the player's state and condition enums into
 * PlaybackState and StreamHealth, for both getStatus and pushed updates. addStatusCallback
 * installs one shared player listener on first use. On every player status change, invokeCallbacks
 * queues one delivery per registered callback. invokeCallback counts consecutive connection
 * failures in callbackCounts under callbackLock and unregisters a callback that keeps failing.
 */
package app.fling.media;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;

import app.device.DeviceCallback;
import app.deviceutil.ThriftClientWrapper;
import app.deviceutil.WhisperLinkUtil;
import app.exceptions.HashServiceException;
import app.fling.stats.DeviceStats;
import app.player.api.MediaPlayerProcessor;
import app.player.api.PlaybackState;
import app.player.api.PlayerErrorType;
import app.player.api.PlayerService;
import app.player.api.PlayerStatus;
import app.player.api.SeekMode;
import app.player.api.SimplePlayerException;
import app.player.api.SimplePlayerMediaInfo;
import app.player.api.StatusCallbackClient;
import app.player.api.StatusListener;
import app.player.api.StreamHealth;
import app.service.ServiceBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;
import org.json.JSONException;
import org.json.JSONObject;

class FlingMediaServiceHandler extends ServiceBase implements PlayerService {
    /**
     * Used only to build MetricsReporter instances in setMediaSource and addStatusCallback.
     */
    private Context context;
    /**
     * One listener is shared by all remote callbacks and is null while none are registered. It is
     * created in addStatusCallback and cleared in removeStatusCallback, both under callbackLock.
     */
    private CustomMediaPlayer.StatusListener playerStatusListener;
    /**
     * Builds the Thrift clients that invokeCallbacks uses to reach each registered status
     * callback.
     */
    private final StatusCallbackClient.ClientFactory statusCallbackFactory = new StatusCallbackClient.ClientFactory();
    private final CustomMediaPlayer player;

    /**
     * Guards callbackCounts and playerStatusListener, and makes delivery tasks check registration
     * and connect as one step against concurrent add and remove calls.
     */
    private Object callbackLock = new Object();
    // Consecutive connection failures per registered status callback
    private Map<DeviceCallback, Integer> callbackCounts = new HashMap<DeviceCallback, Integer>();

    /**
     * Conditions with no case here return GOOD. A null condition makes the switch throw
     * NullPointerException, which getStatus reports as UNKNOWN.
     */
    private StreamHealth convertErrorStatus(MediaPlayerStatus.MediaCondition status) {
        switch (status) {
            case ErrorContent: {
                return StreamHealth.ERROR_CONTENT;
            }
            case WarningContent: {
                return StreamHealth.WARN_CONTENT;
            }
            case WarningBandwidth: {
                return StreamHealth.WARN_BANDWIDTH;
            }
            case ErrorChannel: {
                return StreamHealth.ERROR_CHANNEL;
            }
            case ErrorUnknown: {
                return StreamHealth.ERROR_UNKNOWN;
            }
        }
        // A condition with no case above is reported as healthy, not as an error.
        return StreamHealth.GOOD;
    }

    /**
     * Each of the eight player states maps to one PlaybackState. NoSource maps to NO_MEDIA and
     * Finished maps to DONE.
     */
    private PlaybackState convertPlaybackState(MediaPlayerStatus.MediaState playerState) {
        switch (playerState) {
            case NoSource: {
                return PlaybackState.NO_MEDIA;
            }
            case PreparingMedia: {
                return PlaybackState.PREPARING_MEDIA;
            }
            case ReadyToPlay: {
                return PlaybackState.READY_TO_PLAY;
            }
            case Playing: {
                return PlaybackState.PLAYING;
            }
            case Paused: {
                return PlaybackState.PAUSED;
            }
            case Finished: {
                return PlaybackState.DONE;
            }
            case Seeking: {
                return PlaybackState.SEEKING;
            }
            case Error: {
                return PlaybackState.ERROR;
            }
        }
        // A state with no case above is reported as ERROR rather than NO_MEDIA, so an unknown
        // state reads as a failure.
        return PlaybackState.ERROR;
    }

    /**
     * The service name goes to ServiceBase. The player is kept for the handler's lifetime and
     * every call is delegated to it.
     */
    FlingMediaServiceHandler(Context context, String serviceName, CustomMediaPlayer player) {
        super(serviceName);
        this.context = context;
        this.player = player;
    }

    /**
     * Each use creates a new reporter, which gets the metrics factory for the context.
     */
    private class MetricsReporter {
        private final MetricsFactory metricsFactory;

        private MetricsReporter(Context context) {
            this.metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        }

        /**
         * Starts every field at "Unknown" and replaces each one with the matching JSON key when it
         * is present. Malformed JSON throws from the JSONObject constructor before any field is
         * read, so all six fields stay "Unknown" and are still recorded.
         */
        private void reportDeviceInfo(String deviceInfoString) {
            String manufacturer = "Unknown";
            String model = "Unknown";
            String osver = "Unknown";
            String packageName = "Unknown";
            String flingVersion = "Unknown";
            String uuid = "Unknown";
            // A null string records nothing, neither metrics nor DeviceStats.
            if (deviceInfoString != null) {
                try {
                    JSONObject deviceInfo = new JSONObject(deviceInfoString);
                    manufacturer = deviceInfo.optString("Manufacturer", "Unknown");
                    model = deviceInfo.optString("DeviceModel", "Unknown");
                    osver = deviceInfo.optString("OSVersion", "Unknown");
                    packageName = deviceInfo.optString("PackageName", "Unknown");
                    flingVersion = deviceInfo.optString("FlingSDKVersion", "Unknown");
                    uuid = deviceInfo.optString("Uuid", "Unknown");
                } catch (JSONException e) {
                }
                // Five of the six fields become metric counters. The Uuid is written only to
                // DeviceStats.
                recordMetric("Manufacturer: " + manufacturer);
                recordMetric("DeviceModel: " + model);
                recordMetric("OSVersion: " + osver);
                recordMetric("PackageName: " + packageName);
                recordMetric("FlingSDKVersion: " + flingVersion);
                DeviceStats.put("Manufacturer", manufacturer);
                DeviceStats.put("DeviceModel", model);
                DeviceStats.put("OSVersion", osver);
                DeviceStats.put("PackageName", packageName);
                DeviceStats.put("FlingSDKVersion", flingVersion);
                DeviceStats.put("Uuid", uuid);
            }
        }

        /**
         * Each message becomes its own counter, with value 1, in a new concurrent event. If there
         * is no factory, nothing is recorded and no error is raised.
         */
        private void recordMetric(String message) {
            if (this.metricsFactory == null) {
                return;
            }
            MetricEvent metricEvent = this.metricsFactory.createConcurrentMetricEvent("AmazonFling", "AmazonFlingMetrics");
            // Whitespace and commas become underscores. For example, "DeviceModel: Model 4, Rev B"
            // becomes the counter "DeviceModel:_Model_4__Rev_B".
            metricEvent.addCounter(message.replaceAll("\\s|,", "_"), 1.0d);
            this.metricsFactory.record(metricEvent);
        }
    }

    @Override
    public void setVolume(double volume) throws SimplePlayerException, TException {
        try {
            player.setVolume(volume);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void setPositionUpdateInterval(long intervalMillis) throws SimplePlayerException, TException {
        try {
            player.setPositionUpdateInterval(intervalMillis);
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void seek(SeekMode mode, long positionMillis) throws SimplePlayerException, TException {
        // Relative is the default, so any mode other than ABSOLUTE, including null, seeks
        // relative. positionMillis is passed unchanged in both modes.
        CustomMediaPlayer.PlayerSeekMode playerMode = CustomMediaPlayer.PlayerSeekMode.Relative;
        try {
            if (mode == SeekMode.ABSOLUTE) {
                playerMode = CustomMediaPlayer.PlayerSeekMode.Absolute;
            }
            player.seek(playerMode, positionMillis);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    // Delivers to one callback; drops it after more than 10 consecutive connection failures.
    protected final <N, T extends TServiceClient> void invokeCallback(final Class<?> callbackClass, final DeviceCallback callback, final TServiceClientFactory<T> factory, final ThriftClientWrapper.ClientAction<N> acceptor) {
        // The executor is started on first use, so a delivery can be queued before any other setup
        // has run.
        if (this.executor == null) {
            startExecutor();
        }
        try {
            // If queueing throws TTransportException, this callback misses this event and its
            // failure count is untouched.
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Connecting while holding the lock makes addStatusCallback and
                    // removeStatusCallback wait for an in-flight delivery. A callback removed
                    // before its task runs is not contacted.
                    synchronized (FlingMediaServiceHandler.this.callbackLock) {
                        // Runs only for callbacks that are still registered.
                        if (FlingMediaServiceHandler.this.registry.isRegistered(callbackClass, callback)) {
                            ThriftClientWrapper cb = new ThriftClientWrapper<>(callback, factory);
                            try {
                                Object client = cb.connect();
                                // This cast is unchecked, so the acceptor must expect the client
                                // type that the factory builds.
                                acceptor.perform((N) client);
                                // Resetting to 0 on success means that only consecutive failures
                                // lead to removal.
                                FlingMediaServiceHandler.this.callbackCounts.put(callback, 0);
                            } catch (HashServiceException e) {
                                String logMessage = "Exception, when attempting to connect to callback:" + WhisperLinkUtil.describeCallback(callback) + ", reason=" + e.getType() + ", message=" + e.getMessage();
                                // A HashServiceException of any other type is swallowed without
                                // counting.
                                if (e.getType() == 1006 || e.getType() == 1003 || e.getType() == 1) {
                                    Integer failures = FlingMediaServiceHandler.this.callbackCounts.get(callback);
                                    // A missing entry counts as 0, so the first counted failure
                                    // stores 1.
                                    FlingMediaServiceHandler.this.callbackCounts.put(callback, Integer.valueOf((failures == null ? 0 : failures.intValue()) + 1));
                                    // Worked example: a callback at 10 that fails again goes to
                                    // 11, which is more than 10. It is unregistered and its entry
                                    // removed, so the eleventh consecutive counted failure drops
                                    // it.
                                    if (FlingMediaServiceHandler.this.callbackCounts.get(callback).intValue() > 10) {
                                        FlingMediaServiceHandler.this.registry.unregister(callbackClass, callback);
                                        FlingMediaServiceHandler.this.callbackCounts.remove(callback);
                                    }
                                }
                            } catch (TTransportException te) {
                                String logMessage = "Exception, when attempting to connect to callback:" + WhisperLinkUtil.describeCallback(callback) + ", reason=" + te.getType() + ", message=" + te.getMessage();
                            } catch (Exception e) {
                            } finally {
                                // The wrapper is closed on success and on every failure path.
                                cb.close();
                            }
                        }
                    }
                }
            });
        } catch (TTransportException te) {
            String logMessage = "executor failed: " + te.getMessage();
        }
    }

    /**
     * Synchronized on the handler, not callbackLock, and queues one invokeCallback task per
     * registered callback. An empty set queues nothing, but the executor is still started.
     */
    protected synchronized <N, T extends TServiceClient> void invokeCallbacks(Class<?> callbackClass, TServiceClientFactory<T> factory, ThriftClientWrapper.ClientAction<N> acceptor) {
        if (this.executor == null) {
            startExecutor();
        }
        Set<DeviceCallback> cbSet = this.registry.getCallbacks(callbackClass);
        String logMessage = "Invoke callback, number of callbacks=" + cbSet.size();
        Iterator<DeviceCallback> it = cbSet.iterator();
        while (it.hasNext()) {
            invokeCallback(callbackClass, it.next(), factory, acceptor);
        }
    }

    @Override
    public void setPlayerStyle(String style) throws SimplePlayerException, TException {
        try {
            player.setPlayerStyle(style);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void setMediaSource(String source, String metadata, boolean autoPlay, boolean playInBackground, String deviceInfo) throws SimplePlayerException, TException {
        try {
            new MetricsReporter(this.context).reportDeviceInfo(deviceInfo);
            this.player.setMediaSource(source, metadata, autoPlay, playInBackground);
            HdmiWakeup.sendWakeCommand();
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void setMute(boolean mute) throws SimplePlayerException, TException {
        try {
            this.player.setMute(mute);
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public PlayerStatus getStatus() throws SimplePlayerException, TException {
        try {
            MediaPlayerStatus status = this.player.getStatus();
            PlayerStatus playerStatus = new PlayerStatus(convertPlaybackState(status.getState()), convertErrorStatus(status.getCondition()));
            if (status.isMuteSet()) {
                playerStatus.setMute(status.isMute());
            }
            if (status.isVolumeSet()) {
                playerStatus.setVolume(status.getVolume());
            }
            return playerStatus;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException {
        try {
            return this.player.isMimeTypeSupported(mimeType);
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, TException {
        try {
            MediaPlayerInfo info = this.player.getMediaInfo();
            return new SimplePlayerMediaInfo(info.getSource(), info.getMetadata(), info.getExtra());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void sendCommand(String command) throws SimplePlayerException, TException {
        try {
            this.player.sendCommand(command);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void addStatusCallback(DeviceCallback callback) {
        synchronized (this.callbackLock) {
            if (this.callbackCounts.containsKey(callback)) {
                String logMessage = "addStatusCallback - already included. cb=" + callback.toString();
                return;
            }
            String logMessage = "addStatusCallback - mCallbackCountMap added. cb=" + callback.toString();
            // The 0 entry both marks the callback as known and starts its consecutive-failure
            // count.
            this.callbackCounts.put(callback, 0);
        }
        DeviceCallback cb = callback;
        // Record the device type only for senders that do not report a Fling SDK version
        if (cb.device.getExInfo() != null) {
            MetricsReporter metricsReporter = new MetricsReporter(this.context);
            if (cb.device.getExInfo().getCapabilities() == null || cb.device.getExInfo().getCapabilities().getEntries().get("FlingSDKVersion") == null) {
                // Records a counter such as "DeviceType:<sid>:<manufacturer>:<model>", where
                // recordMetric turns spaces and commas into underscores.
                metricsReporter.recordMetric("DeviceType:" + this.mediaService.getSid() + ":" + cb.device.getExInfo().getManufacturer() + ":" + cb.device.getExInfo().model);
            }
        }
        synchronized (this.callbackLock) {
            // Only the first registration after the listener was cleared builds and attaches it.
            // Later callers only register.
            if (this.playerStatusListener == null) {
                this.playerStatusListener = new CustomMediaPlayer.StatusListener() {
                    @Override
                    public void onStatusChange(final MediaPlayerStatus status, final long timeSinceLastUpdate) {
                        // Each player update is sent to every registered callback, together with
                        // the local device's uuid and the player's time since the last update.
                        FlingMediaServiceHandler.this.invokeCallbacks(CustomMediaPlayer.StatusListener.class, FlingMediaServiceHandler.this.statusCallbackFactory, new ThriftClientWrapper.ClientAction<StatusListener>() {
                            @Override
                            public void perform(StatusListener client) throws TException {
                                PlayerStatus playerStatus = new PlayerStatus(FlingMediaServiceHandler.this.convertPlaybackState(status.getState()), FlingMediaServiceHandler.this.convertErrorStatus(status.getCondition()));
                                if (status.isMuteSet()) {
                                    playerStatus.setMute(status.isMute());
                                }
                                if (status.isVolumeSet()) {
                                    playerStatus.setVolume(status.getVolume());
                                }
                                client.onStatusChanged(WhisperLinkUtil.getLocalDevice(false).getUuid(), playerStatus, timeSinceLastUpdate);
                            }
                        });
                    }
                };
                this.player.addStatusListener(this.playerStatusListener);
            }
            // Registration happens after the listener exists, under the same lock, so a registered
            // callback always has a live listener feeding it.
            registerCallback(CustomMediaPlayer.StatusListener.class, callback);
        }
    }

    @Override
    public TProcessor getProcessor() {
        // Returns a new processor that wraps this handler on each call.
        return new MediaPlayerProcessor(this);
    }

    @Override
    public void play() throws SimplePlayerException, TException {
        try {
            this.player.play();
            HdmiWakeup.sendWakeCommand();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void removeStatusCallback(DeviceCallback callback) {
        synchronized (this.callbackLock) {
            unregisterCallback(CustomMediaPlayer.StatusListener.class, callback);
            this.callbackCounts.remove(callback);
            String logMessage = "removeStatusCallback - removed. cb=" + callback.toString();
            Set<DeviceCallback> callbacks = this.registry.getCallbacks(CustomMediaPlayer.StatusListener.class);
            if (callbacks == null || callbacks.isEmpty()) {
                this.player.removeStatusListener(this.playerStatusListener);
                this.playerStatusListener = null;
            }
        }
    }

    @Override
    protected Class<?>[] getCallbackClasses() {
        return new Class[]{CustomMediaPlayer.StatusListener.class};
    }

    @Override
    public Object getHandlerObject() {
        return this;
    }

    @Override
    public void pause() throws SimplePlayerException, TException {
        try {
            this.player.pause();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public long getDuration() throws SimplePlayerException, TException {
        try {
            return this.player.getDuration();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public long getPosition() throws SimplePlayerException, TException {
        try {
            return this.player.getPosition();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public double getVolume() throws SimplePlayerException, TException {
        try {
            return this.player.getVolume();
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public boolean isMute() throws SimplePlayerException, TException {
        try {
            return this.player.isMute();
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void stop() throws SimplePlayerException, TException {
        try {
            this.player.stop();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerErrorType.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerErrorType.UNKNOWN, e.getMessage());
        }
    }
}
