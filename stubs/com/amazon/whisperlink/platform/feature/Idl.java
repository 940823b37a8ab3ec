/*
 * Stand-in for the WhisperLink SDK's Idl platform feature: on platforms that have it, it adds one
 * processor that describes the interfaces of the services a server hosts.
 */
package com.amazon.whisperlink.platform.feature;

import app.server.ServiceProcessor;
import app.server.event.ServerEventHandler;

import com.amazon.whisperlink.platform.PlatformFeature;

public interface Idl extends PlatformFeature {

    /**
     * A processor for the given server's services, or null when there is nothing to describe.
     */
    ServiceProcessor createIdlProcessor(ServiceProcessor[] serviceProcessors, ServerEventHandler eventHandler);
}
