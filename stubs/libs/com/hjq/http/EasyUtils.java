// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): reflection helpers: the fields of a request class, which of
// them are skipped, and the result type a listener declares.
package com.hjq.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

public final class EasyUtils {

    private EasyUtils() {
    }

    /** The declared fields of the class and of its superclasses, the class's own first. */
    public static List<Field> g(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                fields.add(field);
            }
        }
        return fields;
    }

    /** Whether a field is not a request parameter: static, transient or compiler-made. */
    public static boolean n(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic();
    }

    /** The type argument that the object's class (or a superclass) gives its generic parent. */
    public static Type j(Object object) {
        if (object == null) {
            return Object.class;
        }
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> parents = new ArrayList<>();
            parents.add(c.getGenericSuperclass());
            for (Type type : c.getGenericInterfaces()) {
                parents.add(type);
            }
            for (Type parent : parents) {
                if (parent instanceof ParameterizedType) {
                    Type argument = ((ParameterizedType) parent).getActualTypeArguments()[0];
                    if (!(argument instanceof TypeVariable)) {
                        return argument;
                    }
                }
            }
        }
        return Object.class;
    }
}
