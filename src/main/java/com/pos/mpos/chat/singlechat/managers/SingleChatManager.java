/*
 * Stores two independent static Firebase queries, one general and one for a conversation; both
 * start null, and each setter replaces the value that every caller in the process sees.
 */
package com.pos.mpos.chat.singlechat.managers;

import com.google.firebase.database.Query;

public class SingleChatManager {

    private static Query query,conversationQuery;

    public static Query getConversationQuery() {
        return conversationQuery;
    }

    public static void setConversationQuery(Query conversationQuery) {
        SingleChatManager.conversationQuery = conversationQuery;
    }

    public static Query getQuery() {
        return query;
    }

    public static void setQuery(Query query) {
        SingleChatManager.query = query;
    }
}
