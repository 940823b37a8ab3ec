/*
 * Platform feature contract with one method returning an int count that may throw
 * HashServiceException.
 */
package d.b.a.device.cache.api;

import app.exceptions.HashServiceException;

import com.amazon.whisperlink.platform.PlatformFeature;

public interface HashServicesCounter extends PlatformFeature {
    int countHashes(int i) throws HashServiceException;
}
