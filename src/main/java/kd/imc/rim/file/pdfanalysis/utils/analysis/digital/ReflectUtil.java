/*
 * Reads and writes fields by name through reflection, searching the class and its superclasses and
 * opening access. Parsers use it to fill model fields named after regex groups or header mappings.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import java.lang.reflect.Field;

public class ReflectUtil {

    public static Field getField(Object obj, String name) {
        return getField(obj.getClass(), name);
    }

    /**
     * 按名称取字段（含父类），不存在时返回null
     */
    public static Field getField(Class<?> type, String name) {
        // The search walks from the given class up to Object, and the first match from the most
        // derived class wins, so a subclass field hides a parent field of the same name.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    // Access is opened so private fields can be read and written.
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    public static Object getFieldValue(Object obj, String name) {
        return getFieldValue(obj, getField(obj, name));
    }

    public static Object getFieldValue(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            // Reflection's checked exception is rethrown unchecked so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    public static void setFieldValue(Object obj, String name, Object value) {
        setFieldValue(obj, getField(obj, name), value);
    }

    public static void setFieldValue(Object obj, Field field, Object value) {
        try {
            field.setAccessible(true);
            // Field.set throws IllegalArgumentException when the value does not fit the field's
            // type, for example a String into a BigDecimal field.
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
