/*
 * Eagerly built singleton: the private constructor blocks other instances, and getInstance returns
 * the static one.
 */
package com.meltatia.sdk.serialport.impl;

import com.meltatia.Device;

/**
 * The terminal's serialport device, one object shared by every caller.
 */
public class SerialPortDeviceImpl implements Device {
    private static final SerialPortDeviceImpl INSTANCE = new SerialPortDeviceImpl();

    private SerialPortDeviceImpl() {
    }

    public static SerialPortDeviceImpl getInstance() {
        return INSTANCE;
    }
}
