/*
 * Robolectric tests drive the chat screens through AppHarness and then check what the app wrote to
 * the Firebase realtime database under messages/100. The first test sends a group message and a
 * one-to-one message from cashier Eva to Daan. The second seeds existing conversations before
 * signing in, then checks that opening a new chat leaves them in place. The read helper fetches a
 * path once, idling the harness so the listener has fired before the snapshot is used.
 */
package com.pos.mpos.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.chat.singlechat.MyMessagesActivity;
import com.pos.mpos.chat.singlechat.SingleChatActivity;
import com.pos.mpos.chat.singlechat.modal.ChatIntermediateModal;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Team chat, to the whole team and to one colleague, from the drawer's Team chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatActivityTest {
    /**
     * Shared by setUp, the tests and read; a new harness is started before each test and closed
     * after it.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void groupAndOneToOneMessagesAreSentAndShown() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        // Signing in opens the start-shift dialog. The test waits for it, taps start shift, and
        // waits until it is gone, so the drawer is used with no dialog over the screen.
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS);

        app.menu(R.id.navChat);
        app.current(ChatActivity.class);
        app.type(R.id.input, "Boat 3 is full");
        app.click(R.id.fab);
        app.waitForText("Boat 3 is full");
        // A sent message clears the input field.
        assertEquals("", app.<android.widget.EditText>view(R.id.input).getText().toString());
        DataSnapshot group = read("messages/100");
        // The node's value is compared as its string form, so the check only needs "message=Boat 3
        // is full" to appear anywhere in the group's data.
        assertTrue(String.valueOf(group.getValue()), String.valueOf(group.getValue()).contains("message=Boat 3 is full"));

        app.menu(R.id.singleChat);
        app.current(MyMessagesActivity.class);
        // The contacts tab is found by the text of its string resource, so the match follows the
        // app's locale.
        app.clickText(app.current().getString(R.string.contacts));
        app.waitForText("Daan Bakker");
        app.clickText("Daan Bakker");
        app.waitFor(SingleChatActivity.class);
        app.type(R.id.input, "Can you take the kiosk at 2?");
        app.click(R.id.fab);
        app.waitForText("Can you take the kiosk at 2?");

        // Daan's side lists the conversation with Eva, which holds the message
        DataSnapshot daan = read("messages/100/single_chat/chat_users/1002");
        // User 1002 must list exactly one conversation. next() takes it and throws if there is
        // none, and hasNext() must then be false.
        java.util.Iterator<DataSnapshot> conversations = daan.getChildren().iterator();
        DataSnapshot conversation = conversations.next();
        assertTrue(!conversations.hasNext());
        assertEquals("Eva Jansen", conversation.child("creatorUser").getValue());
        // conversationId links the user's listing entry to the conversations node that holds the
        // messages.
        String id = String.valueOf(conversation.child("conversationId").getValue());
        assertTrue(String.valueOf(read("messages/100/single_chat/conversations/" + id).getValue()).contains("Can you take the kiosk at 2?"));
    }

    /** Opening a first chat with a colleague keeps both sides' other conversations. */
    @Test
    public void aNewOneToOneChatKeepsTheOtherConversations() {
        // Eva (1001) and Daan (1002) each get a conversation with Sam (1003), written before
        // sign-in, so the app starts with both listings filled.
        FirebaseDatabase.getInstance().getReference("messages/100/single_chat/chat_users/1001/c-eva-1003")
                .setValue(new ChatIntermediateModal("Eva Jansen", 1001, "Sam de Wit", 1003, "c-eva-1003"));
        FirebaseDatabase.getInstance().getReference("messages/100/single_chat/chat_users/1002/c-daan-1003")
                .setValue(new ChatIntermediateModal("Daan Bakker", 1002, "Sam de Wit", 1003, "c-daan-1003"));
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS);

        app.menu(R.id.navChat);
        app.menu(R.id.singleChat);
        app.clickText(app.current().getString(R.string.contacts));
        app.waitForText("Daan Bakker");
        app.clickText("Daan Bakker");
        app.waitFor(SingleChatActivity.class);

        // Two entries per user means the seeded conversation plus the new Eva–Daan one, so writing
        // the new chat added to each user's map rather than replacing it.
        assertEquals(2, ((java.util.Map<?, ?>) read("messages/100/single_chat/chat_users/1001").getValue()).size());
        assertEquals(2, ((java.util.Map<?, ?>) read("messages/100/single_chat/chat_users/1002").getValue()).size());
        assertEquals("Sam de Wit", read("messages/100/single_chat/chat_users/1001/c-eva-1003/receiverUser").getValue());
        assertEquals("Sam de Wit", read("messages/100/single_chat/chat_users/1002/c-daan-1003/receiverUser").getValue());
        // The seeded entry keeps the fields it was written with; the new conversation did not
        // overwrite them.
        assertEquals("", read("messages/100/single_chat/chat_users/1002/c-daan-1003/otherConversationId").getValue());
    }

    private DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand back its result. It stays null if
        // the event has not arrived by the time idle returns, or if the read is cancelled.
        DataSnapshot[] value = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Running pending work delivers the single-value event before value[0] is returned.
        app.idle();
        return value[0];
    }
}
