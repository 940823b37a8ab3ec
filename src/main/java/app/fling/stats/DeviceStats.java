package app.fling.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Latest facts about the sender that last handed media to this device (manufacturer, model, OS,
 * package, SDK version, uuid), keyed by the names FlingMediaServiceHandler reports them under. A new
 * report overwrites the earlier value of the same key.
 */
public final class DeviceStats {
    private static final Map<String, String> STATS = new ConcurrentHashMap<String, String>();

    private DeviceStats() {
    }

    /**
     * A null value removes the key, since the map holds no nulls.
     */
    public static void put(String key, String value) {
        if (value == null) {
            STATS.remove(key);
        } else {
            STATS.put(key, value);
        }
    }
}
