/*
 * Sends PlayerService calls to a remote player over Apache Thrift and turns each reply into a
 * return value or an exception. Every method follows one sequence. It writes a CALL message named
 * after the method with the next sequence number, serializes that method's args struct and
 * flushes. It then blocks reading the reply from the input protocol. An EXCEPTION reply is thrown
 * as TApplicationException and a reply with another sequence number is rejected. Otherwise the
 * method's result struct is read, and either its success value is returned or its ue exception is
 * thrown. The shared seqid_ counter and the read-after-write order assume one call at a time per
 * instance.
 */
package app.player.api;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

import app.device.DeviceCallback;

public class PlayerServiceClient implements TServiceClient, PlayerService {
	/**
	 * Builds clients for Thrift code that creates them from protocols; both methods only call the
	 * constructor and hold no state of their own.
	 */
	public static class PlayerServiceClientFactory implements TServiceClientFactory<PlayerServiceClient> {
		/* (non-Javadoc)
		 * @see org.apache.thrift.TServiceClientFactory#getClient(org.apache.thrift.protocol.TProtocol)
		 */
		@Override
		public PlayerServiceClient getClient(TProtocol iprot) {
			// One protocol serves both directions, so requests and replies go over the same
			// transport.
			return new PlayerServiceClient(iprot, iprot);
		}

		/* (non-Javadoc)
		 * @see org.apache.thrift.TServiceClientFactory#getClient(org.apache.thrift.protocol.TProtocol, org.apache.thrift.protocol.TProtocol)
		 */
		@Override
		public PlayerServiceClient getClient(TProtocol iprot, TProtocol oprot) {
			return new PlayerServiceClient(iprot, oprot);
		}
	}

	/**
	 * Only stores the protocols; nothing is opened or checked, so their transport must already be
	 * usable when the first call is made.
	 */
	public PlayerServiceClient(TProtocol iprot, TProtocol oprot) {
		inputProtocol_ = iprot;
		outputProtocol_ = oprot;
	}

	/**
	 * Every reply is read from this protocol, directly after the matching request has been
	 * flushed.
	 */
	protected TProtocol inputProtocol_;

	/**
	 * Every request is written here and pushed out by flushing this protocol's transport.
	 */
	protected TProtocol outputProtocol_;

	/**
	 * Starts at 0 and is pre-incremented by each call, so the first request carries 1 and its
	 * reply must echo 1. After Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE, and the
	 * equality check still holds as long as the server echoes the value it received.
	 */
	protected int seqid_;

	/* (non-Javadoc)
	 * @see org.apache.thrift.TServiceClient#getInputProtocol()
	 */
	@Override
	public TProtocol getInputProtocol() {
		return this.inputProtocol_;
	}

	/* (non-Javadoc)
	 * @see org.apache.thrift.TServiceClient#getOutputProtocol()
	 */
	@Override
	public TProtocol getOutputProtocol() {
		return this.outputProtocol_;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#addStatusCallback(app.device.DeviceCallback)
	 */
	@Override
	public void addStatusCallback(DeviceCallback callback) throws org.apache.thrift.TException {
		// Incrementing before sending leaves seqid_ holding this call's number for the reply check
		// further down.
		outputProtocol_.writeMessageBegin(new TMessage("addStatusCallback", TMessageType.CALL, ++seqid_));
		AddStatusCallbackArgs args = new AddStatusCallbackArgs(callback);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		// Flushing before reading matters because a buffering transport could keep the request
		// unsent while the read below waits for a reply.
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		// A server-side failure arrives as an EXCEPTION message whose body is a
		// TApplicationException; readMessageEnd runs before the throw so the whole message is
		// consumed.
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		// This check comes after the EXCEPTION branch, so an exception reply is thrown whatever
		// its sequence number. On a mismatch the reply body is not read.
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "addStatusCallback failed: out of sequence response");
		}
		// addStatusCallback declares no player exception, so the result is read only to consume
		// the reply body; none of its fields is inspected.
		AddStatusCallbackResult result = new AddStatusCallbackResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#removeStatusCallback(app.device.DeviceCallback)
	 */
	@Override
	public void removeStatusCallback(DeviceCallback callback) throws org.apache.thrift.TException {
		// Same exchange as addStatusCallback, with the callback as the only argument.
		outputProtocol_.writeMessageBegin(new TMessage("removeStatusCallback", TMessageType.CALL, ++seqid_));
		RemoveStatusCallbackArgs args = new RemoveStatusCallbackArgs(callback);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "removeStatusCallback failed: out of sequence response");
		}
		// As in addStatusCallback, the result is read just to consume the reply.
		RemoveStatusCallbackResult result = new RemoveStatusCallbackResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#getDuration()
	 */
	@Override
	public long getDuration() throws SimplePlayerException, org.apache.thrift.TException {
		// Value-returning calls add a last step: the result struct decides between returning,
		// throwing ue, or reporting a missing result.
		outputProtocol_.writeMessageBegin(new TMessage("getDuration", TMessageType.CALL, ++seqid_));
		GetDurationArgs args = new GetDurationArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		// A reply numbered for a different call is refused before its result struct is parsed.
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDuration failed: out of sequence response");
		}
		GetDurationResult result = new GetDurationResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// A long result defaults to 0, so the set flag at index 0, not the value, shows that the
		// server sent success. For example, a reply with success 0 and the flag set returns 0. A
		// reply with no fields falls through to the MISSING_RESULT exception.
		if (result.issetVector[0]) return result.success;
		// Checked after success, so a reply carrying both fields returns the value.
		if (result.ue != null) throw result.ue;
		// Reached only when the reply has neither field set.
		throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDuration failed: unknown result");
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#getPosition()
	 */
	@Override
	public long getPosition() throws SimplePlayerException, org.apache.thrift.TException {
		// Same exchange as getDuration, returning a long.
		outputProtocol_.writeMessageBegin(new TMessage("getPosition", TMessageType.CALL, ++seqid_));
		GetPositionArgs args = new GetPositionArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getPosition failed: out of sequence response");
		}
		GetPositionResult result = new GetPositionResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// As in getDuration, the flag tells a sent 0 apart from an absent value.
		if (result.issetVector[0]) return result.success;
		// ue is only considered when no position was sent.
		if (result.ue != null) throw result.ue;
		throw new TApplicationException(TApplicationException.MISSING_RESULT, "getPosition failed: unknown result");
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#getVolume()
	 */
	@Override
	public double getVolume() throws SimplePlayerException, org.apache.thrift.TException {
		// Same exchange as getDuration, returning a double.
		outputProtocol_.writeMessageBegin(new TMessage("getVolume", TMessageType.CALL, ++seqid_));
		GetVolumeArgs args = new GetVolumeArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getVolume failed: out of sequence response");
		}
		GetVolumeResult result = new GetVolumeResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// This result class names its flag array __isset_vector rather than issetVector; index 0
		// again marks success, so a sent volume of 0.0 is still returned.
		if (result.__isset_vector[0]) return result.success;
		if (result.ue != null) throw result.ue;
		throw new TApplicationException(TApplicationException.MISSING_RESULT, "getVolume failed: unknown result");
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#isMute()
	 */
	@Override
	public boolean isMute() throws SimplePlayerException, org.apache.thrift.TException {
		// Same exchange as getVolume, returning a boolean.
		outputProtocol_.writeMessageBegin(new TMessage("isMute", TMessageType.CALL, ++seqid_));
		IsMuteArgs args = new IsMuteArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "isMute failed: out of sequence response");
		}
		IsMuteResult result = new IsMuteResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// The flag is needed because false is also the default; without it a reply with no fields
		// would read as not muted.
		if (result.__isset_vector[0]) return result.success;
		if (result.ue != null) throw result.ue;
		// Neither field set means the reply was empty.
		throw new TApplicationException(TApplicationException.MISSING_RESULT, "isMute failed: unknown result");
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#pause()
	 */
	@Override
	public void pause() throws SimplePlayerException, org.apache.thrift.TException {
		// Void calls that declare SimplePlayerException share the exchange but end differently:
		// there is no success value, so ue is the only outcome read from the result.
		outputProtocol_.writeMessageBegin(new TMessage("pause", TMessageType.CALL, ++seqid_));
		PauseArgs args = new PauseArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "pause failed: out of sequence response");
		}
		PauseResult result = new PauseResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// A null ue means the call succeeded; void calls have no MISSING_RESULT check, so an empty
		// reply also counts as success.
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#play()
	 */
	@Override
	public void play() throws SimplePlayerException, org.apache.thrift.TException {
		// Same void exchange as pause.
		outputProtocol_.writeMessageBegin(new TMessage("play", TMessageType.CALL, ++seqid_));
		PlayArgs args = new PlayArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "play failed: out of sequence response");
		}
		PlayResult result = new PlayResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// As in pause, a null ue is success.
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#stop()
	 */
	@Override
	public void stop() throws SimplePlayerException, org.apache.thrift.TException {
		// Same void exchange as pause.
		outputProtocol_.writeMessageBegin(new TMessage("stop", TMessageType.CALL, ++seqid_));
		StopArgs args = new StopArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "stop failed: out of sequence response");
		}
		StopResult result = new StopResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#sendCommand(java.lang.String)
	 */
	@Override
	public void sendCommand(String command) throws SimplePlayerException, TException {
		// The command string travels as field 1 of SendCommandArgs; a null command is left out of
		// the message entirely, so the server sees the field as absent.
		outputProtocol_.writeMessageBegin(new TMessage("sendCommand", TMessageType.CALL, ++seqid_));
		SendCommandArgs args = new SendCommandArgs(command);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "sendCommand failed: out of sequence response");
		}
		SendCommandResult result = new SendCommandResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// Rethrows the SimplePlayerException the server put in the result; null means success.
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#setMediaSource(java.lang.String, java.lang.String, boolean, boolean, java.lang.String)
	 */
	@Override
	public void setMediaSource(String uri, String metadata, boolean autoStart, boolean playInBackground, String deviceInfo) throws SimplePlayerException, org.apache.thrift.TException
	{
		// Arguments go into SetMediaSourceArgs in the order the interface declares them, with
		// autoStart in the place of startPlaying.
		outputProtocol_.writeMessageBegin(new TMessage("setMediaSource", TMessageType.CALL, ++seqid_));
		SetMediaSourceArgs args = new SetMediaSourceArgs(uri, metadata, autoStart, playInBackground, deviceInfo);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setMediaSource failed: out of sequence response");
		}
		SetMediaSourceResult result = new SetMediaSourceResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// Null ue means the source was set without a reported error.
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#setMute(boolean)
	 */
	@Override
	public void setMute(boolean mute) throws SimplePlayerException, org.apache.thrift.TException
	{
		// Same void exchange as pause, carrying the mute flag.
		outputProtocol_.writeMessageBegin(new TMessage("setMute", TMessageType.CALL, ++seqid_));
		SetMuteArgs args = new SetMuteArgs(mute);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setMute failed: out of sequence response");
		}
		SetMuteResult result = new SetMuteResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#getStatus()
	 */
	@Override
	public PlayerStatus getStatus() throws SimplePlayerException, org.apache.thrift.TException
	{
		// Same exchange as getDuration, but the result is an object.
		outputProtocol_.writeMessageBegin(new TMessage("getStatus", TMessageType.CALL, ++seqid_));
		GetStatusArgs args = new GetStatusArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getStatus failed: out of sequence response");
		}
		GetStatusResult result = new GetStatusResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// An object result needs no set flag: a non-null success means the server sent one, so it
		// is returned before ue is checked.
		if (result.success != null) return result.success;
		if (result.ue != null) throw result.ue;
		// Reached when success and ue are both null.
		throw new TApplicationException(TApplicationException.MISSING_RESULT, "getStatus failed: unknown result");
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#isMimeTypeSupported(java.lang.String)
	 */
	@Override
	public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, org.apache.thrift.TException
	{
		// Same exchange as getVolume, with the MIME type as the argument.
		outputProtocol_.writeMessageBegin(new TMessage("isMimeTypeSupported", TMessageType.CALL, ++seqid_));
		IsMimeTypeSupportedArgs args = new IsMimeTypeSupportedArgs(mimeType);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "isMimeTypeSupported failed: out of sequence response");
		}
		IsMimeTypeSupportedResult result = new IsMimeTypeSupportedResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// Uses the flag like isMute, so a sent false is returned rather than reported as missing.
		if (result.__isset_vector[0]) return result.success;
		if (result.ue != null) throw result.ue;
		throw new TApplicationException(TApplicationException.MISSING_RESULT, "isMimeTypeSupported failed: unknown result");
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#getMediaInfo()
	 */
	@Override
	public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, org.apache.thrift.TException
	{
		// Same exchange as getStatus.
		outputProtocol_.writeMessageBegin(new TMessage("getMediaInfo", TMessageType.CALL, ++seqid_));
		GetMediaInfoArgs args = new GetMediaInfoArgs();
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getMediaInfo failed: out of sequence response");
		}
		GetMediaInfoResult result = new GetMediaInfoResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// A non-null success means the server sent media info; null with no ue becomes
		// MISSING_RESULT.
		if (result.success != null) return result.success;
		if (result.ue != null) throw result.ue;
		throw new TApplicationException(TApplicationException.MISSING_RESULT, "getMediaInfo failed: unknown result");
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#seek(app.player.api.SeekMode, long)
	 */
	@Override
	public void seek(SeekMode seekType, long position) throws SimplePlayerException, org.apache.thrift.TException
	{
		// Both the seek mode and the position go into SeekArgs; the server applies the mode to the
		// position.
		outputProtocol_.writeMessageBegin(new TMessage("seek", TMessageType.CALL, ++seqid_));
		SeekArgs args = new SeekArgs(seekType, position);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "seek failed: out of sequence response");
		}
		SeekResult result = new SeekResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// A null ue means the seek call succeeded.
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#setPlayerStyle(java.lang.String)
	 */
	@Override
	public void setPlayerStyle(String playerStyle) throws SimplePlayerException, org.apache.thrift.TException
	{
		// Same void exchange as pause, carrying the style string.
		outputProtocol_.writeMessageBegin(new TMessage("setPlayerStyle", TMessageType.CALL, ++seqid_));
		SetPlayerStyleArgs args = new SetPlayerStyleArgs(playerStyle);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setPlayerStyle failed: out of sequence response");
		}
		SetPlayerStyleResult result = new SetPlayerStyleResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#setPositionUpdateInterval(long)
	 */
	@Override
	public void setPositionUpdateInterval(long interval) throws SimplePlayerException, org.apache.thrift.TException
	{
		// Same void exchange, carrying the interval, which the interface documents in
		// milliseconds.
		outputProtocol_.writeMessageBegin(new TMessage("setPositionUpdateInterval", TMessageType.CALL, ++seqid_));
		SetPositionUpdateIntervalArgs args = new SetPositionUpdateIntervalArgs(interval);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setPositionUpdateInterval failed: out of sequence response");
		}
		SetPositionUpdateIntervalResult result = new SetPositionUpdateIntervalResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		if (result.ue != null) throw result.ue;
	}

	/* (non-Javadoc)
	 * @see app.player.api.PlayerService#setVolume(double)
	 */
	@Override
	public void setVolume(double volume) throws SimplePlayerException, org.apache.thrift.TException
	{
		// Same void exchange, carrying the new volume.
		outputProtocol_.writeMessageBegin(new TMessage("setVolume", TMessageType.CALL, ++seqid_));
		SetVolumeArgs args = new SetVolumeArgs(volume);
		args.write(outputProtocol_);
		outputProtocol_.writeMessageEnd();
		outputProtocol_.getTransport().flush();
		TMessage msg = inputProtocol_.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException x = TApplicationException.read(inputProtocol_);
			inputProtocol_.readMessageEnd();
			throw x;
		}
		if (msg.seqid != seqid_) {
			throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setVolume failed: out of sequence response");
		}
		SetVolumeResult result = new SetVolumeResult();
		result.read(inputProtocol_);
		inputProtocol_.readMessageEnd();
		// Any SimplePlayerException from the server is rethrown; a null ue means the volume call
		// succeeded.
		if (result.ue != null) throw result.ue;
	}
}
