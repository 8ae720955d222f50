package stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stand-in for Android's USB permission dialog under Robolectric (a shadow, named in @Config):
 * it keeps each permission request, and concede() answers the last one as a user who allows it.
 */
@Implements(UsbManager.class)
public class SistemaUsb extends ShadowUsbManager {
    public final List<UsbDevice> pedidos = new ArrayList<>();
    private PendingIntent resposta;

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        pedidos.add(device);
        resposta = pi;
    }

    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        ImpressoraUsb.abertas++;
        return super.openDevice(device);
    }

    /** Grants the last device asked for and sends the app its PendingIntent, as Android does. */
    public void concede(Context context) throws PendingIntent.CanceledException {
        UsbDevice device = pedidos.get(pedidos.size() - 1);
        grantPermission(device);
        resposta.send(context, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }
}
