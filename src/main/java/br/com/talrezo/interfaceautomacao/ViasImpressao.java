/*
 * Lists the print-copy choices, each tied to an int code, and maps a code back to its constant.
 */
package br.com.talrezo.interfaceautomacao;

public enum ViasImpressao {
	/**
	 * Nenhuma via de Impressao cliente.
	 */
	VIA_NENHUMA						(0),
	/**
	 * Imprime via do Cliente
	 */
	VIA_CLIENTE 					(1),
	/**
	 * Imprime via do Estabelecimento
	 */
	VIA_ESTABELECIMENTO(2),
	/**
	 * Imprime via do Cliente e Estabelecimento.
	 */
	VIA_CLIENTE_E_ESTABELECIMENTO (3);

	private final int vias;

	ViasImpressao(int vias) { this.vias = vias; }
	public int obtemTipoViaImpressao() {
		return vias;
	}

	/**
	 * Obtem o tipo de ViaImpressao correspondente ao Inteiro.
	 * @param vias tipo de via de impressao.
	 * @return Via de Impressao.
	 */
	public static ViasImpressao obtemViaImpressao(int vias) {
		// Linear search over all constants. An unknown code such as 7 yields VIA_NENHUMA instead
		// of an error.
		for(ViasImpressao viasImpressao : values()) {
			if(viasImpressao.obtemTipoViaImpressao() == vias) {
				return viasImpressao;
			}
		}
		return VIA_NENHUMA;
	}
}
