/*
 * Contract of the payment operations. realizaTransacao returns the client app's output or throws
 * one of three checked failures; the other two methods return nothing.
 */
package br.com.talrezo.interfaceautomacao;

/**
 * Operações que a automação pede ao aplicativo cliente de pagamento.
 */
public interface Transacao {
    SaidaTransacao realizaTransacao(EntradaTransacao dadosTransacao)
            throws TerminalNaoConfiguradoExcecao, QuedaConexaoTerminalExcecao, AplicacaoNaoInstaladaExcecao;

    void confirmaTransacao(Confirmacao confirmacao);

    /**
     * The pending transaction and its confirmation are sent together in one request.
     */
    void resolvePendencia(TransacaoPendenteDados transacaoPendenteDados, Confirmacao confirmacao);
}
