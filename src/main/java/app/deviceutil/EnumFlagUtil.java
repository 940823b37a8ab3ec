/*
 * Treats Thrift enum values as bit flags: combine ORs their values into an int, and the has*
 * checks test an int against that combined mask.
 */
package app.deviceutil;

import org.apache.thrift.TEnum;

public class EnumFlagUtil {
    public static <T extends TEnum> int combine(int flagField, T... values) {
        for (T v : values) {
            flagField |= v.getValue();
        }
        return flagField;
    }

    public static <T extends TEnum> int combine(T... values) {
        return combine(0, values);
    }

    public static <T extends TEnum> boolean hasFlag(int flagField, T flag) {
        return hasAll(flagField, flag);
    }

    /**
     * With no flags the mask is 0, so hasAll returns true and hasAny returns false.
     */
    public static <T extends TEnum> boolean hasAll(int flagField, T... flags) {
        int mask = combine(flags);
        return (flagField & mask) == mask;
    }

    public static <T extends TEnum> boolean hasAny(int flagField, T... flags) {
        return (combine(flags) & flagField) != 0;
    }
}
