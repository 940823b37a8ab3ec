/*
 * Client side of the status callback service: onStatusChanged wraps its arguments in
 * StatusChangedArgs and writes them as a call message on the output protocol. It then flushes the
 * transport and returns without reading a reply. Each call increments seqid_ before use, so the
 * first message goes out with id 1.
 */
package app.player.api;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

public class StatusCallbackClient implements TServiceClient, StatusListener
{
	protected TProtocol iprot_;
	protected TProtocol oprot_;
	protected int seqid_;

	public StatusCallbackClient(TProtocol iprot, TProtocol oprot)
	{
		this.iprot_ = iprot;
		this.oprot_ = oprot;
	}

	@Override
	public TProtocol getInputProtocol()
	{
		return this.iprot_;
	}

	@Override
	public TProtocol getOutputProtocol()
	{
		return this.oprot_;
	}

	@Override
	public void onStatusChanged(String deviceUuid, PlayerStatus status,
			long position) throws TException
	{
		this.oprot_
				.writeMessageBegin(new TMessage("onStatusChanged", (byte) 1,
						++this.seqid_));
		StatusChangedArgs args = new StatusChangedArgs(deviceUuid, status,
				position);
		args.write(this.oprot_);
		this.oprot_.writeMessageEnd();
		this.oprot_.getTransport().flush();
	}

	/**
	 * The single-protocol getClient uses the same protocol for both input and output.
	 */
	public static class ClientFactory
			implements TServiceClientFactory<StatusCallbackClient>
	{
		@Override
		public StatusCallbackClient getClient(TProtocol prot)
		{
			return new StatusCallbackClient(prot, prot);
		}

		@Override
		public StatusCallbackClient getClient(TProtocol iprot, TProtocol oprot)
		{
			return new StatusCallbackClient(iprot, oprot);
		}
	}
}
