/*
 * Stand-in for the WhisperLink SDK's internal platform feature that caches service lists by the
 * hash a device advertises (shrunk as com.amazon.whisperlink.platform.j_2; the real name and the
 * method names are not public, these are descriptive ones).
 */
package com.amazon.whisperlink.platform;

import app.device.ServiceDescription;

import java.util.List;

public interface HashServicesProvider extends PlatformFeature {

    /**
     * Stores the services under hash. Returns the new entry's id, -2 when the hash is stored
     * already, -1 on failure.
     */
    long addServices(String hash, List<ServiceDescription> services);

    /**
     * Empties the cache when it holds more than maxEntries hashes.
     */
    void purge(int maxEntries);

    boolean containsHash(String hash);

    /**
     * The services stored under hash; empty, never null, when there are none.
     */
    List<ServiceDescription> getServices(String hash);
}
