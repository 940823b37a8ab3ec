package app.fling.stats;

/**
 * Told the facts about the sender that last handed media to this device (manufacturer, model, OS,
 * package, SDK version, uuid), under the names FlingMediaServiceHandler reports them with. Nothing
 * reads them, so none is kept.
 */
public final class DeviceStats {
    private DeviceStats() {
    }

    public static void put(String key, String value) {
    }
}
