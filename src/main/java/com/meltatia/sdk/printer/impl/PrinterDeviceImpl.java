/*
 * Eagerly built singleton. Exemplo reaches it through the device name meltatia.device.printer.
 */
package com.meltatia.sdk.printer.impl;

import com.meltatia.Device;

/**
 * The terminal's printer device, one object shared by every caller.
 */
public class PrinterDeviceImpl implements Device {
    private static final PrinterDeviceImpl INSTANCE = new PrinterDeviceImpl();

    private PrinterDeviceImpl() {
    }

    public static PrinterDeviceImpl getInstance() {
        return INSTANCE;
    }
}
