/*
 * Declares the operations a device service exposes for devices, services, callbacks, registrar
 * listeners, explorers and search. Every method declares TException, the Apache Thrift checked
 * exception, so each call site must handle or propagate that failure; no implementation or
 * required call order is fixed by this interface.
 */
package app.device;

import java.util.List;

import org.apache.thrift.TException;

public interface DeviceService {

    public void verifyConnectivity(List<Device> list) throws TException;

    public void setServiceAttributes(ServiceDescription serviceDescription, List<String> list) throws TException;

    /**
     * Unlike setServiceAttributes and updateService, which take the same two arguments, this call
     * hands a ServiceDescription back to the caller.
     */
    public ServiceDescription registerService(ServiceDescription serviceDescription, List<String> list) throws TException;

    public List<Device> getKnownDevices(DescriptionFilter descriptionFilter) throws TException;

    public ConnectionInfo getConnectionInfo(String id) throws TException;

    public void addService(ServiceDescription serviceDescription) throws TException;

    /**
     * Paired with addRegistrarListener; both take a DeviceCallback.
     */
    public void removeRegistrarListener(DeviceCallback deviceCallback) throws TException;

    public void clearDiscoveredCache() throws TException;

    public String getAppId(String id) throws TException;

    public void deregisterCallback(DeviceCallback deviceCallback) throws TException;

    public void deregisterService(ServiceDescription serviceDescription) throws TException;

    public void forgetDevice(String id) throws TException;

    public void cancelSearch(List<String> list) throws TException;

    public void updateService(ServiceDescription serviceDescription, List<String> list) throws TException;

    public void setDiscoverable(boolean enabled, int value, List<String> list) throws TException;

    public List<ServiceDescription> getFilteredServices(DescriptionFilter descriptionFilter) throws TException;

    public List<ServiceDescription> getServicesByDevice(Device device) throws TException;

    /**
     * Takes the same description and string list as updateService plus one boolean.
     */
    public void updateServiceState(ServiceDescription serviceDescription, List<String> list, boolean enabled) throws TException;

    public List<ServiceDescription> getLocalRegisteredServices() throws TException;

    public Device getDevice(String id) throws TException;

    public List<String> getAvailableExplorers() throws TException;

    /**
     * Takes an id, a transport string, an int access level and a short version, and returns a
     * DeviceCallback; version holds only values from -32768 to 32767.
     */
    public DeviceCallback registerCallback(String id, String internalTransport, int accessLevel, short version) throws TException;

    public List<DeviceServices> getAllServices() throws TException;

    public void addRegistrarListener(DeviceCallback deviceCallback) throws TException;

    public void search(ServiceDescription sd, List<String> explorerIds) throws TException;

    /**
     * Same arguments as search plus the boolean accountOnly.
     */
    public void searchAll(ServiceDescription sd, List<String> explorerIds, boolean accountOnly) throws TException;

    public void registerDataExporter(ServiceDescription dataExporter, List<String> supportedServices) throws TException;

    public void deregisterDataExporter(ServiceDescription dataExporter) throws TException;

    public void whisperlinkConsumerInit(String id) throws TException;
}
