package com.meltatia.sdk.serialport.impl;

import com.meltatia.DeviceSpec;

/**
 * What the terminal's serialport device offers.
 */
public class SerialPortDeviceSpecImpl implements DeviceSpec {
}
