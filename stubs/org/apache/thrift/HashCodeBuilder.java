/*
 * Stand-in for org.apache.thrift.HashCodeBuilder of the WhisperLink SDK's Thrift flavour (a copy of
 * commons-lang's HashCodeBuilder that generated hashCode() methods use); no served libthrift has it.
 * Same algorithm: start at 17, multiply by 37 and add each appended value's hash.
 */
package org.apache.thrift;

public class HashCodeBuilder {
    private static final int MULTIPLIER = 37;
    private int total = 17;

    public HashCodeBuilder append(boolean value) {
        total = total * MULTIPLIER + (value ? 0 : 1);
        return this;
    }

    public HashCodeBuilder append(byte value) {
        total = total * MULTIPLIER + value;
        return this;
    }

    public HashCodeBuilder append(short value) {
        total = total * MULTIPLIER + value;
        return this;
    }

    public HashCodeBuilder append(int value) {
        total = total * MULTIPLIER + value;
        return this;
    }

    public HashCodeBuilder append(long value) {
        total = total * MULTIPLIER + (int) (value ^ (value >>> 32));
        return this;
    }

    public HashCodeBuilder append(Object value) {
        if (value == null) {
            total = total * MULTIPLIER;
        } else if (value instanceof byte[]) {
            for (byte b : (byte[]) value) {
                append(b);
            }
        } else if (value instanceof int[]) {
            for (int i : (int[]) value) {
                append(i);
            }
        } else if (value instanceof long[]) {
            for (long l : (long[]) value) {
                append(l);
            }
        } else if (value instanceof Object[]) {
            for (Object o : (Object[]) value) {
                append(o);
            }
        } else {
            total = total * MULTIPLIER + value.hashCode();
        }
        return this;
    }

    public int toHashCode() {
        return total;
    }

    @Override
    public int hashCode() {
        return toHashCode();
    }
}
