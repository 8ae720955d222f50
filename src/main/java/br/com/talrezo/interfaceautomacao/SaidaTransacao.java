/*
 * Holds one int result code, which is 0 until it is set. The class is Serializable so that
 * ComunicacaoServico can put it in the result Bundle.
 */
package br.com.talrezo.interfaceautomacao;

import java.io.Serializable;

/**
 * Resposta do aplicativo cliente de pagamento a uma transação.
 */
public class SaidaTransacao implements Serializable {
    private int resultadoTransacao;

    public void informaResultadoTransacao(int resultadoTransacao) {
        this.resultadoTransacao = resultadoTransacao;
    }

    public int obtemResultadoTransacao() {
        return resultadoTransacao;
    }
}
