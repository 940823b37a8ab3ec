/*
 * Manages, through static state only, a WhisperLink service server that hosts one
 * FlingMediaServiceHandler around an app-supplied player. start binds the SDK with
 * serviceCallbacks. On connection, if no server exists, createServer builds one, gives the handler
 * callbackExecutor and starts the server in a task. The server field is shared by the connection
 * callback, the start task, stopServer and callbackExecutor. shutdown queues the stop and then
 * unbinds.
 */
package app.fling.media;

import android.content.Context;

import com.amazon.whisperlink.services.android.WhisperLinkPlatformListener;
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;

import app.deviceutil.TaskExecutor;
import app.deviceutil.WhisperLinkUtil;
import app.service.ServiceBase;
import app.service.ServiceProvider;
import app.service.ServiceServer;

import org.apache.thrift.transport.TTransportException;

public class FlingServiceBootstrap {
    private static Context appContext;
    /**
     * Null means there is no server. It is set by createServer before starting, and cleared by
     * stopServer, by a failed start or by callbackExecutor.shutdown.
     */
    private static ServiceServer server;
    private static String serviceName;
    private static CustomMediaPlayer mediaService;
    private static WhisperLinkPlatformListener serviceListener;
    // Forwards platform events to the listener and starts the server once connected
    private static final WhisperLinkPlatformListener serviceCallbacks = new WhisperLinkPlatformListener() {
        @Override
        public void onDisconnected() {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.onDisconnected();
            }
        }

        @Override
        public void onConnected() {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.onConnected();
            }
            // A non-null server, even one still starting, stops a reconnect from building a second
            // one.
            if (FlingServiceBootstrap.server == null) {
                FlingServiceBootstrap.onServiceReady();
            }
        }

        @Override
        public void onConnectFailed(int reason) {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.onConnectFailed(reason);
            }
        }

        @Override
        public void onDisconnectFailed(int reason) {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.onDisconnectFailed(reason);
            }
        }
    };

    /**
     * The listener and context are stored before registering, because platform callbacks read
     * them. Call setMediaService before the connection completes, since createServer reads
     * serviceName and mediaService.
     */
    public static final void start(Context context, WhisperLinkPlatformListener listener) {
        serviceListener = listener;
        appContext = context;
        com.amazon.whisperlink.services.android.WhisperLinkPlatform.bindSdk(context, serviceCallbacks);
    }

    public static final void setMediaService(String name, CustomMediaPlayer service) {
        serviceName = name;
        mediaService = service;
    }

    /**
     * Package-visible entry that builds the server, normally reached from onConnected.
     */
    static void onServiceReady() {
        createServer();
    }

    private static final void createServer() {
        // The handler reads the context, name and player as they are at this moment. Values set
        // later do not reach it.
        ServiceProvider[] servicesArr = {new FlingMediaServiceHandler(appContext, serviceName, mediaService)};
        for (ServiceProvider serviceEntry : servicesArr) {
            // Only ServiceBase instances receive callbackExecutor, which then runs their callback
            // deliveries.
            if (serviceEntry instanceof ServiceBase) {
                ((ServiceBase) serviceEntry).setCallbackExecutor(callbackExecutor);
            }
        }
        final ServiceServer created = WhisperLinkUtil.createServer(servicesArr, 8);
        // The server is published before it starts, so callbackExecutor can queue tasks on it and
        // onConnected sees it as present.
        server = created;
        // The server starts off the calling thread; a start failure clears it so a later
        // onConnected can build a new one.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    created.start();
                } catch (Exception e) {
                    // The field is cleared only if it still holds this instance, so a newer server
                    // set in the meantime is kept.
                    if (FlingServiceBootstrap.server == created) {
                        FlingServiceBootstrap.server = null;
                    }
                }
            }
        });
    }

    /**
     * Queued as a task. The field is cleared after stop, or cleared directly if no server exists.
     */
    private static void stopServer() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ServiceServer current = FlingServiceBootstrap.server;
                if (current != null) {
                    current.stop();
                }
                FlingServiceBootstrap.server = null;
            }
        });
    }

    /**
     * The stop is queued before unbinding, so the unbind may finish before the server has stopped.
     */
    public static final void shutdown() {
        stopServer();
        com.amazon.whisperlink.services.android.WhisperLinkPlatform.unbindSdk(serviceCallbacks);
    }

    // Runs service callbacks on the server's threads
    private static ServiceBase.CallbackExecutor callbackExecutor = new ServiceBase.CallbackExecutor() {
        @Override
        public void execute(Runnable task) throws TTransportException {
            // With no server, tasks are rejected with TTransportException instead of being dropped
            // silently.
            if (FlingServiceBootstrap.server == null) {
                throw new TTransportException("Service not started!");
            }
            FlingServiceBootstrap.server.execute(task);
        }

        @Override
        public void shutdown() {
            if (FlingServiceBootstrap.server != null) {
                FlingServiceBootstrap.server = null;
            }
        }
    };
}
