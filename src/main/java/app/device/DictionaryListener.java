/*
 * Declares three callbacks that each take a string map and a DeviceCallback and may throw
 * TException; only tryRegister returns a result.
 */
package app.device;

import java.util.Map;

import org.apache.thrift.TException;

public interface DictionaryListener {

    boolean tryRegister(Map<String, String> dictionary, DeviceCallback dataExporter) throws TException;

    void notifyAdded(Map<String, String> entries, DeviceCallback dataExporter) throws TException;

    void notifyRemoved(Map<String, String> entries, DeviceCallback dataExporter) throws TException;
}
