package br.com.talrezo.interfaceautomacao;

/**
 * Definições comuns às classes da interface de automação.
 */
public interface GlobalDefs {
}
