/*
 * Checked exception, carrying no message, that ComunicacaoServico turns into result -15000.
 */
package br.com.talrezo.interfaceautomacao;

/**
 * O aplicativo cliente de pagamento não está instalado (-15000).
 */
public class AplicacaoNaoInstaladaExcecao extends Exception {
    public AplicacaoNaoInstaladaExcecao() {
        super();
    }
}
