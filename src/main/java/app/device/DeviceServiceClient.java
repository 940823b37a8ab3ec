/*
 * Implements DeviceService2 as a blocking Thrift client: every call writes one CALL message built
 * from its args struct to oprot_, flushes, and reads the reply from iprot_ before returning. The
 * counter seqid_ is incremented before each send and must match the reply's sequence id, and since
 * each call reads the next reply straight after its request, calls on one client must be made one
 * at a time. Replies of type EXCEPTION are read and thrown as TApplicationException. Factory
 * builds clients over one protocol used in both directions or over a separate input and output
 * pair.
 */
package app.device;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

/**
 * Thrift client for the device service. Each call writes a request and blocks until the matching reply is read.
 */
public class DeviceServiceClient implements TServiceClient, DeviceService2 {
  /**
   * Client factory
   **/
  public static class Factory implements TServiceClientFactory<DeviceServiceClient> {
    public Factory() {
    }

    @Override
    public DeviceServiceClient getClient(TProtocol iprot) {
      // The same protocol object serves as both input and output.
      return new DeviceServiceClient(iprot, iprot);
    }

    @Override
    public DeviceServiceClient getClient(TProtocol iprot, TProtocol oprot) {
      return new DeviceServiceClient(iprot, oprot);
    }

  }

  /**
   * Protocols are stored as given; iprot and oprot may be the same object.
   */
  public DeviceServiceClient(TProtocol iprot, TProtocol oprot) {

    iprot_ = iprot;

    oprot_ = oprot;
  }

  protected TProtocol iprot_;

  protected TProtocol oprot_;

  /**
   * Starts at 0, so the first call sends sequence id 1 and the second 2; it is never reset, and
   * past Integer.MAX_VALUE it wraps to a negative id that is still compared the same way.
   */
  protected int seqid_;

  @Override
  public TProtocol getInputProtocol() {

    return this.iprot_;
  }

  @Override
  public TProtocol getOutputProtocol() {

    return this.oprot_;
  }

  @Override
  public DeviceServices getDeviceServicesBySid(String sid) throws TException {

    // Pre-increment happens before the header is written, so the id sent equals seqid_ at the
    // check below.
    oprot_.writeMessageBegin(new TMessage("getDeviceServicesBySid", TMessageType.CALL, ++seqid_));

    new GetDeviceServicesBySidArgs(sid).write(oprot_);

    oprot_.writeMessageEnd();

    // Pushes the buffered request out; without it a buffered transport could hold the request
    // while the reply read below blocks.
    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    // Checked before the sequence id, so a server error is thrown even if its id does not match.
    if (msg.type == TMessageType.EXCEPTION) {

      // The exception body and message end are consumed before throwing, leaving the input past
      // this reply.
      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    // A different id means the reply belongs to another request; it is thrown before the rest of
    // the message is read.
    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDeviceServicesBySid failed: out of sequence response");

    }

    GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    DeviceServices success = result.success;

    // A null success means the reply had no usable result field; it is reported as MISSING_RESULT
    // instead of being returned.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDeviceServicesBySid failed: unknown result");

    }

    return success;

  }

  @Override
  public DeviceServices getDeviceServices() throws TException {

    oprot_.writeMessageBegin(new TMessage("getDeviceServices", TMessageType.CALL, ++seqid_));

    new GetDeviceServicesArgs().write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDeviceServices failed: out of sequence response");

    }

    GetDeviceServicesResult result = new GetDeviceServicesResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    DeviceServices success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDeviceServices failed: unknown result");

    }

    return success;

  }

  @Override
  public Device getFullDeviceInfo() throws TException {

    oprot_.writeMessageBegin(new TMessage("getFullDeviceInfo", TMessageType.CALL, ++seqid_));

    new GetFullDeviceInfoArgs().write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getFullDeviceInfo failed: out of sequence response");

    }

    GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    Device success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getFullDeviceInfo failed: unknown result");

    }

    return success;

  }

  @Override
  public ServiceDescription getLocalService(String sid) throws TException {

    oprot_.writeMessageBegin(new TMessage("getLocalService", TMessageType.CALL, ++seqid_));

    new GetLocalServiceArgs(sid).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getLocalService failed: out of sequence response");

    }

    GetLocalServiceResult result = new GetLocalServiceResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    ServiceDescription success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getLocalService failed: unknown result");

    }

    return success;

  }

  @Override
  public DeviceCallback getDataExporterFor(String uuid) throws TException {

    oprot_.writeMessageBegin(new TMessage("getDataExporterFor", TMessageType.CALL, ++seqid_));

    new GetDataExporterForArgs(uuid).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDataExporterFor failed: out of sequence response");

    }

    GetDataExporterForResult result = new GetDataExporterForResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    DeviceCallback success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDataExporterFor failed: unknown result");

    }

    return success;

  }

  @Override
  public void registerUserListener(DeviceCallback listener, boolean periodicallyRefresh) throws TException {

    oprot_.writeMessageBegin(new TMessage("registerUserListener", TMessageType.CALL, ++seqid_));

    new RegisterUserListenerArgs(listener, periodicallyRefresh).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerUserListener failed: out of sequence response");

    }

    new RegisterUserListenerResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void deregisterUserListener(DeviceCallback listener) throws TException {

    oprot_.writeMessageBegin(new TMessage("deregisterUserListener", TMessageType.CALL, ++seqid_));

    new DeregisterUserListenerArgs(listener).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterUserListener failed: out of sequence response");

    }

    new DeregisterUserListenerResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String accountHint) throws TException {

    oprot_.writeMessageBegin(new TMessage("exchangeDeviceServices", TMessageType.CALL, ++seqid_));

    new ExchangeDeviceServicesArgs(deviceServices, accountHint).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "exchangeDeviceServices failed: out of sequence response");

    }

    ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    DeviceServices success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "exchangeDeviceServices failed: unknown result");

    }

    return success;

  }

  @Override
  public UserInfo2 getCurrentUserInfo(boolean returnUserinfo) throws TException {

    oprot_.writeMessageBegin(new TMessage("getCurrentUserInfo", TMessageType.CALL, ++seqid_));

    new GetCurrentUserInfoArgs(returnUserinfo).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getCurrentUserInfo failed: out of sequence response");

    }

    GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    UserInfo2 success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getCurrentUserInfo failed: unknown result");

    }

    return success;

  }

  @Override
  public void remoteServicesFound(Device deviceInfo, List<ServiceDescription> serviceDescriptions, String explorerId) throws TException {

    oprot_.writeMessageBegin(new TMessage("remoteServicesFound", TMessageType.CALL, ++seqid_));

    new RemoteServicesFoundArgs(deviceInfo, serviceDescriptions, explorerId).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "remoteServicesFound failed: out of sequence response");

    }

    new RemoteServicesFoundResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void remoteServicesLost(Device deviceInfo, List<ServiceDescription> serviceDescriptions, String explorerId) throws TException {

    oprot_.writeMessageBegin(new TMessage("remoteServicesLost", TMessageType.CALL, ++seqid_));

    new RemoteServicesLostArgs(deviceInfo, serviceDescriptions, explorerId).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "remoteServicesLost failed: out of sequence response");

    }

    new RemoteServicesLostResult().read(iprot_);

    iprot_.readMessageEnd();

  }

}
