/*
 * Names one pending transaction by its id, written as the parameter identificadorTransacao. In the
 * resolve request it travels under the extra key DadosPendentes.
 */
package br.com.talrezo.interfaceautomacao;

import br.com.talrezo.interfaceautomacao.parser.UriClass;
import br.com.talrezo.interfaceautomacao.parser.UriPrimitiveFieldName;

/**
 * Identifica uma transação pendente, enviada ao aplicativo cliente como URI.
 */
@UriClass("TransacaoPendenteDados")
public class TransacaoPendenteDados {
    @UriPrimitiveFieldName("identificadorTransacao")
    private String identificadorTransacao;

    public TransacaoPendenteDados() {
    }

    public TransacaoPendenteDados(String identificadorTransacao) {
        this.identificadorTransacao = identificadorTransacao;
    }
}
