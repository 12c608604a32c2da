/* Part of the stand-in for Firebase Realtime Database (not served by the registry), after its
 * CustomClassMapper: turns objects into the plain values the tree stores, and back. */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CustomClassMapper {

    private CustomClassMapper() {
    }

    /**
     * A plain value: String, Boolean, Long (integral numbers), Double, or a Map of them; lists
     * become maps keyed "0", "1", ... and a POJO a map of its getters and public fields. Nulls and
     * empty maps come back as null.
     */
    static Object toPlain(Object object) {
        if (object == null || object instanceof String || object instanceof Boolean) {
            return object;
        }
        if (object instanceof Number) {
            double number = ((Number) object).doubleValue();
            if (!(object instanceof Double || object instanceof Float)) {
                return ((Number) object).longValue();
            }
            return number % 1 == 0 && Math.abs(number) < 9.2e18 ? (Object) (long) number : (Object) number;
        }
        Map<String, Object> map = new HashMap<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                // Keys of any type become strings through String.valueOf here, where Firebase's
                // mapper throws for a map whose keys are not strings.
                putPlain(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (object instanceof Collection) {
            int index = 0;
            // Any Collection becomes a map keyed "0", "1", and so on here, while Firebase's mapper
            // serializes a List as a list and throws for other collections.
            for (Object item : (Collection<?>) object) {
                putPlain(map, String.valueOf(index++), item);
            }
        } else {
            try {
                for (Method method : object.getClass().getMethods()) {
                    String name = method.getName();
                    int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (prefix > 0 && name.length() > prefix && method.getParameterCount() == 0
                            && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                        putPlain(map, propertyName(name.substring(prefix)), method.invoke(object));
                    }
                }
                for (Field field : object.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        putPlain(map, field.getName(), field.get(object));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize " + object.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Converts a plain value to the type, as DataSnapshot.getValue(Class) does. */
    static Object convert(Object value, Type type) {
        Class<?> cls = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null || cls == Object.class) {
            return value;
        }
        if (cls == String.class && value instanceof String
                || (cls == Boolean.class || cls == boolean.class) && value instanceof Boolean
                || Map.class.isAssignableFrom(cls) && value instanceof Map) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (cls == Integer.class || cls == int.class) {
                // A value outside the 32-bit range wraps silently here, where Firebase throws a
                // DatabaseException for it.
                return number.intValue();
            } else if (cls == Long.class || cls == long.class) {
                return number.longValue();
            } else if (cls == Double.class || cls == double.class) {
                return number.doubleValue();
            } else if (cls == Float.class || cls == float.class) {
                return number.floatValue();
            }
        }
        if (cls.isAssignableFrom(ArrayList.class) && (value instanceof Map || value instanceof List)) {
            Type itemType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object item : value instanceof Map ? ((Map<?, ?>) value).values() : (List<?>) value) {
                list.add(convert(item, itemType));
            }
            return list;
        }
        if (value instanceof Map && !cls.isPrimitive() && !cls.getName().startsWith("java.")) {
            return toBean((Map<?, ?>) value, cls);
        }
        throw new RuntimeException("Failed to convert value of type " + value.getClass().getName()
                + " to " + cls.getName());
    }

    /** A new instance from the no-argument constructor, each known property set; others ignored. */
    private static Object toBean(Map<?, ?> map, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                setProperty(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize " + cls.getName(), e);
        }
    }

    private static void setProperty(Object bean, String property, Object value) throws ReflectiveOperationException {
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())
                    && propertyName(name.substring(3)).equals(property)) {
                method.invoke(bean, convert(value, method.getGenericParameterTypes()[0]));
                return;
            }
        }
        for (Field field : bean.getClass().getFields()) {
            if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())) {
                field.set(bean, convert(value, field.getGenericType()));
                return;
            }
        }
    }

    private static void putPlain(Map<String, Object> map, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) {
            map.put(key, plain);
        }
    }

    /** Firebase's property name: the accessor name without its prefix, leading capitals lowered. */
    private static String propertyName(String stripped) {
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
