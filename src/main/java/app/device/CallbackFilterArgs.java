/*
 * Decodes an argument struct that carries a string-to-string filter map as field 1 and a
 * DeviceCallback struct as field 2, reading both from a TProtocol. The read loop dispatches on
 * field id. Any field with an unknown id, or with a wire type that does not match, is skipped, and
 * the matching member keeps whatever value it had before.
 */
package app.device;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public final class CallbackFilterArgs
        implements Serializable {

    private static final TField FILTER_FIELD_DESC = new TField("filter",
            TType.MAP, (short)1);
    public Map<String,String> filter;

    private static final TField CALLBACK_FIELD_DESC = new TField("callback",
            TType.STRUCT, (short)2);
    public DeviceCallback callback;

    /**
     * The begin/end calls bracket the struct and each field in the order the protocol expects, and
     * the loop runs until the STOP marker.
     */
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
                if (_field.type == TType.MAP) {
                    TMap _map = _iprot.readMapBegin();
                    // Capacity is twice the announced size. For example, 3 entries give a
                    // requested capacity of 6, which keeps the map under the 0.75 load-factor
                    // threshold while it fills. If a key repeats, the last value read wins.
                    filter = new HashMap<String,String>(2*_map.size);
                    for (int _i = 0; _i < _map.size; ++_i) {
                        String _key;
                        String _val;
                        _key = _iprot.readString();
                        _val = _iprot.readString();
                        filter.put(_key, _val);
                    }
                    _iprot.readMapEnd();
                } else {
                    TProtocolUtil.skip(_iprot, _field.type);
                }
                break;
            case 2:
                if (_field.type == TType.STRUCT) {
                    // A fresh DeviceCallback is created each time field 2 appears, so a repeated
                    // field 2 replaces the earlier value instead of merging with it.
                    callback = new DeviceCallback();
                    callback.read(_iprot);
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
}
