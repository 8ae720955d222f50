package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import br.com.talrezo.interfaceautomacao.ComunicacaoServico;
import br.com.talrezo.interfaceautomacao.SaidaTransacao;
import br.com.talrezo.interfaceautomacao.SenderActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the payment client app, the activity of action
 * br.com.talrezo.clientepaygo.TRANSACTION, under Robolectric. atende() also does Android's part:
 * it runs the ComunicacaoServico that Transacoes started and the SenderActivity that the service
 * started, then answers SenderActivity's request with the SaidaTransacao that its caller decided
 * on, keeping the extras that it received.
 */
public class ClientePagamento {
    public static final String ACAO = "br.com.talrezo.clientepaygo.TRANSACTION";

    private final Application app;

    /** The extras of the last request that reached the client app. */
    public Bundle recebido;

    /** The last SenderActivity that Android ran. */
    public Activity senderActivity;

    /** Android refuses to start an activity that no installed app declares, as a device does. */
    public ClientePagamento(Application app) {
        this.app = app;
        shadowOf(app).checkActivities(true);
    }

    public void instala() {
        ComponentName cliente = new ComponentName("br.com.exemplo.clientepaygoweb", "Cliente");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cliente);
        IntentFilter filtro = new IntentFilter(ACAO);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cliente, filtro);
    }

    /**
     * Waits up to 5 s for the service that the app starts, and answers with resposta. Returns
     * false when the request reached no client app.
     */
    public boolean atende(SaidaTransacao resposta) throws InterruptedException {
        Intent servico = null;
        for (int i = 0; i < 50 && servico == null; i++) {
            Thread.sleep(100);
            servico = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(ComunicacaoServico.class, servico).create().startCommand(0, 1);
        Intent sender = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SenderActivity.class, sender).create().get();
        senderActivity = activity;

        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        if (pedido == null || !ACAO.equals(pedido.intent.getAction())) {
            return false;
        }
        recebido = pedido.intent.getExtras();
        Intent saida = new Intent().putExtra("SaidaTransacao", resposta);
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, saida);
        return true;
    }
}
