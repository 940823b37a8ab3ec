package app.services;

import app.device.AccessLevel;
import app.device.ConnectionFlags;
import app.device.EncryptionType;
import app.device.ServiceDescription;
import app.deviceutil.EnumFlagUtil;
import app.deviceutil.StringUtils;

/**
 * Read-only view of a service description's access level, security and flags, as a router checks
 * them before forwarding a connection.
 */
public class ServiceInfo {
    private final ServiceDescription description;

    public ServiceInfo(ServiceDescription description) {
        this.description = description;
    }

    /**
     * The friendly name, or the sid when the service has none.
     */
    public String getName() {
        String name = description.getFriendlyName();
        return StringUtils.isEmpty(name) ? description.getSid() : name;
    }

    /**
     * Callers must be devices the registrar already knows.
     */
    public boolean requiresSymmetricDiscovery() {
        return EnumFlagUtil.hasFlag(description.getFlags(), ConnectionFlags.REQUIRE_SYMMETRIC_DISCOVERY);
    }

    /**
     * Only callers on the same device may reach it.
     */
    public boolean isLocalOnly() {
        return EnumFlagUtil.hasFlag(description.getAccessLevel(), AccessLevel.LOCAL);
    }

    /**
     * The service must be reached over an encrypted external channel.
     */
    public boolean isSecure() {
        return EnumFlagUtil.hasFlag(description.getSecurity(), EncryptionType.EXTERNAL_ENCRYPTION);
    }
}
