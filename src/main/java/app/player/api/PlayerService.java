package app.player.api;

import org.apache.thrift.TException;

import app.device.DeviceCallback;

/**
 * Interface definition for a remote player service.
 */

public interface PlayerService {
	/**
	 * Set the volume to a new value.
	 *
	 * @param volume
	 *            the new volume
	 */
	public void setVolume(double volume) throws SimplePlayerException, TException;

	/**
	 * Change the interval in which the remote player will update its position.
	 *
	 * @param intervalMillis
	 *            the new interval
	 */
	public void setPositionUpdateInterval(long intervalMillis) throws SimplePlayerException, TException;

	/**
	 * This causes the player to set its current position to the given value.
	 *
	 * @param seekType
	 *            how to calculate the seek
	 * @param position
	 *            the position calculated according to seekType
	 */
	public void seek(SeekMode seekType, long position) throws SimplePlayerException, TException;

	/**
	 * Change the remote player style.
	 *
	 * @param style
	 *            the player style to use
	 */
	public void setPlayerStyle(String style) throws SimplePlayerException, TException;

	/**
	 * Set the new media source to play.
	 *
	 * @param src
	 *            the URI of the media
	 * @param metadata
	 *            the media metadata, handed to the player with the source
	 * @param startPlaying
	 *            whether to start playing automatically
	 * @param playInBackground
	 * 			  whether the player plays in the background
	 * @param deviceInfo
	 * 			  JSON describing the sending device, recorded as metrics
	 */
	public void setMediaSource(String src, String metadata, boolean startPlaying, boolean playInBackground, String deviceInfo) throws SimplePlayerException, TException;

	/**
	 * Let the player be muted or not.
	 */
	public void setMute(boolean on) throws SimplePlayerException, TException;

	/**
	 * Return the current status of the remote player.
	 */
	public PlayerStatus getStatus() throws SimplePlayerException, TException;

	/**
	 * Return whether the player implementation knows how to handle the given MIME type.
	 *
	 * @param mimeType
	 *            the MIME type to check for
	 */
	public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException;

	/**
	 * Get the media info for the current media.
	 */
	public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, TException;

	/**
	 * Asks the service to run a command.
	 *
	 * @param command the command to send
	 */
	public void sendCommand(String command) throws SimplePlayerException, TException;

	/**
	 * Add a callback for status updates.
	 *
	 * @param callback
	 *            the callback
	 */
	public void addStatusCallback(DeviceCallback callback) throws TException;

	/**
	 * Remove a callback for status updates.
	 *
	 * @param callback
	 *            the callback
	 */
	public void removeStatusCallback(DeviceCallback callback) throws TException;

	/**
	 * Return the current duration of the remote player.
	 *
	 * @return the duration
	 */
	public long getDuration() throws SimplePlayerException, TException;

	/**
	 * Return the current position of the remote player.
	 *
	 * @return the position
	 */
	public long getPosition() throws SimplePlayerException, TException;

	/**
	 * Return the current volume of the remote player.
	 *
	 * @return the volume
	 */
	public double getVolume() throws SimplePlayerException, TException;

	/**
	 * Return the current mute state of the remote player.
	 */
	public boolean isMute() throws SimplePlayerException, TException;

	/**
	 * Pause the player.
	 */
	public void pause() throws SimplePlayerException, TException;

	/**
	 * Start playing.
	 */
	public void play() throws SimplePlayerException, TException;

	/**
	 * Stop the player.
	 */
	public void stop() throws SimplePlayerException, TException;

}
