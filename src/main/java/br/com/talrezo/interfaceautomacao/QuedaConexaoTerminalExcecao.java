/*
 * Checked exception with no message; ComunicacaoServico answers it with receiver code -1.
 */
package br.com.talrezo.interfaceautomacao;

/**
 * A conexão com o terminal caiu.
 */
public class QuedaConexaoTerminalExcecao extends Exception {
    public QuedaConexaoTerminalExcecao() {
        super();
    }
}
