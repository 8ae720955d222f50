/*
 * Checks POSTerminal: the facts its TerminalSpec derives from system properties and Build.SERIAL,
 * and which device and spec objects it gives for each name.
 */
package com.meltatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.meltatia.sdk.fingerprint.impl.FingerprintDeviceImpl;
import com.meltatia.sdk.impl.POSTerminalImpl;
import com.meltatia.sdk.led.impl.LEDDeviceSpecImpl;
import com.meltatia.sdk.printer.impl.PrinterDeviceImpl;
import com.meltatia.sdk.serialport.impl.SerialPortDeviceSpecImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class POSTerminalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void terminalSpecDaOsFatosDoTerminal() {
        ShadowSystemProperties.override("ro.product.model", " ab c ");
        // Build.SERIAL is a static field, so reflection sets it for this test.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "XYZ");

        TerminalSpec spec = POSTerminal.getInstance(app).getTerminalSpec();

        // getInstance keeps the context it was given.
        assertSame(app, POSTerminalImpl.getAndoridContext());
        // " ab c " is trimmed and upper-cased, and its inner space becomes "_", which gives
        // "AB_C".
        assertEquals("AB_C", spec.getModel());
        // The unique code is "00001604" followed by Build.SERIAL.
        assertEquals("00001604XYZ", spec.getUniqueCode());
        assertEquals("XYZ", spec.getSerialNumber());

        ShadowSystemProperties.override("ro.product.logo", "aisino");
        ShadowSystemProperties.override("ro.product.customsn", "SN-7");
        // The same spec now gives ro.product.customsn, so it reads the properties on each call;
        // the unique code still uses Build.SERIAL.
        assertEquals("SN-7", spec.getSerialNumber());
        assertEquals("00001604XYZ", spec.getUniqueCode());
    }

    @Test
    public void dispositivosEEspecificacoesPeloNome() {
        POSTerminal terminal = POSTerminal.getInstance(app);

        assertTrue(terminal.getDevice("meltatia.device.printer") instanceof PrinterDeviceImpl);
        // getDevice returns the same instance on each call for a name.
        assertSame(terminal.getDevice("meltatia.device.printer"), terminal.getDevice("meltatia.device.printer"));
        assertTrue(terminal.getDevice("meltatia.device.fingerprint") instanceof FingerprintDeviceImpl);
        // msr gives no device, though isDeviceExist reports it below.
        assertNull(terminal.getDevice("meltatia.device.msr"));
        assertNull(terminal.getDevice("meltatia.device.printer", 0));

        assertTrue(terminal.isDeviceExist("meltatia.device.msr"));
        // Names match exactly and case-sensitively, and a prefix such as "meltatia.device" does
        // not count.
        assertFalse(terminal.isDeviceExist("MELTATIA.DEVICE.MSR"));
        assertFalse(terminal.isDeviceExist("meltatia.device"));

        assertTrue(terminal.getDeviceSpec("meltatia.device.led") instanceof LEDDeviceSpecImpl);
        assertTrue(terminal.getDeviceSpec("meltatia.device.serialport") instanceof SerialPortDeviceSpecImpl);
        assertNotNull(terminal.getDeviceSpec("meltatia.device.printer"));
        // Unlike getDevice, getDeviceSpec builds a new object on each call; fingerprint has no
        // spec.
        assertNotSame(terminal.getDeviceSpec("meltatia.device.printer"), terminal.getDeviceSpec("meltatia.device.printer"));
        assertNull(terminal.getDeviceSpec("meltatia.device.fingerprint"));
    }
}
