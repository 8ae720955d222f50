/*
 * Fills an object from a URI string, reversing the field mapping done by InputParser. The target
 * class must carry UriClass, and the URI's last path segment must equal its value, ignoring case.
 * Each annotated field, including inherited ones, is read from the query parameter named by its
 * annotation. A field whose parameter is missing or cannot be converted keeps its current value.
 * File fields are materialized only for two Personalizacao fields, as fixed files in the temp
 * directory.
 */
package br.com.talrezo.interfaceautomacao.parser;

import android.net.Uri;
import android.util.Base64;

import br.com.talrezo.interfaceautomacao.Personalizacao;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;

public class OutputParser {
    private final Uri uri;

    public OutputParser(String uri) {
        this.uri = Uri.parse(uri);
    }

    private Object getPrimitive(Field f) throws ParseException  {
        UriPrimitiveFieldName fieldName = f.getAnnotation(UriPrimitiveFieldName.class);
        Object fieldValue = getString(fieldName.value());

        Class cls = f.getType();

        // For a primitive field the string goes through the wrapper's valueOf: an int field with
        // "42" gets Integer.valueOf("42"), which f.set unboxes. A NumberFormatException arrives
        // wrapped in InvocationTargetException and becomes a ParseException. A non-primitive field
        // receives the raw String, so it must be declared as String.
        if (cls.isPrimitive() && fieldValue != null) {
            try {
                Class boxedClass = ClassUtils.primitiveToWrapper(cls);
                Method method = boxedClass.getMethod("valueOf", String.class);
                fieldValue = method.invoke(null, fieldValue);

            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new ParseException(e);

            }
        }

        return fieldValue;
    }

    private <T extends Enum<T>> T getEnum(Field f) throws ParseException {
        UriEnumFieldName enumFieldName = f.getAnnotation(UriEnumFieldName.class);

        String value = getString(enumFieldName.value());
        Class<T> clazz = (Class<T>)f.getType();
        try {
            // The text must match a constant name exactly, including case; anything else raises
            // ParseException.
            return value != null ? Enum.valueOf(clazz, value) : null;
        } catch (IllegalArgumentException e) {
            throw new ParseException(e);
        }
    }

    private List<String> getArray(Field f) {
        UriArrayFieldName fieldName = f.getAnnotation(UriArrayFieldName.class);
        String valor = getString(fieldName.value());
        List<String> fieldValue;

        if (valor == null) {
            fieldValue = null;

        } else {
            // The first character is dropped before splitting, so "xa;b" gives [a, b]. split also
            // discards trailing empty entries.
            valor = valor.substring(1);
            String array[] = valor.split(";");
            fieldValue = new ArrayList<String>(array.length);
            Collections.addAll(fieldValue, array);
        }

        return fieldValue;
    }

    private String getString(String key) {
        // Returns the decoded first value for the key, or null when the key is absent.
        return uri.getQueryParameter(key);
    }

    private Date getDate(Field f) {
        Date date = null;
        UriDateFieldName fieldName = f.getAnnotation(UriDateFieldName.class);

        try {
            String data = getString(fieldName.value());

            if (data != null) {
                date = DateParser.string2Date(data);
            }

        } catch (java.text.ParseException e) {
            // An unparseable date is only printed, and the field keeps its current value.
            e.printStackTrace();
        }

        return date;
    }

    private File getFile(Field f) {
        UriFileFieldName fieldName = f.getAnnotation(UriFileFieldName.class);
        File objFile = null;

        try {
            String file64Value = getString(fieldName.value());

            if(file64Value == null) {
                return null;
            }

            byte[] decodedBytes = Base64.decode(file64Value, Base64.DEFAULT);

            // Only the iconeToolbar and fonte fields of Personalizacao get a file; every other
            // file field yields null. The names are fixed, so each parse overwrites the previous
            // icone.png or font.otf.
            if(f.equals(Personalizacao.class.getDeclaredField("iconeToolbar"))) {
                objFile = new File(System.getProperty("java.io.tmpdir"), "icone.png");
            } else if(f.equals(Personalizacao.class.getDeclaredField("fonte"))) {
                objFile = new File(System.getProperty("java.io.tmpdir"), "font.otf");
            } else {
                return null;
            }

            try (FileOutputStream fos = new FileOutputStream(objFile)) {
                fos.write(decodedBytes);
                fos.flush();
            }

        } catch(Exception e) {
            e.printStackTrace();
            objFile = null;
        }

        return objFile;
    }

    public <T> T getObject(Class<T> obj, T objeto) throws ParseException {
        if (!obj.isAnnotationPresent(UriClass.class)) {
            throw new ParseException("URI não pode ser convertida!", new IllegalArgumentException());
        }

        Class clazz = obj;
        UriClass uriClass = obj.getAnnotation(UriClass.class);

        try {

            // Personalizacao is created through its Builder; any other type needs an accessible
            // no-argument constructor. A supplied objeto is filled in place.
            if (obj == Personalizacao.class) {
                if (objeto == null) {
                    objeto = (T) new Personalizacao.Builder().build();
                }
            }
            else {
                if (objeto == null) {
                    objeto = obj.newInstance();
                }
            }

            //1. get class name in the Path and verify
            if (!uriClass.value().equalsIgnoreCase(uri.getLastPathSegment())) {
                // The instance is created before this check, so a wrong path still costs one
                // construction.
                throw new ParseException("URI invalida");
            }

        } catch (InstantiationException | IllegalAccessException e) {
            throw new ParseException(e);
        }

        //2. iterate fields and put in parameters
        do {

            // Same traversal as the input side: declared fields of the class first, then each
            // superclass up to Object.
            for (Field f : clazz.getDeclaredFields()) {
                f.setAccessible(true);
                Object fieldValue = null;

                if (f.isAnnotationPresent(UriPrimitiveFieldName.class)) {
                    fieldValue = getPrimitive(f);

                } else if (f.isAnnotationPresent(UriEnumFieldName.class)) {
                    fieldValue = getEnum(f);

                } else if (f.isAnnotationPresent(UriArrayFieldName.class)) {
                    fieldValue = getArray(f);

                } else if (f.isAnnotationPresent(UriDateFieldName.class)) {
                    fieldValue = getDate(f);

                } else if (f.isAnnotationPresent(UriFileFieldName.class)) {
                    fieldValue = getFile(f);
                }

                // Null means missing or unusable, so existing values such as builder defaults
                // survive.
                if (fieldValue != null) {
                    try {
                        f.set(objeto, fieldValue);

                    } catch (IllegalAccessException e) {
                        throw new ParseException(e);
                    }
                }

                f.setAccessible(false);
            }

            clazz = clazz.getSuperclass();

        } while (!clazz.equals(Object.class));

        return objeto;
    }

    public <T> T getObject(Class<T> obj) throws ParseException {
        // Always starts from a new instance.
        return getObject(obj, null);
    }
}
