/*
 * Kept at runtime for reflection. ParserTest writes the items a and b as itens=a%3Bb and reads
 * them back from %3Ba%3Bb.
 */
package br.com.talrezo.interfaceautomacao.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nome do parâmetro de um campo lista, com os itens separados por ';'.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UriArrayFieldName {
    String value();
}
