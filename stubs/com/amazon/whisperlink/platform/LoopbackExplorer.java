/*
 * Stand-in for the WhisperLink platform's device explorers (the network discovery that finds other
 * devices): here the "network" is this process. A stand-in device announces itself with its
 * services when it comes up and withdraws when it goes; every running registrar hears both and can
 * list what is announced now.
 */
package com.amazon.whisperlink.platform;

import app.device.Device;
import app.device.ServiceDescription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LoopbackExplorer {
    /** Id this explorer reports its finds under. */
    public static final String EXPLORER_ID = "inet";

    /** What a registrar hears from the explorer. */
    public interface Listener {
        void deviceFound(Device device, List<ServiceDescription> services);

        void deviceLost(Device device, List<ServiceDescription> services);
    }

    /** A device as announced, with its services. */
    public static final class Announcement {
        public final Device device;
        public final List<ServiceDescription> services;

        Announcement(Device device, List<ServiceDescription> services) {
            this.device = device;
            this.services = services;
        }
    }

    private static final Map<String, Announcement> ANNOUNCED = new LinkedHashMap<String, Announcement>();
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<Listener>();

    private LoopbackExplorer() {
    }

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * The device (with its routes) is reachable now and offers these services.
     */
    public static void announce(Device device, List<ServiceDescription> services) {
        Announcement a = new Announcement(device.copy(), new ArrayList<ServiceDescription>(services));
        synchronized (ANNOUNCED) {
            ANNOUNCED.put(device.getUuid(), a);
        }
        for (Listener l : LISTENERS) {
            l.deviceFound(a.device.copy(), a.services);
        }
    }

    /**
     * The device is gone; nothing happens for one that was not announced.
     */
    public static void withdraw(String uuid) {
        Announcement a;
        synchronized (ANNOUNCED) {
            a = ANNOUNCED.remove(uuid);
        }
        if (a == null) {
            return;
        }
        for (Listener l : LISTENERS) {
            l.deviceLost(a.device.copy(), a.services);
        }
    }

    /**
     * What is announced now, in announcement order.
     */
    public static List<Announcement> search() {
        synchronized (ANNOUNCED) {
            return new ArrayList<Announcement>(ANNOUNCED.values());
        }
    }
}
