/*
 * Holds the automation's name and version, written as the two parameters of the DadosAutomacao
 * URI. The customization field has no annotation, so it never appears in that URI.
 */
package br.com.talrezo.interfaceautomacao;

import br.com.talrezo.interfaceautomacao.parser.UriClass;
import br.com.talrezo.interfaceautomacao.parser.UriPrimitiveFieldName;

/**
 * Identifica a automação comercial. A personalização vai ao aplicativo cliente numa URI à parte.
 */
@UriClass("DadosAutomacao")
public class DadosAutomacao {
    @UriPrimitiveFieldName("nomeAutomacao")
    private String nomeAutomacao;
    @UriPrimitiveFieldName("versaoAutomacao")
    private String versaoAutomacao;
    private Personalizacao personalizacaoCliente;

    public DadosAutomacao() {
    }

    public DadosAutomacao(String nomeAutomacao, String versaoAutomacao) {
        this.nomeAutomacao = nomeAutomacao;
        this.versaoAutomacao = versaoAutomacao;
    }

    /**
     * Optional. It may be set after the object was handed to Transacoes.obtemInstancia, and
     * TransacoesTest still finds the icon in the client's Personalizacao extra.
     */
    public void informaPersonalizacaoCliente(Personalizacao personalizacaoCliente) {
        this.personalizacaoCliente = personalizacaoCliente;
    }

    public Personalizacao obtemPersonalizacaoCliente() {
        return personalizacaoCliente;
    }
}
