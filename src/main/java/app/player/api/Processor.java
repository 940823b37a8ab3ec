/*
 * Server-side dispatcher for the status callback service: process reads one message header, and
 * for onStatusChanged decodes StatusChangedArgs and hands deviceUuid, status and position to the
 * wrapped StatusListener without writing any reply. Any other method name has its argument struct
 * skipped and gets back an exception message (type 3) with code 1 under the same sequence id.
 */
package app.player.api;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

public class Processor<I extends StatusListener> implements TProcessor
{
	private StatusListener iface_;

	public Processor(StatusListener iface)
	{
		this.iface_ = iface;
	}

	@Override
	public boolean process(TProtocol iprot, TProtocol oprot) throws TException
	{
		TMessage message = iprot.readMessageBegin();
		int seqid = message.seqid;
		try
		{
			if (message.name.equals("onStatusChanged"))
			{
				StatusChangedArgs args = new StatusChangedArgs();
				args.read(iprot);
				iprot.readMessageEnd();
				this.iface_.onStatusChanged(args.deviceUuid, args.status,
						args.position);
			} else
			{
				TProtocolUtil.skip(iprot, (byte) 12);
				iprot.readMessageEnd();
				TApplicationException appException = new TApplicationException(
						1, "Invalid method name: '" + message.name + "'");
				oprot.writeMessageBegin(new TMessage(message.name, (byte) 3, message.seqid));
				appException.write(oprot);
				oprot.writeMessageEnd();
				oprot.getTransport().flush();
			}
			return true;
		} catch (TProtocolException e)
		{
			iprot.readMessageEnd();
			TApplicationException appException = new TApplicationException(
					7, e.getMessage());
			oprot.writeMessageBegin(new TMessage(message.name, (byte) 3, seqid));
			appException.write(oprot);
			oprot.writeMessageEnd();
			oprot.getTransport().flush();
		}
	
	return false;
	}
}
