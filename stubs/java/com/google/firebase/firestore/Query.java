package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firestore query (firebase-firestore is not served here): the documents of one
 * collection, kept when a field is greater than a value, ordered by fields (then by id), started
 * after a document and cut to a limit. As in Firestore, documents that lack a filtered or ordered
 * field are left out, and an inequality field comes first in the order.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> greaterThan;
    private final List<Object[]> orderBy;
    private final long limit;
    private final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.<Object[]>emptyList(), Collections.<Object[]>emptyList(), -1, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> greaterThan, List<Object[]> orderBy, long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.greaterThan = greaterThan;
        this.orderBy = orderBy;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    @NonNull
    public Query whereGreaterThan(@NonNull String field, @NonNull Object value) {
        List<Object[]> filters = new ArrayList<>(greaterThan);
        filters.add(new Object[]{field, stubs.firebase.BeanMapper.toPlain(value)});
        return new Query(firestore, collectionPath, filters, orderBy, limit, startAfter);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<Object[]> order = new ArrayList<>(orderBy);
        order.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, greaterThan, order, limit, startAfter);
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, greaterThan, orderBy, limit, startAfter);
    }

    @NonNull
    public Query startAfter(@NonNull DocumentSnapshot snapshot) {
        return new Query(firestore, collectionPath, greaterThan, orderBy, limit, snapshot);
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        return firestore.store.listen(null, this, null, listener);
    }

    /** The documents the query matches now, id -> data, in query order. */
    LinkedHashMap<String, Map<String, Object>> run() {
        final List<Object[]> order = new ArrayList<>();
        for (Object[] filter : greaterThan) {
            boolean ordered = false;
            for (Object[] o : orderBy) {
                ordered |= o[0].equals(filter[0]);
            }
            if (!ordered && order.isEmpty()) {
                order.add(new Object[]{filter[0], Direction.ASCENDING});
            }
        }
        order.addAll(orderBy);
        List<Map.Entry<String, Map<String, Object>>> matches = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : firestore.store.collection(collectionPath).entrySet()) {
            if (matches(entry.getValue(), order)) {
                matches.add(entry);
            }
        }
        final Comparator<Map.Entry<String, Map<String, Object>>> comparator = new Comparator<Map.Entry<String, Map<String, Object>>>() {
            @Override
            public int compare(Map.Entry<String, Map<String, Object>> a, Map.Entry<String, Map<String, Object>> b) {
                return compareDocuments(order, a.getKey(), a.getValue(), b.getKey(), b.getValue());
            }
        };
        Collections.sort(matches, comparator);
        LinkedHashMap<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : matches) {
            // A cursor snapshot of a document that does not exist is passed over here, so the
            // query runs as if no startAfter were given; Firestore instead throws
            // IllegalArgumentException when a snapshot of a missing document is used as a cursor.
            if (startAfter != null && startAfter.getData() != null
                    && compareDocuments(order, entry.getKey(), entry.getValue(), startAfter.getId(), startAfter.getData()) <= 0) {
                continue;
            }
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private boolean matches(Map<String, Object> data, List<Object[]> order) {
        for (Object[] filter : greaterThan) {
            Object value = Store.field(data, (String) filter[0]);
            if (value == null || Store.rank(value) != Store.rank(filter[1]) || Store.compareValues(value, filter[1]) <= 0) {
                return false;
            }
        }
        // Store.field gives null both for a missing field and for one stored as null, so here a
        // document whose ordered field holds null is left out; Firestore leaves out only documents
        // that lack the field and sorts null values first.
        for (Object[] o : order) {
            if (Store.field(data, (String) o[0]) == null) {
                return false;
            }
        }
        return true;
    }

    private static int compareDocuments(List<Object[]> order, String idA, Map<String, Object> a, String idB, Map<String, Object> b) {
        Direction last = Direction.ASCENDING;
        for (Object[] o : order) {
            last = (Direction) o[1];
            int c = Store.compareValues(Store.field(a, (String) o[0]), Store.field(b, (String) o[0]));
            if (c != 0) {
                return last == Direction.DESCENDING ? -c : c;
            }
        }
        int c = idA.compareTo(idB);
        return last == Direction.DESCENDING ? -c : c;
    }
}
