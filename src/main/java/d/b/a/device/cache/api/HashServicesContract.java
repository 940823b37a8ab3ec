package d.b.a.device.cache.api;

import com.amazon.whisperlink.platform.PlatformFeature;

/**
 * Marker interface that adds no members of its own to PlatformFeature.
 */
public interface HashServicesContract extends PlatformFeature {
}
