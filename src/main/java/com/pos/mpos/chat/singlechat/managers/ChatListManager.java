/*
 * Holds one process-wide Firebase Query in a static field, which stays null until setQuery stores
 * one.
 */
package com.pos.mpos.chat.singlechat.managers;

import com.google.firebase.database.Query;

public class ChatListManager {

    private static Query query;

    public static Query getQuery() {
        return query;
    }

    public static void setQuery(Query query) {
        ChatListManager.query = query;
    }
}
