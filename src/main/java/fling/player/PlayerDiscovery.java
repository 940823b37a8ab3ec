package fling.player;

import android.content.Context;

import fling.player.service.FlingManager;

/**
 * Service to discover Players that support "Fling".
 */
public class PlayerDiscovery {
	
	/**
	 * Kept only to hand to FlingManager.start; all discovery state lives in FlingManager's static
	 * fields.
	 */
	private Context context;
	/**
	 * Construct Service
	 * @param context
	 */
	public PlayerDiscovery(Context context) {
		this.context = context;
	}
	
	/**
	 * Stop the service.
	 */
	public void stop() {
		FlingManager.stop();
	}
	
	/**
	 * Start the service and get callbacks to the listener.
	 * @param listener the listener to the discovery callbacks.
	 */
	public void start(DiscoveryListener listener) {
		FlingManager.start(context, listener);
	}
	
	/**
	 * FlingManager catches and drops any exception thrown from these callbacks.
	 */
	public interface DiscoveryListener {
		
		public void discoveryFailure();
		public void playerDiscovered(Player2 player);
		public void playerLost(Player2 player);
	}
}
