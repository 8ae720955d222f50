package com.meltatia;

/**
 * What a kind of device of the terminal offers, as POSTerminal.getDeviceSpec gives it.
 */
public interface DeviceSpec {
}
