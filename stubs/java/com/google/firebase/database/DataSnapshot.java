package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.firebase.BeanMapper;

/**
 * Stand-in for the Firebase Realtime Database snapshot (firebase-database is not served here): an
 * unchanging copy of the value at a location when an event was raised. getValue(Class) and
 * getValue(GenericTypeIndicator) map it to the app's classes by their getters, setters and fields.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    @NonNull
    public DatabaseReference getRef() {
        return ref;
    }

    @Nullable
    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    @Nullable
    public Object getValue() {
        return BeanMapper.toRaw(value);
    }

    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return map(valueType);
    }

    @Nullable
    public <T> T getValue(@NonNull GenericTypeIndicator<T> typeIndicator) {
        Type superclass = typeIndicator.getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + superclass);
        }
        return map(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    private <T> T map(Type type) {
        try {
            return BeanMapper.convert(value, type);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    /** The snapshot of a child path ("a/b") of this one; it does not exist where the value has none. */
    @NonNull
    public DataSnapshot child(@NonNull String path) {
        Object node = value;
        for (String key : Repo.parsePath(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    /** The children in the order of the event's location or query. */
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(entry.getKey());
                children.add(new DataSnapshot(ref.child(key), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
