/*
 * Thin wrappers over SystemProperties. isLogoAisino compares without regard to case, and because
 * the literal is the receiver, an unset or unreadable property gives false.
 */
package com.meltatia.sdk.util;

import com.meltatia.sdk.common.SystemProperties;

/**
 * Facts that the terminal's build keeps in system properties: ro.product.logo names the brand
 * that the terminal carries, and ro.product.customsn the serial number printed on it.
 */
public class SystemUtil {

    public static boolean isLogoAisino() {
        return "aisino".equalsIgnoreCase(SystemProperties.getSystemPropertie("ro.product.logo"));
    }

    public static String getCustomSN() {
        return SystemProperties.getSystemPropertie("ro.product.customsn");
    }
}
