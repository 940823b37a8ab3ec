/*
 * Derives an app-specific device ID and a readable device label from platform data. createDeviceId
 * joins two inputs and passes them to md5Hex, which turns them into a 32-character uppercase hex
 * string. The first input is buildHardwareId's concatenation of IMEI, build-property digits,
 * Android ID, WLAN MAC and Bluetooth MAC; the second is the package name. hasPermission gates the
 * sources that need a permission, so a missing permission shrinks the input instead of failing.
 * describeDevice reads only Build fields and does not share state with the ID path.
 */
package d.b.a.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.common.encoding.ByteEncoding;
import app.deviceutil.Logger;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceIdentifier {
    /**
     * Appending the package name means two apps on the same device hash different inputs and so
     * get different IDs, while the same app gets the same ID as long as the collected values stay
     * the same.
     */
    public static String createDeviceId(Context context) {
        String deviceId = md5Hex(buildHardwareId(context) + context.getPackageName());
        Logger.debug("DeviceIds", "-------------DeviceID Generated------------:" + deviceId);
        Logger.debug("DeviceIds", "DeviceUUID to return :" + deviceId);
        return deviceId;
    }

    /**
     * Builds MODEL_last4serial (MANUFACTURER extra); for example MODEL M1, SERIAL ABC12345,
     * MANUFACTURER Maker and argument X give "M1_2345 (Maker X)". A serial of four characters or
     * fewer is used whole, and a null argument leaves just "(Maker)".
     */
    public static String describeDevice(String deviceManufacturer) {
        String serialNumber = Build.SERIAL;
        StringBuffer deviceIdBuffer = new StringBuffer();
        deviceIdBuffer.append(Build.MODEL);
        if (serialNumber != null) {
            deviceIdBuffer.append("_");
            deviceIdBuffer.append(serialNumber.length() > 4 ? serialNumber.substring(serialNumber.length() - 4) : serialNumber);
        }
        deviceIdBuffer.append(" (");
        deviceIdBuffer.append(Build.MANUFACTURER);
        if (deviceManufacturer != null) {
            deviceIdBuffer.append(" ");
            deviceIdBuffer.append(deviceManufacturer);
        }
        deviceIdBuffer.append(")");
        return deviceIdBuffer.toString();
    }

    private static boolean hasPermission(Context context, String permissionId) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED, so any other value counts as not
        // granted.
        return context.checkCallingOrSelfPermission(permissionId) == 0;
    }

    private static String buildHardwareId(Context context) {
        String m_szImei = "";
        String m_szWLANMAC = null;
        String m_szBTMAC = "";
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI is read only with READ_PHONE_STATE granted; otherwise, or on SecurityException,
        // it stays the empty string.
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                m_szImei = TelephonyMgr.getDeviceId();
            } catch (SecurityException e) {
                Logger.error("DeviceIds", "Exception when getting device id", e);
            }
        }
        // Pseudo ID made of "35" and the last digit of the length of each build property
        String m_szLongID = m_szImei + (("35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10)));
        String m_szAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (true) {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                NetworkInterface netInt = enumeration.nextElement();
                // The first interface whose name contains wlan in any letter case, such as wlan0,
                // and that reports a hardware address wins; later interfaces are not examined.
                if (netInt.getName() != null && netInt.getName().matches(".*(?i)(wlan).*") && netInt.getHardwareAddress() != null) {
                    m_szWLANMAC = ByteEncoding.encode(netInt.getHardwareAddress());
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("DeviceIds", "Exception when getting WiFi MAC address", e);
        }
        // Both Bluetooth permissions must be granted; a missing adapter or a null address leaves
        // this part empty.
        if (hasPermission(context, "android.permission.BLUETOOTH") && hasPermission(context, "android.permission.BLUETOOTH_ADMIN")) {
            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (m_BluetoothAdapter != null) {
                String address = m_BluetoothAdapter.getAddress();
                if (address == null) {
                    address = "";
                }
                m_szBTMAC = address;
                Logger.debug("DeviceIds", "m_szBTMAC " + m_szBTMAC);
            }
        }
        // If no WLAN interface matched, m_szWLANMAC is still null and string concatenation inserts
        // the literal text null in its place.
        return m_szLongID + m_szAndroidId + m_szWLANMAC + m_szBTMAC;
    }

    private static String md5Hex(String input) {
        Logger.debug("DeviceIds", "m_szLongID " + input);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("DeviceIds", "MessageDigst not found", e);
        }
        md.update(input.getBytes(), 0, input.length());
        byte[] bHash = md.digest();
        String sDigest = new String();
        // The mask turns a signed byte such as -1 into 255, giving ff, and values up to 15 get a
        // leading zero, so 10 gives 0a; 16 digest bytes yield 32 characters, upper-cased with a
        // fixed locale.
        for (byte element : bHash) {
            int i = element & 255;
            if (i <= 15) {
                sDigest = sDigest + "0";
            }
            sDigest = sDigest + Integer.toHexString(i);
        }
        return sDigest.toUpperCase(Locale.US);
    }
}
