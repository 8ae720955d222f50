/*
 * Checks Conexao over TCP, connection type 3, against an ImpressoraTcp on 127.0.0.1. It covers a
 * full open, write, read and close cycle run twice, the error codes, and whether the executor
 * threads end after closing.
 */
package com.altania.e1.Comunicacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ImpressoraTcp;

@RunWith(RobolectricTestRunner.class)
public class ConexaoTcpTest {

    /** Threads of the executors that abrir and ler use. */
    private static long threadsDeExecutor() {
        // Executors' default thread factory names threads "pool-N-thread-M". Other such threads
        // may exist, so the test compares with the count taken at its start.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    @Test
    public void abreEscreveLeEFechaUmaImpressoraTcpDuasVezes() throws Exception {
        long threads = threadsDeExecutor();
        try (ImpressoraTcp impressora = new ImpressoraTcp()) {
            for (int vez = 0; vez < 2; vez++) {
                assertEquals(0, Conexao.abreConexao(3, null, "127.0.0.1", impressora.porta()));
                assertEquals(6, Conexao.escreveDados("linha\n".getBytes()));
                // Over TCP, leDados gives 0, and getPrtData then holds "OK 6" for the 6 bytes
                // written.
                assertEquals(0, Conexao.leDados());
                assertArrayEquals(ImpressoraTcp.resposta(6), Conexao.getPrtData());
                assertEquals(0, Conexao.fechaConexao());
            }
        }
        // Allows up to 100 × 50 ms = 5 s for the threads to end after the last close.
        for (int i = 0; i < 100 && threadsDeExecutor() > threads; i++) {
            Thread.sleep(50);
        }
        assertTrue(threadsDeExecutor() <= threads);
    }

    @Test
    public void codigosDeErro() throws Exception {
        assertEquals(-4, Conexao.escreveDados(new byte[] {1}));
        assertEquals(-4, Conexao.leDados());
        assertEquals(-4, Conexao.fechaConexao());
        assertEquals(-2, Conexao.abreConexao(2, null, "127.0.0.1", 1));

        int semImpressora;
        // Binding a free port and closing it leaves a port where nothing listens, so the open
        // fails with -173.
        try (ServerSocket livre = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            semImpressora = livre.getLocalPort();
        }
        assertEquals(-173, Conexao.abreConexao(3, null, "127.0.0.1", semImpressora));

        try (ImpressoraTcp impressora = new ImpressoraTcp()) {
            assertEquals(0, Conexao.abreConexao(3, null, "127.0.0.1", impressora.porta()));
            // A second open while one is open gives -6 and keeps the first, which then closes with
            // 0.
            assertEquals(-6, Conexao.abreConexao(3, null, "127.0.0.1", impressora.porta()));
            assertEquals(0, Conexao.fechaConexao());
        }
    }
}
