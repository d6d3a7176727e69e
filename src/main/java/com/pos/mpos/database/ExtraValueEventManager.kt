/*
 * Collects Firebase listeners, each paired with the reference it watches, in three process-wide
 * lists so that clearExtraRef can detach them all at once. Despite their clear prefix, the three
 * single-listener methods only record a listener: they queue the add on AsyncTask's executor and
 * return at once. clearExtraRef queues its own pass, which removes Realtime Database child and
 * value listeners from their refs, removes Firestore registrations, and empties each list.
 */
package com.pos.mpos.database

import android.os.AsyncTask

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration

class ExtraValueEventManager {
    companion object {
        /**
         * Realtime Database value listeners, each stored with the ref it must be removed from.
         */
        var valueEventList: ArrayList<ValueEventModel> = ArrayList()
        /**
         * Realtime Database child listeners, each stored with its ref.
         */
        var valueChildtList: ArrayList<ValueEventModel> = ArrayList()
        /**
         * Firestore registrations. The document reference is kept too, but removal needs only the
         * registration.
         */
        var valueDocumentList: ArrayList<ValueEventModel> = ArrayList()


        /**
         * The lock covers only queueing the task. The list add itself runs later on the executor
         * thread, after this method has returned. A null listener is skipped and nothing is
         * recorded.
         */
        @Synchronized
        fun clearSingleValueEventListener(key: DatabaseReference, valueEventListener: ValueEventListener?) {
            // Registration is queued on the serial executor; clearExtraRef is queued the same
            // way, so when run straight after it still sees this listener and detaches it.
            AsyncTask.execute {
                if (valueEventListener != null) {
                    val valueEventModel = ValueEventModel()
                    valueEventModel.valueEventListener = valueEventListener
                    valueEventModel.ref = key
                    valueEventList.add(valueEventModel)
                }
            }
        }

        @Synchronized
        fun clearSingleChildEventListener(key: DatabaseReference, valueEventListener: ChildEventListener?) {
            // Same pattern as for value listeners, but the entry goes into the child list.
            AsyncTask.execute {
                if (valueEventListener != null) {
                    val valueChildEventModel = ValueEventModel()
                    valueChildEventModel.childEventListener = valueEventListener
                    valueChildEventModel.ref = key
                    valueChildtList.add(valueChildEventModel)
                }
            }
        }



        @Synchronized
        fun clearDocumentRefListener(key: DocumentReference, valueEventListener: ListenerRegistration?) {
            // The stored registration is what clearExtraRef later calls remove() on.
            AsyncTask.execute {
                if (valueEventListener != null) {
                    val valueChildEventModel = ValueEventModel()
                    valueChildEventModel.mListenerRegistration = valueEventListener
                    valueChildEventModel.documentReference = key
                    valueDocumentList.add(valueChildEventModel)
                }
            }
        }

        /**
         * Detaches every recorded listener, then empties each list so the same one is never
         * removed twice. Runs on the same serial executor as the pending adds, so it never
         * overlaps one and sees every listener recorded before it.
         */
        fun clearExtraRef() {
            AsyncTask.execute {

            for (valueEventModel in valueChildtList) {
                // A child entry is detached only when both its ref and its listener are set.
                if (valueEventModel.ref != null && valueEventModel.childEventListener != null) {
                    valueEventModel.ref?.removeEventListener(valueEventModel.childEventListener!!)
                }
            }
            valueChildtList.clear()
            for (valueEventModel in valueEventList) {
                // If the ref is null, the safe call below skips the entry without error.
                if (valueEventModel != null && valueEventModel.valueEventListener != null) {
                    valueEventModel.ref?.removeEventListener(valueEventModel.valueEventListener!!)
                }
            }
            valueEventList.clear()
            for (valueEventModel in valueDocumentList) {
                if (valueEventModel != null && valueEventModel.mListenerRegistration != null) {
                    valueEventModel.mListenerRegistration?.remove()
                }
            }
            valueDocumentList.clear()

            }
        }

    }
}
