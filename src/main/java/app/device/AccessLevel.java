package app.device;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Access levels of a service; each value is a single bit so levels combine into one int. LOCAL and
 * HIDDEN keep a service on its own device (the registrar uses 3, both bits), the other three name who
 * may reach it, and ALL is their union.
 */
public class AccessLevel implements TEnum, Serializable {

	public static final AccessLevel LOCAL = new AccessLevel(1 << 0);

	public static final AccessLevel HIDDEN = new AccessLevel(1 << 1);

	public static final AccessLevel GUEST = new AccessLevel(1 << 2);

	public static final AccessLevel FAMILY = new AccessLevel(1 << 3);

	public static final AccessLevel ACCOUNT = new AccessLevel(1 << 4);

	public static final AccessLevel ALL = new AccessLevel((1 << 2) | (1 << 3) | (1 << 4));

	private AccessLevel(int value) {
		this.value = value;
	}

	private final int value;

	public int getValue() {
		return value;
	}
}
