/*
 * Translates between two sets of transport names: "inet" maps to "mdns", "cloud" to "tcomm", and
 * "bt" and "dial" map to themselves, in both directions. Empty or unknown names give null.
 */
package app.deviceutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceNameMapper {
    public static String toInternalName(String externalName) {
        if (StringUtils.isEmpty(externalName)) {
            return null;
        }
        if ("inet".equals(externalName)) {
            return "mdns";
        }
        if ("cloud".equals(externalName)) {
            return "tcomm";
        }
        if ("bt".equals(externalName)) {
            return "bt";
        }
        if ("dial".equals(externalName)) {
            return "dial";
        }
        return null;
    }

    /**
     * Keeps one output slot per input, so an unknown name appears as null at its position. A null
     * or empty input yields an immutable empty list.
     */
    public static List<String> toInternalNames(List<String> externalServiceNames) {
        if (externalServiceNames == null || externalServiceNames.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> internalNames = new ArrayList<String>(externalServiceNames.size());
        for (String serviceName : externalServiceNames) {
            internalNames.add(toInternalName(serviceName));
        }
        return internalNames;
    }

    /**
     * The exact inverse of toInternalName for the four known names.
     */
    public static String toExternalName(String internalName) {
        if (StringUtils.isEmpty(internalName)) {
            return null;
        }
        if ("mdns".equals(internalName)) {
            return "inet";
        }
        if ("tcomm".equals(internalName)) {
            return "cloud";
        }
        if ("bt".equals(internalName)) {
            return "bt";
        }
        if ("dial".equals(internalName)) {
            return "dial";
        }
        return null;
    }
}
