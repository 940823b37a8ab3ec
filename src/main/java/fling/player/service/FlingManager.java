/*
 * Holds process-wide static discovery state: the listener, the service id key, the local callback
 * server and a map from device uuid to DevicePlayer for players with a remote status registration.
 * start records the listener and key and binds the platform SDK. Once connected, a background task
 * starts the local server hosting RegistrarCallback and StatusCallbackService, releases threads
 * waiting in buildDeviceInfo, and reports the devices already known. Later additions and losses
 * come from RegistrarCallback, and pushed statuses from StatusCallbackService are routed by uuid
 * through the player map. stop clears the listener, unregisters and stops the server, and unbinds.
 */
package fling.player.service;

import android.content.Context;
import android.os.Build;

import app.device.Device;
import app.device.DeviceCallback;
import app.device.DeviceCapabilities;
import app.device.DescriptionFilter;
import app.device.DeviceService;
import app.device.ExtendedInfo;
import app.device.SeekPosition;
import app.player.api.PlayerService;
import app.player.api.PlayerServiceClient;
import app.player.api.PlayerStatus;
import app.deviceutil.ServiceEndpoint;
import app.deviceutil.ServiceIdFilter;
import app.deviceutil.TaskExecutor;
import app.deviceutil.ThriftClientWrapper;
import app.deviceutil.WhisperLinkUtil;
import app.server.CallbackHandler;
import app.server.LocalServer;
import app.server.ServiceHandler;
import fling.player.PlayerDiscovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * Keeps the discovery state and the connection to the WhisperLink platform.
 */
public class FlingManager {

  /**
   * Null before start and after stop; the notification methods check it before calling.
   */
  private static PlayerDiscovery.DiscoveryListener discoveryListener;

  /**
   * Local callback server; null until onConnected starts it, after a failed startup and after
   * stop.
   */
  private static LocalServer whisperLinkClient;

  private static DescriptionFilter serviceFilter;

  /**
   * Service id used for the discovery filter, for client endpoints and for RegistrarCallback's
   * matching.
   */
  private static String appKey;

  private static String packageName;

  /**
   * Holds only players whose device has a remote status registration, keyed by device uuid, and is
   * cleared on each start.
   */
  private static Map<String, DevicePlayer> players = new HashMap<String, DevicePlayer>();

  /**
   * Serializes adding and removing the registrar listener on the local server.
   */
  private static Object clientLock = new Object();

  private static Object readyLock = new Object();

  /**
   * True once startup has finished, whether or not it succeeded; buildDeviceInfo waits on
   * readyLock until then.
   */
  private static volatile boolean ready = false;

  /**
   * Listener for the connection to the WhisperLink platform.
   */
  private final static com.amazon.whisperlink.services.android.WhisperLinkPlatformListener whisperLinkListener =
      new com.amazon.whisperlink.services.android.WhisperLinkPlatformListener() {

        public void onDisconnected() {

        }

        public void onConnectFailed(final int code) {
          if (discoveryListener != null) {
            try {
              // Listener exceptions are swallowed so they cannot escape into the platform
              // callback.
              discoveryListener.discoveryFailure();
            } catch (Exception e) {

            }
          }
        }

        public void onDisconnectFailed(final int code) {

        }

        // Runs off the callback thread. If any step throws, waiting buildDeviceInfo callers are
        // released and the listener is told discovery failed.
        public void onConnected() {
          TaskExecutor.execute(new Runnable() {
            public void run() {
              try {
                ServiceHandler cb[] =
                    new ServiceHandler[] {new RegistrarCallback(appKey), new StatusCallbackService()};

                FlingManager.whisperLinkClient = WhisperLinkUtil.createServer(cb, 12);
                FlingManager.whisperLinkClient.start();
                // Set only after the server has started, so waiters always see a non-null client
                // on the success path.
                synchronized (readyLock) {
                  ready = true;
                  readyLock.notifyAll();
                }
                // find devices and get callbacks.
                FlingManager.discoverDevices();
              } catch (Exception e) {
                synchronized (readyLock) {
                  // A failure before ready leaves the client null so buildDeviceInfo returns null.
                  // A failure raised later from discoverDevices keeps the started server.
                  if (!ready) {
                    FlingManager.whisperLinkClient = null;
                  }
                  ready = true;
                  readyLock.notifyAll();
                }
                onConnectFailed(0);
              }
            }
          });
        }
      };



  /**
   * For example, three known devices where one can be reached only through the cloud yields a list
   * of two.
   */
  private static List<Device> filterDevices(DeviceService devService, DescriptionFilter filter)
      throws TException {
    List<Device> devices = devService.getKnownDevices(filter);

    List<Device> newDevices = new ArrayList<Device>();
    for (Device device : devices) {
      if (shouldDeviceBeFiltered(device)) {
        continue;
      }
      newDevices.add(device);
    }

    return newDevices;
  }

  public final static void start(Context context, PlayerDiscovery.DiscoveryListener listener) {
    start(context, "amzn.thin.pl", listener);
  }

  /**
   * Bind completes asynchronously; the work continues in whisperLinkListener.onConnected or
   * onConnectFailed.
   */
  public final static void start(Context context, String appKey, PlayerDiscovery.DiscoveryListener listener) {
    discoveryListener = listener;
    FlingManager.appKey = appKey;
    packageName = context.getPackageName();

    FlingManager.serviceFilter = new ServiceIdFilter(FlingManager.appKey);
    // Clearing the map keeps entries from an earlier session from receiving statuses.
    players.clear();
    com.amazon.whisperlink.services.android.WhisperLinkPlatform.bindSdk(context, whisperLinkListener);
  }

  final static void notifyPlayerDiscovered(Device device) {

    if (discoveryListener != null) {
      try {
        // Reuses a player that has a status registration, so the listener gets the instance
        // holding those status listeners. A new player is not added to the map.
        DevicePlayer player = players.get(device.getUuid());
        if (player == null) {
          player = new DevicePlayer(device);
        }

        discoveryListener.playerDiscovered(player);
      } catch (Exception e) {

      }
    }
  }

  final static void dispatchStatus(String deviceUuid, PlayerStatus status, long timestamp) {
    // Updates for devices with no registered player are dropped.
    DevicePlayer player = players.get(deviceUuid);

    if (player != null) {
      player.notifyStatus(status, timestamp);
    }
  }

  final static void notifyPlayerLost(Device device) {
    if (discoveryListener != null) {
      try {
        // Removing the player stops status routing for the device, so a later addStatusListener
        // registers remotely again. This happens only while a listener is set.
        DevicePlayer player = players.remove(device.getUuid());
        if (player == null) {
          player = new DevicePlayer(device);
        }
        discoveryListener.playerLost(player);
      } catch (Exception e) {

      }
    }
  }

  final static ThriftClientWrapper<PlayerService, PlayerServiceClient> createClient(Device device) {
    // Builds a new client per call, with an endpoint made from the service id and the device; the
    // caller must close it.
    ServiceEndpoint cd = new ServiceEndpoint(FlingManager.appKey, device);

    return new ThriftClientWrapper<PlayerService, PlayerServiceClient>(
        device, WhisperLinkUtil.getServiceDescription(cd), new PlayerServiceClient.PlayerServiceClientFactory());
  }

  /**
   * Notifies the listener of the devices already known and registers for further callbacks.
   */
  static void discoverDevices() {
    discoverInitialDevices();
  }

  /**
   * Should the device be filtered? Devices without routes and devices that can only be reached
   * through the cloud are filtered.
   * 
   * @param device The device to check against the filter.
   * @return true It should not be included.
   */
  private static boolean shouldDeviceBeFiltered(Device device) {

    if (!device.hasRoutes()) {
      // device has no routes - not included
      return true;
    }

    Map<String, ?> routes = device.getRoutes();
    String msg = "device=" + device.getUuid() + " routes=" + routes.keySet().toString();
    // Examples: routes {cloud} are filtered out; cloud plus one other route is kept; an empty
    // route map is filtered out.
    if (routes.size() > 0) {
      if (routes.containsKey("cloud")) {
        if (routes.size() == 1) {
          return true;
        } else {
          // device has routes besides the cloud - included
        }
      } else {
        // device has no cloud route - included
      }
    } else {
      // device has no routes - not included
      return true;
    }
    return false;

  }

  final static DeviceCallback prepareStatusListener(Device device) {
    // Returning null tells DevicePlayer that a remote registration already exists for this device.
    if (players.containsKey(device.getUuid())) {
      return null;
    }
    return buildDeviceInfo();
  }

  private static void shutdownClient() {
    // Unregisters the registrar listener while the server is still running, then stops the server.
    FlingManager.unregisterRegistrarCallback();
    FlingManager.whisperLinkClient.stop();
  }

  public final static void stop() {
    // Cleared first so events arriving during teardown are not delivered. Resetting ready makes
    // the next buildDeviceInfo wait for the next start.
    discoveryListener = null;
    releaseClient();
    com.amazon.whisperlink.services.android.WhisperLinkPlatform.unbindSdk(whisperLinkListener);
    ready = false;
  }

  final static void removePlayer(Device device) {
    players.remove(device.getUuid());
  }

  public static String getPackageName() {
    return packageName;
  }

  final static DeviceCallback buildDeviceInfo() {
    synchronized (readyLock) {
      // An interrupt is swallowed and the wait continues, so callers block until startup finishes.
      while (!ready) {
        try {
          readyLock.wait();
        } catch (InterruptedException e) {
          String msg = "InterruptedException msg=" + e;
        }
      }
    }
    if (whisperLinkClient == null) {
      return null;
    }

    CallbackHandler regCb =
        (CallbackHandler) whisperLinkClient.getService(StatusCallbackService.class);
    // The StatusCallbackService callback description, stamped with this phone's manufacturer,
    // model and a capability entry.
    DeviceCallback deviceInfo = regCb.getDeviceCallback();

    if (deviceInfo.device.getExInfo() == null) {
      deviceInfo.device.setExInfo(new ExtendedInfo());
    }
    deviceInfo.device.exInfo.setManufacturer(Build.MANUFACTURER);
    deviceInfo.device.exInfo.setModel(Build.MODEL);
    deviceInfo.device.exInfo.setManufacturerIsSet(true);
    deviceInfo.device.exInfo.setModelIsSet(true);

    DeviceCapabilities caps = new DeviceCapabilities();
    Map<String, String> values = new HashMap<String, String>();
    // Existing capabilities and entries are reused, so earlier entries are kept and the version
    // entry is added or overwritten.
    if (deviceInfo.device.exInfo.getCapabilities() != null) {
      caps = deviceInfo.device.exInfo.getCapabilities();
      if (caps.getEntries() != null) {
        values = caps.getEntries();
      }
    }
    values.put("FlingSDKVersion", "1.3.1");
    caps.setEntries(values);
    caps.resetEntriesIfUnset(true);

    deviceInfo.device.exInfo.setCapabilities(caps);
    deviceInfo.device.exInfo.setCapabilitiesIsSet(true);

    return deviceInfo;
  }

  protected static final Map<String, DevicePlayer> getPlayers() {
    return players;
  }


  /**
   * Registers the registrar callback of this client and notifies the listener of the devices
   * that are already known and not filtered.
   */
  private static final void discoverInitialDevices() {

    // Opens a registrar client, registers RegistrarCallback so later events arrive, and starts a
    // search. It then reports every known device that matches serviceFilter and passes route
    // filtering. A TException stops the process without a report, and the registrar is always
    // closed.
    ThriftClientWrapper<DeviceService, SeekPosition> registrar = null;
    try {
      registrar = WhisperLinkUtil.createRegistrarClient();
      DeviceService regSvc = registrar.getClient();

      if (FlingManager.whisperLinkClient != null) {

        // register the callback of this client
        synchronized (clientLock) {

          CallbackHandler cb =
              (CallbackHandler) whisperLinkClient.getService(RegistrarCallback.class);
          DeviceCallback cback = cb.getDeviceCallback();
          regSvc.addRegistrarListener(cback);

          List<String> selectedTypes = regSvc.getAvailableExplorers();
          if (selectedTypes != null) {
            // remove tcomm service type
            selectedTypes.remove("tcomm");
          } else {
            selectedTypes = new ArrayList<String>();
          }

          // get all devices
          regSvc.searchAll(null, selectedTypes, false);
          List<Device> devices = filterDevices(regSvc, FlingManager.serviceFilter);

          // notify the listener of each device.
          if (devices != null) {
            for (Device device : devices) {
              try {
                // Each device gets a new DevicePlayer that is not placed in the map. An exception
                // for one device does not stop the rest.
                discoveryListener.playerDiscovered(new DevicePlayer(device));
              } catch (Exception ex) {

              }
            }
          }

          int deviceCount = devices != null ? devices.size() : 0;
          String msg = "Number of initial devices supporting:" + deviceCount;
        }
      }
    } catch (TException e) {
    } finally {
      if (registrar != null) {
        registrar.close();
      }
    }
  }

  private static void unregisterRegistrarCallback() {
    ThriftClientWrapper<DeviceService, SeekPosition> registrar = null;
    // Errors are swallowed so stop can still stop the server and unbind.
    try {
      registrar = WhisperLinkUtil.createRegistrarClient();
      if (registrar != null) {
        DeviceService regSvc = registrar.getClient();
        if (whisperLinkClient != null) {
          synchronized (clientLock) {
            CallbackHandler regCb =
                (CallbackHandler) whisperLinkClient.getService(RegistrarCallback.class);
            regSvc.removeRegistrarListener(regCb.getDeviceCallback());
          }
        }
      }
    } catch (Exception e) {

    } finally {
      if (registrar != null) {
        registrar.close();
      }
    }
  }

  private static void releaseClient() {
    // Does nothing if the server never started or startup failed.
    if (whisperLinkClient != null) {
      shutdownClient();
      whisperLinkClient = null;
    }
  }
}
