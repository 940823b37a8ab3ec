/*
 * Stand-in for the TBase of the Thrift flavour bundled with the WhisperLink SDK: a plain struct
 * interface with read/write over a TProtocol and Comparable ordering. libthrift 0.6.1's TBase adds
 * field-id reflection (fieldForId, isSet, getFieldValue, setFieldValue, deepCopy, clear) that the
 * generated classes of this code base do not implement; everything else comes from libthrift.
 */
package org.apache.thrift;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;

@SuppressWarnings("rawtypes")
public interface TBase extends Comparable, Serializable {

    /** Reads this struct's fields from the protocol, up to and including the STOP field. */
    void read(TProtocol iprot) throws TException;

    /** Writes this struct's set fields to the protocol, followed by a STOP field. */
    void write(TProtocol oprot) throws TException;
}
