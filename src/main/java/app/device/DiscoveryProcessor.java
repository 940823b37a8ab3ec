/*
 * Serves incoming DeviceService calls over Thrift. process hands the next message to dispatch,
 * which picks a branch by method name. Each branch reads that method's argument struct, ends the
 * request message, calls the matching service method and writes a REPLY with the same seqid; one
 * flush then sends it. Unknown names are skipped and answered with an EXCEPTION message. A
 * TProtocolException is reported the same way and makes dispatch return false.
 */
package app.device;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.transport.TTransport;

public class DiscoveryProcessor<I extends DeviceService> implements TProcessor {

    /**
     * Every dispatched call goes to this service, which is set once in the constructor.
     */
    private DeviceService service;

    public DiscoveryProcessor(DeviceService service) {
        this.service = service;
    }

    /**
     * Takes a header that has already been read, or reads one itself when message is null. Returns
     * true once a reply has been flushed, and false after a protocol error has been reported to
     * the caller.
     */
    public boolean dispatch(TProtocol iprot, TProtocol oprot, TMessage message) throws TException {

        TMessage msg = message;
        // process passes null, so on that path the header is read from the input stream here.
        if (msg == null) {
            msg = iprot.readMessageBegin();
        }
        // Saved so that the reply, including an error reply from the catch block, carries the
        // caller's sequence id and can be matched to its request.
        int seqid = msg.seqid;

        try {
            // Each branch sets trans to the output transport, so the one flush below covers
            // whichever reply was written.
            TTransport trans = null;
            // Every branch keeps the same order: read the args, readMessageEnd, call the service,
            // then write the reply. The whole request is therefore consumed before the service
            // runs.
            if (msg.name.equals("registerService")) {
                RegisterServiceArgs args = new RegisterServiceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RegisterServiceResult result = new RegisterServiceResult();

                // The service's return value goes into result.success, which the result struct
                // writes back to the caller.
                result.success = this.service.registerService(args.description, args.internalTransportsSupported);

                // Message type 2 is a Thrift REPLY; the name and seqid echo the request.
                oprot.writeMessageBegin(new TMessage("registerService", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("deregisterService")) {
                DeregisterServiceArgs args = new DeregisterServiceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterServiceResult result = new DeregisterServiceResult();

                // deregisterService returns nothing, so result gets no success value; the reply
                // written after the call only signals that it finished.
                this.service.deregisterService(args.description);

                oprot.writeMessageBegin(new TMessage("deregisterService", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("registerCallback")) {
                RegisterCallbackArgs args = new RegisterCallbackArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RegisterCallbackResult result = new RegisterCallbackResult();

                // The four request fields are passed straight through in this order: cbIdPrefix,
                // internalTransport, accessLevel, version.
                result.success = this.service.registerCallback(args.cbIdPrefix, args.internalTransport, args.accessLevel, args.version);

                oprot.writeMessageBegin(new TMessage("registerCallback", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("deregisterCallback")) {
                DeregisterCallbackArgs args = new DeregisterCallbackArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterCallbackResult result = new DeregisterCallbackResult();

                this.service.deregisterCallback(args.cb);

                oprot.writeMessageBegin(new TMessage("deregisterCallback", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getLocalRegisteredServices")) {
                GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();

                result.success = this.service.getLocalRegisteredServices();

                oprot.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("search")) {
                SearchArgs args = new SearchArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                SearchResult result = new SearchResult();

                // search, like searchAll and cancelSearch below, returns nothing, and its REPLY is
                // sent only after the service call returns.
                this.service.search(args.sd, args.explorerIds);

                oprot.writeMessageBegin(new TMessage("search", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("searchAll")) {
                SearchAllArgs args = new SearchAllArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                SearchAllResult result = new SearchAllResult();

                this.service.searchAll(args.sd, args.explorerIds, args.accountOnly);

                oprot.writeMessageBegin(new TMessage("searchAll", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("cancelSearch")) {
                CancelSearchArgs args = new CancelSearchArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                CancelSearchResult result = new CancelSearchResult();

                this.service.cancelSearch(args.explorerIds);

                oprot.writeMessageBegin(new TMessage("cancelSearch", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("addRegistrarListener")) {
                AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                AddRegistrarListenerResult result = new AddRegistrarListenerResult();

                // The listener comes straight from AddRegistrarListenerArgs, so it is null when
                // the request had no field 1 or had field 1 with the wrong type.
                this.service.addRegistrarListener(args.listener);

                oprot.writeMessageBegin(new TMessage("addRegistrarListener", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("removeRegistrarListener")) {
                RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();

                this.service.removeRegistrarListener(args.listener);

                oprot.writeMessageBegin(new TMessage("removeRegistrarListener", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getKnownDevices")) {
                GetKnownDevicesArgs args = new GetKnownDevicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetKnownDevicesResult result = new GetKnownDevicesResult();

                // The returned list is stored in result.success; GetKnownDevicesResult writes it
                // as a list of Device structs, or leaves it out when it is null.
                result.success = this.service.getKnownDevices(args.filter);

                oprot.writeMessageBegin(new TMessage("getKnownDevices", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("verifyConnectivity")) {
                VerifyConnectivityArgs args = new VerifyConnectivityArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                VerifyConnectivityResult result = new VerifyConnectivityResult();

                this.service.verifyConnectivity(args.devices);

                oprot.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getFilteredServices")) {
                GetFilteredServicesArgs args = new GetFilteredServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetFilteredServicesResult result = new GetFilteredServicesResult();

                result.success = this.service.getFilteredServices(args.filter);

                oprot.writeMessageBegin(new TMessage("getFilteredServices", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getAllServices")) {
                GetAllServicesArgs args = new GetAllServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetAllServicesResult result = new GetAllServicesResult();

                result.success = this.service.getAllServices();

                oprot.writeMessageBegin(new TMessage("getAllServices", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getServicesByDevice")) {
                GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetServicesByDeviceResult result = new GetServicesByDeviceResult();

                result.success = this.service.getServicesByDevice(args.device);

                oprot.writeMessageBegin(new TMessage("getServicesByDevice", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getDevice")) {
                GetDeviceArgs args = new GetDeviceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetDeviceResult result = new GetDeviceResult();

                // getDevice and getConnectionInfo below both take the same single uuid argument
                // from their args struct.
                result.success = this.service.getDevice(args.uuid);

                oprot.writeMessageBegin(new TMessage("getDevice", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getConnectionInfo")) {
                GetConnectionInfoArgs args = new GetConnectionInfoArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetConnectionInfoResult result = new GetConnectionInfoResult();

                result.success = this.service.getConnectionInfo(args.uuid);

                oprot.writeMessageBegin(new TMessage("getConnectionInfo", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("clearDiscoveredCache")) {
                ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();

                // clearDiscoveredCache takes no arguments, yet its args struct is still read so
                // that the request body is consumed.
                this.service.clearDiscoveredCache();

                oprot.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getAvailableExplorers")) {
                GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetAvailableExplorersResult result = new GetAvailableExplorersResult();

                result.success = this.service.getAvailableExplorers();

                oprot.writeMessageBegin(new TMessage("getAvailableExplorers", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("setDiscoverable")) {
                SetDiscoverableArgs args = new SetDiscoverableArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                SetDiscoverableResult result = new SetDiscoverableResult();

                this.service.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);

                oprot.writeMessageBegin(new TMessage("setDiscoverable", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("registerDataExporter")) {
                RegisterDataExporterArgs args = new RegisterDataExporterArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RegisterDataExporterResult result = new RegisterDataExporterResult();

                this.service.registerDataExporter(args.dataExporter, args.supportedServices);

                oprot.writeMessageBegin(new TMessage("registerDataExporter", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("deregisterDataExporter")) {
                DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterDataExporterResult result = new DeregisterDataExporterResult();

                this.service.deregisterDataExporter(args.dataExporter);

                oprot.writeMessageBegin(new TMessage("deregisterDataExporter", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("whisperlinkConsumerInit")) {
                WhisperlinkConsumerInitArgs args = new WhisperlinkConsumerInitArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                WhisperlinkConsumerInitResult result = new WhisperlinkConsumerInitResult();

                this.service.whisperlinkConsumerInit(args.id);

                oprot.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else if (msg.name.equals("getAppId")) {
                GetAppIdArgs args = new GetAppIdArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetAppIdResult result = new GetAppIdResult();

                result.success = this.service.getAppId(args.sid);

                oprot.writeMessageBegin(new TMessage("getAppId", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            } else {
                // For an unknown name, the argument body is skipped as one struct (type 12), which
                // keeps the input aligned for the next message.
                TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();

                // Code 1 is Thrift's UNKNOWN_METHOD, and the text names the method the caller
                // asked for.
                TApplicationException exception = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                // Type 3 marks an EXCEPTION reply; msg.seqid equals seqid here, so the caller can
                // still match it.
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                exception.write(oprot);
                oprot.writeMessageEnd();
                trans = oprot.getTransport();
            }

            // The flush sends whichever reply the branch wrote. Any TException other than
            // TProtocolException, whether from the service or the transport, skips this line and
            // propagates out of dispatch.
            trans.flush();
        } catch (TProtocolException e) {
            // This block also catches a TProtocolException raised while a reply is being written,
            // not only one raised while the request is read.
            iprot.readMessageEnd();
            // Code 7 is Thrift's PROTOCOL_ERROR, and it carries the exception's message.
            TApplicationException exception = new TApplicationException(7, e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
            exception.write(oprot);
            oprot.writeMessageEnd();
            TTransport tt = oprot.getTransport();
            tt.flush();
            // false tells the caller of process that this message ended in a protocol error.
            return false;
        }

        // Reached after any branch, including the unknown-method one, so an unknown name still
        // yields true.
        return true;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        // Passing null makes dispatch read the message header itself.
        return this.dispatch(iprot, oprot, (TMessage) null);
    }
}
