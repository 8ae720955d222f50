package com.meltatia;

/**
 * A device of the terminal, as POSTerminal.getDevice gives it.
 */
public interface Device {
}
