/*
 * Static front for printer I/O: each call goes to ConUSB when the stored tipo is 1 and to
 * ConTCP_IP otherwise. abreConexao dispatches on its own argument alone. The stored tipo,
 * tipoExterna, param1 and param2 change only through the package-private setters and
 * cleanConnection. prtData holds the latest bytes given to setPrtData.
 */
package com.altania.e1.Comunicacao;

/**
 * The connection to a printer that an app uses: type 1 is USB (ConUSB), type 3 is TCP/IP
 * (ConTCP_IP). Its state is static and shared by every caller, and only one connection is open
 * at a time.
 */
public class Conexao {
    private static int nextSocket = 0;
    private static int tipoExterna = 0;
    private static int tipo = 0;
    private static String param1;
    private static int param2;
    private static byte[] prtData;

    /**
     * Opens a connection. Type 1 asks permission for the USB printer of that model, type 3
     * connects to the address and port; another type gives -2. Returns the code of the
     * connection's class (0 when it worked).
     */
    public static int abreConexao(int tipoConexao, String modelo, String endereco, int porta) {
        switch (tipoConexao) {
            case 1:
                return ConUSB.abrir(modelo);
            case 3:
                return ConTCP_IP.abrir(endereco, porta);
            default:
                return -2;
        }
    }

    /**
     * Closes the open connection and clears it, so that the next abreConexao is accepted.
     */
    public static int fechaConexao() {
        int retorno = 0;
        // Any tipo other than 1 goes to ConTCP_IP, including 0 when nothing is open. The USB
        // branch leaves retorno at 0.
        if (tipo == 1) {
            ConUSB.fechar();
        } else {
            retorno = ConTCP_IP.fechar();
        }
        // A failed close leaves the stored state in place, so the same connection can be closed
        // again.
        if (retorno == 0) {
            cleanConnection();
        }
        return retorno;
    }

    /**
     * Returns the number of bytes written, or the error code of the connection's class.
     */
    public static int escreveDados(byte[] dados) {
        // Same dispatch as fechaConexao, so a write made with nothing open goes to ConTCP_IP.
        return tipo == 1 ? ConUSB.escrever(dados) : ConTCP_IP.escrever(dados);
    }

    /**
     * Reads the printer's reply into getPrtData(). USB gives the number of bytes read, TCP/IP 0;
     * errors are negative.
     */
    public static int leDados() {
        return tipo == 1 ? ConUSB.ler(false) : ConTCP_IP.ler();
    }

    /**
     * Null until setPrtData is first called. cleanConnection does not clear it, so the last reply
     * survives a close.
     */
    public static byte[] getPrtData() {
        return prtData;
    }

    static void setPrtData(byte[] dados) {
        prtData = dados;
    }

    /**
     * Forgets the open connection. The socket index is kept: ConTCP_IP uses each slot once.
     */
    static void cleanConnection() {
        tipoExterna = 0;
        tipo = 0;
        param1 = null;
        param2 = 0;
    }

    static int getNextSocket() {
        return nextSocket;
    }

    static void setNextSocket(int socket) {
        nextSocket = socket;
    }

    static int getTipoExterna() {
        return tipoExterna;
    }

    static void setTipoExterna(int tipo) {
        tipoExterna = tipo;
    }

    static void setTipo(int tipoConexao) {
        tipo = tipoConexao;
    }

    static void setParam1(String param) {
        param1 = param;
    }

    static void setParam2(int param) {
        param2 = param;
    }
}
