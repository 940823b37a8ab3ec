/*
 * Stand-in for the WhisperLink SDK's platform-feature base interface (shrunk as
 * com.amazon.whisperlink.platform.l; its real name is not public): the type of the optional parts a
 * platform offers through PlatformManager.getFeature(Class).
 */
package com.amazon.whisperlink.platform;

public interface PlatformFeature {
}
