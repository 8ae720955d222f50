/*
 * Abstract entry point whose factory stores the Context in a static field and returns a new
 * POSTerminalImpl on every call. The field is protected so that subclasses can reach it.
 */
package com.meltatia;

import android.content.Context;

import com.meltatia.sdk.impl.POSTerminalImpl;

/**
 * The POS terminal: its facts and its devices, found by name.
 */
public abstract class POSTerminal {
    protected static Context androidContext;

    /**
     * Gives the terminal, keeping the app's context for the calls that need it.
     */
    public static POSTerminal getInstance(Context context) {
        // Each call replaces the shared context, so the last caller's context is the one in use.
        androidContext = context;
        return new POSTerminalImpl();
    }

    public abstract TerminalSpec getTerminalSpec();

    public abstract String[] listDevices();

    public abstract boolean isDeviceExist(String deviceName);

    public abstract Device getDevice(String deviceName);

    public abstract Device getDevice(String deviceName, int logicalID);

    public abstract DeviceSpec getDeviceSpec(String deviceName);
}
