/*
 * Holds one recorded listener with its reference. ExtraValueEventManager sets only the listener
 * and reference fields for one kind, so the other fields stay null.
 */
package com.pos.mpos.database

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration

class ValueEventModel {
    var childEventListener: ChildEventListener? = null
    var valueEventListener: ValueEventListener? = null
    var mListenerRegistration: ListenerRegistration? = null
    var ref: DatabaseReference? = null
    var documentReference: DocumentReference? = null
}
