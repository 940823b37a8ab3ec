/*
 * Carries a list of Device structs as field 1 of verifyConnectivity_args and converts it to and
 * from a TProtocol. read builds a new ArrayList sized from the list header and fills it by letting
 * each Device read itself in wire order. write emits a header with element type STRUCT and the
 * list's size, then calls each element's own write. A null list is left out on write and stays
 * null on read.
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

public final class VerifyConnectivityArgs
        implements Serializable {

    private static final TField DEVICES_FIELD_DESC = new TField("devices",
            TType.LIST, (short)1);
    public List<Device> devices;

    /** Constructor for an empty VerifyConnectivityArgs. */
    public VerifyConnectivityArgs() {
    }

    /** Constructor for a populated VerifyConnectivityArgs. */
    public VerifyConnectivityArgs(List<Device> devices) {
        this.devices = devices;
    }

    public void read(TProtocol _iprot) throws TException {
        TField _field;
        _iprot.readStructBegin();
        while (true) {
            _field = _iprot.readFieldBegin();
            if (_field.type == TType.STOP) { 
                break;
            }
            switch (_field.id) {
            case 1:
                if (_field.type == TType.LIST) {
                    TList _list = _iprot.readListBegin();
                    // The list is presized to the announced count. For example, a header of 4
                    // gives capacity 4 and exactly four Device reads. A header of 0 yields an
                    // empty, non-null list.
                    devices = new ArrayList<Device>(_list.size);
                    for (int _i = 0; _i < _list.size; ++_i) {
                        // Each element reads one complete nested struct, so list order matches
                        // wire order.
                        Device _elem = new Device();
                        _elem.read(_iprot);
                        devices.add(_elem);
                    }
                    _iprot.readListEnd();
                } else {
                    TProtocolUtil.skip(_iprot, _field.type);
                }
                break;
            default:
                TProtocolUtil.skip(_iprot, _field.type);
                break;
            }
            _iprot.readFieldEnd();
        }
        _iprot.readStructEnd();
    }

    public void write(TProtocol _oprot) throws TException {
        TStruct _struct = new TStruct("verifyConnectivity_args");

        _oprot.writeStructBegin(_struct);
        if (devices != null) {
            _oprot.writeFieldBegin(DEVICES_FIELD_DESC);
            // The header size must equal the number of elements that follow, because a reader
            // loops exactly that many times. A null element would make its write call throw after
            // the header has already been sent.
            _oprot.writeListBegin(new TList(TType.STRUCT, devices.size()));
            for (Device _iter : devices) {
                _iter.write(_oprot);
            }
            _oprot.writeListEnd();
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
