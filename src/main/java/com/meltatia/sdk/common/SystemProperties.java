/*
 * Reads a system property by reflection on the hidden android.os.SystemProperties class, passing
 * an empty default.
 */
package com.meltatia.sdk.common;

/**
 * Reads Android's system properties, which the public SDK does not expose.
 */
public class SystemProperties {

    /**
     * Returns the property's value, or "" when it is not set or cannot be read.
     */
    public static String getSystemPropertie(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
