package app.device;

/**
 * The device manager service (sid "amzn.dmgr", see WhisperLinkUtil.createDefaultFilter) as its
 * callers see it: the calls of DeviceService2.
 */
public interface DeviceManagerClient extends DeviceService2 {
}
