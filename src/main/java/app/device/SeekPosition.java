/*
 * Implements DeviceService as a blocking Thrift client over an input protocol and an output
 * protocol. Each call that goes over the wire writes a CALL message named after the method with a
 * freshly incremented sequence id, serializes the matching Args object, flushes the output
 * transport, and then reads one reply message. An EXCEPTION reply is decoded and rethrown, a reply
 * whose seqid differs from the counter raises BAD_SEQUENCE_ID, and a value-returning call whose
 * decoded success is null raises MISSING_RESULT. seqid_ is the only state that changes between
 * calls.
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
 * Thrift client for the registrar (sid "amzn.reg"), the service DiscoveryProcessor serves. Each
 * DeviceService method sends the registrar message that DiscoveryProcessor maps to it, for example
 * disconnect(cb) sends addRegistrarListener, and blocks until the reply is read. Calls on one instance
 * must not overlap.
 */
public class SeekPosition implements TServiceClient, DeviceService {
  /**
   * Client factory
   **/
  public static class DefaultFactory implements TServiceClientFactory<SeekPosition> {
    /**
     * Builds clients without any setup; each getClient call returns a new, independent instance
     * with its own sequence counter.
     */
    public DefaultFactory() {
    }

    @Override
    public SeekPosition getClient(TProtocol iprot) {
      // The single protocol serves for both directions, which suits a transport that both sends
      // and receives.
      return new SeekPosition(iprot, iprot);
    }

    @Override
    public SeekPosition getClient(TProtocol iprot, TProtocol oprot) {
      return new SeekPosition(iprot, oprot);
    }

  }

  /**
   * Only stores the protocols; nothing is sent or read until the first service call.
   */
  public SeekPosition(TProtocol iprot, TProtocol oprot) {

    iprot_ = iprot;

    oprot_ = oprot;
  }

  protected TProtocol iprot_;

  protected TProtocol oprot_;

  /**
   * Starts at 0 and is pre-incremented, so the first call uses seqid 1. After Integer.MAX_VALUE
   * calls it wraps to a negative value, and the reply check still works because it compares
   * against the same wrapped value.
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
  public void verifyConnectivity(List<Device> list) throws TException {

    // ++seqid_ runs once here, and the same updated value is what the reply check below expects.
    oprot_.writeMessageBegin(new TMessage("verifyConnectivity", TMessageType.CALL, ++seqid_));

    new VerifyConnectivityArgs(list).write(oprot_);

    oprot_.writeMessageEnd();

    // Without the flush the request can stay in a buffered transport, and readMessageBegin would
    // wait for a reply to a request the server never received.
    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      // The exception body is read and the message closed before throwing, so the input stream
      // sits after this reply.
      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    // This check comes after the exception check, so an EXCEPTION reply is thrown whatever its
    // seqid; on a mismatch the reply body is not consumed before throwing.
    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "verifyConnectivity failed: out of sequence response");

    }

    // The reply struct holds nothing, but it still has to be read to reach the message end.
    new VerifyConnectivityResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  /**
   * The registrar protocol has no setServiceAttributes call, so this fails before anything is sent.
   */
  @Override
  public void setServiceAttributes(ServiceDescription serviceDescription, List<String> list) throws TException {

    throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "setServiceAttributes is not a registrar call");

  }

  @Override
  public ServiceDescription registerService(ServiceDescription serviceDescription, List<String> list) throws TException {

    oprot_.writeMessageBegin(new TMessage("registerService", TMessageType.CALL, ++seqid_));

    // The service description and the list go into one Args struct; the reply's success field
    // carries the description the registrar returns.
    new RegisterServiceArgs(serviceDescription, list).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerService failed: out of sequence response");

    }

    RegisterServiceResult result = new RegisterServiceResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    ServiceDescription success = result.success;

    // A reply with no success field decodes to null; turning that into MISSING_RESULT means
    // callers never receive null from this method.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "registerService failed: unknown result");

    }

    return success;

  }

  @Override
  public List<Device> getKnownDevices(DescriptionFilter descriptionFilter) throws TException {

    oprot_.writeMessageBegin(new TMessage("getKnownDevices", TMessageType.CALL, ++seqid_));

    // The filter is wrapped in the Args struct as given; this client does no filtering itself.
    new GetKnownDevicesArgs(descriptionFilter).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getKnownDevices failed: out of sequence response");

    }

    GetKnownDevicesResult result = new GetKnownDevicesResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    List<Device> success = result.success;

    // Only null fails here; an empty device list is a valid result and is returned unchanged.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getKnownDevices failed: unknown result");

    }

    return success;

  }

  @Override
  public ConnectionInfo getConnectionInfo(String id) throws TException {

    oprot_.writeMessageBegin(new TMessage("getConnectionInfo", TMessageType.CALL, ++seqid_));

    // The id is forwarded unchanged; any lookup by it happens on the other side.
    new GetConnectionInfoArgs(id).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getConnectionInfo failed: out of sequence response");

    }

    GetConnectionInfoResult result = new GetConnectionInfoResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    ConnectionInfo success = result.success;

    // A missing ConnectionInfo in the reply becomes MISSING_RESULT, so a returned value is never
    // null.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getConnectionInfo failed: unknown result");

    }

    return success;

  }

  /**
   * The registrar protocol has no addService call, so this fails before anything is sent.
   */
  @Override
  public void addService(ServiceDescription serviceDescription) throws TException {

    throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "addService is not a registrar call");

  }

  @Override
  public void removeRegistrarListener(DeviceCallback deviceCallback) throws TException {

    oprot_.writeMessageBegin(new TMessage("removeRegistrarListener", TMessageType.CALL, ++seqid_));

    // The callback is serialized into the request; no local listener state is kept, so removal
    // depends entirely on the remote side.
    new RemoveRegistrarListenerArgs(deviceCallback).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      // The message names the call that failed; after this exception the unread reply is still in
      // the input protocol.
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "removeRegistrarListener failed: out of sequence response");

    }

    new RemoveRegistrarListenerResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void clearDiscoveredCache() throws TException {

    oprot_.writeMessageBegin(new TMessage("clearDiscoveredCache", TMessageType.CALL, ++seqid_));

    // The Args struct takes no values, yet it is still written so that the message carries a
    // well-formed, empty argument struct.
    new ClearDiscoveredCacheArgs().write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "clearDiscoveredCache failed: out of sequence response");

    }

    new ClearDiscoveredCacheResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public String getAppId(String id) throws TException {

    oprot_.writeMessageBegin(new TMessage("getAppId", TMessageType.CALL, ++seqid_));

    // The same message pattern applies as for getConnectionInfo; only the method name and the
    // result type differ.
    new GetAppIdArgs(id).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAppId failed: out of sequence response");

    }

    GetAppIdResult result = new GetAppIdResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    String success = result.success;

    // An empty string counts as a result; only an absent success field raises MISSING_RESULT.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAppId failed: unknown result");

    }

    return success;

  }

  @Override
  public void deregisterCallback(DeviceCallback deviceCallback) throws TException {

    oprot_.writeMessageBegin(new TMessage("deregisterCallback", TMessageType.CALL, ++seqid_));

    // Sends the callback so the registrar can drop it; the empty reply only confirms completion.
    new DeregisterCallbackArgs(deviceCallback).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterCallback failed: out of sequence response");

    }

    new DeregisterCallbackResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void deregisterService(ServiceDescription serviceDescription) throws TException {

    oprot_.writeMessageBegin(new TMessage("deregisterService", TMessageType.CALL, ++seqid_));

    // The reply carries nothing, so a normal return means only that the registrar answered without
    // an EXCEPTION message.
    new DeregisterServiceArgs(serviceDescription).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterService failed: out of sequence response");

    }

    new DeregisterServiceResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  /**
   * The registrar protocol has no forgetDevice call, so this fails before anything is sent.
   */
  @Override
  public void forgetDevice(String id) throws TException {

    throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "forgetDevice is not a registrar call");

  }

  @Override
  public void cancelSearch(List<String> list) throws TException {

    oprot_.writeMessageBegin(new TMessage("cancelSearch", TMessageType.CALL, ++seqid_));

    // The list is forwarded unchanged in CancelSearchArgs; a normal return means only that the
    // reply arrived and was consumed.
    new CancelSearchArgs(list).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "cancelSearch failed: out of sequence response");

    }

    new CancelSearchResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  /**
   * The registrar protocol has no updateService call, so this fails before anything is sent.
   */
  @Override
  public void updateService(ServiceDescription serviceDescription, List<String> list) throws TException {

    throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "updateService is not a registrar call");

  }

  @Override
  public void setDiscoverable(boolean enabled, int value, List<String> list) throws TException {

    oprot_.writeMessageBegin(new TMessage("setDiscoverable", TMessageType.CALL, ++seqid_));

    // The three values go to SetDiscoverableArgs in their parameter order: enabled, then value,
    // then list.
    new SetDiscoverableArgs(enabled, value, list).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setDiscoverable failed: out of sequence response");

    }

    new SetDiscoverableResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public List<ServiceDescription> getFilteredServices(DescriptionFilter descriptionFilter) throws TException {

    oprot_.writeMessageBegin(new TMessage("getFilteredServices", TMessageType.CALL, ++seqid_));

    // A separate filtered query from getKnownDevices: this one decodes a list of service
    // descriptions rather than devices.
    new GetFilteredServicesArgs(descriptionFilter).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getFilteredServices failed: out of sequence response");

    }

    GetFilteredServicesResult result = new GetFilteredServicesResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    List<ServiceDescription> success = result.success;

    // An empty list passes through; null means the reply had no success field.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getFilteredServices failed: unknown result");

    }

    return success;

  }

  @Override
  public List<ServiceDescription> getServicesByDevice(Device device) throws TException {

    oprot_.writeMessageBegin(new TMessage("getServicesByDevice", TMessageType.CALL, ++seqid_));

    // The device is sent whole inside the Args struct; which services belong to it is decided
    // remotely.
    new GetServicesByDeviceArgs(device).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getServicesByDevice failed: out of sequence response");

    }

    GetServicesByDeviceResult result = new GetServicesByDeviceResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    List<ServiceDescription> success = result.success;

    // The same null check as the other list-returning calls; an empty list is returned as is.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getServicesByDevice failed: unknown result");

    }

    return success;

  }

  /**
   * The registrar protocol has no updateServiceState call, so this fails before anything is sent.
   */
  @Override
  public void updateServiceState(ServiceDescription serviceDescription, List<String> list, boolean enabled) throws TException {

    throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "updateServiceState is not a registrar call");

  }

  @Override
  public List<ServiceDescription> getLocalRegisteredServices() throws TException {

    oprot_.writeMessageBegin(new TMessage("getLocalRegisteredServices", TMessageType.CALL, ++seqid_));

    // An Args struct with no values still frames the request body.
    new GetLocalRegisteredServicesArgs().write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getLocalRegisteredServices failed: out of sequence response");

    }

    GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    List<ServiceDescription> success = result.success;

    // Only null raises MISSING_RESULT; an empty list of registered services comes back normally.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getLocalRegisteredServices failed: unknown result");

    }

    return success;

  }

  @Override
  public Device getDevice(String id) throws TException {

    oprot_.writeMessageBegin(new TMessage("getDevice", TMessageType.CALL, ++seqid_));

    // The id goes out unchanged; a reply without a device raises MISSING_RESULT below instead of
    // returning null.
    new GetDeviceArgs(id).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDevice failed: out of sequence response");

    }

    GetDeviceResult result = new GetDeviceResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    Device success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDevice failed: unknown result");

    }

    return success;

  }

  @Override
  public List<String> getAvailableExplorers() throws TException {

    oprot_.writeMessageBegin(new TMessage("getAvailableExplorers", TMessageType.CALL, ++seqid_));

    // Takes no arguments; the reply's success field is the list of explorer id strings.
    new GetAvailableExplorersArgs().write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAvailableExplorers failed: out of sequence response");

    }

    GetAvailableExplorersResult result = new GetAvailableExplorersResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    List<String> success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAvailableExplorers failed: unknown result");

    }

    return success;

  }

  @Override
  public DeviceCallback registerCallback(String id, String internalTransport, int accessLevel, short version) throws TException {

    oprot_.writeMessageBegin(new TMessage("registerCallback", TMessageType.CALL, ++seqid_));

    // All four values, including the short version, are forwarded unchanged and in this order.
    new RegisterCallbackArgs(id, internalTransport, accessLevel, version).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerCallback failed: out of sequence response");

    }

    RegisterCallbackResult result = new RegisterCallbackResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    DeviceCallback success = result.success;

    // The DeviceCallback returned is the one decoded from the reply, not the values passed in;
    // null becomes MISSING_RESULT.
    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "registerCallback failed: unknown result");

    }

    return success;

  }

  @Override
  public List<DeviceServices> getAllServices() throws TException {

    oprot_.writeMessageBegin(new TMessage("getAllServices", TMessageType.CALL, ++seqid_));

    // The reply decodes to a list of DeviceServices entries rather than plain service
    // descriptions.
    new GetAllServicesArgs().write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAllServices failed: out of sequence response");

    }

    GetAllServicesResult result = new GetAllServicesResult();

    result.read(iprot_);

    iprot_.readMessageEnd();

    List<DeviceServices> success = result.success;

    if (success == null) {

      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAllServices failed: unknown result");

    }

    return success;

  }

  @Override
  public void addRegistrarListener(DeviceCallback deviceCallback) throws TException {

    oprot_.writeMessageBegin(new TMessage("addRegistrarListener", TMessageType.CALL, ++seqid_));

    // Registers the callback remotely; the client keeps no record of it, so
    // removeRegistrarListener must be sent to undo it.
    new AddRegistrarListenerArgs(deviceCallback).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "addRegistrarListener failed: out of sequence response");

    }

    new AddRegistrarListenerResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void search(ServiceDescription sd, List<String> explorerIds) throws TException {

    oprot_.writeMessageBegin(new TMessage("search", TMessageType.CALL, ++seqid_));

    // SearchArgs carries only sd and explorerIds; searchAll below also carries accountOnly.
    new SearchArgs(sd, explorerIds).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "search failed: out of sequence response");

    }

    new SearchResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void searchAll(ServiceDescription sd, List<String> explorerIds, boolean accountOnly) throws TException {

    oprot_.writeMessageBegin(new TMessage("searchAll", TMessageType.CALL, ++seqid_));

    // The three-argument SearchAllArgs constructor marks accountOnly as set, so the flag is always
    // sent, including an explicit false.
    new SearchAllArgs(sd, explorerIds, accountOnly).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "searchAll failed: out of sequence response");

    }

    new SearchAllResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void registerDataExporter(ServiceDescription dataExporter, List<String> supportedServices) throws TException {

    oprot_.writeMessageBegin(new TMessage("registerDataExporter", TMessageType.CALL, ++seqid_));

    // The exporter description and its supported-service list are sent together; the reply is
    // empty.
    new RegisterDataExporterArgs(dataExporter, supportedServices).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerDataExporter failed: out of sequence response");

    }

    new RegisterDataExporterResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void deregisterDataExporter(ServiceDescription dataExporter) throws TException {

    oprot_.writeMessageBegin(new TMessage("deregisterDataExporter", TMessageType.CALL, ++seqid_));

    // The counterpart of registerDataExporter; it sends only the exporter description.
    new DeregisterDataExporterArgs(dataExporter).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterDataExporter failed: out of sequence response");

    }

    new DeregisterDataExporterResult().read(iprot_);

    iprot_.readMessageEnd();

  }

  @Override
  public void whisperlinkConsumerInit(String id) throws TException {

    oprot_.writeMessageBegin(new TMessage("whisperlinkConsumerInit", TMessageType.CALL, ++seqid_));

    // The id is sent unchanged; a normal return means the reply arrived without an EXCEPTION and
    // with the expected seqid.
    new WhisperlinkConsumerInitArgs(id).write(oprot_);

    oprot_.writeMessageEnd();

    oprot_.getTransport().flush();

    TMessage msg = iprot_.readMessageBegin();

    if (msg.type == TMessageType.EXCEPTION) {

      TApplicationException x = TApplicationException.read(iprot_);

      iprot_.readMessageEnd();

      throw x;

    }

    if (msg.seqid != seqid_) {

      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "whisperlinkConsumerInit failed: out of sequence response");

    }

    new WhisperlinkConsumerInitResult().read(iprot_);

    // Closing the reply message leaves the input protocol ready for the next call's
    // readMessageBegin.
    iprot_.readMessageEnd();

  }

}
