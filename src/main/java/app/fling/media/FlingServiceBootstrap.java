package app.fling.media;

import android.content.Context;

import com.amazon.whisperlink.services.android.b_2;
import com.amazon.whisperplay.fling.media.service.a_2;

import app.deviceutil.TaskRunner;
import app.deviceutil.WhisperLinkUtil;
import app.service.ServiceBase;
import app.service.ServiceProvider;
import app.service.ServiceServer;

import org.apache.thrift.transport.TTransportException;

public class FlingServiceBootstrap {
    private static Context appContext;
    private static ServiceServer server;
    private static String deviceName;
    private static a_2 mediaService;
    private static b_2 serviceListener;
    // Forwards platform events to the listener and starts the server once connected
    private static final b_2 serviceCallbacks = new b_2() {
        @Override
        public void a() {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.a();
            }
        }

        @Override
        public void onConnected() {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.onConnected();
            }
            // The server is built only once per connection cycle. Later onConnected events are
            // forwarded but do not recreate it while it exists.
            if (FlingServiceBootstrap.server == null) {
                FlingServiceBootstrap.onServiceReady();
            }
        }

        @Override
        public void a(int reason) {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.a(reason);
            }
        }

        @Override
        public void b(int reason) {
            if (FlingServiceBootstrap.serviceListener != null) {
                FlingServiceBootstrap.serviceListener.b(reason);
            }
        }
    };

    /**
     * The listener and context are stored before registering, because platform callbacks read
     * them. Call setMediaService before the connection completes, since createServer reads
     * deviceName and mediaService.
     */
    public static final void start(Context context, b_2 callback2) {
        serviceListener = callback2;
        appContext = context;
        com.amazon.whisperlink.services.android.a_2.a(context, serviceCallbacks);
    }

    public static final void setMediaService(String name, a_2 service) {
        deviceName = name;
        mediaService = service;
    }

    static void onServiceReady() {
        createServer();
    }

    private static final void createServer() {
        ServiceProvider[] servicesArr = {new FlingMediaServiceHandler(appContext, deviceName, mediaService)};
        for (ServiceProvider serviceEntry : servicesArr) {
            if (serviceEntry instanceof ServiceBase) {
                ((ServiceBase) serviceEntry).setCallbackExecutor(callbackExecutor);
            }
        }
        server = WhisperLinkUtil.createServer(servicesArr, 8);
        // The server starts off the calling thread, and start failures are swallowed.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FlingServiceBootstrap.server.start();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The stop runs asynchronously. Clearing server afterwards lets a later onConnected build a
     * new one.
     */
    private static void stopServer() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                FlingServiceBootstrap.server.stop();
                FlingServiceBootstrap.server = null;
            }
        });
    }

    /**
     * The stop is queued before the platform callbacks are unregistered.
     */
    public static final void shutdown() {
        stopServer();
        com.amazon.whisperlink.services.android.a_2.b(serviceCallbacks);
    }

    // Runs service callbacks on the server's threads
    private static ServiceBase.CallbackExecutor callbackExecutor = new ServiceBase.CallbackExecutor() {
        @Override
        public void execute(Runnable task) throws TTransportException {
            // Before the server exists, callbacks fail with TTransportException, which
            // invokeCallback drops.
            if (FlingServiceBootstrap.server == null) {
                throw new TTransportException("Service not started!");
            }
            FlingServiceBootstrap.server.execute(task);
        }

        @Override
        public void shutdown() {
            // Only forgets the server reference and does not stop it.
            if (FlingServiceBootstrap.server != null) {
                FlingServiceBootstrap.server = null;
            }
        }
    };
}
