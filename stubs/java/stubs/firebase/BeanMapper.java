package stubs.firebase;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the Firebase stand-in (not a Firebase class): the bean mapping that the Realtime Database
 * (DataSnapshot.getValue(Class), setValue(Object)) and Firestore (toObject, set) do for the app's
 * model classes. A property is a getter (getX/isX), a setter (setX) or a field; its name is the
 * part after the prefix with the leading capitals lowered (getTicket_id -> ticket_id, getID -> id),
 * or the value of @PropertyName. @Exclude on a getter, setter or field leaves the property out;
 * extra keys are skipped (logged unless the class has @IgnoreExtraProperties). Values are written
 * from public getters and public fields, and read into setters or fields of any visibility.
 */
public final class BeanMapper {
    private static final String TAG = "FirebaseStub";
    private static final Map<Class<?>, BeanInfo> INFOS = new ConcurrentHashMap<>();

    private BeanMapper() {
    }

    /** Turns a value into plain maps, lists and scalars. Date values are kept (Firestore stores them). */
    public static Object toPlain(Object value) {
        return toPlain(value, 0);
    }

    private static Object toPlain(Object value, int depth) {
        if (depth > 500) {
            throw new IllegalArgumentException("Exceeded maximum depth of 500, which likely indicates there's an object cycle");
        }
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Date) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(entry.getKey()), toPlain(entry.getValue(), depth + 1));
            }
            return result;
        }
        if (value instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                result.add(toPlain(item, depth + 1));
            }
            return result;
        }
        if (value.getClass().isArray()) {
            List<Object> result = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                result.add(toPlain(Array.get(value, i), depth + 1));
            }
            return result;
        }
        if (value.getClass().getName().startsWith("com.google.firebase.firestore.")) {
            return value; // DocumentReference and the like are stored as they are
        }
        BeanInfo info = info(value.getClass());
        Map<String, Object> result = new LinkedHashMap<>();
        for (Property property : info.properties.values()) {
            if (property.excluded) {
                continue;
            }
            try {
                if (property.getter != null) {
                    result.put(property.name, toPlain(property.getter.invoke(value), depth + 1));
                } else if (property.field != null && Modifier.isPublic(property.field.getModifiers())) {
                    result.put(property.name, toPlain(property.field.get(value), depth + 1));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not read property " + property.name + " of " + value.getClass().getName(), e);
            }
        }
        return result;
    }

    /** Converts a plain value (maps, lists, scalars) to the given type. */
    @SuppressWarnings("unchecked")
    public static <T> T convert(Object value, Type type) {
        return (T) convertValue(value, type);
    }

    /** Plain value as the Firebase SDKs hand out getValue(): HashMap, ArrayList for array-like maps, scalars. */
    public static Object toRaw(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            List<Object> list = asArray(map);
            if (list != null) {
                List<Object> result = new ArrayList<>();
                for (Object item : list) {
                    result.add(toRaw(item));
                }
                return result;
            }
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put(String.valueOf(entry.getKey()), toRaw(entry.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) value) {
                result.add(toRaw(item));
            }
            return result;
        }
        return value;
    }

    /** A map whose keys are all indexes 0..n, with at least half of them present, reads as a list. */
    private static List<Object> asArray(Map<?, ?> map) {
        if (map.isEmpty()) {
            return null;
        }
        int max = -1;
        for (Object key : map.keySet()) {
            String text = String.valueOf(key);
            if (text.isEmpty() || text.length() > 9 || (text.length() > 1 && text.charAt(0) == '0')) {
                return null;
            }
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isDigit(text.charAt(i))) {
                    return null;
                }
            }
            max = Math.max(max, Integer.parseInt(text));
        }
        if (max >= 2 * map.size()) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            list.add(map.get(String.valueOf(i)));
        }
        return list;
    }

    private static Object convertValue(Object value, Type type) {
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return convertValue(value, upper.length > 0 ? upper[0] : Object.class);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return convertValue(value, bounds.length > 0 ? bounds[0] : Object.class);
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            List<?> items = asList(value);
            Object array = Array.newInstance(rawClass(component), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, convertValue(items.get(i), component));
            }
            return array;
        }
        Class<?> raw = rawClass(type);
        if (value == null) {
            return raw.isPrimitive() ? defaultPrimitive(raw) : null;
        }
        if (raw == Object.class) {
            return toRaw(value);
        }
        if (raw == String.class) {
            if (value instanceof Map || value instanceof List) {
                throw new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to String");
            }
            return value.toString();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
                return Boolean.parseBoolean((String) value);
            }
            throw new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to boolean");
        }
        if (isNumberType(raw)) {
            return convertNumber(value, raw);
        }
        if (raw == Character.class || raw == char.class) {
            String text = value.toString();
            return text.isEmpty() ? defaultPrimitive(char.class) : text.charAt(0);
        }
        if (raw.isEnum()) {
            String name = value.toString();
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) {
                    return constant;
                }
            }
            throw new IllegalArgumentException("Could not find enum value of " + raw.getName() + " for value \"" + name + "\"");
        }
        if (raw == Date.class && value instanceof Date) {
            return value;
        }
        if (raw.isInstance(value) && !(value instanceof Map) && !(value instanceof Collection)) {
            return value;
        }
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            Type elementType = raw.isArray() ? raw.getComponentType() : typeArgument(type, 0);
            List<?> items = asList(value);
            if (raw.isArray()) {
                Object array = Array.newInstance(raw.getComponentType(), items.size());
                for (int i = 0; i < items.size(); i++) {
                    Array.set(array, i, convertValue(items.get(i), elementType));
                }
                return array;
            }
            Collection<Object> collection = newCollection(raw);
            for (Object item : items) {
                collection.add(convertValue(item, elementType));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type keyType = typeArgument(type, 0);
            Type valueType = typeArgument(type, 1);
            Map<Object, Object> map = newMap(raw);
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put(convertValue(String.valueOf(entry.getKey()), keyType), convertValue(entry.getValue(), valueType));
                }
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        map.put(convertValue(String.valueOf(i), keyType), convertValue(list.get(i), valueType));
                    }
                }
            } else {
                throw new IllegalArgumentException("Expected a Map while deserializing, but got a " + value.getClass().getName());
            }
            return map;
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert object of type " + value.getClass().getName() + " to type " + raw.getName());
        }
        return toBean((Map<?, ?>) value, raw);
    }

    private static Object toBean(Map<?, ?> values, Class<?> raw) {
        BeanInfo info = info(raw);
        if (info.constructor == null) {
            throw new IllegalArgumentException("Class " + raw.getName() + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
        }
        Object bean;
        try {
            bean = info.constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + raw.getName(), e);
        }
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Property property = info.properties.get(key);
            if (property == null || (property.setter == null && property.field == null)) {
                property = info.byLowerName.get(key.toLowerCase());
            }
            if (property == null || property.excluded || (property.setter == null && property.field == null)) {
                if ((property == null || !property.excluded) && !info.ignoreExtra) {
                    Log.w(TAG, "No setter/field for " + key + " found on class " + raw.getName());
                }
                continue;
            }
            try {
                if (property.setter != null) {
                    property.setter.invoke(bean, convertValue(entry.getValue(), property.setter.getGenericParameterTypes()[0]));
                } else {
                    property.field.set(bean, convertValue(entry.getValue(), property.field.getGenericType()));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not set property " + key + " on " + raw.getName(), e);
            }
        }
        return bean;
    }

    private static List<?> asList(Object value) {
        if (value instanceof List) {
            return (List<?>) value;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            List<Object> array = asArray(map);
            if (array != null) {
                return array;
            }
            return new ArrayList<>(map.values());
        }
        throw new IllegalArgumentException("Expected a List while deserializing, but got a " + value.getClass().getName());
    }

    private static boolean isNumberType(Class<?> raw) {
        return raw == int.class || raw == Integer.class || raw == long.class || raw == Long.class
                || raw == double.class || raw == Double.class || raw == float.class || raw == Float.class
                || raw == short.class || raw == Short.class || raw == byte.class || raw == Byte.class
                || raw == Number.class;
    }

    private static Object convertNumber(Object value, Class<?> raw) {
        Number number;
        if (value instanceof Number) {
            number = (Number) value;
        } else if (value instanceof String) {
            try {
                String text = ((String) value).trim();
                number = text.contains(".") || text.contains("e") || text.contains("E") ? (Number) Double.parseDouble(text) : (Number) Long.parseLong(text);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Failed to convert a value of type java.lang.String to " + raw.getSimpleName());
            }
        } else {
            throw new IllegalArgumentException("Failed to convert a value of type " + value.getClass().getName() + " to " + raw.getSimpleName());
        }
        if (raw == int.class || raw == Integer.class) {
            return number.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number.longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number.floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return number.shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return number.byteValue();
        }
        return number;
    }

    private static Object defaultPrimitive(Class<?> raw) {
        if (raw == boolean.class) {
            return false;
        }
        if (raw == char.class) {
            return '\0';
        }
        if (raw == long.class) {
            return 0L;
        }
        if (raw == double.class) {
            return 0d;
        }
        if (raw == float.class) {
            return 0f;
        }
        if (raw == short.class) {
            return (short) 0;
        }
        if (raw == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> raw) {
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            try {
                return (Collection<Object>) raw.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ignored) {
                // falls back to a standard collection below
            }
        }
        if (Set.class.isAssignableFrom(raw)) {
            return raw.isAssignableFrom(LinkedHashSet.class) ? new LinkedHashSet<>() : new HashSet<>();
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> raw) {
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            try {
                return (Map<Object, Object>) raw.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ignored) {
                // falls back to a standard map below
            }
        }
        if (SortedMap.class.isAssignableFrom(raw)) {
            return new TreeMap<>();
        }
        return raw == Map.class ? new HashMap<>() : new LinkedHashMap<>();
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return index == 0 && type instanceof Class && Map.class.isAssignableFrom((Class<?>) type) ? String.class : Object.class;
    }

    static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    private static final class Property {
        final String name;
        Method getter;
        Method setter;
        Field field;
        boolean excluded;

        Property(String name) {
            this.name = name;
        }
    }

    private static final class BeanInfo {
        final Map<String, Property> properties = new LinkedHashMap<>();
        final Map<String, Property> byLowerName = new HashMap<>();
        Constructor<?> constructor;
        boolean ignoreExtra;
    }

    private static BeanInfo info(Class<?> type) {
        BeanInfo info = INFOS.get(type);
        if (info == null) {
            info = build(type);
            INFOS.put(type, info);
        }
        return info;
    }

    private static BeanInfo build(Class<?> type) {
        BeanInfo info = new BeanInfo();
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            info.constructor = constructor;
        } catch (NoSuchMethodException | RuntimeException e) {
            info.constructor = null;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            if (hasAnnotation(c, "IgnoreExtraProperties")) {
                info.ignoreExtra = true;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.isSynthetic() || method.isBridge()) {
                    continue;
                }
                String name = method.getName();
                boolean getter = Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0
                        && method.getReturnType() != void.class
                        && ((name.startsWith("get") && name.length() > 3)
                        || (name.startsWith("is") && name.length() > 2 && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)));
                boolean setter = method.getParameterTypes().length == 1 && name.startsWith("set") && name.length() > 3;
                if (!getter && !setter) {
                    continue;
                }
                Property property = property(info, propertyName(method, name.substring(name.startsWith("is") ? 2 : 3)));
                if (hasAnnotation(method, "Exclude")) {
                    property.excluded = true;
                }
                if (getter && property.getter == null) {
                    property.getter = accessible(method);
                } else if (setter && property.setter == null) {
                    property.setter = accessible(method);
                }
            }
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Property property = property(info, propertyName(field, field.getName()));
                if (hasAnnotation(field, "Exclude")) {
                    property.excluded = true;
                }
                if (property.field == null && !Modifier.isFinal(modifiers)) {
                    property.field = accessible(field);
                }
            }
        }
        for (Property property : info.properties.values()) {
            info.byLowerName.putIfAbsent(property.name.toLowerCase(), property);
        }
        return info;
    }

    private static Property property(BeanInfo info, String name) {
        Property property = info.properties.get(name);
        if (property == null) {
            property = new Property(name);
            info.properties.put(name, property);
        }
        return property;
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        try {
            member.setAccessible(true);
        } catch (RuntimeException ignored) {
            // inaccessible members stay as they are
        }
        return member;
    }

    private static String propertyName(AccessibleObject member, String fallback) {
        for (Annotation annotation : member.getAnnotations()) {
            if (isFirebaseAnnotation(annotation, "PropertyName")) {
                try {
                    return (String) annotation.annotationType().getMethod("value").invoke(annotation);
                } catch (ReflectiveOperationException ignored) {
                    break;
                }
            }
        }
        if (member instanceof Field) {
            return fallback;
        }
        char[] chars = fallback.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static boolean hasAnnotation(java.lang.reflect.AnnotatedElement element, String simpleName) {
        for (Annotation annotation : element.getAnnotations()) {
            if (isFirebaseAnnotation(annotation, simpleName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFirebaseAnnotation(Annotation annotation, String simpleName) {
        Class<? extends Annotation> type = annotation.annotationType();
        return type.getSimpleName().equals(simpleName) && type.getName().startsWith("com.google.firebase.");
    }
}
