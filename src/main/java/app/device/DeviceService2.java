/*
 * Declares the eleven remote operations of the device service, each able to throw TException;
 * DeviceServiceClient implements them with one Thrift request and reply per call. Four return
 * nothing, and in that client the seven with a return type throw rather than return null when the
 * reply carries no value.
 */
package app.device;

import java.util.List;

import org.apache.thrift.TException;

public interface DeviceService2 {

	public DeviceServices getDeviceServices() throws TException;

	public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String accountHint) throws TException;

	public DeviceCallback getDataExporterFor(String sid) throws TException;

	public void registerUserListener(DeviceCallback dataExporter, boolean periodicallyRefresh) throws TException;

	public void deregisterUserListener(DeviceCallback dataExporter) throws TException;

	public DeviceServices getDeviceServicesBySid(String sid) throws TException;

	public Device getFullDeviceInfo() throws TException;

	public ServiceDescription getLocalService(String sid) throws TException;

	public UserInfo2 getCurrentUserInfo(boolean returnUserinfo) throws TException;

	public void remoteServicesFound(Device remoteDeviceInfo, List<ServiceDescription> remoteExportedServices, String explorerId) throws TException;

	public void remoteServicesLost(Device remoteDeviceInfo, List<ServiceDescription> remoteExportedServices, String explorerId) throws TException;
}
