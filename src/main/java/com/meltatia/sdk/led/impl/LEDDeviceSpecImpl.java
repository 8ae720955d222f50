package com.meltatia.sdk.led.impl;

import com.meltatia.DeviceSpec;

/**
 * What the terminal's led device offers.
 */
public class LEDDeviceSpecImpl implements DeviceSpec {
}
