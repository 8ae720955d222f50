/*
 * Forwards a transaction, pending-resolution or confirmation request from the launching intent to
 * the activity registered for the TRANSACTION action, waits for its result, and keeps the outcome
 * in static fields. Because that state is static, every instance and the static getters share it.
 * Callers poll saidaDisponivel() and then read the result with obtemDadosTransacao(). While
 * fTransInic is true, onCreate launches nothing, so only one request is in flight at a time.
 */
package br.com.talrezo.interfaceautomacao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Classe para recebimento dos dados da transação.
 */
public class SenderActivity extends Activity implements GlobalDefs {
    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult to
     * decide what the returned intent means.
     */
    private static final int RETORNO_CLIENTE_TRANSACAO 	= 1000;
    private static final int RETORNO_CLIENTE_CONFIRMACAO = 2000;
    private static final int RETORNO_CLIENTE_VERSAO 		= 3000;
    private static final int RETORNO_CLIENTE_PENDENCIA 	= 4000;

    private static SaidaTransacao 	  mSaidaTransacao = null;
    private static boolean 			  fTransInic 	  = false;
    private static Versoes 			  mVersoes 		  = null;
    private static boolean            saidaDisponivel = false;

    /**
     * Obter dados da transação.
     *
     * @return dados da transação.
     */
    public static SaidaTransacao obtemDadosTransacao() throws AplicacaoNaoInstaladaExcecao, QuedaConexaoTerminalExcecao, TerminalNaoConfiguradoExcecao {
        // Reading clears the flag, so a later poll waits for a fresh result. Call this only after
        // saidaDisponivel() returned true, because mSaidaTransacao starts out null.
        saidaDisponivel = false;
        // The codes -16000 and -15000 become checked exceptions; any other code returns the stored
        // output unchanged.
        switch(mSaidaTransacao.obtemResultadoTransacao()) {
            case -16000:
                throw new TerminalNaoConfiguradoExcecao();
            case -15000:
                throw new AplicacaoNaoInstaladaExcecao();
            default:
                return mSaidaTransacao;
        }
    }

    public static boolean saidaDisponivel() {
        return saidaDisponivel;
    }

    public static Versoes obtemVersoes() {
        saidaDisponivel = false;
        return mVersoes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saidaDisponivel = false;
        if(!fTransInic) {
            Bundle dadosTransacao = null;
            Intent automacao = getIntent();
            int requestCode = 0;
            // The checks run in this order, so an intent carrying both EntradaTransacao and
            // Confirmacao is treated as a transaction. In every case all extras are forwarded, not
            // just the matched one.
            if(automacao.hasExtra("EntradaTransacao")) {
                requestCode = RETORNO_CLIENTE_TRANSACAO;
                dadosTransacao = automacao.getExtras();

            } else if(automacao.hasExtra("DadosPendentes")) {
                requestCode = RETORNO_CLIENTE_PENDENCIA;
                dadosTransacao = automacao.getExtras();

            } else if(automacao.hasExtra("Confirmacao")) {
                requestCode = RETORNO_CLIENTE_CONFIRMACAO;
                dadosTransacao = automacao.getExtras();

            } else {
                // With none of the three keys present, no request starts and the activity is not
                // finished here.
                return;
            }

            Intent transacao = new Intent("br.com.talrezo.clientepaygo.TRANSACTION");
            transacao.putExtras(dadosTransacao);

            try {
                // The flag is set before launching, so an onCreate that runs while the request is
                // pending skips straight past the guard.
                fTransInic = true;
                startActivityForResult(transacao, requestCode);
            } catch (ActivityNotFoundException e) {
                // When no activity handles the action, the code stores a result of -15000 and
                // marks it available. The next obtemDadosTransacao then throws
                // AplicacaoNaoInstaladaExcecao.
                fTransInic = false;
                mSaidaTransacao = new SaidaTransacao();
                mSaidaTransacao.informaResultadoTransacao(-15000);
                saidaDisponivel = true;
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guard is cleared for every request code, so the next onCreate can launch again.
        fTransInic = false;
        switch(requestCode) {
            case RETORNO_CLIENTE_TRANSACAO:
                if(resultCode == RESULT_OK) {
                    // Output is stored only on RESULT_OK. Otherwise saidaDisponivel keeps the
                    // false set in onCreate.
                    mSaidaTransacao = (SaidaTransacao) data.getSerializableExtra("SaidaTransacao");
                    saidaDisponivel = true;
                }
                break;
            case RETORNO_CLIENTE_VERSAO:
                break;
            case RETORNO_CLIENTE_CONFIRMACAO:
            case RETORNO_CLIENTE_PENDENCIA:
                if(resultCode == RESULT_OK) {
                    // Confirmation and pending-resolution replies never produce readable output.
                    saidaDisponivel = false;
                }
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
