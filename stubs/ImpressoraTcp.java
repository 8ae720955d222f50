package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a receipt printer on TCP/IP: it listens on 127.0.0.1 at a free port, takes one
 * connection at a time and answers each block of bytes that it receives with a status reply
 * computed from it (resposta).
 */
public class ImpressoraTcp implements Closeable {
    private final ServerSocket servidor;

    public ImpressoraTcp() throws IOException {
        servidor = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread atendimento = new Thread(this::atende);
        atendimento.setDaemon(true);
        atendimento.start();
    }

    public int porta() {
        return servidor.getLocalPort();
    }

    /** The reply to n bytes received: "OK " and n. */
    public static byte[] resposta(int n) {
        return ("OK " + n).getBytes(StandardCharsets.US_ASCII);
    }

    private void atende() {
        while (!servidor.isClosed()) {
            try (Socket cliente = servidor.accept()) {
                InputStream entrada = cliente.getInputStream();
                byte[] bloco = new byte[4096];
                int n;
                while ((n = entrada.read(bloco)) > 0) {
                    cliente.getOutputStream().write(resposta(n));
                }
            } catch (IOException e) {
                // The connection ended, or close() stopped the printer.
            }
        }
    }

    @Override
    public void close() throws IOException {
        servidor.close();
    }
}
