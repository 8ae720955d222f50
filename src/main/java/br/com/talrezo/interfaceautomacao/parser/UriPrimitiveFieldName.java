/*
 * Kept at runtime. A null String is left out of the URI, and an absent int reads back as 0.
 */
package br.com.talrezo.interfaceautomacao.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nome do parâmetro de um campo primitivo ou String.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UriPrimitiveFieldName {
    String value();
}
