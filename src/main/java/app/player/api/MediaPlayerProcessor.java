/*
 * Dispatches one incoming Thrift call per process invocation to a PlayerService handler and writes
 * the reply on the output protocol. Each call reads the message header, matches the method name
 * against a fixed chain of names and decodes that method's argument struct. It then ends the input
 * message, calls the handler and writes a REPLY carrying the result struct under the caller's
 * sequence id. A SimplePlayerException is stored in the result's ue field and still sent as a
 * normal reply. Any other throwable becomes an INTERNAL_ERROR exception reply and process returns
 * false.
 */
package app.player.api;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Keeps no per-call state besides the handler, so each process call is independent of the ones
 * before it.
 */
public class MediaPlayerProcessor<I extends PlayerService> implements TProcessor {
    /**
     * Receives every dispatched call; it is set once in the constructor and never reassigned here.
     */
    private PlayerService handler;
    public MediaPlayerProcessor(PlayerService handler)
    {
        this.handler = handler;
    }

    @Override
    public boolean process(TProtocol inProtocol, TProtocol outProtocol)
      throws TException
    {
      // Reads the header (name, type, seqid). The name selects a branch below, and the seqid is
      // echoed in every reply so the caller can pair the reply with its request.
      TMessage message = inProtocol.readMessageBegin();
      int order = message.seqid;
      // A TProtocolException thrown anywhere inside, such as while decoding a malformed argument
      // struct, lands in the catch at the end; handler failures are caught separately in each
      // branch.
      try
      {
        // Names are compared exactly and in this order, and the first match wins. A name matching
        // no branch falls through to the final else.
        if (message.name.equals("getVolume"))
        {
          // For a method without arguments, the args struct is read only to consume its fields and
          // stop marker from the stream; the object itself is discarded.
          new GetVolumeArgs().read(inProtocol);
          // Closes the incoming message before the handler runs, so the input is fully consumed
          // whatever the handler then does.
          inProtocol.readMessageEnd();
          GetVolumeResult result = new GetVolumeResult();
          try
          {
            result.success = this.handler.getVolume();
            // The presence flag for the primitive success value is set only after the handler
            // returns, so a thrown exception leaves it unset.
            result.__isset_vector[0] = true;
          }catch (SimplePlayerException simplePlayerException) {
              result.ue = simplePlayerException;
          } catch (Throwable th) {
            TApplicationException app = new TApplicationException(6, "Internal error processing getVolume");
            // The exception reply reuses the method name and the caller's seqid so the client can
            // match it to its request.
            outProtocol.writeMessageBegin(new TMessage("getVolume", (byte)3, order));
            app.write(outProtocol);
            outProtocol.writeMessageEnd();
            // Flushes so the reply leaves the transport before process returns.
            outProtocol.getTransport().flush();
            return false;
          }

          // Message type 2 is REPLY. It carries the result struct whether that struct holds
          // success or ue.
          outProtocol.writeMessageBegin(new TMessage("getVolume", (byte) 2, order));
          result.write(outProtocol);
          outProtocol.writeMessageEnd();
          outProtocol.getTransport().flush();
        } else if (message.name.equals("setVolume")) {
            SetVolumeArgs setVolumeArgs = new SetVolumeArgs();
            // If the argument struct is malformed, decoding throws here, before readMessageEnd and
            // before any handler call, and control goes to the outer catch.
            setVolumeArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            SetVolumeResult setVolumeResult = new SetVolumeResult();
            try
            {
                // The volume value is passed exactly as decoded; on success nothing is stored in
                // the result, and only ue can be filled.
                this.handler.setVolume(setVolumeArgs.volume);
            } catch (SimplePlayerException simplePlayerException) {
                setVolumeResult.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing setVolume");
                outProtocol.writeMessageBegin(new TMessage("setVolume", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("setVolume", (byte) 2, order));
            setVolumeResult.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("isMute")) {
            new IsMuteArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            IsMuteResult result = new IsMuteResult();
            try
            {
                // The boolean answer goes into success, and the flag below marks it as produced.
                result.success = this.handler.isMute();
                result.__isset_vector[0] = true;
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing isMute");
                outProtocol.writeMessageBegin(new TMessage("isMute", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("isMute", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("setMute")) {
            SetMuteArgs setMuteArgs = new SetMuteArgs();
            setMuteArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            SetMuteResult result = new SetMuteResult();
            try
            {
                // The mute value comes straight from the decoded args without further checks in
                // this processor.
                this.handler.setMute(setMuteArgs.mute);
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing setMute");
                outProtocol.writeMessageBegin(new TMessage("setMute", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("setMute", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("getPosition")) {
            new GetPositionArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            GetPositionResult result = new GetPositionResult();
            try
            {
                result.success = this.handler.getPosition();
                // GetPositionResult names its presence flags issetVector, unlike the
                // __isset_vector of the other result types used here.
                result.issetVector[0] = true;
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing getPosition");
                outProtocol.writeMessageBegin(new TMessage("getPosition", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("getPosition", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("getDuration")) {
            new GetDurationArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            GetDurationResult result = new GetDurationResult();
            try
            {
                // The duration result uses the same issetVector naming as the position result.
                result.success = this.handler.getDuration();
                result.issetVector[0] = true;
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing getDuration");
                outProtocol.writeMessageBegin(new TMessage("getDuration", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("getDuration", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("getStatus")) {
            new GetStatusArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            GetStatusResult result = new GetStatusResult();
            try
            {
                // The handler's return value is stored directly in success; if a player error is
                // thrown, success keeps its default.
                result.success = this.handler.getStatus();
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing getStatus");
                outProtocol.writeMessageBegin(new TMessage("getStatus", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("getStatus", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("isMimeTypeSupported")) {
            IsMimeTypeSupportedArgs isMimeTypeSupportedArgs = new IsMimeTypeSupportedArgs();
            isMimeTypeSupportedArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            IsMimeTypeSupportedResult result = new IsMimeTypeSupportedResult();
            try
            {
                // The mime type string is forwarded exactly as the args decoder left it.
                result.success = this.handler.isMimeTypeSupported(isMimeTypeSupportedArgs.mimeType);
                result.__isset_vector[0] = true;
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing isMimeTypeSupported");
                outProtocol.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("pause")) {
            // pause, play and stop follow the void pattern: an empty args struct is consumed, and
            // the result carries ue only if the handler throws the declared error.
            new PauseArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            PauseResult result = new PauseResult();
            try
            {
                this.handler.pause();
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing pause");
                outProtocol.writeMessageBegin(new TMessage("pause", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("pause", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("play")) {
            new PlayArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            PlayResult result = new PlayResult();
            try
            {
                this.handler.play();
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing play");
                outProtocol.writeMessageBegin(new TMessage("play", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("play", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("stop")) {
            new StopArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            StopResult result = new StopResult();
            try
            {
                this.handler.stop();
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing stop");
                outProtocol.writeMessageBegin(new TMessage("stop", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("stop", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("seek")) {
            SeekArgs seekArgs = new SeekArgs();
            seekArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            SeekResult result = new SeekResult();
            try
            {
                // Both seek values come from the decoded args in the order the handler takes them:
                // mode first, then position in milliseconds.
                this.handler.seek(seekArgs.seekMode, seekArgs.positionMilliseconds);
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing seek");
                outProtocol.writeMessageBegin(new TMessage("seek", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("seek", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("setMediaSource")) {
            SetMediaSourceArgs setMediaSourceArgs = new SetMediaSourceArgs();
            setMediaSourceArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            SetMediaSourceResult result = new SetMediaSourceResult();
            try
            {
                // Forwards all five decoded fields in field-id order: source, metadataJson,
                // autoPlay, playInBg, info. A string field missing from the request is still null
                // here, and a missing boolean is false.
                this.handler.setMediaSource(setMediaSourceArgs.source, setMediaSourceArgs.metadataJson, setMediaSourceArgs.autoPlay, setMediaSourceArgs.playInBg, setMediaSourceArgs.info);
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing setMediaSource");
                outProtocol.writeMessageBegin(new TMessage("setMediaSource", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("setMediaSource", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("setPlayerStyle")) {
            SetPlayerStyleArgs setPlayerStyleArgs = new SetPlayerStyleArgs();
            setPlayerStyleArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            SetPlayerStyleResult result = new SetPlayerStyleResult();
            try
            {
                // styleJson is forwarded as the raw decoded string; this processor does no parsing
                // of it.
                this.handler.setPlayerStyle(setPlayerStyleArgs.styleJson);
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing setPlayerStyle");
                outProtocol.writeMessageBegin(new TMessage("setPlayerStyle", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("setPlayerStyle", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("addStatusCallback")) {
            AddStatusCallbackArgs addStatusCallbackArgs = new AddStatusCallbackArgs();
            addStatusCallbackArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            AddStatusCallbackResult result = new AddStatusCallbackResult();
            // This handler call sits outside any per-branch try. A TProtocolException from it
            // reaches the outer catch, and any other throwable propagates out of process. The
            // result has no ue field, so the reply is an empty struct.
            this.handler.addStatusCallback(addStatusCallbackArgs.cb);
            outProtocol.writeMessageBegin(new TMessage("addStatusCallback", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("removeStatusCallback")) {
            RemoveStatusCallbackArgs removeStatusCallbackArgs = new RemoveStatusCallbackArgs();
            removeStatusCallbackArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            RemoveStatusCallbackResult result = new RemoveStatusCallbackResult();
            // Same shape as addStatusCallback: no per-branch try, and an empty result struct in
            // the reply.
            this.handler.removeStatusCallback(removeStatusCallbackArgs.cb);
            outProtocol.writeMessageBegin(new TMessage("removeStatusCallback", (byte)2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("setPositionUpdateInterval")) {
            SetPositionUpdateIntervalArgs setPositionUpdateIntervalArgs = new SetPositionUpdateIntervalArgs();
            setPositionUpdateIntervalArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            SetPositionUpdateIntervalResult result = new SetPositionUpdateIntervalResult();
            try
            {
                // freqMs is passed as decoded; this processor does not check its range.
                this.handler.setPositionUpdateInterval(setPositionUpdateIntervalArgs.freqMs);
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing setPositionUpdateInterval");
                outProtocol.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("sendCommand")) {
            SendCommandArgs sendCommandArgs = new SendCommandArgs();
            sendCommandArgs.read(inProtocol);
            inProtocol.readMessageEnd();
            SendCommandResult result = new SendCommandResult();
            try
            {
                // The command value goes to the handler unchanged. A declared error lands in ue,
                // and anything else produces the INTERNAL_ERROR reply below.
                this.handler.sendCommand(sendCommandArgs.command);
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing sendCommand");
                outProtocol.writeMessageBegin(new TMessage("sendCommand", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("sendCommand", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        } else if (message.name.equals("getMediaInfo")) {
            new GetMediaInfoArgs().read(inProtocol);
            inProtocol.readMessageEnd();
            GetMediaInfoResult result = new GetMediaInfoResult();
            try
            {
                // The media info object returned by the handler is placed in success without a
                // presence flag being set.
                result.success = this.handler.getMediaInfo();
            } catch (SimplePlayerException simplePlayerException) {
                result.ue = simplePlayerException;
            } catch (Throwable th) {
                TApplicationException app = new TApplicationException(6, "Internal error processing getMediaInfo");
                outProtocol.writeMessageBegin(new TMessage("getMediaInfo", (byte)3, order));
                app.write(outProtocol);
                outProtocol.writeMessageEnd();
                outProtocol.getTransport().flush();
                return false;
            }

            outProtocol.writeMessageBegin(new TMessage("getMediaInfo", (byte) 2, order));
            result.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        }else {
            // For an unknown name, the argument payload is still consumed by skipping one struct
            // (type 12), so the stream stays aligned for the next message.
            TProtocolUtil.skip(inProtocol, (byte)12);
            inProtocol.readMessageEnd();
            // Type 1 is UNKNOWN_METHOD, and the text embeds the requested name. For example, a
            // call named foo yields Invalid method name: 'foo'.
            TApplicationException app = new TApplicationException(1, "Invalid method name: '" + message.name + "'");
            // Uses message.seqid directly; it is the same value as order.
            outProtocol.writeMessageBegin(new TMessage(message.name, (byte)3, message.seqid));
            app.write(outProtocol);
            outProtocol.writeMessageEnd();
            outProtocol.getTransport().flush();
        }
        // Reached after every normal reply and after the unknown-method reply, so an unknown name
        // still counts as handled.
        return true;
      }
      catch (TProtocolException error)
      {
        // On a decoding error the input message is ended before replying and the partly read
        // arguments are abandoned. The error text becomes a PROTOCOL_ERROR (type 7) exception
        // reply.
        inProtocol.readMessageEnd();
        TApplicationException app = new TApplicationException(7, error.getMessage());
        outProtocol.writeMessageBegin(new TMessage(message.name, (byte)3, order));
        app.write(outProtocol);
        outProtocol.writeMessageEnd();
        outProtocol.getTransport().flush();
      }
      // Reached only after the protocol-error reply; the internal-error paths return false
      // directly from their branches.
      return false;
    }
}
