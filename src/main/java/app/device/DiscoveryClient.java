/*
 * Builds and sends the outgoing servicesUpdate and refreshComplete calls over Thrift. Client
 * stamps each call with a rising sequence id, writes the matching argument struct, ends the
 * message and flushes the transport at once. It never reads a reply, so the input protocol is only
 * held and handed back. ClientApi names the two calls, and ClientFactory builds clients over
 * either one shared protocol or a separate input and output pair.
 */
package app.device;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public class DiscoveryClient {
    /**
     * Argument struct for servicesUpdate; it is only written here, never read.
     */
    public static final class ServicesUpdateArgs implements Serializable {
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);
        /**
         * Type 15 is a Thrift list; field ids 1 and 2 must match the ids the receiver reads.
         */
        private static final TField SERVICE_ENDPOINT_LIST_FIELD_DESC = new TField("serviceEndpointList", (byte) 15, (short) 2);
        public Map<String, String> filter;
        public List<ServiceEndpointData> serviceEndpointList;

        public ServicesUpdateArgs() {
        }

        public ServicesUpdateArgs(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) {
            this.filter = filter;
            this.serviceEndpointList = serviceEndpointList;
        }

        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("servicesUpdate_args");
            oprot.writeStructBegin(struct);
            // A null field is left out of the message rather than sent empty, while an empty map
            // is still written with size 0.
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                // The map header declares string keys and values (type 11) and the entry count up
                // front, so the count must match the entries written below.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                Iterator<Entry<String, String>> entries = this.filter.entrySet().iterator();

                while (entries.hasNext()) {
                    Entry<String, String> entry = entries.next();
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }

                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }

            if (this.serviceEndpointList != null) {
                oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD_DESC);
                // Elements are declared as structs (type 12), and each endpoint writes itself, so
                // every element must be non-null.
                oprot.writeListBegin(new TList((byte) 12, this.serviceEndpointList.size()));
                Iterator<ServiceEndpointData> endpoints = this.serviceEndpointList.iterator();

                while (endpoints.hasNext()) {
                    ServiceEndpointData endpoint = endpoints.next();
                    endpoint.write(oprot);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            // The stop field tells the reader the struct has no more fields.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Argument struct for refreshComplete, laid out like ServicesUpdateArgs but with only the
     * filter field.
     */
    public static final class RefreshCompleteArgs implements Serializable {
        private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);
        public Map<String, String> filter;

        public RefreshCompleteArgs() {
        }

        public RefreshCompleteArgs(Map<String, String> filter) {
            this.filter = filter;
        }

        public void write(TProtocol oprot) throws TException {
            TStruct struct = new TStruct("refreshComplete_args");
            oprot.writeStructBegin(struct);
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
                Iterator<Entry<String, String>> entries = this.filter.entrySet().iterator();

                while (entries.hasNext()) {
                    Entry<String, String> entry = entries.next();
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }

                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }

            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static class Client implements TServiceClient, ClientApi {
        /**
         * Incremented before each send, so the first call carries seqid 1, the next 2, and so on.
         */
        protected int seqid;
        protected TProtocol inputProtocol;
        protected TProtocol outputProtocol;

        public Client(TProtocol iprot, TProtocol oprot) {
            this.inputProtocol = iprot;
            this.outputProtocol = oprot;
        }

        @Override
        public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException {
            // Message type 1 is a Thrift CALL; the args struct must be written between
            // writeMessageBegin and writeMessageEnd.
            this.outputProtocol.writeMessageBegin(new TMessage("servicesUpdate", (byte) 1, ++this.seqid));
            (new ServicesUpdateArgs(filter, serviceEndpointList)).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            // The flush pushes the call out right away; no response is read afterwards.
            this.outputProtocol.getTransport().flush();
        }

        @Override
        public void refreshComplete(Map<String, String> updateFilter) throws TException {
            // Same send sequence as servicesUpdate, with the caller's updateFilter carried as the
            // filter field.
            this.outputProtocol.writeMessageBegin(new TMessage("refreshComplete", (byte) 1, ++this.seqid));
            (new RefreshCompleteArgs(updateFilter)).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }

        @Override
        public TProtocol getInputProtocol() {
            // Held to satisfy TServiceClient; no method here reads from it.
            return this.inputProtocol;
        }

        @Override
        public TProtocol getOutputProtocol() {
            return this.outputProtocol;
        }

        public static class ClientFactory implements TServiceClientFactory<Client> {
            public ClientFactory() {
            }

            @Override
            public Client getClient(TProtocol prot) {
                // The single protocol serves both directions.
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }
    }

    /**
     * The two calls that Client sends; either can throw TException from the protocol or the
     * transport.
     */
    public interface ClientApi {
        void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException;

        void refreshComplete(Map<String, String> updateFilter) throws TException;
    }
}
