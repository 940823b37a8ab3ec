/*
 * Reacts to an instance-ID token refresh by starting RegistrationIntentService with both of its
 * boolean extras set to true, so that the device is registered again; a failure to start the
 * service is only logged.
 */
package com.jalrolix.keeng.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import app.util.BzLog;
import app.util.ExceptionUtils;

/**
 * Service hỗ trợ cập nhật GCM Id khi có sự thay đổi
 */
public class GcmInstanceIDListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        BzLog.logDebugTagged("GcmInstanceIDListener", "onTokenRefresh ------------");
        try {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("HAS_WAKELOCK", true);
            intent.putExtra("EXTRA_LOG_MOVIE", true);
            this.startService(intent);
        } catch (Exception e) {
            ExceptionUtils.logException("GcmInstanceIDListener", e);
        }
    }
}
