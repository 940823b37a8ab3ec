/*
 * Receives registrar events on the local callback server and turns those for the configured
 * service id into discovery and loss notices to FlingManager. Events about the local device are
 * ignored. An added service is reported only when it arrives over a route other than tcomm. Any
 * removed route for the service reports the device lost, even if other routes remain. getProcessor
 * wraps this handler for the server.
 */
package fling.player.service;

import app.device.Device;
import app.device.RegistrarListener;
import app.device.ServiceDescription;
import app.deviceutil.WhisperLinkUtil;
import app.server.DefaultCallbackHandler;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

class RegistrarCallback extends DefaultCallbackHandler implements RegistrarListener.Iface {

  private static String serviceName;

  RegistrarCallback(String serviceName) {
    this.serviceName = serviceName;
  }

  @Override
  public void serviceAdded(Device device, ServiceDescription svDesc, String routeId) throws TException {
    if (WhisperLinkUtil.isLocalDevice(device)) {
      return;
    }
    if (svDesc.getSid().equals(this.serviceName) && !routeId.equals("tcomm")) {
      String msg = "RegistrarCb: service added - " + device.getUuid() + " [" + routeId + "]";
      FlingManager.notifyPlayerDiscovered(device);
    }
  }

  @Override
  public void routeRemoved(Device device, ServiceDescription svDesc, String routeId) throws TException {
    if (WhisperLinkUtil.isLocalDevice(device)) {
      return;
    }
    if (svDesc.getSid().equals(this.serviceName)) {
      String msg = "RegistrarCb: route removed - " + device.getUuid() + " [" + routeId
          + "] remain routes" + device.getRoutes().toString();
      FlingManager.notifyPlayerLost(device);
    }
  }

  @Override
  public void searchFinished(String ip) throws TException {
  }

  @Override
  public void discoveryFinished(String ip) throws TException {
  }

  @Override
  public TProcessor getProcessor() {
    return new RegistrarListener.Processor<RegistrarCallback>(this);
  }

  @Override
  public Object getHandler() {
    return this;
  }
}
