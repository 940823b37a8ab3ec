/*
 * Snapshot of a player's state sent in status callbacks: playback state, stream condition, mute
 * flag and volume. The two enum fields count as present when non-null, while the primitive mute
 * and volume use issetVector flags set by their setters or by read. write, toString, deepEquals
 * and compareTo all honour that presence, so an unset volume of 0.0 differs from one explicitly
 * set to 0.0.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class PlayerStatus implements TBase, Serializable
{
	/**
	 * Null when field 1 was absent or carried a number fromValue does not know.
	 */
	public PlaybackState state;
	private static final TField STATE_FIELD_DESC = new TField("state",
			(byte) 8, (short) 1);
	public StreamHealth condition;
	private static final TField CONDITION_FIELD_DESC = new TField("condition",
			(byte) 8, (short) 2);
	public boolean mute;
	private static final TField MUTE_FIELD_DESC = new TField("mute", (byte) 2,
			(short) 3);
	public double volume;
	private static final TField VOLUME_FIELD_DESC = new TField("volume",
			(byte) 4, (short) 4);
	private static final int MUTE_ISSET_ID = 0;
	private static final int VOLUME_ISSET_ID = 1;
	/**
	 * Slot 0 records that mute was set and slot 1 that volume was; the methods index these slots
	 * with literal 0 and 1, matching MUTE_ISSET_ID and VOLUME_ISSET_ID.
	 */
	private boolean[] issetVector = new boolean[2];

	public PlayerStatus()
	{
	}

	/**
	 * Leaves mute and volume unflagged, so write omits fields 3 and 4 until their setters run.
	 */
	public PlayerStatus(PlaybackState state, StreamHealth condition)
	{
		this();
		this.state = state;
		this.condition = condition;
	}

	public PlaybackState getState()
	{
		return this.state;
	}

	public StreamHealth getCondition()
	{
		return this.condition;
	}

	public boolean isMute()
	{
		return this.mute;
	}

	public void setMute(boolean mute)
	{
		this.mute = mute;
		this.issetVector[0] = true;
	}

	public boolean isMuteSet()
	{
		return this.issetVector[0];
	}

	public double getVolume()
	{
		return this.volume;
	}

	public void setVolume(double volume)
	{
		this.volume = volume;
		this.issetVector[1] = true;
	}

	public boolean isVolumeSet()
	{
		return this.issetVector[1];
	}

	/**
	 * Fields may arrive in any order; each id is accepted only with its expected wire type (8 for
	 * the two enums, 2 for mute, 4 for volume), otherwise its value is skipped. Fields missing
	 * from the stream keep whatever this object held before.
	 */
	@Override
	public void read(TProtocol iprot) throws TException
	{
		TField field = null;
		iprot.readStructBegin();
		while (true)
		{
			field = iprot.readFieldBegin();
			if (field.type == 0)
			{
				iprot.readStructEnd();
				validate();
				return;
			}
			switch (field.id)
			{
			case 0:
			default:
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 1:
				if (field.type == 8)
				{
					// An unknown number, such as 9, is still consumed from the stream but leaves
					// state null.
					this.state = PlaybackState.fromValue(iprot.readI32());
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 2:
				if (field.type == 8)
				{
					this.condition = StreamHealth.findByValue(iprot.readI32());
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 3:
				if (field.type == 2)
				{
					this.mute = iprot.readBool();
					this.issetVector[0] = true;
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 4:
				if (field.type == 4)
				{
					this.volume = iprot.readDouble();
					this.issetVector[1] = true;
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			}

			iprot.readFieldEnd();
		}
	}

	@Override
	public void write(TProtocol oprot) throws TException
	{
		validate();
		TStruct struct = new TStruct("SimplePlayerStatus");
		oprot.writeStructBegin(struct);
		TField fieldDesc;
		if (this.state != null)
		{
			fieldDesc = STATE_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			oprot.writeI32(this.state.getValue());
			oprot.writeFieldEnd();
		}
		if (this.condition != null)
		{
			fieldDesc = CONDITION_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			oprot.writeI32(this.condition.getValue());
			oprot.writeFieldEnd();
		}
		// The flag, not the value, decides: after setMute(false) field 3 is still sent, holding
		// false.
		if (this.issetVector[0])
		{
			fieldDesc = MUTE_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			oprot.writeBool(this.mute);
			oprot.writeFieldEnd();
		}
		if (this.issetVector[1])
		{
			fieldDesc = VOLUME_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			oprot.writeDouble(this.volume);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	public void validate() throws TException
	{
	}

	@Override
	public String toString()
	{
		// Always prints state and condition, null included, but lists mute and volume only when
		// flagged; a status with only volume set to 0.5 prints SimplePlayerStatus(state:null,
		// condition:null, volume:0.5).
		StringBuffer buffer = new StringBuffer("SimplePlayerStatus(");
		buffer.append("state:");
		if (this.state == null)
			buffer.append("null");
		else
			buffer.append(this.state);
		buffer.append(", ");
		buffer.append("condition:");
		if (this.condition == null)
			buffer.append("null");
		else
			buffer.append(this.condition);
		if (this.issetVector[0])
		{
			buffer.append(", ");
			buffer.append("mute:");
			buffer.append(this.mute);
		}
		if (this.issetVector[1])
		{
			buffer.append(", ");
			buffer.append("volume:");
			buffer.append(this.volume);
		}
		buffer.append(")");
		return buffer.toString();
	}

	@Override
	public boolean equals(Object that)
	{
		if (that == null)
			return false;
		if ((that instanceof PlayerStatus))
			return deepEquals((PlayerStatus) that);
		return false;
	}

	/**
	 * A field present on one side only makes the objects unequal, and two absent primitives count
	 * as equal whatever numbers the public fields hold.
	 */
	public boolean deepEquals(PlayerStatus that)
	{
		if (that == null)
			return false;
		boolean thisPresent = this.state != null;
		boolean thatPresent = that.state != null;
		if ((thisPresent) || (thatPresent))
		{
			if ((!thisPresent) || (!thatPresent))
				return false;
			if (!this.state.equals(that.state))
				return false;
		}
		thisPresent = this.condition != null;
		thatPresent = that.condition != null;
		if ((thisPresent) || (thatPresent))
		{
			if ((!thisPresent) || (!thatPresent))
				return false;
			if (!this.condition.equals(that.condition))
				return false;
		}
		thisPresent = this.issetVector[0];
		thatPresent = that.issetVector[0];
		if ((thisPresent) || (thatPresent))
		{
			if ((!thisPresent) || (!thatPresent))
				return false;
			if (this.mute != that.mute)
				return false;
		}
		thisPresent = this.issetVector[1];
		thatPresent = that.issetVector[1];
		if ((thisPresent) || (thatPresent))
		{
			if ((!thisPresent) || (!thatPresent))
				return false;
			if (this.volume != that.volume)
				return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		// A constant hash stays consistent with deepEquals, since objects it calls equal share it.
		return 0;
	}

	/**
	 * A different class is ordered by class name; otherwise fields are compared in id order, and
	 * for each one an absent value sorts before a present one, because false sorts before true.
	 * Only when both sides are present are the values compared. A null argument throws
	 * NullPointerException at getClass.
	 */
	@Override
	public int compareTo(Object that)
	{
		if (!PlayerStatus.class.equals(that.getClass()))
			return PlayerStatus.class.getName().compareTo(that.getClass().getName());
		PlayerStatus other = (PlayerStatus) that;
		int result = TBaseHelper.compareTo(this.state != null, other.state != null);
		if (result != 0)
			return result;
		if (this.state != null)
		{
			result = TBaseHelper.compareTo(this.state, other.state);
			if (result != 0)
				return result;
		}
		result = TBaseHelper.compareTo(this.condition != null,
				other.condition != null);
		if (result != 0)
			return result;
		if (this.condition != null)
		{
			result = TBaseHelper.compareTo(this.condition, other.condition);
			if (result != 0)
				return result;
		}
		result = TBaseHelper.compareTo(this.issetVector[0], other.issetVector[0]);
		if (result != 0)
			return result;
		if (this.issetVector[0])
		{
			result = TBaseHelper.compareTo(this.mute, other.mute);
			if (result != 0)
				return result;
		}
		result = TBaseHelper.compareTo(this.issetVector[1], other.issetVector[1]);
		if (result != 0)
			return result;
		if (this.issetVector[1])
		{
			result = TBaseHelper.compareTo(this.volume, other.volume);
			if (result != 0)
				return result;
		}
		return 0;
	}
}
