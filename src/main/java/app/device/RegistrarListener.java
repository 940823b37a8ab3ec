/*
 * Defines the four registrar events as a Thrift service. Iface is the contract. Client encodes
 * each event into a CALL message built from the matching Args class and flushes it without reading
 * anything back. Processor reads an incoming message, picks the Args class by message name,
 * decodes it and calls the wrapped Iface. Message names and field ids must stay in step between
 * the two sides, since the receiver matches on both. Processor writes a reply only for an unknown
 * name or a protocol error, as an EXCEPTION message carrying the incoming seqid.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Callback service through which the registrar reports discovery events to a listener registered
 * with addRegistrarListener (DeviceService.disconnect). Every call is one-way: the client writes the
 * call and returns, and the processor sends no reply.
 */
public class RegistrarListener {

  /**
   * Implemented by the receiving listener and wrapped by Processor; Client implements it as well,
   * so senders and receivers share one type. Each method name is also its message name on the
   * wire.
   */
  public interface Iface {

    /**
     * On the receiving side, any of the three arguments is null when the sender left it null,
     * because the Args classes leave out null fields.
     */
    public void serviceAdded(Device device, ServiceDescription description, String explorerId) throws TException;

    /**
     * Same arguments and field ids as serviceAdded, carried in a separate struct named
     * routeRemoved_args.
     */
    public void routeRemoved(Device device, ServiceDescription description, String explorerId) throws TException;

    /**
     * Carries only the explorer id; a null id is sent as an empty struct.
     */
    public void searchFinished(String explorerId) throws TException;

    /**
     * Shaped like searchFinished, differing only in the message name.
     */
    public void discoveryFinished(String explorerId) throws TException;
  }

  /**
   * Sends each event as a CALL message and never reads a reply.
   */
  public static class Client implements TServiceClient, Iface {
    /**
     * Builds clients over given protocols and keeps no state of its own.
     */
    public static class Factory implements TServiceClientFactory<Client> {
      public Factory() {
      }

      @Override
      public Client getClient(TProtocol prot) {
        // The same protocol object is used for both input and output.
        return new Client(prot, prot);
      }

      @Override
      public Client getClient(TProtocol iprot, TProtocol oprot) {
        return new Client(iprot, oprot);
      }
    }

    /**
     * Exposed through getInputProtocol; no method in this client reads from it.
     */
    protected TProtocol iprot_;
    protected TProtocol oprot_;
    /**
     * Pre-incremented before each call, so the first message carries 1; after Integer.MAX_VALUE
     * calls it wraps to Integer.MIN_VALUE. No reply is read here, so it is never checked against a
     * response.
     */
    protected int seqid_;

    /**
     * Only stores the protocols; their transport must already be usable when an event is sent.
     */
    public Client(TProtocol iprot, TProtocol oprot) {
      this.iprot_ = iprot;
      this.oprot_ = oprot;
    }

    @Override
    public TProtocol getInputProtocol() {
      return this.iprot_;
    }

    @Override
    public TProtocol getOutputProtocol() {
      return this.oprot_;
    }

    @Override
    public void serviceAdded(Device device, ServiceDescription description, String explorerId) throws TException {
      // The name must match the string Processor compares against, or the receiver answers with
      // UNKNOWN_METHOD.
      this.oprot_.writeMessageBegin(new TMessage("serviceAdded", TMessageType.CALL, ++this.seqid_));
      new ServiceAddedArgs(device, description, explorerId).write(this.oprot_);
      this.oprot_.writeMessageEnd();
      // Flushing after each message sends it right away; on a buffered transport the event would
      // otherwise stay unsent.
      this.oprot_.getTransport().flush();
    }

    @Override
    public void routeRemoved(Device device, ServiceDescription description, String explorerId) throws TException {
      // Written exactly like serviceAdded; only the message name and the Args class differ.
      this.oprot_.writeMessageBegin(new TMessage("routeRemoved", TMessageType.CALL, ++this.seqid_));
      new RouteRemovedArgs(device, description, explorerId).write(this.oprot_);
      this.oprot_.writeMessageEnd();
      this.oprot_.getTransport().flush();
    }

    @Override
    public void searchFinished(String explorerId) throws TException {
      // One-field event: header, args struct, message end and flush, in that order.
      this.oprot_.writeMessageBegin(new TMessage("searchFinished", TMessageType.CALL, ++this.seqid_));
      new SearchFinishedArgs(explorerId).write(this.oprot_);
      this.oprot_.writeMessageEnd();
      this.oprot_.getTransport().flush();
    }

    @Override
    public void discoveryFinished(String explorerId) throws TException {
      // The same sequence as searchFinished under the name discoveryFinished.
      this.oprot_.writeMessageBegin(new TMessage("discoveryFinished", TMessageType.CALL, ++this.seqid_));
      new DiscoveryFinishedArgs(explorerId).write(this.oprot_);
      this.oprot_.writeMessageEnd();
      this.oprot_.getTransport().flush();
    }
  }

  /**
   * Dispatches the four events to an Iface. Unknown names get an UNKNOWN_METHOD exception reply,
   * undecodable arguments a PROTOCOL_ERROR reply.
   */
  public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
    /**
     * The handler that receives decoded events; declared as Iface, though the constructor takes
     * the narrower type I.
     */
    private final Iface iface_;

    public Processor(I iface) {
      this.iface_ = iface;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
      // The header is read first so its name chooses the branch and its seqid can be echoed in an
      // error reply.
      TMessage msg = iprot.readMessageBegin();
      try {
        if (msg.name.equals("serviceAdded")) {
          ServiceAddedArgs args = new ServiceAddedArgs();
          // The arguments and the message end are read before the handler runs, so the input
          // already sits at the next message whatever the handler does.
          args.read(iprot);
          iprot.readMessageEnd();
          // Absent fields arrive as null, because read leaves unset fields untouched.
          this.iface_.serviceAdded(args.device, args.description, args.explorerId);
        } else if (msg.name.equals("routeRemoved")) {
          RouteRemovedArgs args = new RouteRemovedArgs();
          args.read(iprot);
          iprot.readMessageEnd();
          this.iface_.routeRemoved(args.device, args.description, args.explorerId);
        } else if (msg.name.equals("searchFinished")) {
          SearchFinishedArgs args = new SearchFinishedArgs();
          args.read(iprot);
          iprot.readMessageEnd();
          this.iface_.searchFinished(args.explorerId);
        } else if (msg.name.equals("discoveryFinished")) {
          DiscoveryFinishedArgs args = new DiscoveryFinishedArgs();
          args.read(iprot);
          iprot.readMessageEnd();
          this.iface_.discoveryFinished(args.explorerId);
        } else {
          // The unread argument struct is skipped as a whole so the stream stays aligned before
          // the error reply goes out.
          TProtocolUtil.skip(iprot, TType.STRUCT);
          iprot.readMessageEnd();
          TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
          // The reply reuses the incoming name and seqid so the sender can match it to its call.
          oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        }
        // true means the message was handled, including the unknown-name case that produced an
        // exception reply.
        return true;
      } catch (TProtocolException e) {
        // Reached when decoding, or a handler, throws TProtocolException; other TExceptions
        // propagate. The reply is built as for an unknown name but with PROTOCOL_ERROR and the
        // exception's message, and false is returned.
        iprot.readMessageEnd();
        TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
        oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return false;
      }
    }
  }

  /**
   * Arguments of serviceAdded.
   */
  public static final class ServiceAddedArgs implements Serializable {
    private static final TStruct STRUCT_DESC = new TStruct("serviceAdded_args");
    /**
     * Ids 1 to 3 identify device, description and explorerId on the wire, and read's cases and
     * write use the same ids.
     */
    private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
    private static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short)2);
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)3);

    public Device device;
    public ServiceDescription description;
    public String explorerId;

    public ServiceAddedArgs() {
    }

    public ServiceAddedArgs(
        Device device,
        ServiceDescription description,
        String explorerId)
    {
      this();
      this.device = device;
      this.description = description;
      this.explorerId = explorerId;
    }

    /**
     * Each case accepts its field only with the expected type, so a field sent with another type
     * leaves the member null instead of failing.
     */
    public void read(TProtocol iprot) throws TException {
      TField __field;
      iprot.readStructBegin();
      while (true)
      {
        __field = iprot.readFieldBegin();
        if (__field.type == TType.STOP) { 
          break;
        }
        switch (__field.id)
        {
          case 1: // DEVICE
            if (__field.type == TType.STRUCT) {
              // A fresh Device is created for each occurrence, so if an id repeats, the last value
              // is kept.
              this.device = new Device();
              this.device.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          case 2: // DESCRIPTION
            if (__field.type == TType.STRUCT) {
              this.description = new ServiceDescription();
              this.description.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          case 3: // EXPLORER_ID
            if (__field.type == TType.STRING) {
              // The explorer id is a plain string read in place, with no nested struct.
              this.explorerId = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          // Unknown ids, and known ids with the wrong type, are skipped.
          default:
            TProtocolUtil.skip(iprot, __field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    /**
     * Fields are written in id order and only when non-null, so an all-null instance encodes as
     * just the stop marker.
     */
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (this.device != null) {
        oprot.writeFieldBegin(DEVICE_FIELD_DESC);
        this.device.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.description != null) {
        oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
        this.description.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Arguments of routeRemoved.
   */
  public static final class RouteRemovedArgs implements Serializable {
    /**
     * Same layout as ServiceAddedArgs; Processor dispatches on the message name, not on this
     * struct name.
     */
    private static final TStruct STRUCT_DESC = new TStruct("routeRemoved_args");
    private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
    private static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short)2);
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)3);

    public Device device;
    public ServiceDescription description;
    public String explorerId;

    public RouteRemovedArgs() {
    }

    public RouteRemovedArgs(
        Device device,
        ServiceDescription description,
        String explorerId)
    {
      this();
      this.device = device;
      this.description = description;
      this.explorerId = explorerId;
    }

    /**
     * Decoded the same way as ServiceAddedArgs: ids 1 and 2 must be structs and id 3 a string, and
     * anything else is skipped.
     */
    public void read(TProtocol iprot) throws TException {
      TField __field;
      iprot.readStructBegin();
      while (true)
      {
        __field = iprot.readFieldBegin();
        if (__field.type == TType.STOP) { 
          break;
        }
        switch (__field.id)
        {
          case 1: // DEVICE
            if (__field.type == TType.STRUCT) {
              this.device = new Device();
              this.device.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          case 2: // DESCRIPTION
            if (__field.type == TType.STRUCT) {
              this.description = new ServiceDescription();
              this.description.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          case 3: // EXPLORER_ID
            if (__field.type == TType.STRING) {
              this.explorerId = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          // Unknown ids, and known ids with the wrong type, are skipped.
          default:
            TProtocolUtil.skip(iprot, __field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    /**
     * Writes non-null fields in id order, then the stop marker.
     */
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (this.device != null) {
        oprot.writeFieldBegin(DEVICE_FIELD_DESC);
        this.device.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.description != null) {
        oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
        this.description.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Arguments of searchFinished.
   */
  public static final class SearchFinishedArgs implements Serializable {
    private static final TStruct STRUCT_DESC = new TStruct("searchFinished_args");
    /**
     * The single field uses id 1, unlike the id 3 that explorerId has in the three-argument
     * events.
     */
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)1);

    public String explorerId;

    public SearchFinishedArgs() {
    }

    public SearchFinishedArgs(
        String explorerId)
    {
      this();
      this.explorerId = explorerId;
    }

    /**
     * Reads only a string at id 1; any other field, or id 1 with another type, is skipped, leaving
     * explorerId null.
     */
    public void read(TProtocol iprot) throws TException {
      TField __field;
      iprot.readStructBegin();
      while (true)
      {
        __field = iprot.readFieldBegin();
        if (__field.type == TType.STOP) { 
          break;
        }
        switch (__field.id)
        {
          case 1: // EXPLORER_ID
            if (__field.type == TType.STRING) {
              this.explorerId = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          // Unknown ids, and known ids with the wrong type, are skipped.
          default:
            TProtocolUtil.skip(iprot, __field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // A null explorerId is left out, so the receiver gets an empty struct and passes null to the
      // handler.
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Arguments of discoveryFinished.
   */
  public static final class DiscoveryFinishedArgs implements Serializable {
    private static final TStruct STRUCT_DESC = new TStruct("discoveryFinished_args");
    /**
     * Same id and type as SearchFinishedArgs; the two differ only in struct name and in the
     * message name Client uses.
     */
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)1);

    public String explorerId;

    public DiscoveryFinishedArgs() {
    }

    public DiscoveryFinishedArgs(
        String explorerId)
    {
      this();
      this.explorerId = explorerId;
    }

    /**
     * Same decoding as SearchFinishedArgs: a string at id 1, and everything else skipped.
     */
    public void read(TProtocol iprot) throws TException {
      TField __field;
      iprot.readStructBegin();
      while (true)
      {
        __field = iprot.readFieldBegin();
        if (__field.type == TType.STOP) { 
          break;
        }
        switch (__field.id)
        {
          case 1: // EXPLORER_ID
            if (__field.type == TType.STRING) {
              this.explorerId = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, __field.type);
            }
            break;
          // Unknown ids, and known ids with the wrong type, are skipped.
          default:
            TProtocolUtil.skip(iprot, __field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      // A null explorerId is left out, so only the stop marker is written.
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }
}
