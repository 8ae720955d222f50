/*
 * Checked exception of the parser package, distinct from java.text.ParseException, which
 * DateParser throws instead.
 */
package br.com.talrezo.interfaceautomacao.parser;

/**
 * Um objeto não pôde ser convertido em URI, ou uma URI em objeto.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
