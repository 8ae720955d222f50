/*
 * Read-only facts about the terminal, all returned as strings, including the API level.
 */
package com.meltatia;

/**
 * The facts of the terminal.
 */
public interface TerminalSpec {
    String getManufacturer();

    String getModel();

    String getOSVersion();

    String getAPILevel();

    String getSerialNumber();

    String getUniqueCode();

    String getFLashID();

    String getHardwareVersion();

    String getModuleVersion();
}
