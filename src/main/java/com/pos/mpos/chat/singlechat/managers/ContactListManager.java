/*
 * Keeps one static Firebase DatabaseReference, null until setContactsRef is called, and two shared
 * string names; each set replaces the reference for every caller.
 */
package com.pos.mpos.chat.singlechat.managers;

import com.google.firebase.database.DatabaseReference;

public class ContactListManager {
    public static final String CONVERSATION_OBJECT = "ChatIntermediateModal";
    public static final String CONVERSATION_ID = "conversationId";

    private static DatabaseReference contactsRef;

    public static DatabaseReference getContactsRef() {
        return contactsRef;
    }

    public static void setContactsRef(DatabaseReference contactsRef) {
        ContactListManager.contactsRef = contactsRef;
    }
}
