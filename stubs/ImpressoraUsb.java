package stubs;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Stand-in for a USB receipt printer under Robolectric (a shadow, named in @Config). cria() builds
 * the device: one printer-class interface with a bulk IN and a bulk OUT endpoint. As the shadow of
 * UsbDeviceConnection it is the printer's end of the link: it keeps what is written to OUT and
 * answers an IN read with ImpressoraTcp.resposta of the bytes received since the last read, or
 * with nothing. Robolectric's own shadow pipes IN reads into its outgoing stream, where they block.
 */
@Implements(UsbDeviceConnection.class)
public class ImpressoraUsb extends ShadowUsbDeviceConnection {
    /** All that the printers received. */
    public static final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    /** Connections that SistemaUsb opened and that are not closed yet. */
    public static int abertas;
    private static int pendente;

    public static UsbDevice cria(int vid, int pid) {
        UsbInterface impressora = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        impressora.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuracao = new UsbConfiguration(1, "padrao", 0, 50);
        configuracao.setInterfaces(new UsbInterface[] {impressora});
        return new UsbDevice.Builder("/dev/bus/usb/001/" + vid + "-" + pid, vid, pid, 0, 0, 0, "Fabricante",
                "Impressora", "1.0", new UsbConfiguration[] {configuracao}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String pacote) {
                        return "1";
                    }
                });
    }

    @Implementation
    protected void close() {
        abertas--;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            recebido.write(buffer, 0, length);
            pendente += length;
            return length;
        }
        if (pendente == 0) {
            return 0;
        }
        byte[] resposta = ImpressoraTcp.resposta(pendente);
        pendente = 0;
        System.arraycopy(resposta, 0, buffer, 0, resposta.length);
        return resposta.length;
    }
}
