/*
 * Reads the "local_users" node of the Firebase Realtime Database and passes each snapshot to the
 * localUserLoaded callback as a list of LocalUsers. fetchLocalUsers first removes the listener
 * previously stored for that reference in the shared map from getValueEventListener. It then
 * attaches a persistent value listener and stores it in that map, so each call replaces the
 * earlier listener. A static instance serves as the shared entry point.
 */
package com.pos.mpos.localusers.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.localusers.managers.LocalUserManager;
import com.pos.mpos.localusers.modal.LocalUsers;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalUserDatabase extends MyFireBaseRealTimeDatabase {
    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static final DatabaseReference databaseReference = getDatabase().getReference("local_users");
    public static LocalUserDatabase localUserDatabase = new LocalUserDatabase();

    public LocalUserDatabase() {
    }

    public interface LocalUserLoaded {
        void onLocalUserLoaded(ArrayList<LocalUsers> localUserModal);
    }

    public LocalUserLoaded localUserLoaded;

    public void fetchLocalUsers() {

        // When no callback is set, LocalUserManager is loaded and initialized by name, so its
        // static setup runs before the listener is attached.
        if (localUserLoaded == null) {
            try {
                Class.forName(LocalUserManager.class.getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Removing the stored listener first keeps repeated calls from stacking listeners on the
        // same reference.
        ExtraValueEventManager.Companion.clearSingleValueEventListener(databaseReference, getValueEventListener().get(databaseReference));
        ValueEventListener listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                ArrayList<LocalUsers> localUserModal = new ArrayList<>();
                while (iterator.hasNext()) {
                    // Each child is mapped to LocalUsers in the order Firebase returns the
                    // children.
                    LocalUsers localUser = iterator.next().getValue(LocalUsers.class);
                    localUserModal.add(localUser);
                }

                // Runs on every change to the node, not just once, so localUserLoaded must be set
                // before the first data arrives.
                localUserLoaded.onLocalUserLoaded(localUserModal);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        getValueEventListener().put(databaseReference, listener);

    }

}
