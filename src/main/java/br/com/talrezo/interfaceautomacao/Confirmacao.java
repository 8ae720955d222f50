/*
 * Holds two strings that the parser writes under the path segment Confirmacao as the parameters
 * identificadorConfirmacao and statusTransacao. A field left null is omitted from the URI.
 */
package br.com.talrezo.interfaceautomacao;

import br.com.talrezo.interfaceautomacao.parser.UriClass;
import br.com.talrezo.interfaceautomacao.parser.UriPrimitiveFieldName;

/**
 * Confirmação (ou desfazimento) de uma transação, enviada ao aplicativo cliente como URI.
 */
@UriClass("Confirmacao")
public class Confirmacao {
    @UriPrimitiveFieldName("identificadorConfirmacao")
    private String identificadorConfirmacao;
    @UriPrimitiveFieldName("statusTransacao")
    private String statusTransacao;

    public Confirmacao() {
    }

    /**
     * The status is sent as given, for example CONFIRMADO or DESFEITO in the tests.
     */
    public Confirmacao(String identificadorConfirmacao, String statusTransacao) {
        this.identificadorConfirmacao = identificadorConfirmacao;
        this.statusTransacao = statusTransacao;
    }
}
