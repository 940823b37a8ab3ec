/*
 * Two-valued typed enum for seek requests, ABSOLUTE as 0 and RELATIVE as 1; findByValue returns
 * the shared instance for those numbers and null for any other.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SeekMode implements TEnum, Serializable
{
	public static final SeekMode ABSOLUTE;

	public static final SeekMode RELATIVE;

	private final int value;

	private SeekMode(int value)
	{
		this.value = value;
	}

	static
	{
		ABSOLUTE = new SeekMode(0);
		RELATIVE = new SeekMode(1);
	}

	@Override
	public int getValue()
	{
		return this.value;
	}

	public static SeekMode findByValue(int value)
	{
		switch (value)
		{
		case 0:
			return ABSOLUTE;
		case 1:
			return RELATIVE;
		}
		return null;
	}
}
