/*
 * Checked exception with no message, matching the client result -16000.
 */
package br.com.talrezo.interfaceautomacao;

/**
 * O terminal não está configurado (-16000).
 */
public class TerminalNaoConfiguradoExcecao extends Exception {
    public TerminalNaoConfiguradoExcecao() {
        super();
    }
}
