/*
 * Collects Firebase listeners in shared companion lists so they can be detached together later.
 * Each clearSingleValueEventListener, clearSingleChildEventListener or clearDocumentRefListener
 * call ignores a null listener. Otherwise it wraps the listener with its reference in a
 * ValueEventModel and appends it on a background AsyncTask thread. clearExtraRef then walks the
 * lists, removing child and value listeners from their database references and removing Firestore
 * registrations. The methods here lock the companion object, either through @Synchronized or
 * through synchronized(this@Companion).
 */
package com.pos.mpos.prioscanner

import android.os.AsyncTask

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import com.pos.mpos.database.ValueEventModel

class ExtraValueEventManagerPrio {
    companion object {
        var valueEventList: ArrayList<ValueEventModel> = ArrayList<ValueEventModel>()
        @Synchronized
        fun clearSingleValueEventListener(key: DatabaseReference, valueEventListener: ValueEventListener?) {
            // The add runs later on the AsyncTask executor, after this method has returned and
            // released its lock; the inner synchronized block takes the same companion lock that
            // @Synchronized holds on a companion function.
            AsyncTask.execute {
                if (valueEventListener != null) {
                    val valueEventModel = ValueEventModel()
                    valueEventModel.valueEventListener = valueEventListener
                    valueEventModel.ref = key
                    synchronized(this@Companion) { valueEventList.add(valueEventModel) }
                }
            }
        }
        var valueChildtList: ArrayList<ValueEventModel> = ArrayList<ValueEventModel>()

        @Synchronized
        fun clearSingleChildEventListener(key: DatabaseReference, valueEventListener: ChildEventListener?) {
            AsyncTask.execute {
                if (valueEventListener != null) {
                    val valueEventModel = ValueEventModel()
                    valueEventModel.childEventListener = valueEventListener
                    valueEventModel.ref = key
                    synchronized(this@Companion) { valueChildtList.add(valueEventModel) }
                }
            }
        }

        var valueDocumentList: ArrayList<ValueEventModel> = ArrayList<ValueEventModel>()

        @Synchronized
        fun clearDocumentRefListener(key: DocumentReference, valueEventListener: ListenerRegistration?) {
            AsyncTask.execute {
                if (valueEventListener != null) {
                    val valueEventModel = ValueEventModel()
                    valueEventModel.mListenerRegistration = valueEventListener
                    valueEventModel.documentReference = key
                    synchronized(this@Companion) { valueDocumentList.add(valueEventModel) }
                }
            }
        }

        /**
         * Synchronized with the queued adds, but an add still pending on a background thread may land
         * after the loop and survive until the next call.
         */
        @Synchronized
        fun clearExtraRef() {
            for (valueEventModel in valueChildtList) {
                if (valueEventModel.ref != null && valueEventModel.childEventListener != null) {
                    // The null checks come before !!, so a model missing its reference or listener
                    // is skipped instead of throwing.
                    valueEventModel.ref?.removeEventListener(valueEventModel.childEventListener!!)
                }
            }
            // The list is cleared after the loop, so each listener is removed once and later calls
            // start from an empty list.
            valueChildtList.clear()

            for (valueEventModel in valueEventList) {
                if (valueEventModel != null && valueEventModel.valueEventListener != null) {
                    valueEventModel.ref?.removeEventListener(valueEventModel.valueEventListener!!)
                }
            }
            valueEventList.clear()
            for (valueEventModel in valueDocumentList) {
                if (valueEventModel != null && valueEventModel.mListenerRegistration != null) {
                    // Firestore registrations are detached through ListenerRegistration.remove and
                    // do not need the stored document reference.
                    valueEventModel.mListenerRegistration?.remove()
                }
            }
        }
    }
}
