/*
 * Keeps one JSON tree in memory as nested sorted maps and runs queries and listeners over it.
 * Writes are normalized, then put into the tree under this object's lock; scheduleRefresh then
 * posts at most one pending refresh to the main looper. refresh walks a copy of the registrations
 * and hands each active one its query's view. A value listener is called only when its view
 * differs from the last one it saw. A child listener gets added, changed, moved and removed events
 * by comparing the new children with the last ones it saw. The tree, the connection flag, the
 * registration list and the posted flag are guarded by this object's lock.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import stubs.firebase.BeanMapper;
import stubs.firebase.MainThread;

/**
 * Part of the Firebase Realtime Database stand-in (firebase-database is not served here): the
 * database itself, one JSON tree kept in memory. Inner nodes are maps sorted the way the database
 * sorts keys (integer keys first, numerically, then the others); leaves are Long, Double, Boolean
 * or String. Listeners are kept with the value they last saw; after each write the tree is
 * re-read for every listener on the main looper and each one hears what changed for it.
 * The virtual node .info/connected holds the connection state (goOffline/goOnline).
 */
final class Repo {
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private boolean connected = true;
    private final List<Registration> registrations = new ArrayList<>();
    private boolean refreshPosted;

    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11 || (key.length() > 1 && key.charAt(0) == '0') || key.equals("-") || key.startsWith("-0")) {
            return null;
        }
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- paths -------------------------------------------------------------------------------

    static List<String> parsePath(String path) {
        List<String> segments = new ArrayList<>();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    checkKey(segment);
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    private static void checkKey(String key) {
        for (char c : key.toCharArray()) {
            // Only these characters are refused here; the real database also refuses ASCII control
            // characters (0–31 and 127) in keys, and these pass this check.
            if (c == '#' || c == '$' || c == '[' || c == ']' || (c == '.' && !key.equals(".info"))) {
                throw new DatabaseException("Invalid Firebase Database path: " + key + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }

    private static boolean isInfo(List<String> path) {
        return !path.isEmpty() && path.get(0).equals(".info");
    }

    // ---- reading and writing ---------------------------------------------------------------

    /** A copy of the value at the path (null when there is none). */
    synchronized Object read(List<String> path) {
        if (isInfo(path)) {
            // Only .info/connected has a value here; the real database also serves
            // .info/serverTimeOffset, which reads as null in this stub.
            return path.size() == 2 && path.get(1).equals("connected") ? (Object) connected : null;
        }
        return copy(node(root, path));
    }

    private static Object node(Object from, List<String> path) {
        Object node = from;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    void write(List<String> path, Object value) {
        Object normalized = normalize(value);
        synchronized (this) {
            if (isInfo(path)) {
                throw new DatabaseException("Invalid write location: " + path);
            }
            put(path, normalized);
        }
        scheduleRefresh();
    }

    void update(List<String> path, Map<String, Object> children) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            List<String> target = new ArrayList<>(path);
            target.addAll(parsePath(entry.getKey()));
            writes.put(target, normalize(entry.getValue()));
        }
        synchronized (this) {
            for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
                put(write.getKey(), write.getValue());
            }
        }
        scheduleRefresh();
    }

    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value instanceof TreeMap ? castTree(value) : new TreeMap<String, Object>(KEY_ORDER);
            return;
        }
        List<TreeMap<String, Object>> chain = new ArrayList<>();
        TreeMap<String, Object> node = root;
        chain.add(node);
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = node.get(path.get(i));
            if (!(next instanceof TreeMap)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), next);
            }
            node = castTree(next);
            chain.add(node);
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
            // empty parents disappear, as in the database
            for (int i = chain.size() - 1; i > 0 && chain.get(i).isEmpty(); i--) {
                chain.get(i - 1).remove(path.get(i - 1));
            }
        } else {
            node.put(last, value);
        }
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> castTree(Object value) {
        return (TreeMap<String, Object>) value;
    }

    /** Plain value, list or bean to the tree's form; null and empty maps mean "no value". */
    static Object normalize(Object value) {
        Object plain;
        try {
            plain = BeanMapper.toPlain(value);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
        return tree(plain);
    }

    private static Object tree(Object plain) {
        if (plain == null || plain instanceof String || plain instanceof Boolean || plain instanceof Long) {
            return plain;
        }
        if (plain instanceof Double) {
            double d = (Double) plain;
            if (!Double.isInfinite(d) && !Double.isNaN(d) && d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return plain;
        }
        if (plain instanceof Map || plain instanceof List) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            if (plain instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) plain).entrySet()) {
                    String key = String.valueOf(entry.getKey());
                    checkKey(key);
                    Object child = tree(entry.getValue());
                    if (child != null) {
                        node.put(key, child);
                    }
                }
            } else {
                List<?> list = (List<?>) plain;
                for (int i = 0; i < list.size(); i++) {
                    Object child = tree(list.get(i));
                    if (child != null) {
                        node.put(String.valueOf(i), child);
                    }
                }
            }
            return node.isEmpty() ? null : node;
        }
        throw new DatabaseException("Failed to parse node with class " + plain.getClass());
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Map<String, Object> result = map instanceof TreeMap ? new TreeMap<String, Object>(KEY_ORDER) : new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return result;
        }
        return value;
    }

    /**
     * Empties the tree, drops the data listeners and goes online again (FirebaseSeeder.reset,
     * between tests). Listeners on .info (the app's connection state, registered once per
     * process) stay and hear the state again.
     */
    void reset() {
        synchronized (this) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (isInfo(registration.query.path)) {
                    registration.delivered = false;
                } else {
                    registration.active = false;
                    it.remove();
                }
            }
            root = new TreeMap<>(KEY_ORDER);
            connected = true;
            // a refresh posted before the test's main looper was dropped never runs
            refreshPosted = false;
        }
        scheduleRefresh();
    }

    synchronized void setConnected(boolean connected) {
        if (this.connected != connected) {
            this.connected = connected;
            scheduleRefresh();
        }
    }

    // ---- queries -------------------------------------------------------------------------------

    /** The value a query sees: the node itself, or its chosen children in query order. */
    Object view(Query query) {
        Object node = read(query.path);
        if (!query.params.isFiltered()) {
            return node;
        }
        Map<String, Object> children = children(query, node);
        return children.isEmpty() ? null : children;
    }

    /** The children a query sees, in its order. */
    LinkedHashMap<String, Object> children(Query query, Object node) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return result;
        }
        final QueryParams params = query.params;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            Map.Entry<String, Object> e = new java.util.AbstractMap.SimpleEntry<>(String.valueOf(entry.getKey()), entry.getValue());
            if (params.hasEqualTo && compareValues(orderValue(params, e), params.equalTo) != 0) {
                continue;
            }
            entries.add(e);
        }
        if (params.orderByChild != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = compareValues(orderValue(params, a), orderValue(params, b));
                    return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        int from = 0;
        int to = entries.size();
        if (params.limitToLast > 0 && to - from > params.limitToLast) {
            from = to - params.limitToLast;
        }
        for (Map.Entry<String, Object> entry : entries.subList(from, to)) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static Object orderValue(QueryParams params, Map.Entry<String, Object> child) {
        return params.orderByChild == null ? null : node(child.getValue(), params.orderByChild);
    }

    /** The database's value order: nothing, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    // ---- listeners -----------------------------------------------------------------------------

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        boolean active = true;
        boolean delivered;
        Object lastValue;
        LinkedHashMap<String, Object> lastChildren = new LinkedHashMap<>();

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    void addValueListener(Query query, ValueEventListener listener, boolean once) {
        synchronized (this) {
            registrations.add(new Registration(query, listener, null, once));
        }
        scheduleRefresh();
    }

    void addChildListener(Query query, ChildEventListener listener) {
        synchronized (this) {
            registrations.add(new Registration(query, null, listener, false));
        }
        scheduleRefresh();
    }

    synchronized void removeListener(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if ((registration.valueListener == listener || registration.childListener == listener)
                    && registration.query.path.equals(query.path)) {
                registration.active = false;
                it.remove();
            }
        }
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
            if (registration.valueListener != null) {
                deliverValue(registration);
            } else {
                deliverChildren(registration);
            }
        }
    }

    private void deliverValue(Registration registration) {
        Object value = view(registration.query);
        if (registration.delivered && Objects.equals(value, registration.lastValue)) {
            return;
        }
        registration.delivered = true;
        registration.lastValue = value;
        if (registration.once) {
            synchronized (this) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
        registration.valueListener.onDataChange(new DataSnapshot(registration.query.getRef(), value));
    }

    private void deliverChildren(Registration registration) {
        LinkedHashMap<String, Object> now = children(registration.query, read(registration.query.path));
        LinkedHashMap<String, Object> before = registration.lastChildren;
        registration.lastChildren = now;
        registration.delivered = true;
        DatabaseReference ref = registration.query.getRef();
        ChildEventListener listener = registration.childListener;
        for (Map.Entry<String, Object> old : before.entrySet()) {
            if (!now.containsKey(old.getKey()) && registration.active) {
                listener.onChildRemoved(new DataSnapshot(ref.child(old.getKey()), old.getValue()));
            }
        }
        List<String> beforeOrder = new ArrayList<>(before.keySet());
        List<String> nowOrder = new ArrayList<>(now.keySet());
        String previous = null;
        for (Map.Entry<String, Object> entry : now.entrySet()) {
            String key = entry.getKey();
            if (!registration.active) {
                return;
            }
            DataSnapshot snapshot = new DataSnapshot(ref.child(key), entry.getValue());
            if (!before.containsKey(key)) {
                listener.onChildAdded(snapshot, previous);
            } else if (!Objects.equals(before.get(key), entry.getValue())) {
                listener.onChildChanged(snapshot, previous);
                // a changed child that now sorts elsewhere among the children both views share
                String previousBefore = previousCommon(beforeOrder, beforeOrder.indexOf(key), now);
                String previousNow = previousCommon(nowOrder, nowOrder.indexOf(key), before);
                if (!Objects.equals(previousBefore, previousNow) && registration.active) {
                    listener.onChildMoved(snapshot, previous);
                }
            }
            previous = key;
        }
    }

    /** The nearest earlier key in the order that is also in the other view. */
    private static String previousCommon(List<String> order, int index, Map<String, Object> other) {
        for (int i = index - 1; i >= 0; i--) {
            if (other.containsKey(order.get(i))) {
                return order.get(i);
            }
        }
        return null;
    }
}
