/*
 * Started Android service that passes each request's extras on to SenderActivity in a new task.
 * When a transaction brings a ResultReceiver, the service also starts a thread. That thread polls
 * every 100 ms until SenderActivity has an output or the static flag fTransInic is cleared, then
 * answers the receiver exactly once. fTransInic is the only state shared with callers, and they
 * reach it through setfTransInic.
 */
package br.com.talrezo.interfaceautomacao;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

/**
 * Leva os pedidos de Transacoes à SenderActivity, que fala com o aplicativo cliente. Numa
 * transação, espera a resposta que a SenderActivity guarda e a entrega ao "Receiver" de quem a
 * pediu (0 com "SaidaTransacao", ou -1 quando a espera acaba sem resposta).
 */
public class ComunicacaoServico extends Service implements GlobalDefs {

    // Uma transação foi iniciada e espera a resposta. Transacoes o zera antes de cada transação,
    // o que encerra a espera de uma anterior que ficou sem resposta.
    private static volatile boolean fTransInic = false;

    /**
     * Writing false ends a pending wait at its next poll.
     */
    public static void setfTransInic(boolean transacaoIniciada) {
        fTransInic = transacaoIniciada;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without extras there is nothing to forward, so the service does nothing.
        if (intent == null || intent.getExtras() == null) {
            return START_NOT_STICKY;
        }
        // Read before the key is removed, so the extras forwarded to SenderActivity carry only the
        // request's data.
        final ResultReceiver receiver = intent.getParcelableExtra("Receiver");
        Bundle dados = intent.getExtras();
        dados.remove("Receiver");

        Intent sender = new Intent(this, SenderActivity.class);
        sender.putExtras(dados);
        // Required when an activity is started from a service, which has no task of its own.
        sender.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every other request is only forwarded. The flag is raised before the thread starts, or
        // the thread's loop would end at once and report -1.
        if (receiver != null && dados.containsKey("EntradaTransacao")) {
            fTransInic = true;
            new Thread(() -> entregaSaida(receiver)).start();
        }
        startActivity(sender);
        return START_NOT_STICKY;
    }

    private static void entregaSaida(ResultReceiver receiver) {
        while (fTransInic && !SenderActivity.saidaDisponivel()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Reached after a cleared flag or an interrupt; an output that arrived in the meantime is
        // still delivered.
        if (!SenderActivity.saidaDisponivel()) {
            receiver.send(-1, null);
            return;
        }
        fTransInic = false;

        // Failures from the client side still go out with code 0, inside this output as -15000 or
        // -16000.
        SaidaTransacao saida = new SaidaTransacao();
        try {
            saida = SenderActivity.obtemDadosTransacao();
        } catch (AplicacaoNaoInstaladaExcecao e) {
            saida.informaResultadoTransacao(-15000);
        } catch (TerminalNaoConfiguradoExcecao e) {
            saida.informaResultadoTransacao(-16000);
        } catch (QuedaConexaoTerminalExcecao e) {
            // A dropped terminal connection is answered the same way as a missing output.
            receiver.send(-1, null);
            return;
        }
        Bundle resultado = new Bundle();
        resultado.putSerializable("SaidaTransacao", saida);
        receiver.send(0, resultado);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
