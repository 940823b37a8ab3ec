/*
 * Callback contract for player status changes, implemented by StatusCallbackClient and invoked by
 * Processor.
 */
package app.player.api;

import org.apache.thrift.TException;

public abstract interface StatusListener
{
	public abstract void onStatusChanged(String deviceUuid,
			PlayerStatus status, long position) throws TException;
}
