/*
 * Defines a closed set of connection-flag constants, each wrapping one fixed int, with no public
 * constructor, so these six instances are the only values. findByName maps a constant's exact
 * field name back to its instance, and getValue exposes the int for use as a bit mask.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Connection flags; each value is a single bit so flags can be combined into one int.
 */
public class ConnectionFlags implements TEnum, Serializable {
	
	public static final ConnectionFlags EMPTY_FLAGS = new ConnectionFlags(0);
	
	public static final ConnectionFlags REQUIRE_DEVICE_CONN_INFO = new ConnectionFlags(1 << 0);
	
	public static final ConnectionFlags REQUIRE_DEVICE = new ConnectionFlags(1 << 1);
	
	public static final ConnectionFlags CONNECTABLE_WHILE_SLEEPING = new ConnectionFlags(1 << 2);
	
	public static final ConnectionFlags REQUIRE_SYMMETRIC_DISCOVERY = new ConnectionFlags(1 << 3);
	
	public static final ConnectionFlags HIGH_BANDWIDTH = new ConnectionFlags(1 << 4);

	private ConnectionFlags(int value) {
		this.value = value;
	}

	private final int value;

	public int getValue() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive. Any other name, including null, returns null rather
	 * than throwing, so callers must check the result.
	 */
	public static ConnectionFlags findByName(String name) {
		if ("EMPTY_FLAGS".equals(name)) {
			return EMPTY_FLAGS;
		}

		if ("REQUIRE_DEVICE_CONN_INFO".equals(name)) {
			return REQUIRE_DEVICE_CONN_INFO;
		}

		if ("REQUIRE_DEVICE".equals(name)) {
			return REQUIRE_DEVICE;
		}

		if ("CONNECTABLE_WHILE_SLEEPING".equals(name)) {
			return CONNECTABLE_WHILE_SLEEPING;
		}

		if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(name)) {
			return REQUIRE_SYMMETRIC_DISCOVERY;
		}
		if ("HIGH_BANDWIDTH".equals(name)) {
			return HIGH_BANDWIDTH;
		}
		return null;
	}
}
