/*
 * Eagerly built singleton: the private constructor and the static final field make getInstance
 * return the same object every time.
 */
package com.meltatia.sdk.fingerprint.impl;

import com.meltatia.Device;

/**
 * The terminal's fingerprint device, one object shared by every caller.
 */
public class FingerprintDeviceImpl implements Device {
    private static final FingerprintDeviceImpl INSTANCE = new FingerprintDeviceImpl();

    private FingerprintDeviceImpl() {
    }

    public static FingerprintDeviceImpl getInstance() {
        return INSTANCE;
    }
}
