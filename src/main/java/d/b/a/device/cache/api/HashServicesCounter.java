package d.b.a.device.cache.api;

import app.exception.HashServiceException;

import com.amazon.whisperlink.platform.l;

public interface HashServicesCounter extends l {
    /**
     * Adds a count operation taking an int that may throw HashServiceException.
     */
    int countHashes(int i) throws HashServiceException;
}
