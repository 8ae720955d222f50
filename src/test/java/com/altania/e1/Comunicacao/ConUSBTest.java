/*
 * Checks that ConUSB, once androidx.startup runs it, asks USB permission for known printer models,
 * and that Conexao then writes, reads and closes through that printer, with the shadows
 * ImpressoraUsb and SistemaUsb acting as the printer and the permission dialog. preparaSistema
 * resets their counters before each test, and iniciaApp starts ConUSB afresh. Broadcasts and
 * permission answers take effect only when the main looper is idled, so transmite and
 * usuarioPermite idle it before they return.
 */
package com.altania.e1.Comunicacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.altania.e1.Impressora.Config.dsImpressora;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubs.ImpressoraTcp;
import stubs.ImpressoraUsb;
import stubs.SistemaUsb;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ImpressoraUsb.class, SistemaUsb.class})
public class ConUSBTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UsbDevice impressoraA = impressora("IMPRESSORA_A");
    private SistemaUsb sistema;

    // Takes the VID and PID that dsImpressora.modelos holds for modelo, so the device it builds
    // matches that model.
    private static UsbDevice impressora(String modelo) {
        dsImpressora.infoHW info = dsImpressora.modelos.get(modelo);
        return ImpressoraUsb.cria(info.VID, info.PID);
    }

    @Before
    public void preparaSistema() {
        // This works because @Config names SistemaUsb as the UsbManager shadow; the tests read its
        // pedidos and call its concede.
        sistema = Shadow.extract(app.getSystemService(UsbManager.class));
        // ImpressoraUsb keeps these in static fields, which would otherwise carry bytes and open
        // counts over from an earlier test.
        ImpressoraUsb.recebido.reset();
        ImpressoraUsb.abertas = 0;
    }

    /** Starts the app as Android does: its InitializationProvider runs ConUSB. */
    private void iniciaApp() {
        // androidx.startup and ConUSB keep static state, which outlives an earlier test's app.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ConUSB.class, "initialized", false);
        Robolectric.setupContentProvider(InitializationProvider.class,
                "br.com.talrezo.interfaceautomacao.androidx-startup");
    }

    private void transmite(String acao, UsbDevice device) {
        app.sendBroadcast(new Intent(acao).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void usuarioPermite() throws Exception {
        sistema.concede(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void abreEscreveLeEFechaUmaImpressoraUsbPeloModelo() throws Exception {
        iniciaApp();
        sistema.addOrUpdateUsbDevice(impressoraA, false);

        // Returns 0 and records one permission request; the test finds the printer open only after
        // the user allows it.
        assertEquals(0, Conexao.abreConexao(1, "IMPRESSORA_A", null, 0));
        assertEquals(Collections.singletonList(impressoraA), sistema.pedidos);
        usuarioPermite();
        assertEquals(1, ImpressoraUsb.abertas);

        // While USB is open, a TCP open gives -172 and the USB link stays in use, so the next
        // write still reaches ImpressoraUsb.
        assertEquals(-172, Conexao.abreConexao(3, null, "127.0.0.1", 1));
        assertEquals(5, Conexao.escreveDados("linha".getBytes()));
        assertArrayEquals("linha".getBytes(), ImpressoraUsb.recebido.toByteArray());
        // 4 is the length of ImpressoraTcp.resposta(5), "OK 5", which ImpressoraUsb returns on the
        // IN read for the 5 bytes pending.
        assertEquals(4, Conexao.leDados());
        assertArrayEquals(ImpressoraTcp.resposta(5), Conexao.getPrtData());
        assertEquals(0, Conexao.fechaConexao());
        assertEquals(0, ImpressoraUsb.abertas);
        assertEquals(-4, Conexao.escreveDados("linha".getBytes()));
    }

    @Test
    public void modeloDesconhecidoOuNaoConectado() {
        iniciaApp();
        assertEquals(-3, Conexao.abreConexao(1, "OUTRA", null, 0));
        // IMPRESSORA_A is a known model, but this test adds no device, so the code differs from
        // the -3 of an unknown model.
        assertEquals(-21, Conexao.abreConexao(1, "IMPRESSORA_A", null, 0));
    }

    @Test
    public void pedePermissaoParaImpressorasConhecidasNaPartidaEAoConectarEFechaAoDesconectar() throws Exception {
        sistema.addOrUpdateUsbDevice(impressoraA, false);
        sistema.addOrUpdateUsbDevice(ImpressoraUsb.cria(0x9999, 1), false);
        // At startup ConUSB asks permission only for impressoraA, because the device of VID 0x9999
        // matches no model.
        iniciaApp();
        assertEquals(Collections.singletonList(impressoraA), sistema.pedidos);

        UsbDevice impressoraB = impressora("IMPRESSORA_B");
        sistema.addOrUpdateUsbDevice(impressoraB, false);
        // impressoraB is first listed in UsbManager and then announced; ConUSB appends a request
        // for it after impressoraA's.
        transmite(UsbManager.ACTION_USB_DEVICE_ATTACHED, impressoraB);
        assertEquals(Arrays.asList(impressoraA, impressoraB), sistema.pedidos);
        usuarioPermite();
        // The write succeeds with no abreConexao call, so the permission alone got the printer
        // opened.
        assertEquals(5, Conexao.escreveDados("linha".getBytes()));

        transmite(UsbManager.ACTION_USB_DEVICE_DETACHED, impressoraB);
        // Detaching closed the link, so writes give -4 again.
        assertEquals(-4, Conexao.escreveDados("linha".getBytes()));
    }
}
