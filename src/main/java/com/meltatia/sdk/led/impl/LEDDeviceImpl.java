/*
 * Eagerly built singleton; getInstance always returns the one object made when the class loads.
 */
package com.meltatia.sdk.led.impl;

import com.meltatia.Device;

/**
 * The terminal's led device, one object shared by every caller.
 */
public class LEDDeviceImpl implements Device {
    private static final LEDDeviceImpl INSTANCE = new LEDDeviceImpl();

    private LEDDeviceImpl() {
    }

    public static LEDDeviceImpl getInstance() {
        return INSTANCE;
    }
}
