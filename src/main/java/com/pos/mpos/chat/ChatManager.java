/*
 * Keeps static chat state shared across the app: one query over the distributor's messages, the
 * recipient map for new messages, and the screen currently showing the chat. setQueryOnChat
 * creates that query once and attaches two listeners. A child listener posts a notification for
 * each new message from someone else while no screen is registered, and a one-shot value listener
 * marks the initial load as done. clearListeners detaches both listeners and drops the query, so
 * the next setQueryOnChat builds a fresh one.
 */
package com.pos.mpos.chat;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.utils.NotificationUtil;

import java.util.Map;
import java.util.Objects;

public class ChatManager {
    private static Query chatQuery;
    /**
     * False until the first full result of the query arrives. Until then, onChildAdded calls
     * describe messages that already existed, and they raise no notification.
     */
    private static boolean onceDataLoaded;

    public static ChatInterface getChatInterface() {
        return chatInterface;
    }

    public static void setChatInterface(ChatInterface chatInterface) {
        ChatManager.chatInterface = chatInterface;
    }

    /**
     * Non-null only while ChatActivity is started; null means no screen is showing the chat, which
     * turns notifications on.
     */
    private static ChatInterface chatInterface;
    static ValueEventListener chatSingleEventlistner = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            onceDataLoaded = true;
            Log.e("chat", "once data loaded");
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    static ChildEventListener chatChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
            Log.e("chat", "child added");
            // checking if chat activity is not visible
            if(onceDataLoaded && ChatManager.getChatInterface() == null){
                if(dataSnapshot!=null && dataSnapshot.getValue()!=null){
                    ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);
                    if(chatMessage != null &&
                            UserManager.getUser() != null &&
                            !Objects.equals(chatMessage.getUserID(), UserManager.getUser().getUserID())){
                        NotificationUtil.createNotification(VenueApp.getAppContext(), NotificationUtil.Channel.GENERAL_NOTIFICATION_CHANNEL_ID,
                                chatMessage.getUserName(), chatMessage.getMessage(), null, 0, R.mipmap.ic_launcher, null);

                    }
                }
            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
            Log.e("chat", "child changed");
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            Log.e("chat", "child removed");
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
            Log.e("chat", "child moved");
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Log.e("chat", "child cancelled");
        }
    };
    private static Query ContactQuery;
    /**
     * Recipient map with each contact key set to false. It is filled by ChatActivity's contacts
     * listener and passed by reference into each outgoing message.
     */
    private static Map<String,Object> stringObjectMap;

    public static Map<String, Object> getStringObjectMap() {
        return stringObjectMap;
    }

    public static void setStringObjectMap(Map<String, Object> stringObjectMap) {
        ChatManager.stringObjectMap = stringObjectMap;
    }


    public static Query getChatQuery() {
        return chatQuery;
    }

    public static void setChatQuery(Query chatQuery) {
        ChatManager.chatQuery = chatQuery;
    }

    /**
     * Detaches both listeners and clears the query, so setQueryOnChat builds a new one.
     * onceDataLoaded is reset, so the next initial load raises no notifications. Nothing happens
     * when no query exists.
     */
    public static void clearListeners() {
        if(getChatQuery()!=null){
            getChatQuery().removeEventListener(chatChildListener);
            getChatQuery().removeEventListener(chatSingleEventlistner);
            setChatQuery(null);
            onceDataLoaded = false;
        }
    }

    public static Query getContactQuery() {
        return ContactQuery;
    }

    public static void setContactQuery(Query contactQuery) {
        ContactQuery = contactQuery;
    }

    /**
     * Builds the query only when none exists and a user with a distributor ID is signed in. It
     * selects messages under that distributor whose deleteForUser entry for the current cashier ID
     * is false, ordered by that entry and limited to the last 500. Messages without false under
     * that key, such as those hidden by this cashier, are left out.
     */
    public static void setQueryOnChat() {
        if (getChatQuery() == null && UserManager.getUser() != null && UserManager.getUser().getDistributorID() != null && UserManager.getUser().getDistributorID() != null) {
            setChatQuery(MyFireBaseRealTimeDatabase.ChatDatabase.getDatabaseReference(UserManager.getUser().getDistributorID()).orderByChild("deleteForUser/" + UserManager.getUser().getCashierId()).equalTo(false).limitToLast(500));
            if (getChatInterface() != null) {
                getChatInterface().onQuerySet();
            }
            // Reset before the listeners are attached. The child listener is attached first, so
            // its events for existing messages arrive while this flag is still false.
            onceDataLoaded = false;
            chatQuery.addChildEventListener(chatChildListener);
            chatQuery.addListenerForSingleValueEvent(chatSingleEventlistner);
        }
    }
}
