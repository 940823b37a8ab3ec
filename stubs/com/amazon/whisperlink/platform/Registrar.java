/*
 * Stand-in for the WhisperLink platform's registrar (sid "amzn.reg"), reached by the stack through
 * DiscoveryProcessor: it keeps the services and callbacks running on this device in the platform's
 * ServiceRegistry, keeps the remote devices the explorer reports, and pushes serviceAdded /
 * routeRemoved to the registered RegistrarListener callbacks. Calls the stack makes of no registrar
 * here (data exporters, discoverability, access, ...) are refused with a TApplicationException.
 */
package com.amazon.whisperlink.platform;

import app.device.ConnectionInfo;
import app.device.DescriptionFilter;
import app.device.Device;
import app.device.DeviceCallback;
import app.device.DeviceService;
import app.device.DeviceServices;
import app.device.RegistrarListener;
import app.device.ServiceDescription;
import app.deviceutil.Logger;
import app.deviceutil.ThriftClientWrapper;
import app.server.router.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;

public class Registrar implements DeviceService, LoopbackExplorer.Listener {
    private static final String TAG = "Registrar";

    private final PlatformManager platform;
    private final ServiceRegistry registry;
    private final List<ServiceDescription> localServices = new CopyOnWriteArrayList<ServiceDescription>();
    private final List<DeviceCallback> listeners = new CopyOnWriteArrayList<DeviceCallback>();
    /** Remote devices by uuid, with the services each offers. */
    private final Map<String, LoopbackExplorer.Announcement> known = new LinkedHashMap<String, LoopbackExplorer.Announcement>();
    /** Listener pushes go out one at a time, in the order the events happened. */
    private final ExecutorService pushes = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "registrar-push");
            t.setDaemon(true);
            return t;
        }
    });

    Registrar(PlatformManager platform, ServiceRegistry registry) {
        this.platform = platform;
        this.registry = registry;
    }

    void shutdown() {
        pushes.shutdownNow();
    }

    // --- services and callbacks on this device ---

    /** registerService: the service's server is at the first internal endpoint. */
    @Override
    public ServiceDescription registerService(ServiceDescription description, List<String> internalTransports) throws TException {
        if (internalTransports == null || internalTransports.isEmpty()) {
            throw new TException("No endpoint for sid=" + description.getSid());
        }
        registry.registerService(description, internalTransports.get(0));
        removeLocal(description.getSid());
        localServices.add(description);
        return description;
    }

    @Override
    public void deregisterService(ServiceDescription description) throws TException {
        registry.deregisterService(description);
        removeLocal(description.getSid());
    }

    /** registerCallback: a "wlink_cb_" sid reached through this device's "inet" route. */
    @Override
    public DeviceCallback registerCallback(String cbIdPrefix, String internalTransport, int accessLevel, short version) throws TException {
        String id = UUID.randomUUID().toString().replace("-", "");
        ServiceDescription cb = new ServiceDescription("wlink_cb_" + cbIdPrefix + "_" + id, cbIdPrefix, accessLevel, 0, 0, version);
        registry.registerService(cb, internalTransport);
        return new DeviceCallback(platform.getLocalDevice(true), cb, InetRouter.CHANNEL, null);
    }

    @Override
    public void deregisterCallback(DeviceCallback callback) throws TException {
        registry.deregisterSid(callback.getCallbackService().getSid());
        listeners.remove(callback);
    }

    @Override
    public List<ServiceDescription> getLocalRegisteredServices() throws TException {
        return new ArrayList<ServiceDescription>(localServices);
    }

    private void removeLocal(String sid) {
        for (ServiceDescription d : localServices) {
            if (d.getSid().equals(sid)) {
                localServices.remove(d);
            }
        }
    }

    // --- discovery ---

    @Override
    public void addRegistrarListener(DeviceCallback listener) throws TException {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeRegistrarListener(DeviceCallback listener) throws TException {
        listeners.remove(listener);
    }

    @Override
    public List<String> getAvailableExplorers() throws TException {
        return new ArrayList<String>(Collections.singletonList(LoopbackExplorer.EXPLORER_ID));
    }

    /** searchAll: asks the explorer; devices found for the first time are pushed as added. */
    @Override
    public void searchAll(ServiceDescription sd, List<String> explorerIds, boolean accountOnly) throws TException {
        search(sd, explorerIds);
    }

    @Override
    public void search(ServiceDescription sd, List<String> explorerIds) throws TException {
        if (explorerIds != null && !explorerIds.isEmpty() && !explorerIds.contains(LoopbackExplorer.EXPLORER_ID)) {
            return;
        }
        for (LoopbackExplorer.Announcement a : LoopbackExplorer.search()) {
            boolean isNew;
            synchronized (known) {
                isNew = !known.containsKey(a.device.getUuid());
            }
            if (isNew) {
                deviceFound(a.device, a.services);
            }
        }
    }

    /** cancelSearch: a search here finishes before it returns, so there is nothing to cancel. */
    @Override
    public void cancelSearch(List<String> explorerIds) throws TException {
    }

    @Override
    public void deviceFound(Device device, List<ServiceDescription> services) {
        synchronized (known) {
            known.put(device.getUuid(), new LoopbackExplorer.Announcement(device, services));
        }
        for (ServiceDescription s : services) {
            push(device, s, true);
        }
    }

    @Override
    public void deviceLost(Device device, List<ServiceDescription> services) {
        synchronized (known) {
            if (known.remove(device.getUuid()) == null) {
                return;
            }
        }
        for (ServiceDescription s : services) {
            push(device, s, false);
        }
    }

    private void push(final Device device, final ServiceDescription service, final boolean added) {
        for (final DeviceCallback listener : listeners) {
            pushes.execute(new Runnable() {
                @Override
                public void run() {
                    ThriftClientWrapper<RegistrarListener.Iface, RegistrarListener.Client> client =
                            new ThriftClientWrapper<RegistrarListener.Iface, RegistrarListener.Client>(listener, new RegistrarListener.Client.Factory());
                    try {
                        if (added) {
                            client.connect().serviceAdded(device.copy(), service, LoopbackExplorer.EXPLORER_ID);
                        } else {
                            client.connect().routeRemoved(device.copy(), service, LoopbackExplorer.EXPLORER_ID);
                        }
                    } catch (TException e) {
                        Logger.warn(TAG, "listener unreachable, dropped: " + listener.getCallbackService().getSid(), e);
                        listeners.remove(listener);
                    } finally {
                        client.close();
                    }
                }
            });
        }
    }

    /** Devices with a service matching the filter's sid (any when none), one copy each. */
    @Override
    public List<Device> getKnownDevices(DescriptionFilter filter) throws TException {
        List<Device> devices = new ArrayList<Device>();
        synchronized (known) {
            for (LoopbackExplorer.Announcement a : known.values()) {
                if (filter == null || filter.getSid() == null || !matching(a.services, filter.getSid()).isEmpty()) {
                    devices.add(a.device.copy());
                }
            }
        }
        return devices;
    }

    /** getFilteredServices: the services of the filter's device (this one or a known one). */
    @Override
    public List<ServiceDescription> getFilteredServices(DescriptionFilter filter) throws TException {
        Device device = filter.getDevice();
        List<ServiceDescription> services;
        if (device == null || platform.isLocalDevice(device)) {
            services = localServices;
        } else {
            synchronized (known) {
                LoopbackExplorer.Announcement a = known.get(device.getUuid());
                services = a == null ? Collections.<ServiceDescription>emptyList() : a.services;
            }
        }
        return filter.getSid() == null ? new ArrayList<ServiceDescription>(services) : matching(services, filter.getSid());
    }

    @Override
    public List<ServiceDescription> getServicesByDevice(Device device) throws TException {
        return getFilteredServices(new DescriptionFilter(null, device));
    }

    @Override
    public Device getDevice(String uuid) throws TException {
        if (uuid != null && uuid.equals(platform.getLocalDeviceUuid())) {
            return platform.getLocalDevice(true);
        }
        synchronized (known) {
            LoopbackExplorer.Announcement a = known.get(uuid);
            if (a == null) {
                throw new TApplicationException(TApplicationException.MISSING_RESULT, "No device uuid=" + uuid);
            }
            return a.device.copy();
        }
    }

    private static List<ServiceDescription> matching(List<ServiceDescription> services, String sid) {
        List<ServiceDescription> out = new ArrayList<ServiceDescription>();
        for (ServiceDescription s : services) {
            if (sid.equals(s.getSid())) {
                out.add(s);
            }
        }
        return out;
    }

    // --- not offered by this stand-in ---

    private static TException notOffered(String name) {
        return new TApplicationException(TApplicationException.UNKNOWN_METHOD, name + " is not offered by this registrar");
    }

    @Override
    public void verifyConnectivity(List<Device> list) throws TException {
        throw notOffered("verifyConnectivity");
    }

    @Override
    public void setServiceAttributes(ServiceDescription serviceDescription, List<String> list) throws TException {
        throw notOffered("setServiceAttributes");
    }

    @Override
    public ConnectionInfo getConnectionInfo(String id) throws TException {
        throw notOffered("getConnectionInfo");
    }

    @Override
    public void addService(ServiceDescription serviceDescription) throws TException {
        throw notOffered("addService");
    }

    @Override
    public void clearDiscoveredCache() throws TException {
        throw notOffered("clearDiscoveredCache");
    }

    @Override
    public String getAppId(String id) throws TException {
        throw notOffered("getAppId");
    }

    @Override
    public void forgetDevice(String id) throws TException {
        throw notOffered("forgetDevice");
    }

    @Override
    public void updateService(ServiceDescription serviceDescription, List<String> list) throws TException {
        throw notOffered("updateService");
    }

    @Override
    public void setDiscoverable(boolean enabled, int value, List<String> list) throws TException {
        throw notOffered("setDiscoverable");
    }

    @Override
    public void updateServiceState(ServiceDescription serviceDescription, List<String> list, boolean enabled) throws TException {
        throw notOffered("updateServiceState");
    }

    @Override
    public List<DeviceServices> getAllServices() throws TException {
        throw notOffered("getAllServices");
    }

    @Override
    public void registerDataExporter(ServiceDescription dataExporter, List<String> supportedServices) throws TException {
        throw notOffered("registerDataExporter");
    }

    @Override
    public void deregisterDataExporter(ServiceDescription dataExporter) throws TException {
        throw notOffered("deregisterDataExporter");
    }

    @Override
    public void whisperlinkConsumerInit(String id) throws TException {
        throw notOffered("whisperlinkConsumerInit");
    }
}
