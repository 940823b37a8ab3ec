/*
 * Typed enum of playback states, each a singleton carrying the integer sent on the wire, from 0
 * (NO_MEDIA) to 7 (ERROR). getValue gives the wire number and fromValue maps it back to the shared
 * instance, so values obtained through fromValue can be compared by identity.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class PlaybackState implements TEnum, Serializable
{
	public static final PlaybackState NO_MEDIA = new PlaybackState(0);

	public static final PlaybackState PREPARING_MEDIA = new PlaybackState(1);

	public static final PlaybackState READY_TO_PLAY = new PlaybackState(2);

	public static final PlaybackState PLAYING = new PlaybackState(3);

	public static final PlaybackState PAUSED = new PlaybackState(4);

	public static final PlaybackState SEEKING = new PlaybackState(5);

	public static final PlaybackState DONE = new PlaybackState(6);

	public static final PlaybackState ERROR = new PlaybackState(7);
	private final int value;

	private PlaybackState(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return this.value;
	}

	/**
	 * Any number outside 0 to 7 gives null; for example fromValue(8) returns null, and
	 * PlayerStatus.read then stores a null state.
	 */
	public static PlaybackState fromValue(int value)
	{
		switch (value)
		{
		case 0:
			return NO_MEDIA;
		case 1:
			return PREPARING_MEDIA;
		case 2:
			return READY_TO_PLAY;
		case 3:
			return PLAYING;
		case 4:
			return PAUSED;
		case 5:
			return SEEKING;
		case 6:
			return DONE;
		case 7:
			return ERROR;
		}
		return null;
	}
}
