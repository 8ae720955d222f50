/*
 * Holds a transaction's id and total as text. The field identificadorTransacaoAutomacao goes out
 * under the shorter parameter name identificadorTransacao, so the URI name and the Java name
 * differ.
 */
package br.com.talrezo.interfaceautomacao;

import br.com.talrezo.interfaceautomacao.parser.UriClass;
import br.com.talrezo.interfaceautomacao.parser.UriPrimitiveFieldName;

/**
 * Dados de uma transação, enviados ao aplicativo cliente como URI.
 */
@UriClass("EntradaTransacao")
public class EntradaTransacao {
    @UriPrimitiveFieldName("identificadorTransacao")
    private String identificadorTransacaoAutomacao;
    @UriPrimitiveFieldName("valorTotal")
    private String valorTotal;

    public EntradaTransacao() {
    }

    /**
     * valorTotal is passed through unchanged, so "1000" becomes valorTotal=1000.
     */
    public EntradaTransacao(String identificadorTransacaoAutomacao, String valorTotal) {
        this.identificadorTransacaoAutomacao = identificadorTransacaoAutomacao;
        this.valorTotal = valorTotal;
    }
}
