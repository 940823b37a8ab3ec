package app.server.event;

/**
 * Receiver of a server's events. Servers pass it on to the processors that report events, which
 * here is only the platform's Idl feature (see WhisperLinkUtil.createServerProcessor).
 */
public interface ServerEventHandler {
}
