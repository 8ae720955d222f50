package com.meltatia.sdk.printer.impl;

import com.meltatia.DeviceSpec;

/**
 * What the terminal's printer device offers.
 */
public class PrinterDeviceSpecImpl implements DeviceSpec {
}
