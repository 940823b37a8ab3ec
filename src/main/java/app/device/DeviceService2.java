package app.device;

import java.util.List;

import org.apache.thrift.TException;

/**
 * Implemented by DeviceServiceClient. Every method throws TException on transport or protocol
 * failure, including a TApplicationException from the server.
 */
public interface DeviceService2 {

	public DeviceServices getDeviceServices() throws TException;

	public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String appIdHint) throws TException;

	public DataExporter getDataExporterFor(String sid) throws TException;

	public void registerUserListener(DataExporter dataExporter, boolean handleFailure) throws TException;

	public void deregisterUserListener(DataExporter dataExporter) throws TException;

	public DeviceServices getDeviceServicesBySid(String sid) throws TException;

	public FullDeviceInfo getFullDeviceInfo() throws TException;

	public ServiceInfo getLocalService(String sid) throws TException;

	public UserInfo2 getCurrentUserInfo(boolean filterLocationServices) throws TException;

	public void remoteServicesFound(FullDeviceInfo remoteDeviceInfo, List<ServiceInfo> remoteExportedServices, String appIdHint) throws TException;

	public void remoteServicesLost(FullDeviceInfo remoteDeviceInfo, List<ServiceInfo> remoteExportedServices, String appIdHint) throws TException;
}
