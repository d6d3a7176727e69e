package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import stubs.firebase.BeanMapper;
import stubs.firebase.MainThread;

/**
 * Part of the Firestore stand-in (firebase-firestore is not served here): the documents, kept in
 * memory by path ("collection/doc/collection/doc"), each a map of field values. Snapshot
 * listeners keep what they last saw; after each write they are re-run on the main looper and
 * hear the new snapshot when it differs (queries also get the document changes).
 */
final class Store {
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private boolean refreshPosted;

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : copyMap(data);
    }

    void write(String path, Object value) {
        Map<String, Object> data = toData(value);
        synchronized (this) {
            if (data == null) {
                documents.remove(path);
            } else {
                documents.put(path, data);
            }
        }
        scheduleRefresh();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toData(Object value) {
        if (value == null) {
            return null;
        }
        Object plain;
        try {
            plain = BeanMapper.toPlain(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Could not serialize object. " + e.getMessage(), e);
        }
        if (!(plain instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: " + value.getClass().getName());
        }
        return (Map<String, Object>) plain;
    }

    /** The documents directly in a collection, as id -> data, ordered by id. */
    synchronized LinkedHashMap<String, Map<String, Object>> collection(String collectionPath) {
        LinkedHashMap<String, Map<String, Object>> result = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                break;
            }
            String id = entry.getKey().substring(prefix.length());
            if (id.indexOf('/') < 0) {
                result.put(id, copyMap(entry.getValue()));
            }
        }
        return result;
    }

    synchronized void reset() {
        for (Registration registration : registrations) {
            registration.active = false;
        }
        registrations.clear();
        documents.clear();
        // a refresh posted before the test's main looper was dropped never runs
        refreshPosted = false;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(copyValue(item));
            }
            return copy;
        }
        // Dates stay java.util.Date in every copy, so getData and get hand back a Date, where
        // Firestore gives a Timestamp for such a field.
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Firestore's order of values: null, booleans, numbers, dates, strings, references, lists, maps. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            // Every number goes through doubleValue, so 9007199254740993L and 9007199254740992L
            // both become 9007199254740992.0 and tie, where Firestore compares integers exactly;
            // Double.compare also ranks NaN above all numbers, where Firestore ranks it below
            // them.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Paths compare as whole strings, so "c-d/x" sorts before "c/x" because '-' is below '/';
        // Firestore compares reference paths segment by segment and puts "c/x" first.
        if (a instanceof DocumentReference) {
            return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
        }
        // Lists and maps reach this line, so any two lists tie, and any two maps tie; Firestore
        // compares lists element by element and maps by their entries in key order.
        return 0;
    }

    static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof Date) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        if (value instanceof DocumentReference) {
            return 5;
        }
        if (value instanceof List) {
            return 6;
        }
        return 7;
    }

    /** A field value by dotted path ("a.b"), or null. */
    static Object field(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    // ---- listeners -----------------------------------------------------------------------------

    private static final class Registration {
        final DocumentReference document;
        final Query query;
        final EventListener<DocumentSnapshot> documentListener;
        final EventListener<QuerySnapshot> queryListener;
        boolean active = true;
        boolean delivered;
        Map<String, Object> lastData;
        LinkedHashMap<String, Map<String, Object>> lastDocuments = new LinkedHashMap<>();

        Registration(DocumentReference document, Query query, EventListener<DocumentSnapshot> documentListener, EventListener<QuerySnapshot> queryListener) {
            this.document = document;
            this.query = query;
            this.documentListener = documentListener;
            this.queryListener = queryListener;
        }
    }

    ListenerRegistration listen(DocumentReference document, Query query, EventListener<DocumentSnapshot> documentListener, EventListener<QuerySnapshot> queryListener) {
        final Registration registration = new Registration(document, query, documentListener, queryListener);
        synchronized (this) {
            registrations.add(registration);
        }
        scheduleRefresh();
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (Store.this) {
                    registration.active = false;
                    registrations.remove(registration);
                }
            }
        };
    }

    private void scheduleRefresh() {
        synchronized (this) {
            if (refreshPosted) {
                return;
            }
            refreshPosted = true;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        List<Registration> current;
        synchronized (this) {
            refreshPosted = false;
            current = new ArrayList<>(registrations);
        }
        for (Registration registration : current) {
            if (!registration.active) {
                continue;
            }
            if (registration.document != null) {
                Map<String, Object> data = read(registration.document.getPath());
                if (registration.delivered && Objects.equals(data, registration.lastData)) {
                    continue;
                }
                registration.delivered = true;
                registration.lastData = data;
                registration.documentListener.onEvent(new DocumentSnapshot(registration.document, data), null);
            } else {
                LinkedHashMap<String, Map<String, Object>> now = registration.query.run();
                if (registration.delivered && now.equals(registration.lastDocuments)
                        && new ArrayList<>(now.keySet()).equals(new ArrayList<>(registration.lastDocuments.keySet()))) {
                    continue;
                }
                QuerySnapshot snapshot = new QuerySnapshot(registration.query, now, registration.lastDocuments);
                registration.delivered = true;
                registration.lastDocuments = now;
                registration.queryListener.onEvent(snapshot, null);
            }
        }
    }
}
