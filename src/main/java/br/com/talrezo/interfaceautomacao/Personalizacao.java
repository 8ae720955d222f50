/*
 * Holds two optional files, and Builder is the only way to build one because the constructor is
 * private. The parser writes each file's bytes as a Base64 parameter, and when reading a URI back
 * it writes them into a file in java.io.tmpdir.
 */
package br.com.talrezo.interfaceautomacao;

import br.com.talrezo.interfaceautomacao.parser.UriClass;
import br.com.talrezo.interfaceautomacao.parser.UriFileFieldName;

import java.io.File;

/**
 * Ícone da barra e fonte com que o aplicativo cliente se apresenta; os arquivos vão em Base64.
 */
@UriClass("Personalizacao")
public class Personalizacao {
    @UriFileFieldName("iconeToolbar")
    private File iconeToolbar;
    @UriFileFieldName("fonte")
    private File fonte;

    private Personalizacao() {
    }

    public File obtemIconeToolbar() {
        return iconeToolbar;
    }

    public File obtemFonte() {
        return fonte;
    }

    public static class Builder {
        /**
         * Builder fills a single instance and build returns that same object, so calling a setter
         * after build changes the object already handed out.
         */
        private final Personalizacao personalizacao = new Personalizacao();

        public Builder informaIconeToolbar(File iconeToolbar) {
            personalizacao.iconeToolbar = iconeToolbar;
            return this;
        }

        public Builder informaFonte(File fonte) {
            personalizacao.fonte = fonte;
            return this;
        }

        public Personalizacao build() {
            return personalizacao;
        }
    }
}
