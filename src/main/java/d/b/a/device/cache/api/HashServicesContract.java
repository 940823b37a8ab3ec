package d.b.a.device.cache.api;

import com.amazon.whisperlink.platform.l;

/**
 * Marker interface that adds no members of its own to l.
 */
public interface HashServicesContract extends l {
}
