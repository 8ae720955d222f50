/*
 * Turns an object whose class carries UriClass into a URI string. The scheme and authority come
 * from the constructor, the UriClass value becomes a path segment, and each annotated field
 * becomes a query parameter. The annotation on a field decides how its value is rendered, and
 * fields whose value is null are left out. Call addObject first, then toString to get the result.
 */
package br.com.talrezo.interfaceautomacao.parser;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InputParser {
    private final Uri.Builder uriBuilder = new Uri.Builder();

    public InputParser(@NonNull String scheme, @NonNull String authority) {
        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
    }

    @NonNull
    @Override
    public String toString() {
        // The URI is rebuilt on every call, so toString may be called again after adding more
        // parameters.
        return uriBuilder.build().toString();
    }

    /**
     * The value is written with its toString(). Any reflection failure is wrapped in
     * ParseException.
     */
    private void getPrimitive(Object obj, Field f) throws ParseException {
        String name = f.getAnnotation(UriPrimitiveFieldName.class).value();

        try {
            Object fieldValue = f.get(obj);

            if (fieldValue != null) {
                addParameter(name, fieldValue.toString());
            }

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private void getEnum(Object obj, Field f) throws ParseException {
        Object fieldValue = null;

        try {
            fieldValue = f.get(obj);
        } catch (IllegalAccessException e) {
            throw new ParseException(e);
        }

        if (fieldValue == null) {
            return;
        }

        UriEnumFieldName uriEnumFieldName = f.getAnnotation(UriEnumFieldName.class);
        String name = uriEnumFieldName.value();
        // The constant's name is sent, not its ordinal; VIA_CLIENTE becomes "VIA_CLIENTE".
        String param = ((Enum)fieldValue).name();

        if (param != null) {
            addParameter(name, param);
        }
    }

    private void getArray(Object obj, Field f) throws ParseException {
        Object fieldValue = null;

        try {
            fieldValue = f.get(obj);
        } catch (IllegalAccessException e) {
            throw new ParseException(e);
        }

        if (fieldValue == null) {
            return;
        }

        UriArrayFieldName uriArrayFieldName = f.getAnnotation(UriArrayFieldName.class);
        String name = uriArrayFieldName.value();
        // The field must hold a List. Its elements are joined with ";", so [a, b] becomes "a;b".
        String list = StringUtils.join((List)fieldValue, ";");

        addParameter(name, list);
    }

    private void getDate(Object obj, Field f) throws ParseException {
        String name = f.getAnnotation(UriDateFieldName.class).value();

        try {
            Object fieldValue = f.get(obj);

            if (fieldValue != null) {
                addParameter(name, DateParser.date2String((Date)fieldValue));
            }

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * The whole file is read into memory in 1024-byte chunks and Base64-encoded with DEFAULT
     * flags. Any error is only printed and the parameter is skipped rather than thrown.
     */
    private void getFile(Object obj, Field f) {
        String name = f.getAnnotation(UriFileFieldName.class).value();
        File fieldValue;

        try {
            fieldValue = (File)f.get(obj);

            if(fieldValue != null) {
                try (FileInputStream fis = new FileInputStream(fieldValue)) {
                    int readNum;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];

                    while ((readNum = fis.read(buf)) != -1) {
                        bos.write(buf, 0, readNum);
                    }

                    addParameter(name, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPath(String path) {
        uriBuilder.appendPath(path);
    }

    public void addParameter(String key, String value) throws ParseException {
        try {
            // Appending does not replace an earlier parameter with the same key; both stay in the
            // query, and values are percent-encoded.
            uriBuilder.appendQueryParameter(key, value);

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void addObject(Object obj) throws ParseException {
        //1. get class name in the Path
        UriClass uriClass = obj.getClass().getAnnotation(UriClass.class);

        // Objects without UriClass are rejected before anything is added.
        if (uriClass == null) {
            throw new ParseException("Objeto não é uma URI!", new IllegalArgumentException());
        }

        addPath(uriClass.value());

        //2. iterate fields and put in parameters
        Class clazz = obj.getClass();

        // Walks the declared fields of the object's class, then each superclass up to Object.
        // Subclass parameters therefore come before inherited ones.
        do {
            for (Field f : clazz.getDeclaredFields()) {
                // Access is opened so private fields can be read, then closed again after each
                // field.
                f.setAccessible(true);

                // A field with several annotations is handled only by the first match in this
                // order; fields with none are ignored.
                if (f.isAnnotationPresent(UriPrimitiveFieldName.class)) {
                    getPrimitive(obj, f);

                } else if (f.isAnnotationPresent(UriEnumFieldName.class)) {
                    getEnum(obj, f);

                } else if (f.isAnnotationPresent(UriArrayFieldName.class)) {
                    getArray(obj, f);

                } else if (f.isAnnotationPresent(UriDateFieldName.class)) {
                    getDate(obj, f);

                } else if (f.isAnnotationPresent(UriFileFieldName.class)){
                    getFile(obj, f);
                }

                f.setAccessible(false);
            }

            //recursively searching superclasses
            clazz = clazz.getSuperclass();

        } while (!clazz.equals(Object.class));
    }
}
