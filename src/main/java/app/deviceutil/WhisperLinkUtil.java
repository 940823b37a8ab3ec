/*
 * Static helpers around a device-discovery service layer: readable device and callback
 * descriptions, service filters for the device manager and the registrar, Thrift server and
 * protocol construction, access-level and flag checks, and short-lived registrar client calls.
 * Facts about the local device come from the PlatformManager singleton. Each registrar operation
 * builds a ThriftClientWrapper from createRegistrarFilter, makes one call and closes the wrapper
 * in a finally block, so no connection outlives the method. The access checks share the rank scale
 * of getAccessRank: 0, 100, 1000 and 1337.
 */
package app.deviceutil;

import app.device.AccessLevel;
import app.device.ClientFactory;
import app.device.ConnectionFlags;
import app.device.DescriptionFilter;
import app.device.Device;
import app.device.DeviceCallback;
import app.device.DeviceCapabilities;
import app.device.DeviceManagerClient;
import app.device.EncryptionType;
import app.device.ExtendedInfo;
import app.device.Route;
import app.device.SeekPosition;
import app.device.DeviceService;
import app.device.ServiceDescription;

import app.protocol.RequestProtocol;
import app.protocol.ResponseProtocol;
import app.protocol.LayeredTransport;

import app.server.BaseProcessor;
import app.server.ServiceProcessor;
import app.server.ThriftServer;
import app.server.ThriftServer.ServerProcessorArgs;
import app.server.event.ServerEventHandler;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.feature.Idl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

public class WhisperLinkUtil {
    private static final String TAG = "WhisperLinkUtil";

    @Deprecated
    public static String getDeviceInfo(Device remoteDevice) {
        return describeDevice(remoteDevice);
    }

    /**
     * Produces text like "[device: local=false, uuid=U]"; a null device gives "[device=null]".
     */
    public static String describeDevice(Device remoteDevice) {
        if (remoteDevice == null) {
            return "[device=null]";
        }
        return "[device: local=" + isLocalDevice(remoteDevice) + ", uuid=" + remoteDevice.getUuid() + "]";
    }

    @Deprecated
    public static String getDeviceInfoWithRoutes(Device remoteDevice) {
        return describeDeviceWithRoutes(remoteDevice);
    }

    public static String describeDeviceWithRoutes(Device remoteDevice) {
        if (remoteDevice == null) {
            return "[device=null]";
        }
        // Starts from describeDevice's text and removes its closing bracket so the routes can be
        // appended inside the same brackets, as in "[device: local=true, uuid=U, routes={...}]".
        StringBuffer describeDevice = new StringBuffer(describeDevice(remoteDevice));
        describeDevice.deleteCharAt(describeDevice.length() - 1);
        // Routes are taken from remoteDevice.copy(), and describeRoutes clears the inet route's
        // URI in that map before printing, so the URI is left out of the text.
        describeDevice.append(", routes=").append(describeRoutes(remoteDevice.copy().getRoutes())).append("]");
        return describeDevice.toString();
    }

    /**
     * Null routes print as an empty string, and the "inet" entry is changed with unsetUri before
     * toString runs.
     */
    private static String describeRoutes(Map<String, Route> routes) {
        if (routes == null) {
            return "";
        }
        if (routes.containsKey("inet")) {
            routes.get("inet").unsetUri();
        }
        return routes.toString();
    }

    public static String describeCallback(DeviceCallback cb) {
        if (cb == null) {
            return "[devicecb=null]";
        }
        // The device part goes through describeDevice, so the device's routes are not included.
        return new StringBuffer("[devicecb: ").append("device=").append(describeDevice(cb.getDevice())).append(", cb=").append(cb.getCallbackService()).append(", channel=").append(cb.getCommChannelId()).append(", connInfo=").append(cb.getConnInfo()).append("]").toString();
    }

    /**
     * Builds a new filter on every call, so callers may change the result freely;
     * isDeviceManagerSid compares against its sid. Version and minimum supported version are both
     * 2, with access level ALL.
     */
    public static ServiceDescription createDefaultFilter() {
        ServiceDescription ret = new ServiceDescription();
        ret.sid = "amzn.dmgr";
        ret.accessLevel = AccessLevel.ALL.getValue();
        ret.setVersion((short) 2);
        ret.setMinSupportedVersion((short) 2);
        return ret;
    }

    /**
     * Filter used by every registrar client here; the access level is set as the raw value 3 and
     * the version as 1.
     */
    public static ServiceDescription createRegistrarFilter() {
        ServiceDescription ret = new ServiceDescription();
        ret.sid = "amzn.reg";
        ret.accessLevel = 3;
        ret.version = 1;
        return ret;
    }

    /**
     * Null entries in serviceProcessors are skipped, but the Idl feature, when the platform has
     * it, receives the whole array including nulls, and its processor, if any, goes last. Thread
     * pool size and server name are set on the returned arguments; no server is created here.
     */
    public static ServerProcessorArgs createServerProcessor(String serverName, ServiceProcessor[] serviceProcessors, int threadPoolSize, ServerEventHandler serverEventHandler) {
        List<BaseProcessor> processorList = new ArrayList<BaseProcessor>();
        for (BaseProcessor proc : serviceProcessors) {
            if (proc != null) {
                processorList.add(proc);
                Logger.debug(WhisperLinkUtil.TAG, "Adding processor to WPServer :" + proc + ": is data provider :" + proc.isDataProvider());
            }
        }
        if (PlatformManager.getInstance().hasFeature(Idl.class)) {
            ServiceProcessor idl = PlatformManager.getInstance().getFeature(Idl.class).createIdlProcessor(serviceProcessors, serverEventHandler);
            if (idl != null) {
                processorList.add(idl);
            }
        }
        ServerProcessorArgs args = new ServerProcessorArgs(processorList);
        args.maxWorkerThreads(threadPoolSize);
        args.serverName(serverName);
        return args;
    }

    public static ThriftServer createServer(String serverName, ServiceProcessor[] serviceProcessors) {
        // Defaults to ten worker threads and no event handler.
        return createServer(serverName, serviceProcessors, 10);
    }

    public static ThriftServer createServer(String serverName, ServiceProcessor[] serviceProcessors, int threadPoolSize) {
        return createServer(serverName, serviceProcessors, threadPoolSize, null);
    }

    public static ThriftServer createServer(ServiceProcessor[] serviceProcessors, int threadPoolSize) {
        // Builds a server with no name and no event handler.
        return createServer(null, serviceProcessors, threadPoolSize, null);
    }

    public static ThriftServer createServer(String serverName, ServiceProcessor[] serviceProcessors, int threadPoolSize, ServerEventHandler serverEventHandler) {
        return new ThriftServer(createServerProcessor(serverName, serviceProcessors, threadPoolSize, serverEventHandler));
    }

    /**
     * Returns false for an empty uuid; otherwise compares it with the platform's local uuid.
     */
    public static boolean isLocalUuid(String uuid) {
        if (StringUtils.isEmpty(uuid)) {
            return false;
        }
        return uuid.equals(getLocalUuid());
    }

    public static String getLocalUuid() {
        PlatformManager platform = PlatformManager.getInstance();
        if (platform != null) {
            return platform.getLocalDeviceUuid();
        }
        return null;
    }

    public static boolean isLocalDevice(Device device) {
        // Uses peekInstance rather than getInstance and reports false when that yields null.
        PlatformManager platform = PlatformManager.peekInstance();
        if (platform != null) {
            return platform.isLocalDevice(device);
        }
        return false;
    }

    public static Device getLocalDevice(boolean includeRoutes) {
        PlatformManager platform = PlatformManager.getInstance();
        if (platform != null) {
            return platform.getLocalDevice(includeRoutes);
        }
        return null;
    }

    // Rank used by isAccessAllowed: guest 100, family 1000, account 1337, otherwise 0.
    public static Integer getAccessRank(ServiceDescription desc) {
        // The checks run GUEST, FAMILY, ACCOUNT in that order, so a level with both the GUEST and
        // ACCOUNT bits ranks 100, not 1337.
        int level = desc.getAccessLevel();
        if (EnumFlagUtil.hasFlag(level, AccessLevel.GUEST)) {
            return 100;
        }
        if (EnumFlagUtil.hasFlag(level, AccessLevel.FAMILY)) {
            return 1000;
        }
        if (EnumFlagUtil.hasFlag(level, AccessLevel.ACCOUNT)) {
            return 1337;
        }
        return 0;
    }

    /**
     * Access is allowed when the description's rank does not exceed accessLevel. In addition,
     * accessLevel 0 admits rank 100, which the comparison alone would refuse. Example: a guest
     * service (100) passes at levels 0 and 1000; an account service (1337) is refused at 1000 and
     * passes at 1337.
     */
    public static boolean isAccessAllowed(ServiceDescription description, int accessLevel) {
        int rank = getAccessRank(description).intValue();
        if (accessLevel == 0 && (rank == 0 || rank == 100)) {
            return true;
        }
        return rank <= accessLevel;
    }

    public static boolean isHighBandwidth(int connectionFlags) {
        return EnumFlagUtil.hasFlag(connectionFlags, ConnectionFlags.HIGH_BANDWIDTH);
    }

    /**
     * True only when neither the LOCAL nor the HIDDEN bit of AccessLevel is set in
     * connectionFlags.
     */
    public static boolean isRemotelyReachable(int connectionFlags) {
        return !EnumFlagUtil.hasAny(connectionFlags, AccessLevel.LOCAL, AccessLevel.HIDDEN);
    }

    /**
     * A filter counts as remote when its sid is non-empty and does not carry a callback prefix.
     */
    public static boolean hasRemoteSid(ServiceDescription filter) {
        if (filter == null) {
            return false;
        }
        String sid = filter.getSid();
        if (StringUtils.isEmpty(sid) || isCallbackSidPrefix(sid)) {
            return false;
        }
        return true;
    }

    public static boolean hasExternalEncryption(int connectionFlags) {
        return EnumFlagUtil.hasFlag(connectionFlags, EncryptionType.EXTERNAL_ENCRYPTION);
    }

    public static boolean hasInternalEncryption(int connectionFlags) {
        return EnumFlagUtil.hasFlag(connectionFlags, EncryptionType.INTERNAL_ENCRYPTION);
    }

    /**
     * True when at least one of the FAMILY, ACCOUNT or GUEST bits is set.
     */
    public static boolean isGuestOrAbove(int level) {
        return EnumFlagUtil.hasAny(level, AccessLevel.FAMILY, AccessLevel.ACCOUNT, AccessLevel.GUEST);
    }

    public static boolean isDeviceManagerSid(String sid) {
        if (createDefaultFilter().getSid().equals(sid)) {
            return true;
        }
        return false;
    }

    /**
     * A null filter or null sid gives false before any comparison.
     */
    public static boolean isDeviceManagerFilter(ServiceDescription filter) {
        if ((filter == null ? null : filter.sid) == null) {
            return false;
        }
        return isDeviceManagerSid(filter.sid);
    }

    public static boolean isCallbackFilter(ServiceDescription filter) {
        if ((filter == null ? null : filter.getSid()) == null) {
            return false;
        }
        return isCallbackSidPrefix(filter.getSid());
    }

    /**
     * Both the "wlink_cb_" and "cb_" prefixes count as callback sids.
     */
    public static boolean isCallbackSidPrefix(String sid) {
        return !StringUtils.isEmpty(sid) && (sid.startsWith("wlink_cb_") || sid.startsWith("cb_"));
    }

    // For callback sids, returns the part after the last underscore; sids starting with "cb_" give null.
    public static String getCallbackId(String sid) {
        // Sids that are not callback sids, including null and empty ones, come back unchanged.
        if (!isCallbackSidPrefix(sid)) {
            return sid;
        }
        if (StringUtils.isEmpty(sid) || !sid.startsWith("cb_")) {
            // Example: "wlink_cb_abc" has its last underscore at index 8 and yields "abc", while
            // "wlink_cb_" yields an empty string.
            int pos = sid.lastIndexOf("_");
            if (pos > 0) {
                return sid.substring(pos + 1);
            }
            return null;
        }
        return null;
    }

    /**
     * Null, empty and strings of at most 1024 characters are returned as they are. A longer one,
     * say 1500 characters, is cut to its first 1024, and a warning is logged under the caller's
     * tag.
     */
    public static String truncateAppData(String appData, String tag) {
        if (StringUtils.isEmpty(appData) || appData.length() <= 1024) {
            return appData;
        }
        Logger.warning(tag, String.format("AppData too long, truncating to supported length %d", Integer.valueOf(1024)));
        return appData.substring(0, 1024);
    }

    /**
     * Accepts "bp", "cp" and "jp". "sjp" is refused with an error log, and anything else is
     * refused silently.
     */
    public static boolean isSupportedProtocol(String protocol) {
        if ("bp".equals(protocol)) {
            return true;
        }
        if ("cp".equals(protocol)) {
            return true;
        }
        if ("jp".equals(protocol)) {
            return true;
        }
        if (!"sjp".equals(protocol)) {
            return false;
        }
        Logger.error(WhisperLinkUtil.TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
        return false;
    }

    /**
     * Maps "bp", "cp" and "jp" to the Thrift binary, compact and JSON protocols over the given
     * transport. Empty, unknown or "sjp" names give null.
     */
    public static TProtocol createProtocol(String protocol, TTransport transport) {
        TProtocol result;
        if (!StringUtils.isEmpty(protocol)) {
            if (isSupportedProtocol(protocol)) {
                if ("bp".equals(protocol)) {
                    result = new TBinaryProtocol(transport);
                    return result;
                } else if ("cp".equals(protocol)) {
                    result = new TCompactProtocol(transport);
                    return result;
                } else if ("jp".equals(protocol)) {
                    result = new TJSONProtocol(transport);
                    return result;
                } else {
                    result = null;
                    return result;
                }
            }
        }
        result = null;
        return result;
    }

    public static TProtocol createBinaryProtocol(TTransport transport) {
        return new TBinaryProtocol(transport);
    }

    /**
     * Header protocols must sit directly on a base transport, so a LayeredTransport is rejected
     * with a TException instead of being wrapped.
     */
    public static TProtocol createResponseProtocol(TTransport transport) throws TException {
        if (!(transport instanceof LayeredTransport)) {
            return new ResponseProtocol(transport);
        }
        throw new TException("Must use base layer transport for reading and writing response headers");
    }

    public static TProtocol createRequestProtocol(TTransport transport) throws TException {
        if (!(transport instanceof LayeredTransport)) {
            return new RequestProtocol(transport);
        }
        throw new TException("Must use base layer transport for reading and writing connection headers");
    }

    /**
     * The returned wrapper targets the given device's device-manager service and is not connected
     * here.
     */
    public static ThriftClientWrapper<DeviceManagerClient, ClientFactory> createDeviceClient(Device device) {
        return new ThriftClientWrapper(device, createDefaultFilter(), new ClientFactory.DefaultFactory());
    }

    /**
     * Returns true only when invoke on addr returns a non-null result within the timeout. A null
     * result or a TException gives false, and the wrapper is closed on every path.
     */
    public static boolean pingDeviceManager(Device device, String addr, int timeout) {
        ServiceDescription filter = createDefaultFilter();
        ClientFactory.DefaultFactory factory = new ClientFactory.DefaultFactory();
        ThriftClientWrapper<DeviceManagerClient, ClientFactory> wrapper = new ThriftClientWrapper(device, filter, factory);
        try {
            if (wrapper.invoke(addr, null, timeout) == null) {
                return false;
            }
        } catch (TException e) {
            Logger.warning(WhisperLinkUtil.TAG, "cannot connect to DeviceManager of device: " + getDeviceInfo(device));
            return false;
        } finally {
            wrapper.close();
        }
        return true;
    }

    /**
     * Local devices get 1337. For other devices a matching account hint gives 1337, failing that a
     * matching family hint gives 1000, and otherwise the level is 0. The account hint is checked
     * first, and a null local hint never matches.
     */
    public static int getAccessLevelFor(Device remoteDevice) {
        int accessLevel = 0;
        Device localDevice;
        if (isLocalDevice(remoteDevice)) {
            return 1337;
        }
        localDevice = getLocalDevice(true);
        String localAccountHint = localDevice.getAccountHint();
        String localFamilyHint = localDevice.getFamilyHint();
        if (localAccountHint != null && localAccountHint.equals(remoteDevice.getAccountHint())) {
            accessLevel = 1337;
        } else if (localFamilyHint != null && localFamilyHint.equals(remoteDevice.getFamilyHint())) {
            accessLevel = 1000;
        }
        return accessLevel;
    }

    /**
     * Reads the "dev.amazon.device.type" capability entry and gives null if any link in the chain
     * is missing or the value is empty.
     */
    public static String getDeviceType(Device device) {
        ExtendedInfo exInfo = device.getExInfo();
        if (exInfo == null) {
            return null;
        }
        DeviceCapabilities cap = exInfo.getCapabilities();
        if (cap == null) {
            return null;
        }
        Map<String, String> values = cap.getEntries();
        if (values == null) {
            return null;
        }
        String deviceType = values.get("dev.amazon.device.type");
        if (StringUtils.isEmpty(deviceType)) {
            return null;
        }
        return deviceType;
    }

    public static ThriftClientWrapper<DeviceService, SeekPosition> createRegistrarClient() throws TException {
        return createRegistrarClient(true);
    }

    /**
     * With connect set to false, the caller must connect the wrapper before using its client.
     */
    public static ThriftClientWrapper<DeviceService, SeekPosition> createRegistrarClient(boolean connect) throws TException {
        ThriftClientWrapper<DeviceService, SeekPosition> ret = new ThriftClientWrapper(createRegistrarFilter(), new SeekPosition.DefaultFactory());
        if (connect) {
            ret.connect();
        }
        return ret;
    }

    /**
     * An empty uuid returns null without contacting the registrar. A TException while connecting
     * or fetching is logged and also gives null.
     */
    public static Device getDeviceByUuid(String uuid) {
        Device device;
        if (StringUtils.isEmpty(uuid)) {
            return null;
        }
        ThriftClientWrapper<DeviceService, SeekPosition> deviceService = null;
        try {
            deviceService = createRegistrarClient();
            device = getDeviceFromRegistrar(uuid, deviceService.getClient());
        } catch (TException e) {
            Logger.warning(WhisperLinkUtil.TAG, "Cannot obtain device object from Registrar, uuid=" + uuid);
            device = null;
        } finally {
            if (deviceService != null) {
                deviceService.close();
            }
        }
        return device;
    }

    static Device getDeviceFromRegistrar(String uuid, DeviceService registrarClient) throws TException {
        return registrarClient.getDevice(uuid);
    }

    /**
     * Throws IllegalArgumentException when the filter names no device. Registrar failures are
     * logged and treated like no match. Only a single matching description is returned, so zero or
     * several matches give null.
     */
    public static ServiceDescription getServiceDescription(DescriptionFilter filter) {
        if (filter.getDevice() == null) {
            throw new IllegalArgumentException("Filter must specify device for description lookup");
        }
        ThriftClientWrapper<DeviceService, SeekPosition> client = null;
        List<ServiceDescription> descriptions;
        try {
            client = createRegistrarClient();
            descriptions = client.getClient().getFilteredServices(filter);
        } catch (TException e) {
            Logger.error(WhisperLinkUtil.TAG, "Failed to get Registrar Connection in description lookup", e);
            descriptions = null;
        } finally {
            if (client != null) {
                client.close();
            }
        }
        if (descriptions != null && descriptions.size() == 1) {
            return descriptions.get(0);
        }
        return null;
    }

    /**
     * Replaces the callback's device with the registrar's current copy. If the registrar has none
     * or cannot be reached, the old device is kept and a note is logged.
     */
    public static void refreshCallback(DeviceCallback subscribeCb) {
        Device uptodateDevice = getDeviceByUuid(subscribeCb.device.getUuid());
        if (uptodateDevice == null) {
            Logger.info(WhisperLinkUtil.TAG, "Cannot refresh device " + describeDevice(subscribeCb.device) + " as it is not present in Registrar.");
        } else {
            subscribeCb.setDevice(uptodateDevice);
        }
    }

    public static void registerCallback(DeviceCallback subscribeCb) throws TException {
        registerCallback(subscribeCb, null);
    }

    /**
     * The optional cb runs on the same connected registrar client right after the listener is
     * added and before the wrapper is closed. Any TException reaches the caller after the close.
     */
    public static void registerCallback(DeviceCallback subscribeCb, ThriftClientWrapper.Callback<DeviceService> cb) throws TException {
        ThriftClientWrapper<DeviceService, SeekPosition> client = createRegistrarClient();
        try {
            client.getClient().addRegistrarListener(subscribeCb);
            if (cb != null) {
                cb.accept(client.getClient());
            }
        } finally {
            client.close();
        }
    }

    public static void verifyConnectivity(List<Device> devices) {
        List<Device> list = devices;
        ThriftClientWrapper<DeviceService, SeekPosition> client = null;
        try {
            client = createRegistrarClient();
            // connect() returns the registrar client on which the check runs. Failures are only
            // logged, so the method never reports an outcome.
            client.connect().verifyConnectivity(list);
        } catch (TException e) {
            Logger.error(WhisperLinkUtil.TAG, "Could not connect to Registrar", e);
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    public static void unregisterCallback(DeviceCallback subscribeCb) throws TException {
        Logger.info(WhisperLinkUtil.TAG, "removing registrar callback");
        // Builds the wrapper without connecting it, then connects inside the try so that close
        // still runs if connecting fails. A TException reaches the caller.
        ThriftClientWrapper<DeviceService, SeekPosition> client = new ThriftClientWrapper(createRegistrarFilter(), new SeekPosition.DefaultFactory());
        try {
            DeviceService registrar = client.connect();
            Logger.info(WhisperLinkUtil.TAG, "connected to registrar");
            registrar.removeRegistrarListener(subscribeCb);
        } finally {
            client.close();
        }
    }
}
