/*
 * Merges a freshly discovered Device into an existing one in place and reports whether anything
 * changed, plus helpers to find a device by its CDS id and to edit extended-info capability
 * entries. updateDevice compares top-level fields, then hands off to updateExtendedInfo, which in
 * turn calls updateCapabilities; routes are merged separately through updateRoute and
 * updateRouteFields. In every merge the first (old) argument is written to and the second is only
 * read, though some objects from the new device are attached to the old one by reference rather
 * than field by field.
 */
package app.deviceutil;

import app.device.Device;
import app.device.DeviceCapabilities;
import app.device.ExtendedInfo;
import app.device.Route;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUtil {
    private static final String TAG = "WPDeviceUtil";

    /**
     * Returns the first device whose CDS id matches ignoring case, or null when cdsId is empty,
     * the list is empty or nothing matches; devices must be non-null. Devices with an empty CDS id
     * are skipped.
     */
    public static Device findByCdsId(List<Device> devices, String cdsId) {
        if (StringUtils.isEmpty(cdsId) || devices.size() == 0) {
            return null;
        }
        for (Device device : devices) {
            String deviceCdsId = device.getCdsId();
            if (StringUtils.isEmpty(deviceCdsId) || !cdsId.equalsIgnoreCase(deviceCdsId)) {
                continue;
            }
            Logger.info(TAG, "Found CdsId in list:" + WhisperLinkUtil.getDeviceInfo(device));
            return device;
        }
        return null;
    }

    /**
     * Sets one capability entry, or removes it when value is null, and returns the entry's
     * previous value as Map.put and Map.remove do. Only the insert path creates a missing
     * ExtendedInfo, DeviceCapabilities or entry map, so removal on a device lacking any of them
     * just returns null. Example: on a bare device put("k","a") builds all three and returns null,
     * put("k","b") then returns "a", and put("k",null) returns "b" and drops the key.
     */
    public static String putExtendedInfo(Device device, String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("key is null");
        }
        if (value == null) {
            ExtendedInfo exInfo = device.getExInfo();
            if (exInfo == null) {
                return null;
            }
            DeviceCapabilities capabilities = exInfo.getCapabilities();
            if (capabilities == null) {
                return null;
            }
            Map entries = capabilities.getEntries();
            if (entries == null) {
                return null;
            }
            return (String) entries.remove(name);
        }
        ExtendedInfo exInfo = device.getExInfo();
        if (exInfo == null) {
            exInfo = new ExtendedInfo();
            device.setExInfo(exInfo);
        }
        DeviceCapabilities capabilities = exInfo.getCapabilities();
        if (capabilities == null) {
            capabilities = new DeviceCapabilities();
            exInfo.setCapabilities(capabilities);
        }
        Map entries = capabilities.getEntries();
        if (entries != null) {
            return (String) entries.put(name, value);
        }
        Map newEntries = new HashMap();
        capabilities.setEntries(newEntries);
        return (String) newEntries.put(name, value);
    }

    /**
     * When both devices have an ExtendedInfo, each of the six descriptive strings is compared with
     * StringUtils.areEqual and copied from the new one when it differs. Any difference makes the
     * result true.
     */
    private static boolean updateExtendedInfo(Device oldDevice, Device newDevice) {
        boolean updated = false;
        ExtendedInfo newExInfo = newDevice.getExInfo();
        if (newExInfo == null) {
            Logger.info(TAG, "updateDeviceExtendedInfo: new ExInfo is null, keeping old.");
            return false;
        } else if (oldDevice.getExInfo() == null) {
            Logger.info(TAG, "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.");
            // The old device now holds the very ExtendedInfo instance of the new device, so later
            // changes made through either device are seen by both.
            oldDevice.setExInfo(newDevice.getExInfo());
            return true;
        } else {
            ExtendedInfo oldExInfo = oldDevice.getExInfo();
            if (!StringUtils.areEqual(oldExInfo.getDeviceClassMajor(), newExInfo.getDeviceClassMajor())) {
                oldExInfo.setDeviceClassMajor(newExInfo.getDeviceClassMajor());
                Logger.info(TAG, "device class major different");
                updated = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getDeviceClassMinor(), newExInfo.getDeviceClassMinor())) {
                oldExInfo.setDeviceClassMinor(newExInfo.getDeviceClassMinor());
                Logger.info(TAG, "device class minor different");
                updated = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getManufacturer(), newExInfo.getManufacturer())) {
                oldExInfo.setManufacturer(newExInfo.getManufacturer());
                Logger.info(TAG, "device manufacturer different");
                updated = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getModel(), newExInfo.getModel())) {
                oldExInfo.setModel(newExInfo.getModel());
                Logger.info(TAG, "device model different");
                updated = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getOSMajor(), newExInfo.getOSMajor())) {
                oldExInfo.setOSMajor(newExInfo.getOSMajor());
                Logger.info(TAG, "device os major different");
                updated = true;
            }
            if (!StringUtils.areEqual(oldExInfo.getOSMinor(), newExInfo.getOSMinor())) {
                oldExInfo.setOSMinor(newExInfo.getOSMinor());
                Logger.info(TAG, "device os minor different");
                updated = true;
            }
            // The non-short-circuit | makes updateCapabilities run even when a field above already
            // changed; with || the capability merge would be skipped.
            return updated | updateCapabilities(oldExInfo, newExInfo);
        }
    }

    /**
     * If oldDevice lacks this route type and checkIfNew is set, a copy of the new route is added.
     * If the type is present, checkIfNew merges fields; otherwise the route is removed. Returns
     * whether oldDevice changed. newDevice.routes must be non-null when checkIfNew is set.
     */
    public static boolean updateRoute(Device oldDevice, Device newDevice, String type, boolean checkIfNew) {
        if (oldDevice.getRoutes() == null || !oldDevice.getRoutes().containsKey(type)) {
            if (checkIfNew) {
                Route newRoute = newDevice.routes.get(type);
                if (newRoute != null) {
                    oldDevice.putRoute(type, newRoute.copy());
                    return true;
                }
            }
            return false;
        }
        Map oldRoutes = oldDevice.routes;
        if (checkIfNew) {
            // Merges into the existing route; updateRouteFields returns false if newDevice has no
            // route of this type.
            return updateRouteFields((Route) oldRoutes.get(type), newDevice.routes.get(type));
        }
        // Without checkIfNew the old route is dropped whatever newDevice holds, and that always
        // counts as a change.
        oldRoutes.remove(type);
        return true;
    }

    /**
     * An empty or missing new dictionary never clears the old one. A non-empty old dictionary is
     * merged key by key: keys from the new map overwrite differing values, and keys found only in
     * the old map stay. Example: old {a=1,b=2} and new {a=3} leave {a=3,b=2} and return true. If
     * the old dictionary is empty or missing, the new DeviceCapabilities object replaces the old
     * one wholesale.
     */
    private static boolean updateCapabilities(ExtendedInfo oldExInfo, ExtendedInfo newExInfo) {
        DeviceCapabilities newCapabilities = newExInfo.getCapabilities();
        Map<String, String> oldDictionary = null;
        Map<String, String> newDictionary = newCapabilities != null ? newCapabilities.getEntries() : null;
        if (newDictionary == null || newDictionary.isEmpty()) {
            Logger.info(TAG, "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.");
            return false;
        }
        boolean updated = false;
        DeviceCapabilities oldCapabilities = oldExInfo.getCapabilities();
        if (oldCapabilities != null) {
            oldDictionary = oldCapabilities.getEntries();
        }
        if (oldDictionary != null && !oldDictionary.isEmpty()) {
            for (String key : newDictionary.keySet()) {
                String newValue = newDictionary.get(key);
                String oldStringValue = oldDictionary.get(key);
                if (!StringUtils.areEqual(oldStringValue, newValue)) {
                    oldCapabilities.putEntry(key, newValue);
                    Logger.info(TAG, "updateDeviceExtendedInfoCapabilities: updating value for key=" + key + " from=" + oldStringValue + " to=" + newValue);
                    updated = true;
                }
            }
            return updated;
        }
        Logger.info(TAG, "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.");
        oldExInfo.setCapabilities(newCapabilities);
        return true;
    }

    /**
     * Address fields are overwritten only by non-null new values that differ, so a new route
     * without ipv6 keeps the old ipv6. Ports are compared as plain values and copied whenever they
     * differ, including to zero: an old unsecure port of 4000 with a new port of 0 becomes 0.
     */
    public static boolean updateRouteFields(Route oldRoute, Route newRoute) {
        if (newRoute == null || oldRoute == null) {
            Logger.info(TAG, "Routes are not complete.");
            return false;
        }
        boolean updated = false;
        if (!(newRoute.ipv4 == null || newRoute.ipv4.equals(oldRoute.ipv4))) {
            oldRoute.ipv4 = newRoute.ipv4;
            updated = true;
        }
        if (!(newRoute.ipv6 == null || newRoute.ipv6.equals(oldRoute.ipv6))) {
            oldRoute.ipv6 = newRoute.ipv6;
            updated = true;
        }
        if (!(newRoute.hardwareAddr == null || newRoute.hardwareAddr.equals(oldRoute.hardwareAddr))) {
            oldRoute.hardwareAddr = newRoute.hardwareAddr;
            updated = true;
        }
        if (newRoute.getUnsecurePort() != oldRoute.getUnsecurePort()) {
            oldRoute.setUnsecurePort(newRoute.getUnsecurePort());
            updated = true;
        }
        if (newRoute.getSecurePort() != oldRoute.getSecurePort()) {
            oldRoute.setSecurePort(newRoute.getSecurePort());
            updated = true;
        }
        // An empty new URI keeps the old one; otherwise a differing URI is copied and forces a
        // true result.
        if (StringUtils.isEmpty(newRoute.getUri()) || newRoute.getUri().equals(oldRoute.getUri())) {
            return updated;
        }
        oldRoute.setUri(newRoute.getUri());
        return true;
    }

    /**
     * Returns false without touching anything if either device is null. Friendly name, account
     * hint, family hint and device type are copied from newDevice when they differ, then the
     * extended info is merged.
     */
    public static boolean updateDevice(Device oldDevice, Device newDevice) {
        boolean updated = false;
        if (oldDevice == null || newDevice == null) {
            return false;
        }
        if (!StringUtils.areEqual(oldDevice.getFriendlyName(), newDevice.getFriendlyName())) {
            oldDevice.setFriendlyName(newDevice.getFriendlyName());
            Logger.info(TAG, "friendly name different");
            updated = true;
        }
        if (!StringUtils.areEqual(oldDevice.getAccountHint(), newDevice.getAccountHint())) {
            oldDevice.setAccountHint(newDevice.getAccountHint());
            Logger.info(TAG, "account hint different");
            updated = true;
        }
        if (!StringUtils.areEqual(oldDevice.getFamilyHint(), newDevice.getFamilyHint())) {
            oldDevice.setFamilyHint(newDevice.getFamilyHint());
            Logger.info(TAG, "family hint different");
            updated = true;
        }
        if (oldDevice.getDeviceType() != newDevice.getDeviceType()) {
            oldDevice.setDeviceType(newDevice.getDeviceType());
            Logger.info(TAG, "device type different");
            updated = true;
        }
        // Again a single | so that updateExtendedInfo always runs.
        return updated | updateExtendedInfo(oldDevice, newDevice);
    }
}
