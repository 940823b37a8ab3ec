/*
 * Carries the single argument of a deregisterDataExporter call, a ServiceDescription under field
 * id 1, to and from a Thrift TProtocol. read fills the field from the stream, and write emits it
 * only when it is non-null.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class DeregisterDataExporterArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("deregisterDataExporter_args");
  /**
   * Field id 1 with struct type; read uses the same id and type to recognise the field.
   */
  private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", TType.STRUCT, (short)1);

  public ServiceDescription dataExporter;


  public DeregisterDataExporterArgs() {
  }

  public DeregisterDataExporterArgs(
      ServiceDescription dataExporter)
  {
    this();
    this.dataExporter = dataExporter;
  }

  /**
   * Consumes fields until STOP; any other id, or id 1 with a non-struct type, is skipped, and
   * dataExporter then keeps its prior value.
   */
  public void read(TProtocol iprot) throws TException {
    TField __field;
    iprot.readStructBegin();
    while (true)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == TType.STOP) { 
        break;
      }
      switch (__field.id)
      {
        case 1: // DATA_EXPORTER
          if (__field.type == TType.STRUCT) {
            // A fresh ServiceDescription is made for each occurrence, so a repeated field 1
            // replaces the earlier one.
            this.dataExporter = new ServiceDescription();
            this.dataExporter.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, __field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // A null dataExporter produces a struct with only the stop marker.
    if (this.dataExporter != null) {
      oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
      this.dataExporter.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
