/*
 * Writes the empty argument struct of getFullDeviceInfo, which is only a stop marker between
 * struct begin and end; the class has no read method.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

/**
 * Arguments of the device-manager call getFullDeviceInfo, which takes none.
 */
public final class GetFullDeviceInfoArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("getFullDeviceInfo_args");


  public GetFullDeviceInfoArgs() {
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
