/*
 * Publishes a fixed catalogue of terminal device names and turns some of them into device objects
 * or spec objects. listDevices builds a literal array, and isDeviceExist scans it with exact,
 * case-sensitive matching. getDevice and getDeviceSpec use their own equals chains instead of that
 * list, and return null for any name they do not handle. getTerminalSpec wraps the inherited
 * androidContext field in a new TerminalSpecImpl on each call, and getAndoridContext returns that
 * same context statically.
 */
package com.meltatia.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.meltatia.Device;
import com.meltatia.DeviceSpec;
import com.meltatia.POSTerminal;
import com.meltatia.TerminalSpec;
import com.meltatia.sdk.fingerprint.impl.FingerprintDeviceImpl;
import com.meltatia.sdk.led.impl.LEDDeviceImpl;
import com.meltatia.sdk.led.impl.LEDDeviceSpecImpl;
import com.meltatia.sdk.printer.impl.PrinterDeviceImpl;
import com.meltatia.sdk.printer.impl.PrinterDeviceSpecImpl;
import com.meltatia.sdk.serialport.impl.SerialPortDeviceImpl;
import com.meltatia.sdk.serialport.impl.SerialPortDeviceSpecImpl;
import com.meltatia.sdk.util.Debug;

public class POSTerminalImpl extends POSTerminal {
    private static final String TAG = POSTerminal.class.getSimpleName();

    public POSTerminalImpl() {

    }

    public TerminalSpec getTerminalSpec() {
        Debug.debug("<<<<< POSTerminalImpl getTerminalSpec");
        TerminalSpec tSpec = new TerminalSpecImpl(androidContext);
        Debug.debug(" POSTerminalImpl getTerminalSpec>>>>>");
        return tSpec;
    }

    public String[] listDevices() {
        Debug.debug("<<<<< POSTerminalImpl listDevices");
        // A new twelve-entry array is built on each call, so a caller that changes the returned
        // array does not affect later calls or isDeviceExist.
        String arryDevice[] = {"meltatia.device.cashdrawer", "meltatia.device.hsm","meltatia.device.idcardreader","meltatia.device.led",
							"meltatia.device.msr","meltatia.device.pinpad","meltatia.device.printer",
							"meltatia.device.rfcardreader","meltatia.device.secondarydisplay","meltatia.device.serialport",
							"meltatia.device.smartcardreader","meltatia.device.fingerprint"};
        Debug.debug(" POSTerminalImpl listDevices>>>>>");
        return arryDevice;
    }

    public boolean isDeviceExist(String deviceName) {
        Debug.debug("<<<<< POSTerminalImpl isDeviceExist");
        String[] deviceNames = listDevices();
        // Matching uses equals on the argument, so a null deviceName throws NullPointerException.
        // Matching is case-sensitive: "meltatia.device.led" matches, but "Meltatia.device.LED"
        // returns false.
        for (int i = 0; i < deviceNames.length; ++i)
            if (deviceName.equals(deviceNames[i])) {
                Debug.debug(" POSTerminalImpl isDeviceExist>>>>>");
                return true;
            }
        Debug.debug(" POSTerminalImpl isDeviceExist>>>>>");
        return false;
    }

    /**
     * Only printer, led, serialport and fingerprint map to a device, each the shared getInstance()
     * object. Any other name yields null, including listed ones such as "meltatia.device.msr".
     */
    public Device getDevice(String deviceName) {
        Debug.debug("<<<<< POSTerminalImpl getDevice" + deviceName);
        Log.d(TAG, "getDevice:" + deviceName);
        Device device = null;
		
		// The argument is the receiver of equals, so a null name throws rather than yielding null.
		if (deviceName.equals("meltatia.device.printer")) {
			device = PrinterDeviceImpl.getInstance();
		} else if(deviceName.equals("meltatia.device.led")) {
			device = LEDDeviceImpl.getInstance();
		} else if(deviceName.equals("meltatia.device.serialport")) {
			device = SerialPortDeviceImpl.getInstance();
		} else if(deviceName.equals("meltatia.device.fingerprint")) {
			device = FingerprintDeviceImpl.getInstance();
		}
        Debug.debug(" POSTerminalImpl getDevice>>>>>");
		
		return device;
    }
	
	
	
	/**
	 * logicalID is only logged. This overload returns null for every name, including those the
	 * one-argument overload resolves.
	 */
	public Device getDevice(String deviceName, int logicalID) {
		Debug.debug("<<<<< POSTerminalImpl getDevice" + deviceName+",  logicalID"+logicalID);
        Log.d(TAG, "getDevice:" + deviceName+",  logicalID"+logicalID);
		return null;
	}	

    /**
     * Only led, printer and serialport get a spec, and each call creates a new spec object.
     * Fingerprint resolves to a device in getDevice but yields null here, as does any other name.
     */
    public DeviceSpec getDeviceSpec(String deviceName) {
        Debug.debug("<<<<<POSTerminalImpl getDeviceSpec");
        DeviceSpec deviceSpec = null;

        if (deviceName.equals("meltatia.device.led")) {
            deviceSpec = new LEDDeviceSpecImpl();
        }
        else if (deviceName.equals("meltatia.device.printer")) {
            deviceSpec = new PrinterDeviceSpecImpl();
        }
        else if(deviceName.equals("meltatia.device.serialport")) {
            deviceSpec = new SerialPortDeviceSpecImpl();
        }
        Debug.debug(" POSTerminalImpl getDeviceSpec>>>>>");
        return deviceSpec;
    }

	public static Context getAndoridContext() {
        return androidContext;
    }

}
