/*
 * Plain holder filled by its caller: one library version string and a map from each client app's
 * name to that app's version.
 */
package br.com.talrezo.interfaceautomacao;

import java.util.HashMap;

/**
 * Versão desta biblioteca e, por nome, a de cada aplicativo cliente instalado.
 */
public class Versoes {
    private String versaoBiblioteca;
    private HashMap<String, String> versoesApk = new HashMap<>();

    public void informaVersaoBiblioteca(String versaoBiblioteca) {
        this.versaoBiblioteca = versaoBiblioteca;
    }

    public String obtemVersaoBiblioteca() {
        return versaoBiblioteca;
    }

    /**
     * Keeps the map it is given, replacing the empty default, and obtemVersoesApk returns that
     * same map.
     */
    public void informaVersaoApk(HashMap<String, String> versoesApk) {
        this.versoesApk = versoesApk;
    }

    public HashMap<String, String> obtemVersoesApk() {
        return versoesApk;
    }
}
