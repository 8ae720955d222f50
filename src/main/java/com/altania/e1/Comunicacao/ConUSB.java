/*
 * Keeps one USB printer connection on Android in static state that every method shares. create
 * runs as a startup initializer: it registers a receiver for the app's permission action and for
 * attach and detach broadcasts, then requests permission for any printer already plugged in. abrir
 * and abrirAttached only ask for permission, and setUpDevice, run from the receiver once
 * permission is granted, opens the device, finds the printer interface and its bulk endpoints,
 * claims the interface and marks the connection as USB in Conexao. escrever and ler move data over
 * the claimed endpoints, and fechar drains pending input, releases the interface and clears the
 * state.
 */
package com.altania.e1.Comunicacao;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ConUSB implements Initializer<UsbManager> {
    private final static String TAG = "ConUSB";
    /**
     * The same string is the action of permissionIntent and an action in the receiver's filter, so
     * the system's reply to requestPermission comes back to this class's receiver.
     */
    private final static String ACTION_USB_PERMISSION = "com.altania.e1.USB_PERMISSION";
    /**
     * Set only at the end of a successful create, so a second create logs and returns null without
     * registering a second receiver.
     */
    private static boolean initialized;
    private static UsbManager usbManager;
    private static UsbDeviceConnection usbConnection;
    private static UsbInterface intf;
    private static UsbEndpoint inEndpoint;
    private static UsbEndpoint outEndpoint;
    private static String connectedModel;
    /**
     * Model waiting for a permission reply. It is copied to connectedModel only after the
     * interface is claimed, and the detach handler matches devices against connectedModel.
     */
    private static String permissionModel;
    private static BroadcastReceiver usbReceiver;
    private static PendingIntent permissionIntent;
    private static Context mContext;
    /**
     * Written by abrir's loop, by abrirAttached and by the permission reply, so setUpDevice opens
     * whichever device was stored last.
     */
    private static UsbDevice device;

    /**
     * Requests permission for each Altania printer found. Each abrirAttached call clears state
     * first, so with several printers permissionModel keeps only the last one.
     */
    private static void abrirAuto() {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        Log.d(TAG, String.format("Found %d devices", deviceList.size()));
        while (deviceIterator.hasNext()) {
            UsbDevice dev = deviceIterator.next();
            String modelo = Utilidades.isAltaniaPrinter(dev);
            if (modelo != null) {
                Log.d(TAG, "connecting device...");
                Toast.makeText(mContext, "Dispositivo detectado: " + modelo, Toast.LENGTH_SHORT).show();
                abrirAttached(dev, modelo);
            }
        }
    }

    /**
     * Returning 0 only means permission was requested. The connection itself is set up later in
     * the receiver, so callers cannot use escrever or ler until that finishes. Returns -3 for a
     * model with no hardware info and -21 when no device matches.
     */
    static int abrir(String modelo) {
        cleanUSB();

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        Log.d(TAG, String.format("Found %d devices", deviceList.size()));

        dsImpressora.infoHW printerInfo = Utilidades.getPrinterInfo(modelo);
        if (printerInfo == null) {
            int errno = -3;
            Log.e(TAG, String.format("[%s] is not support by E1", modelo));
            return errno;
        }

        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();

            // A device counts only when both the vendor and product ids match the model's table
            // entry and Utilidades also accepts it as a printer. The first such device wins.
            if (device.getVendorId() == printerInfo.VID && device.getProductId() == printerInfo.PID) {
                if (Utilidades.isPrinter(device)) {
                    permissionModel = modelo;
                    usbManager.requestPermission(device, permissionIntent);
                    Log.d(TAG, String.format("[%s] found, requesting permission...", modelo));
                    return 0;
                }
            }
        }

        Log.e(TAG, String.format("[%s] is not connected/powered on", modelo));
        return -21;
    }

    /**
     * Clears any previous connection state first, so the new request fully replaces an open or
     * pending device.
     */
    private static void abrirAttached(UsbDevice dev, String modelo) {
        cleanUSB();

        device = dev;
        permissionModel = modelo;
        usbManager.requestPermission(device, permissionIntent);
        Log.d(TAG, String.format("[%s] found, requesting permission...", modelo));
    }

    /**
     * Needs device set and permission already granted. Every failure path shows a toast and leaves
     * the Conexao type untouched, so callers see no USB connection.
     */
    private static void setUpDevice() {
        usbConnection = usbManager.openDevice(device);

        if (usbConnection == null) {
            Log.e(TAG, "Unable to open USB connection");
            Toast.makeText(mContext, "Impossível abrir conexão USB", Toast.LENGTH_SHORT).show();
        } else {
            try {
                int intfCount = device.getInterfaceCount();
                int endpCount;

                int i;
                for (i = 0; i < intfCount; i++) {
                    UsbInterface aux = device.getInterface(i);

                    // Only the first interface of the USB printer class is used.
                    if (aux.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        intf = aux;
                        break;
                    }
                }

                if (intf == null) {
                    Log.e(TAG, "Device has no printer interface");
                    usbConnection.close();
                    Toast.makeText(mContext, "Dispositivo não tem interface de impressora", Toast.LENGTH_SHORT).show();
                } else {
                    endpCount = intf.getEndpointCount();

                    for (i = 0; i < endpCount; i++) {
                        UsbEndpoint aux = intf.getEndpoint(i);

                        // If an interface has more than one bulk endpoint in a direction, the last
                        // one found is kept.
                        if (aux.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && aux.getDirection() == UsbConstants.USB_DIR_IN) {
                            inEndpoint = aux;
                        } else {
                            if (aux.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && aux.getDirection() == UsbConstants.USB_DIR_OUT) {
                                outEndpoint = aux;
                            }
                        }
                    }

                    if (inEndpoint != null && outEndpoint != null) {
                        // The connection used for probing is closed and a new one is opened for
                        // the claim. A null from this reopen makes claimInterface throw, and the
                        // catch below handles it.
                        usbConnection.close();
                        usbConnection = usbManager.openDevice(device);

                        // Passing true makes Android detach any kernel driver that holds the
                        // interface.
                        if (!usbConnection.claimInterface(intf, true)) {
                            Log.e(TAG, "Error trying to claim interface");
                            usbConnection.close();
                            Toast.makeText(mContext, "Erro ao tentar reinvidicar interface (claim)", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        connectedModel = permissionModel;
                        // Type 1 marks USB. The attach handler only connects while the type is 0,
                        // and the detach handler only closes while it is 1.
                        Conexao.setTipoExterna(1);
                        Conexao.setTipo(Conexao.getTipoExterna());
                        Conexao.setParam1(permissionModel);
                        Conexao.setParam2(0);

                        Log.d(TAG, "Successfully opened USB connection");
                        Toast.makeText(mContext, "Conexão USB aberta com sucesso", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG, "Interface has no endpoints for I/O");
                        usbConnection.close();
                        Toast.makeText(mContext, "Dispositivo não tem endpoints para E/S", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.e(TAG, "Error trying to open USB connection", e);
                Toast.makeText(mContext, "Erro ao tentar abrir conexão USB", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does not reset the Conexao type. The detach handler calls Conexao.cleanConnection right
     * after this.
     */
    static void fechar() {
        if (device != null) {
            Log.d(TAG, "disconnecting device " + device);
        }

        if (connectedModel != null) {
            Log.d(TAG, String.format("device model: [%s]", connectedModel));
        }

        // Reads with flush set, so pending printer output is thrown away instead of stored, and
        // this can wait up to about six seconds.
        int cleaned = ler(true);
        Log.d(TAG, String.format("Cleaned %d bytes from inEndpoint", cleaned));

        // With no open connection, ler has already returned -1 and releaseInterface throws here.
        // The catch keeps cleanUSB running.
        try {
            usbConnection.releaseInterface(intf);
            usbConnection.close();
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "Error trying to close USB connection", e);
        }

        cleanUSB();
        Log.d(TAG, "Successfully closed USB connection");
    }

    /**
     * Clears only the connection fields. usbManager, the receiver, the permission intent and the
     * context stay set for later connections.
     */
    private static void cleanUSB() {
        Log.d(TAG, "Clearing USB settings...");

        usbConnection = null;
        outEndpoint = null;
        inEndpoint = null;
        intf = null;
        device = null;
        connectedModel = null;
        permissionModel = null;
    }

    static int escrever(final byte[] data) {
        int bytes;

        try {
            // A timeout of 0 makes the transfer block with no limit. The result is the byte count,
            // or a negative value when the transfer fails. A null connection or null data throws
            // and gives -1 below.
            bytes = usbConnection.bulkTransfer(outEndpoint, data, data.length, 0);
            Log.d(TAG, String.format("Wrote %d bytes to outEndpoint", bytes));

        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "Error trying to write", e);
            bytes = -1;
        }

        return bytes;
    }

    /**
     * Reads at most 16384 bytes in one bulk transfer. A negative result ends the method at once,
     * and only an exact 0 causes retries.
     */
    static int ler(boolean flush) {
        try {
            byte[] buffer = new byte[16384];
            int bytes = usbConnection.bulkTransfer(inEndpoint, buffer, buffer.length, 1000);

            // Retries up to five more times with a 1000 ms timeout each. For example, results 0,
            // 0, 7 stop at the third call with 7 bytes.
            if (bytes == 0) {
                for (int i = 0; i < 5; i++) {
                    bytes = usbConnection.bulkTransfer(inEndpoint, buffer, buffer.length, 1000);

                    if (bytes != 0) {
                        break;
                    }
                }
            }

            Log.d(TAG, String.format("Flush? %s", flush ? "true" : "false"));

            // The 7 bytes from that example are copied into a 7-byte array and passed to
            // Conexao.setPrtData. In flush mode, or for counts of 0 or less, nothing is stored,
            // but the raw count is still returned.
            if (!flush && (bytes > 0)) {
                byte[] read = new byte[bytes];
                System.arraycopy(buffer, 0, read, 0, bytes);

                Conexao.setPrtData(read);
            }

            Log.d(TAG, String.format("Read %d bytes from inEndpoint", bytes));
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "Error trying to read", e);
            return -1;
        }
    }

    @NonNull
    @Override
    public UsbManager create(@NonNull Context context) {
        if (initialized) {
            Log.e(TAG, "Class already initialized!");
            return null;
        } else {
            Log.d(TAG, "Initializing class...");

            usbReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    Log.d(TAG, String.format("Action: %s", (action != null) ? action : "null"));

                    if (ACTION_USB_PERMISSION.equals(action)) {
                        // Locks the receiver instance, so permission replies are handled one at a
                        // time.
                        synchronized (this) {
                            device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                // Setup runs only when the intent grants permission and UsbManager
                                // confirms it for the device in the intent.
                                if (device != null && usbManager.hasPermission(device)) {
                                    Log.d(TAG, "permission granted for device " + device);
                                    Toast.makeText(mContext, "Permissão concedida", Toast.LENGTH_SHORT).show();
                                    setUpDevice();
                                }
                            } else {
                                Log.d(TAG, "permission denied for device " + device);
                                Toast.makeText(mContext, "Permissão negada", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                        UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        // Automatic connection happens only while no external connection of any
                        // type is open, so plugging in a printer never replaces an active
                        // connection.
                        if (Conexao.getTipoExterna() == 0) {
                            String modelo = Utilidades.isAltaniaPrinter(dev);

                            if (modelo != null) {
                                Log.d(TAG, "connecting device...");
                                Toast.makeText(mContext, "Dispositivo detectado: " + modelo, Toast.LENGTH_SHORT).show();
                                abrirAttached(dev, modelo);
                            }
                        }
                    } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        // Reacts only when the open connection is USB and the removed device
                        // matches the connected model. Other removals are ignored.
                        if ((Conexao.getTipoExterna() == 1) && Utilidades.isCurrentPrinter(dev, connectedModel)) {
                            Log.d(TAG, "disconnecting device...");
                            Toast.makeText(mContext, "Desconectando " + connectedModel, Toast.LENGTH_SHORT).show();
                            fechar();
                            Conexao.cleanConnection();
                        }
                    }
                }
            };

            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            Intent usbPermission = new Intent(ACTION_USB_PERMISSION);
            // Limiting the intent to this package keeps the permission broadcast inside the app.
            usbPermission.setPackage(context.getPackageName());
            permissionIntent = PendingIntent.getBroadcast(context, 0, usbPermission, 0);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // The receiver must be registered before abrirAuto requests permission, or the replies
            // to those requests would be missed.
            context.registerReceiver(usbReceiver, filter);

            // Assigned before abrirAuto, which uses the context for its toasts.
            mContext = context;

            Log.d(TAG, "Successfully initialized");
            abrirAuto();

            // Set after abrirAuto, so an exception earlier in create leaves the flag false.
            initialized = true;
            return usbManager;
        }
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No other initializer has to run before this one.
        return Collections.emptyList();
    }
}
