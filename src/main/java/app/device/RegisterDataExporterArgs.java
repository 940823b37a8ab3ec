/*
 * Carries the two arguments of registerDataExporter, a ServiceDescription and a list of supported
 * service names, and converts them to and from a Thrift struct. read dispatches by field id: id 1
 * must be a struct, id 2 a list of strings, and anything else is skipped. write emits each field
 * only when it is non-null, in id order, followed by the stop marker. The two fields are
 * independent, so either may arrive null.
 */
package app.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the registrar call registerDataExporter.
 */
public final class RegisterDataExporterArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("registerDataExporter_args");
  private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", TType.STRUCT, (short)1);
  /**
   * The field's wire type is LIST; its element type STRING is written separately, in the list
   * header, by write.
   */
  private static final TField SUPPORTED_SERVICES_FIELD_DESC = new TField("supportedServices", TType.LIST, (short)2);

  public ServiceDescription dataExporter;
  public List<String> supportedServices;

  public RegisterDataExporterArgs() {
  }

  public RegisterDataExporterArgs(
      ServiceDescription dataExporter,
      List<String> supportedServices)
  {
    this();
    this.dataExporter = dataExporter;
    this.supportedServices = supportedServices;
  }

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
          // A new ServiceDescription is filled by its own read, which consumes the nested struct
          // up to its stop marker.
          if (__field.type == TType.STRUCT) {
            this.dataExporter = new ServiceDescription();
            this.dataExporter.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // SUPPORTED_SERVICES
          if (__field.type == TType.LIST) {
            {
              // The header's count sizes the ArrayList and the loop; a count of 0 leaves
              // supportedServices as an empty list rather than null.
              TList list = iprot.readListBegin();
              this.supportedServices = new ArrayList<String>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                this.supportedServices.add(iprot.readString());
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        // Unknown ids, and known ids with the wrong type, are skipped.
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
    // Fields are written in id order, and a null one is simply absent on the wire.
    if (this.dataExporter != null) {
      oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
      this.dataExporter.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.supportedServices != null) {
      oprot.writeFieldBegin(SUPPORTED_SERVICES_FIELD_DESC);
      {
        // The element count comes from size() before iterating, so the list must not change while
        // it is being written.
        oprot.writeListBegin(new TList(TType.STRING, this.supportedServices.size()));
        for (String element : this.supportedServices)
        {
          oprot.writeString(element);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
