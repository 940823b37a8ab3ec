/*
 * Stand-in for the WhisperLink SDK's PlatformManager: the running WhisperLink platform of this app,
 * holding the local device, the registry of the services running on it and the optional platform
 * features. WhisperLinkPlatform.bindSdk starts it and the last unbindSdk shuts it down.
 * Starting it brings up what the platform runs on the device: the registrar (sid "amzn.reg", a
 * DiscoveryProcessor over Registrar, hosted on loopback and held in the ServiceRegistry) and the
 * "inet" router other devices come in through, which becomes the local device's "inet" route.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import app.device.Device;
import app.device.DeviceService;
import app.device.DiscoveryProcessor;
import app.deviceutil.WhisperLinkUtil;
import app.server.router.ServiceRegistry;

import d.b.a.device.DeviceIdentifier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TTransportException;

public final class PlatformManager {
    private static final Object LOCK = new Object();
    private static volatile PlatformManager instance;

    private final Device localDevice;
    private final ServiceRegistry serviceRegistry = new ServiceRegistry();
    private final Map<Class<?>, PlatformFeature> features = new ConcurrentHashMap<Class<?>, PlatformFeature>();
    private Registrar registrar;
    private LoopbackHost registrarHost;
    private InetRouter inetRouter;

    private PlatformManager(Device localDevice) {
        this.localDevice = localDevice;
    }

    /**
     * Starts the platform unless it runs already, and returns it. The local device gets the app's
     * device id (DeviceIdentifier.createDeviceId) as uuid and a name made from the build model.
     */
    public static PlatformManager start(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                Device device = new Device();
                device.setUuid(DeviceIdentifier.createDeviceId(context));
                device.setFriendlyName(DeviceIdentifier.describeDevice(null));
                PlatformManager platform = new PlatformManager(device);
                try {
                    platform.startServices();
                } catch (TTransportException e) {
                    platform.stopServices();
                    throw new IllegalStateException("Platform services could not start", e);
                }
                instance = platform;
            }
            return instance;
        }
    }

    public static void shutdown() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.stopServices();
            }
            instance = null;
        }
    }

    private void startServices() throws TTransportException {
        inetRouter = InetRouter.start(serviceRegistry, "platform");
        synchronized (localDevice) {
            localDevice.putRoute(InetRouter.CHANNEL, inetRouter.getRoute());
        }
        registrar = new Registrar(this, serviceRegistry);
        LoopbackExplorer.addListener(registrar);
        registrarHost = new LoopbackHost("registrar");
        registrarHost.addProcessor(WhisperLinkUtil.createRegistrarFilter().getSid(), new LoopbackHost.ProcessorSource() {
            @Override
            public TProcessor create() {
                return new DiscoveryProcessor<DeviceService>(registrar);
            }
        });
        registrarHost.start();
        serviceRegistry.registerService(WhisperLinkUtil.createRegistrarFilter(), registrarHost.getEndpoint());
    }

    private void stopServices() {
        if (registrar != null) {
            LoopbackExplorer.removeListener(registrar);
            registrar.shutdown();
        }
        if (registrarHost != null) {
            registrarHost.stop();
        }
        if (inetRouter != null) {
            inetRouter.stop();
        }
    }

    /**
     * The running platform, waiting for a start in progress; null when none runs.
     */
    public static PlatformManager getInstance() {
        synchronized (LOCK) {
            return instance;
        }
    }

    /**
     * The running platform as it is now, without waiting; null when none runs.
     */
    public static PlatformManager peekInstance() {
        return instance;
    }

    /**
     * The services running on this device with the internal endpoints that reach them. Clients on
     * this device connect through it; other devices come in through a router that uses it.
     */
    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    public boolean hasFeature(Class<? extends PlatformFeature> feature) {
        return features.containsKey(feature);
    }

    /**
     * The platform's implementation of the feature, or null when it has none.
     */
    public <T extends PlatformFeature> T getFeature(Class<T> feature) {
        return feature.cast(features.get(feature));
    }

    public String getLocalDeviceUuid() {
        return localDevice.getUuid();
    }

    /**
     * Compares by uuid; null gives false.
     */
    public boolean isLocalDevice(Device device) {
        return device != null && device.getUuid() != null && device.getUuid().equals(localDevice.getUuid());
    }

    /**
     * A copy of the local device, with its routes or without them.
     */
    public Device getLocalDevice(boolean includeRoutes) {
        Device copy;
        synchronized (localDevice) {
            copy = localDevice.copy();
        }
        if (!includeRoutes) {
            copy.setRoutes(null);
        }
        return copy;
    }
}
