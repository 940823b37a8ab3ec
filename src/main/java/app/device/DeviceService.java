package app.device;

import java.util.List;

import org.apache.thrift.TException;

/**
 * Device and service operations carried over Thrift. Every method declares TException, so any call
 * can fail with a Thrift error and callers must handle it. List arguments and results travel as
 * Thrift lists, so element order is kept as sent.
 */
public interface DeviceService {

    public void addDevices(List<Device> list) throws TException;

    public void setServiceAttributes(ServiceDescription serviceDescription, List<String> list) throws TException;

    public ServiceDescription createService(ServiceDescription serviceDescription, List<String> list) throws TException;

    public List<Device> getKnownDevices(DescriptionFilter descriptionFilter) throws TException;

    public ConnectionInfo describe(String id) throws TException;

    public void addService(ServiceDescription serviceDescription) throws TException;

    public void keepAlive(DeviceCallback deviceCallback) throws TException;

    public void reset() throws TException;

    public String lookupSid(String id) throws TException;

    public void renewSession(DeviceCallback deviceCallback) throws TException;

    public void removeService(ServiceDescription serviceDescription) throws TException;

    public void forgetDevice(String id) throws TException;

    public void unregisterIds(List<String> list) throws TException;

    public void updateService(ServiceDescription serviceDescription, List<String> list) throws TException;

    public void configureAccess(boolean enabled, int value, List<String> list) throws TException;

    public List<ServiceDescription> findServices(DescriptionFilter descriptionFilter) throws TException;

    public List<ServiceDescription> findServicesByDevice(Device device) throws TException;

    public void updateServiceState(ServiceDescription serviceDescription, List<String> list, boolean enabled) throws TException;

    public List<ServiceDescription> getAllServices() throws TException;

    public Device getDevice(String id) throws TException;

    public List<String> getAllSids() throws TException;

    public DeviceCallback connect(String id, String internalTransport, int accessLevel, short version) throws TException;

    public List<DeviceServices> getAllDeviceServices() throws TException;

    public void disconnect(DeviceCallback deviceCallback) throws TException;

    public void search(ServiceDescription sd, List<String> explorerIds) throws TException;

    public void searchAll(ServiceDescription sd, List<String> explorerIds, boolean accountOnly) throws TException;

    public void registerDataExporter(ServiceDescription dataExporter, List<String> supportedServices) throws TException;

    public void deregisterDataExporter(ServiceDescription dataExporter) throws TException;

    public void initConsumer(String id) throws TException;
}
