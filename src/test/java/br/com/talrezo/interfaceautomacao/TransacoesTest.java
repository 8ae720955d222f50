/*
 * Robolectric tests of Transacoes against ClientePagamento, which records the extras the client
 * app receives and answers with a chosen output. Each test starts from fresh fields. realiza runs
 * the call on another thread while the test thread answers, and unwraps ExecutionException so that
 * the library's own exceptions reach assertThrows. The tests pin the URI text of every request
 * kind, the mapping of a missing client and of result -16000 to exceptions, and which installed
 * packages obtemVersoes reports.
 */
package br.com.talrezo.interfaceautomacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ClientePagamento;

@RunWith(RobolectricTestRunner.class)
public class TransacoesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClientePagamento cliente = new ClientePagamento(app);
    private final DadosAutomacao dadosAutomacao = new DadosAutomacao("Loja", "2.0");
    /**
     * Built from dadosAutomacao, so a customization set on that object later still reaches the
     * request; the first test relies on this.
     */
    private final Transacoes transacoes = Transacoes.obtemInstancia(dadosAutomacao, app);

    /**
     * An output that carries only the given result code.
     */
    private static SaidaTransacao saida(int resultado) {
        SaidaTransacao saida = new SaidaTransacao();
        saida.informaResultadoTransacao(resultado);
        return saida;
    }

    /** realizaTransacao from a thread of the app, while the client app gives resposta. */
    private SaidaTransacao realiza(SaidaTransacao resposta) throws Throwable {
        // realizaTransacao runs off the test thread, which meanwhile answers as the client app
        // through atende.
        Future<SaidaTransacao> chamada = Executors.newSingleThreadExecutor()
                .submit(() -> transacoes.realizaTransacao(new EntradaTransacao("17", "1000")));
        cliente.atende(resposta);
        try {
            // Waits at most 10 seconds for the output.
            return chamada.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Rethrows the call's own exception, so assertThrows sees AplicacaoNaoInstaladaExcecao
            // rather than ExecutionException.
            throw e.getCause();
        }
    }

    @Test
    public void realizaTransacaoLevaAsUrisAoClienteETrazSuaResposta() throws Throwable {
        // Three known bytes, so their Base64 text can be compared exactly.
        File icone = File.createTempFile("icone", ".png");
        Files.write(icone.toPath(), new byte[] {1, 2, 3});
        dadosAutomacao.informaPersonalizacaoCliente(new Personalizacao.Builder().informaIconeToolbar(icone).build());
        cliente.instala();
        SaidaTransacao resposta = saida(0);

        // assertSame requires the very object the client answered with, not an equal copy.
        assertSame(resposta, realiza(resposta));
        // The request arrives under the extra EntradaTransacao with scheme app and authority
        // payment.
        assertEquals("app://payment/EntradaTransacao?identificadorTransacao=17&valorTotal=1000",
                cliente.recebido.getString("EntradaTransacao"));
        // The customization is absent from this URI because it travels in an extra of its own.
        assertEquals("app://payment/DadosAutomacao?nomeAutomacao=Loja&versaoAutomacao=2.0",
                cliente.recebido.getString("DadosAutomacao"));
        // Compared after URI decoding, so the newline that Base64.DEFAULT adds is on both sides.
        assertEquals(Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT),
                Uri.parse(cliente.recebido.getString("Personalizacao")).getQueryParameter("iconeToolbar"));
        // The ResultReceiver must be removed before the extras go on.
        assertFalse(cliente.recebido.containsKey("Receiver"));
    }

    @Test
    public void semClienteInstaladoDaAplicacaoNaoInstaladaEAProximaTransacaoChegaAoCliente() throws Throwable {
        // With nothing installed the call throws, and the sending activity is left finishing
        // rather than open.
        assertThrows(AplicacaoNaoInstaladaExcecao.class, () -> realiza(saida(0)));
        assertTrue(cliente.senderActivity.isFinishing());

        // A failed first attempt must not keep the next transaction from reaching the client.
        cliente.instala();
        assertEquals(0, realiza(saida(0)).obtemResultadoTransacao());
        assertTrue(cliente.recebido.containsKey("EntradaTransacao"));
    }

    @Test
    public void terminalNaoConfiguradoQuandoOClienteResponde16000() {
        cliente.instala();
        // The client's -16000 surfaces as TerminalNaoConfiguradoExcecao instead of a returned
        // output.
        assertThrows(TerminalNaoConfiguradoExcecao.class, () -> realiza(saida(-16000)));
    }

    @Test
    public void confirmaTransacaoChegaAoClienteDepoisDeUmaTransacao() throws Throwable {
        cliente.instala();
        // A transaction first, so the confirmation is checked as a separate later request.
        realiza(saida(0));

        transacoes.confirmaTransacao(new Confirmacao("17", "CONFIRMADO"));

        // The client must see one more request, now carrying only the confirmation.
        assertTrue(cliente.atende(null));
        // Confirmations use the authority confirmation, not payment.
        assertEquals("app://confirmation/Confirmacao?identificadorConfirmacao=17&statusTransacao=CONFIRMADO",
                cliente.recebido.getString("Confirmacao"));
    }

    @Test
    public void resolvePendenciaLevaAPendenteEAConfirmacaoAoCliente() throws Throwable {
        cliente.instala();

        // Needs no earlier transaction.
        transacoes.resolvePendencia(new TransacaoPendenteDados("16"), new Confirmacao("16", "DESFEITO"));

        assertTrue(cliente.atende(null));
        // Both URIs use the authority resolve, and the pending data goes under the extra
        // DadosPendentes rather than under its class name.
        assertEquals("app://resolve/TransacaoPendenteDados?identificadorTransacao=16",
                cliente.recebido.getString("DadosPendentes"));
        assertEquals("app://resolve/Confirmacao?identificadorConfirmacao=16&statusTransacao=DESFEITO",
                cliente.recebido.getString("Confirmacao"));
    }

    @Test
    public void obtemViaImpressaoDaAViaDoNumeroOuNenhuma() {
        // 2 maps to VIA_ESTABELECIMENTO; 7 matches no via and falls back to VIA_NENHUMA instead of
        // throwing.
        assertEquals(ViasImpressao.VIA_ESTABELECIMENTO, ViasImpressao.obtemViaImpressao(2));
        assertEquals(ViasImpressao.VIA_NENHUMA, ViasImpressao.obtemViaImpressao(7));
    }

    /**
     * Registers a package with Robolectric's package manager; the label set here is the name that
     * obtemVersoes reports.
     */
    private void instala(String pacote, String nome, String versao) {
        PackageInfo info = new PackageInfo();
        info.packageName = pacote;
        info.versionName = versao;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pacote;
        info.applicationInfo.nonLocalizedLabel = nome;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void obtemVersoesListaSoOsClientesInstalados() {
        // Two packages installed, but only the first is expected in the map.
        instala("br.com.exemplo.clientepaygoweb", "Cliente", "4.1");
        instala("br.com.exemplo.outro", "Outro", "9.9");

        Versoes versoes = transacoes.obtemVersoes();

        // The library version is the fixed text 1.0.0, and the map holds just Cliente with 4.1.
        assertEquals("1.0.0", versoes.obtemVersaoBiblioteca());
        assertEquals(Collections.singletonMap("Cliente", "4.1"), versoes.obtemVersoesApk());
    }
}
