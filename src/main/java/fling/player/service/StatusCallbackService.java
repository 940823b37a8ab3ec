/*
 * Receives status updates that remote players push to the local callback server. Each update goes,
 * with its device uuid and timestamp, to FlingManager.dispatchStatus, which forwards it only to a
 * player with a registered status listener.
 */
package fling.player.service;

import app.player.api.PlayerStatus;
import app.player.api.StatusListener;
import app.player.api.Processor;
import app.server.DefaultCallbackHandler;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class StatusCallbackService extends DefaultCallbackHandler implements StatusListener {

  @Override
  public void onStatusChanged(String deviceUuid, PlayerStatus status, long timestamp) throws TException {
    FlingManager.dispatchStatus(deviceUuid, status, timestamp);
  }

  @Override
  public TProcessor getProcessor() {
    return new Processor<StatusListener>(this);
  }

  @Override
  public Object getHandler() {
    return this;
  }

}
