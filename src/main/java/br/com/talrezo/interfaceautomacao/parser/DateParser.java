/*
 * Converts between Date and 14-digit text: four digits for the year, then two each for month, day,
 * hour, minute and second. Milliseconds are dropped.
 */
package br.com.talrezo.interfaceautomacao.parser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Datas nas URIs, com precisão de segundos no fuso do aparelho.
 */
public class DateParser {
    private static final String FORMATO = "yyyyMMddHHmmss";

    public static String date2String(Date date) {
        return new SimpleDateFormat(FORMATO, Locale.US).format(date);
    }

    /**
     * Malformed text throws java.text.ParseException, not this package's ParseException.
     */
    public static Date string2Date(String date) throws java.text.ParseException {
        return new SimpleDateFormat(FORMATO, Locale.US).parse(date);
    }
}
