/*
 * Helpers that check a UsbDevice in two ways: against the id pairs in dsImpressora.modelos, or by
 * its interface class. They also look a model's ids up by name.
 */
package com.altania.e1.Impressora.Utilidades;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import com.altania.e1.Impressora.Config.dsImpressora;

import java.util.Map;

public final class Utilidades {

    /**
     * Returns the model whose VID and PID the device has, or null when it is no known printer.
     */
    public static String isAltaniaPrinter(UsbDevice dev) {
        for (Map.Entry<String, dsImpressora.infoHW> modelo : dsImpressora.modelos.entrySet()) {
            // Both ids must match; a device that shares only the vendor id matches no model.
            if (dev.getVendorId() == modelo.getValue().VID && dev.getProductId() == modelo.getValue().PID) {
                return modelo.getKey();
            }
        }
        return null;
    }

    public static dsImpressora.infoHW getPrinterInfo(String modelo) {
        // Gives null for an unknown name, and also for a null name, since HashMap accepts a null
        // key.
        return dsImpressora.modelos.get(modelo);
    }

    /**
     * True when the device has a printer-class interface.
     */
    public static boolean isPrinter(UsbDevice dev) {
        // One printer-class interface is enough, whatever the device's ids are.
        for (int i = 0; i < dev.getInterfaceCount(); i++) {
            if (dev.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCurrentPrinter(UsbDevice dev, String modelo) {
        // A null model gives false; otherwise it would equal the null that isAltaniaPrinter
        // returns for an unknown device.
        return modelo != null && modelo.equals(isAltaniaPrinter(dev));
    }
}
