package app.device;

import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;

/**
 * Thrift client for the device manager service. The calls and their wire format are those of
 * DeviceServiceClient.
 */
public class ClientFactory extends DeviceServiceClient implements DeviceManagerClient {
  /**
   * Client factory
   **/
  public static class DefaultFactory implements TServiceClientFactory<ClientFactory> {
    public DefaultFactory() {
    }

    @Override
    public ClientFactory getClient(TProtocol iprot) {
      return new ClientFactory(iprot, iprot);
    }

    @Override
    public ClientFactory getClient(TProtocol iprot, TProtocol oprot) {
      return new ClientFactory(iprot, oprot);
    }

  }

  public ClientFactory(TProtocol iprot, TProtocol oprot) {
    super(iprot, oprot);
  }
}
