package com.google.firebase.database;

import java.util.List;
import java.util.Objects;

/**
 * Part of the Firebase Realtime Database stand-in (firebase-database is not served here): what a
 * Query adds to its location (order by a child path, keep the children equal to a value, keep the
 * last n). Immutable; each Query method makes a new one.
 */
final class QueryParams {
    static final QueryParams NONE = new QueryParams(null, false, null, 0);

    final List<String> orderByChild;
    final boolean hasEqualTo;
    final Object equalTo;
    final int limitToLast;

    QueryParams(List<String> orderByChild, boolean hasEqualTo, Object equalTo, int limitToLast) {
        this.orderByChild = orderByChild;
        this.hasEqualTo = hasEqualTo;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    boolean isFiltered() {
        return orderByChild != null || hasEqualTo || limitToLast > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueryParams)) {
            return false;
        }
        QueryParams other = (QueryParams) o;
        return Objects.equals(orderByChild, other.orderByChild) && hasEqualTo == other.hasEqualTo
                && Objects.equals(equalTo, other.equalTo) && limitToLast == other.limitToLast;
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderByChild, hasEqualTo, equalTo, limitToLast);
    }
}
