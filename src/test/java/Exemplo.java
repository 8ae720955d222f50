/*
 * Robolectric test that runs the startup provider, then reads the terminal's facts, opens a TCP
 * printer session, and performs one payment. Each step prints its codes rather than asserting
 * them. The payment call runs on a pool thread while the test thread answers as the client app,
 * then waits for the output.
 */
import android.app.Application;

import androidx.startup.InitializationProvider;

import br.com.talrezo.interfaceautomacao.DadosAutomacao;
import br.com.talrezo.interfaceautomacao.EntradaTransacao;
import br.com.talrezo.interfaceautomacao.SaidaTransacao;
import br.com.talrezo.interfaceautomacao.Transacoes;

import com.altania.e1.Comunicacao.Conexao;
import com.meltatia.POSTerminal;
import com.meltatia.TerminalSpec;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ClientePagamento;
import stubs.ImpressoraTcp;

/**
 * An app using the three parts once each, under Robolectric: mvn -B test -Dtest=Exemplo.
 * The printer and the payment client app are the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class Exemplo {

    @Test
    public void exemplo() throws Exception {
        // Android starts the app: the manifest's InitializationProvider runs ConUSB.
        Application app = RuntimeEnvironment.getApplication();
        // Registering the provider under this authority runs the initializers it lists, as happens
        // on app start.
        Robolectric.setupContentProvider(InitializationProvider.class,
                "br.com.talrezo.interfaceautomacao.androidx-startup");

        // getInstance stores app as the shared context before the spec and device are read.
        POSTerminal terminal = POSTerminal.getInstance(app);
        TerminalSpec spec = terminal.getTerminalSpec();
        System.out.println("Terminal: model " + spec.getModel() + ", serial " + spec.getSerialNumber()
                + ", printer " + terminal.getDevice("meltatia.device.printer").getClass().getSimpleName());

        try (ImpressoraTcp impressora = new ImpressoraTcp()) {
            // Type 3 is TCP/IP, and that path ignores the model, so null is passed.
            System.out.println("Printer: open " + Conexao.abreConexao(3, null, "127.0.0.1", impressora.porta()));
            // On success this prints 8, the byte count of "Exemplo" plus its newline.
            System.out.println("Printer: write " + Conexao.escreveDados("Exemplo\n".getBytes(StandardCharsets.US_ASCII)));
            // getPrtData must follow leDados; before any read it is null, and new String would
            // throw.
            System.out.println("Printer: read " + Conexao.leDados() + ", reply \""
                    + new String(Conexao.getPrtData(), StandardCharsets.US_ASCII) + "\"");
            // Closed inside the try, so the connection is released before ImpressoraTcp's close
            // runs.
            System.out.println("Printer: close " + Conexao.fechaConexao());
        }

        ClientePagamento cliente = new ClientePagamento(app);
        // Installed first; without it the transaction ends in AplicacaoNaoInstaladaExcecao.
        cliente.instala();
        Transacoes transacoes = Transacoes.obtemInstancia(new DadosAutomacao("Exemplo", "1.0"), app);
        // realizaTransacao runs on its own thread, because this thread must be free to answer
        // through atende.
        Future<SaidaTransacao> transacao = Executors.newSingleThreadExecutor()
                .submit(() -> transacoes.realizaTransacao(new EntradaTransacao("1", "1000")));
        // A new SaidaTransacao has result 0, and the same object comes back, so the printed result
        // is 0.
        cliente.atende(new SaidaTransacao());
        // get waits at most 10 seconds; after that a TimeoutException fails the test.
        System.out.println("Payment: result " + transacao.get(10, TimeUnit.SECONDS).obtemResultadoTransacao()
                + ", the client app received " + cliente.recebido.getString("EntradaTransacao"));
    }
}
