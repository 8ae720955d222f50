package com.altania.e1.Comunicacao;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one TCP socket per slot, indexed by Conexao.getNextSocket(). The index only moves forward
 * on close, so each slot is used once, and after 1000 closes abrir always returns -171.
 */
final class ConTCP_IP extends Conexao {

    private static Socket[] sockets = new Socket[1000];  //Handles das conexões ip

    private static Socket getSocket(int handle) {
        return sockets[handle];
    }

    private static void setSocket(int handle, Socket socket) {
        sockets[handle] = socket;
    }

    static int abrir(final String ipAddress, final int porta) {
        int retorno;
        // The range test has to come first, because indexing sockets with 1000 or more would
        // throw. Then an occupied slot gives -6, and any connection type already marked open
        // (tipoExterna not 0) gives -172.
        if (Conexao.getNextSocket() >= 1000) {
            retorno = -171;
        } else if (ConTCP_IP.getSocket(Conexao.getNextSocket()) != null) {
            retorno = -6;
        } else if (Conexao.getTipoExterna() != 0) {
            retorno = -172;
        } else {
            class GetPrinter implements Runnable{
                private Socket socket;
                private int error = 0;

                @Override
                public void run() {
                    try {
                        // The constructor connects while it blocks. The 2000 ms read timeout makes
                        // a later ler() with no reply fail after 2 s with an IOException, which
                        // gives -177.
                        socket = new Socket(ipAddress, porta); //Criando o socket e conectando
                        socket.setSoTimeout(2000);
                    } catch (IOException e) {
                        e.printStackTrace();
                        error = 1;
                    }
                }

                public Socket getSocket(){
                    return this.socket;
                }

                public int getError() {
                    return error;
                }
            }

            GetPrinter printer = new GetPrinter();
            ExecutorService executor = Executors.newSingleThreadExecutor();

            try {
                // get() blocks the caller until the connect attempt ends, so abrir stays
                // synchronous while keeping network work off the calling thread. IOException is
                // caught inside run, so ExecutionException only comes from an unchecked exception.
                executor.submit(printer).get(); //A conexão é feita em uma thread separada, aguardando seu resultado
            } catch (ExecutionException e) {
                e.printStackTrace();
                return -178;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -179;
            } finally {
                executor.shutdown();
            }

            // The socket can be non-null with error set when setSoTimeout fails, so both tests are
            // needed.
            if (printer.getSocket() == null || printer.getError() == 1) { //Testando se conectou...
                retorno = -173;
            } else {
                setSocket(Conexao.getNextSocket(), printer.getSocket());
                // Type 3 marks TCP as the open connection. Any other abrir is refused with -172
                // until the type is reset.
                Conexao.setTipoExterna(3);  //Alterando variáveis estáticas para manipulações futuras.
                Conexao.setTipo(Conexao.getTipoExterna());
                Conexao.setParam1(ipAddress);
                Conexao.setParam2(porta);
                retorno = 0;
            }

        }
        return retorno;
    }

    static int fechar() {
        int retorno;
        if (ConTCP_IP.getSocket(Conexao.getNextSocket()) == null) { //Testando se existe conexão aberta
            retorno = -4;
        } else {
            try {
                // The closed Socket stays in its slot unless close throws. The slot is never
                // reused, because the index moves on below.
                ConTCP_IP.getSocket(Conexao.getNextSocket()).close(); //Tenta fechar o socket
            } catch (IOException e) {
                e.printStackTrace();
                ConTCP_IP.setSocket(Conexao.getNextSocket(), null); //Caso de erro ao fechar, o socket recebe o valor nulo (padrão).
            }
            // For example, after closing slot 0 the next abrir uses slot 1. Until then, escrever,
            // ler and fechar find slot 1 empty and return -4.
            Conexao.setNextSocket(Conexao.getNextSocket() + 1);
            retorno = 0; //Retorno ok
        }
        return retorno;
    }

    static int escrever(final byte[] dados) {
        int retorno;
        if (ConTCP_IP.getSocket(Conexao.getNextSocket()) == null) {
            retorno = -4;
        } else {
            //Subclasse para tratar a transferência de dados em uma thread separada.
            class SendData implements Runnable {
                private int error = 0;
                private int sz;
                private DataOutputStream dos;

                @Override
                public void run() {
                    try {
                        //Obtendo socket e a saida de dados para escrita.
                        dos = new DataOutputStream(ConTCP_IP.getSocket(Conexao.getNextSocket()).getOutputStream());
                        dos.write(dados, 0, dados.length);  // Escrevendo dados na outputStream (dados, offset, length)
                        dos.flush();        //Forçar a escrita.
                        // size() counts only bytes written through this new stream, so it equals
                        // dados.length on success. An empty array gives 0, which maps to -176.
                        sz = dos.size();    //Obtendo a quantidade de bytes escritos.
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                        error = 1;
                    }
                }

                public int getSz() {
                    return sz;
                }

                public int getError() {
                    return error;
                }
            }

            //Obtendo o objeto responsável pela troca de dados
            SendData data = new SendData();

            //Levantando a thread responsável por trocar dados através da rede
            Thread t = new Thread(data);
            t.start();
            try {
                //Aguardando a finalização da thread para prosseguir, sem limite de tempo.
                t.join(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -179;
            }

            //Analisando retorno da operação
            retorno = data.getError() == 1 ? -175 : data.getSz() > 0 ? data.getSz() : -176;
        }
        return retorno;
    }

    static int ler() {
        int retorno;
        if (ConTCP_IP.getSocket(Conexao.getNextSocket()) == null) {
            retorno = -4;
        } else {
            //Subclasse para tratar a leitura de dados em uma thread separada.
            class GetData implements Runnable{
                private int error = 0;
                private byte[] data;
                private DataInputStream dis;
                private byte[] read;

                @Override
                public void run() {
                    try {
                        //Transformando a entrada de dados do socket em entrada de dados para tratar através da classe DataInputStream
                        dis = new DataInputStream(ConTCP_IP.getSocket(Conexao.getNextSocket()).getInputStream());

                        //Alocando espaço para 1024 bytes.
                        read = new byte[1024];

                        //Obtendo o tamanho real do que foi lido (0 no fim do fluxo, quando o outro lado fecha).
                        int bytes = Math.max(dis.read(read), 0);

                        //Alocando o tamanho necessário do buffer.
                        data = new byte[bytes];

                        //Copiando o buffer utilizado no DataInputStream para um buffer mais adequado a quantidade de bytes recebidos.
                        System.arraycopy(read, 0, data, 0, bytes);

                    } catch (IOException e) {
                        e.printStackTrace();
                        error = 1;
                    }
                }

                public byte[] getData() {
                    return this.data;
                }

                public int getError() {
                    return error;
                }
            }

            //Obtendo o objeto responsável pela troca de dados.
            GetData data = new GetData();
            ExecutorService executor = Executors.newSingleThreadExecutor();

            try {
                executor.submit(data).get(); //Submetendo o objeto à thread separada e aguardando a execução

            } catch (ExecutionException e) {
                e.printStackTrace();
                return -178;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -179;
            } finally {
                executor.shutdown();
            }

            if (data.getError() == 1) { //Retornando erro, caso tenha ocorrido.
                retorno = -177;
            } else if (data.getData() == null || data.getData().length == 0) {
                retorno = -81;
            } else {
                setPrtData(data.getData());  //Definindo informações obtidas.
                retorno = 0;
            }
        }
        return retorno;
    }

}
