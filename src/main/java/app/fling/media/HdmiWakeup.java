/*
 * Tries two system service and interface pairs in a fixed order, reaching each one only by
 * reflection and never throwing to its caller. For each pair it looks up the binder through
 * ServiceManager.getService, wraps it with the interface stub's asInterface, and calls
 * sendAsynchronousCECOneTouchCmd with no arguments.
 */
package app.fling.media;

import android.os.IBinder;

import java.lang.reflect.Method;

// Sends an HDMI-CEC one-touch command through hidden Amazon system services, looked up by reflection.
final class HdmiWakeup {
    /**
     * The second service is tried only when the first attempt reports that nothing was sent.
     */
    protected static final void sendWakeCommand() {
        boolean sent = trySendCommand("amazon_audio_video", "com.amazon.device.settings.IAmazonSystemSettingsManager");
        if (!sent) {
            trySendCommand("AmazonHdmiService", "com.amazon.android.service.hdmi.IAmazonHdmiServiceManager");
        }
    }

    /**
     * Returns true only after the command call returns normally. A missing class or method, a
     * failed invocation or a null interface yields false, because every exception is caught here.
     */
    private static boolean trySendCommand(String hdmiService, String hdmiIface) {
        boolean sent = false;
        try {
            Class serviceManagerCls = ClassLoader.getSystemClassLoader().loadClass("android.os.ServiceManager");
            Class systemSettingsClass = ClassLoader.getSystemClassLoader().loadClass(hdmiIface);
            Class systemSettingsStubClass = ClassLoader.getSystemClassLoader().loadClass(hdmiIface + "$Stub");
            if (serviceManagerCls != null && systemSettingsClass != null && systemSettingsStubClass != null) {
                Method getServiceMethod = serviceManagerCls.getMethod("getService", String.class);
                Method sendImageViewOnCmdMethod = systemSettingsClass.getMethod("sendAsynchronousCECOneTouchCmd", new Class[0]);
                Method asInterfaceMethod = systemSettingsStubClass.getMethod("asInterface", IBinder.class);
                if (getServiceMethod != null && asInterfaceMethod != null && sendImageViewOnCmdMethod != null) {
                    // The binder from getService goes straight to asInterface. If the result is
                    // null, the command is skipped and false is returned.
                    Object iAmazonSystemSettingsMgr = asInterfaceMethod.invoke(null, (IBinder) getServiceMethod.invoke(null, hdmiService));
                    if (iAmazonSystemSettingsMgr != null) {
                        sendImageViewOnCmdMethod.invoke(iAmazonSystemSettingsMgr, new Object[0]);
                        sent = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return sent;
    }
}
