/*
 * Shows one two-person chat stored in Firebase Realtime Database under
 * messages/<distributorId>/single_chat, sends new messages, and keeps read and deleted state in
 * step. onCreate reads the conversation summary from the intent, builds the toolbar and wires the
 * send button. It then calls setAdapter, which attaches listeners through SingleChatManager's
 * static queries and hands the message query to a FirebaseRecyclerAdapter. Messages live under
 * conversations/<id>, while each participant's summary under chat_users/<cashierId>/<id> holds the
 * last message, read flag and sender. onStop removes the listeners and nulls the shared queries;
 * onStart attaches them again when they are null.
 */
package com.pos.mpos.chat.singlechat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.chat.ChatMessage;
import com.pos.mpos.chat.singlechat.managers.SingleChatManager;
import com.pos.mpos.chat.singlechat.modal.ChatIntermediateModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class SingleChatActivity extends AppCompatActivity {
    public static final String TAG = "SingleChatActivity";
    /**
     * Summary node for this conversation as seen by the current cashier. It is first taken from
     * the intent, then replaced by mainConversationListener on every change, and it is mutated and
     * written back by the send and delete paths.
     */
    ChatIntermediateModal chatIntermediateModal;
    /**
     * The adapter is built in setAdapter. onceDataLoaded is static, so every instance of this
     * activity shares it. chatSingleEventlistner sets it after the message query's first value
     * event, and this class never resets it to false, so after that first load any later attach
     * passes onChildAdded's check at once.
     */
    FirebaseRecyclerAdapter adapter;private static boolean onceDataLoaded = false;
    private Toolbar toolbar;
    private RecyclerView listOfMessages;
    /**
     * Key of the conversation node. The listener paths and the delete dialogs use it, while
     * sending uses chatIntermediateModal.getConversationId() instead.
     */
    String conversationId;
    /**
     * Read by ChatHolder.populateRow: when false, only a newline follows the message text instead
     * of the localized text. It is static and shared across instances, and this class never
     * assigns it.
     */
    public static boolean showTranslations;
    /**
     * Latest incoming message from the other participant whose id did not yet match the summary's
     * messageId when it arrived. mainConversationListener clears it and marks the summary read
     * once the summary's messageId catches up to that id.
     */
    ChatMessage lastChatMessage = null;
    /**
     * Runs on every value event of the message query, the initial load included, and scrolls the
     * list to the newest row.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            //sync completed to local

            if (adapter != null) {
                // Scrolls to the last adapter index; for example, 12 messages scroll to position
                // 11.
                listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
            }


        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };
    /**
     * Watches this cashier's summary node for the conversation. An incoming message and the
     * summary update can arrive in either order. If the child event came first, it parked the
     * message in lastChatMessage, and here the refreshed summary is matched against it so the read
     * flag still gets set.
     */
    ValueEventListener mainConversationListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot != null) {
                // Each change replaces the local summary, so later sends and deletes start from
                // the server copy rather than the intent's.
                ChatIntermediateModal model = dataSnapshot.getValue(ChatIntermediateModal.class);
                if (model != null) {
                    chatIntermediateModal = model;

                    // Only a parked message whose id equals the summary's latest messageId counts.
                    // Clearing lastChatMessage before the write matters: the setValue below fires
                    // this listener again, and on that second pass there is nothing parked, so it
                    // does not loop.
                    if (lastChatMessage != null && lastChatMessage.getMessageId().equalsIgnoreCase(chatIntermediateModal.getMessageId())) {
                        lastChatMessage = null;
                        // isRead 1 is written back to this cashier's own summary only; the other
                        // participant's node is left alone here.
                        chatIntermediateModal.setIsRead(1);
                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);

                    }


                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };
    /**
     * Only marks the end of the initial load. Firebase delivers a value event after the child
     * events for the same data, so messages already stored when the query is first attached reach
     * onChildAdded while the flag is still false and are skipped there.
     */
    ValueEventListener chatSingleEventlistner = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            onceDataLoaded = true;
            Log.e("chat","once data loaded");

        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };
    /**
     * Decides whether a newly arrived message from the other participant counts as seen while this
     * screen is open. It is marked read at once if the summary already names it; otherwise it is
     * parked for mainConversationListener.
     */
    ChildEventListener chatChildListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            Log.e("chat","child added");
            // Skips the children delivered during the initial load, so old messages do not set the
            // read flag again.
            if (onceDataLoaded) {
                if (snapshot != null && snapshot.getValue() != null) {
                    ChatMessage model = snapshot.getValue(ChatMessage.class);
                    // Own messages are ignored by comparing user ids, and Objects.equals keeps a
                    // null userID from throwing. The null-user check also guards the getUser()
                    // calls below.
                    if (UserManager.getUser() != null && model != null && !Objects.equals(model.getUserID(), UserManager.getUser().getUserID())) {
                        // With no summary loaded, the message is neither marked nor parked.
                        if (chatIntermediateModal != null) {
                            // The summary already points at this message, so it is marked read now
                            // and any parked message is dropped.
                            if (chatIntermediateModal.getMessageId().equalsIgnoreCase(model.getMessageId())) {
                                lastChatMessage = null;
                                chatIntermediateModal.setIsRead(1);
                                MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);
                            } else {
                                // The summary still names an older message, so this one is kept
                                // until mainConversationListener sees the matching messageId.
                                lastChatMessage = model;
                            }
                        }
                    }
                }
            }
        }

        // Changes, removals, moves and cancellation are only logged. Edits such as deletion flags
        // reach the list through the adapter, which was built from the message query.
        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            Log.e("chat","child changed");
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            Log.e("chat","child removed");

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            Log.e("chat","child moved");

        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            Log.e("chat","child cancelled");


        }
    };


    @Override
    public void onStart() {
        super.onStart();

        // adapter is created in setAdapter() during onCreate, which always runs before onStart.
        // After onStop the queries are cleared, so the listeners are attached again here.
        if (SingleChatManager.getQuery() == null) {
            // Re-creates both shared queries and attaches all four listeners. Right after onCreate
            // this is skipped, because setAdapter already did it and the query is still set.
            attachListeners();
        }
        // Starts the adapter's own listener on the query it was built with; onStop pairs it with
        // stopListening.
        adapter.startListening();

    }

    /**
     * Detaches everything attachListeners added and clears the shared queries, so no callbacks run
     * and no summary writes happen while the activity is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        //detach listener
        if (SingleChatManager.getQuery() != null) {
            SingleChatManager.getQuery().removeEventListener(valueEventListener);
            SingleChatManager.getQuery().removeEventListener(chatChildListener);
            SingleChatManager.getQuery().removeEventListener(chatSingleEventlistner);
            // Null is the signal onStart checks before attaching again.
            SingleChatManager.setQuery(null);
        }
        if (SingleChatManager.getConversationQuery() != null) {
            SingleChatManager.getConversationQuery().removeEventListener(mainConversationListener);
            SingleChatManager.setConversationQuery(null);
        }
        if (adapter != null) {
            adapter.stopListening();
        }
    }

    /**
     * Titles the toolbar with the other participant's name. Example: with creatorId 12 and
     * receiverId 34, current cashier "34" shows the creator's name and cashier "12" shows the
     * receiver's. This needs chatIntermediateModal from the intent and a logged-in user.
     */
    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        // String.valueOf turns the numeric receiver id into text so it can be compared with the
        // cashier id string.
        if (String.valueOf(chatIntermediateModal.getReceiverId()).equalsIgnoreCase(UserManager.getUser().getCashierId())) {
            toolbar.setTitle(chatIntermediateModal.getCreatorUser());

        } else {
            toolbar.setTitle(chatIntermediateModal.getReceiverUser());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The back arrow closes the screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back also just finishes; onStop then detaches the listeners.
        finish();
    }

    /**
     * Order matters here. getIntentData must fill chatIntermediateModal and conversationId before
     * initToolBar reads the names and before setAdapter builds the queries from conversationId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.chat_main);
        getIntentData();

        initToolBar();
        listOfMessages = (RecyclerView) findViewById(R.id.list_of_messages);


        FloatingActionButton fab =
                (FloatingActionButton) findViewById(R.id.fab);

        // Send handler. It writes the message into the conversation node, and into its mirror when
        // linked. It then rewrites the summary for both participants: the sender's with isRead 1
        // and the receiver's with isRead 0.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText input = (EditText) findViewById(R.id.input);
                // Read the input field and push a new instance
                // of ChatMessage to the Firebase database
                if (input.getText().toString().trim().isEmpty()) {
                    return;
                }
                DatabaseReference reference;
                String receiverUserId;
                String receiverUserName;
                // Picks the other participant: if this cashier is the summary's receiver, the
                // creator is the other side, otherwise the receiver is. Its id becomes a
                // chat_users key and is parsed as a long below.
                if (String.valueOf(chatIntermediateModal.getReceiverId()).equalsIgnoreCase(UserManager.getUser().getCashierId())) {
                    receiverUserId = String.valueOf(chatIntermediateModal.getCreatorId());
                    receiverUserName = String.valueOf(chatIntermediateModal.getCreatorUser());
                } else {
                    receiverUserId = String.valueOf(chatIntermediateModal.getReceiverId());
                    receiverUserName = String.valueOf(chatIntermediateModal.getReceiverUser());
                }
                // A non-zero chatDeletedForUser triggers a fresh summary under the other
                // participant with a newly pushed key. The two entries are linked both ways
                // through otherConversationId, and the flag is set to 0 on both copies before the
                // message is written.
                if (chatIntermediateModal.getChatDeletedForUser() != 0L) {
                    DatabaseReference setValueMainChatRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());
                    //chat_users -> user_id -> conversation_id

                    DatabaseReference setValueMainOtherChatRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(receiverUserId);
                    // push().getKey() only generates a unique, time-ordered key on the client;
                    // nothing is stored until setValue runs at that child.
                    String key = setValueMainOtherChatRef.push().getKey();
                    // Long.parseLong needs numeric cashier and receiver ids; a non-numeric id
                    // throws NumberFormatException and stops the send at this point.
                    ChatIntermediateModal otherChatModal = new ChatIntermediateModal(UserManager.getUser().getDisplayName(), Long.parseLong(UserManager.getUser().getCashierId()), receiverUserName, Long.parseLong(receiverUserId), key);
                    otherChatModal.setChatDeletedForUser(0L);
                    otherChatModal.setOtherConversationId(chatIntermediateModal.getConversationId());
                    setValueMainOtherChatRef.child(key).setValue(otherChatModal);
                    // The new key is set on the local summary before the message writes below, so
                    // the mirrored message write goes to conversations/<new key>.
                    chatIntermediateModal.setOtherConversationId(key);
                    chatIntermediateModal.setChatDeletedForUser(0L);

                    setValueMainChatRef.child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);
                }

                // Message path is conversations/<conversationId>/<pushed key>. The same key is
                // later stored as the summary's messageId, which the read and delete logic compare
                // against.
                reference = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("conversations").child(chatIntermediateModal.getConversationId());
                String key = reference.push().getKey();
                User user = UserManager.getUser();
                // Both participants start with false so the message passes each side's
                // deleteForUser/<id> == false query filter. Hiding it for one user later flips
                // only that user's entry.
                Map<String, Object> deleteForUser = new HashMap<>();
                deleteForUser.put(String.valueOf(chatIntermediateModal.getCreatorId()), false);
                deleteForUser.put(String.valueOf(chatIntermediateModal.getReceiverId()), false);
                // The sender's chosen app language is stored with the message; the device locale's
                // language is passed as the default when looking up the preference.
                ChatMessage chatMessage = new ChatMessage(user.getUserID(), user.getDisplayName(), input.getText().toString().trim(), UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getString(getString(R.string.pref_key_ui_select_language_app), Resources.getSystem().getConfiguration().locale.getLanguage()), key, deleteForUser);
                reference.child(key).setValue(chatMessage);
                // When the conversation is linked to a second conversation node, the same message
                // goes there under the same key. Both copies then share one id, which delete and
                // undo rely on to address them.
                if (chatIntermediateModal.getOtherConversationId() != null && !chatIntermediateModal.getOtherConversationId().isEmpty()) {
                    reference = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("conversations").child(chatIntermediateModal.getOtherConversationId());
                    reference.child(key).setValue(chatMessage);
                }

                //update user node
                //store last message in user node -> Timestamp -> username -> message -> isread flag-> last message,,messageId
                //chat_users -> user_id -> conversation_id


                DatabaseReference conversationStartFromReference = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());
                // Sender's own summary: they have already seen their message, hence isRead 1.
                // deleted 0 clears any deleted state left from the previous last message.
                chatIntermediateModal.setLastMessage(input.getText().toString().trim());
                chatIntermediateModal.setIsRead(1);
                chatIntermediateModal.setLastMessageTimeStamp(chatMessage.getTimestamp());
                chatIntermediateModal.setMessageId(key);
                chatIntermediateModal.setDeleted(0);
                chatIntermediateModal.setSenderId(Long.parseLong(UserManager.getUser().getCashierId()));
                conversationStartFromReference.child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);


                // The receiver's summary lives under their chat_users id. Which conversation key
                // it uses depends on whether the two sides are linked.
                conversationStartFromReference = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(receiverUserId);
                // Linked case: the receiver's entry is the other conversation, so conversationId
                // and otherConversationId are swapped relative to the sender's summary, and isRead
                // 0 marks it unread for them.
                if (chatIntermediateModal.getOtherConversationId() != null && !chatIntermediateModal.getOtherConversationId().isEmpty()) {
                    ChatIntermediateModal otherConversationModel = new ChatIntermediateModal();


                    otherConversationModel.setLastMessage(input.getText().toString().trim());
                    otherConversationModel.setIsRead(0);
                    otherConversationModel.setLastMessageTimeStamp(chatMessage.getTimestamp());
                    otherConversationModel.setMessageId(key);
                    otherConversationModel.setDeleted(0);
                    otherConversationModel.setSenderId(Long.parseLong(UserManager.getUser().getCashierId()));
                    otherConversationModel.setCreatorUser(chatIntermediateModal.getCreatorUser());
                    otherConversationModel.setCreatorId(chatIntermediateModal.getCreatorId());
                    otherConversationModel.setReceiverUser(chatIntermediateModal.getReceiverUser());
                    otherConversationModel.setReceiverId(chatIntermediateModal.getReceiverId());
                    otherConversationModel.setTimestamp(chatIntermediateModal.getTimestamp());
                    otherConversationModel.setConversationId(chatIntermediateModal.getOtherConversationId());
                    otherConversationModel.setOtherConversationId(chatIntermediateModal.getConversationId());
                    otherConversationModel.setChatDeletedForUser(chatIntermediateModal.getChatDeletedForUser());


                    // The input is cleared only after this write, because the receiver summary
                    // above still reads its text.
                    conversationStartFromReference.child(chatIntermediateModal.getOtherConversationId()).setValue(otherConversationModel);
                    //clear input text after sending
                    input.setText("");

                } else {
                    // Unlinked case: both participants share one conversation key, so the
                    // receiver's summary is stored under the same conversationId with the ids
                    // unswapped.
                    ChatIntermediateModal otherConversationModel = new ChatIntermediateModal();


                    otherConversationModel.setLastMessage(input.getText().toString().trim());
                    otherConversationModel.setIsRead(0);
                    otherConversationModel.setLastMessageTimeStamp(chatMessage.getTimestamp());
                    otherConversationModel.setMessageId(key);
                    otherConversationModel.setDeleted(0);
                    otherConversationModel.setSenderId(Long.parseLong(UserManager.getUser().getCashierId()));
                    otherConversationModel.setCreatorUser(chatIntermediateModal.getCreatorUser());
                    otherConversationModel.setCreatorId(chatIntermediateModal.getCreatorId());
                    otherConversationModel.setReceiverUser(chatIntermediateModal.getReceiverUser());
                    otherConversationModel.setReceiverId(chatIntermediateModal.getReceiverId());
                    otherConversationModel.setTimestamp(chatIntermediateModal.getTimestamp());
                    otherConversationModel.setConversationId(chatIntermediateModal.getConversationId());
                    otherConversationModel.setOtherConversationId(chatIntermediateModal.getOtherConversationId());
                    otherConversationModel.setChatDeletedForUser(chatIntermediateModal.getChatDeletedForUser());


                    conversationStartFromReference.child(chatIntermediateModal.getConversationId()).setValue(otherConversationModel);
                    //clear input text after sending
                    input.setText("");

                }


            }
        });
        // Runs after the send handler is wired. It also attaches the listeners, which is why
        // onStart finds the query set on first start.
        setAdapter();

    }

    /**
     * Both extras must be present. chatIntermediateModal is dereferenced in initToolBar and in the
     * send handler, and conversationId is a path segment in attachListeners.
     */
    private void getIntentData() {
        conversationId = getIntent().getStringExtra("conversationId");
        chatIntermediateModal = (ChatIntermediateModal) getIntent().getSerializableExtra("ChatIntermediateModal");


    }

    /**
     * Sets up the two shared queries. The summary node is watched by mainConversationListener. The
     * message query keeps only children of conversations/<conversationId> whose
     * deleteForUser/<cashierId> is false, so messages this cashier hid for themselves drop out of
     * the listeners and the adapter alike.
     */
    private void attachListeners() {
        SingleChatManager.setConversationQuery(MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(conversationId));
        SingleChatManager.getConversationQuery().addValueEventListener(mainConversationListener);


        // orderByChild with equalTo(false) is the whole filter. A message with no deleteForUser
        // entry for this cashier has no value there and is left out as well.
        SingleChatManager.setQuery(MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("conversations").child(conversationId).orderByChild("deleteForUser/" + UserManager.getUser().getCashierId()).equalTo(false));

        // Registration order does not decide delivery: for a given update, child events arrive
        // before value events, which is what chatSingleEventlistner relies on.
        SingleChatManager.getQuery().addValueEventListener(valueEventListener);
        SingleChatManager.getQuery().addValueEventListener(chatSingleEventlistner);
        SingleChatManager.getQuery().addChildEventListener(chatChildListener);
    }

    /**
     * attachListeners must run first because the adapter options read
     * SingleChatManager.getQuery(). The adapter is not started here; onStart calls startListening.
     */
    private void setAdapter() {
        attachListeners();


        FirebaseRecyclerOptions<ChatMessage> options =
                new FirebaseRecyclerOptions.Builder<ChatMessage>()
                        .setQuery(SingleChatManager.getQuery(), ChatMessage.class)
                        .build();

        // Each row is a ChatHolder bound by populateRow; a long press opens a dialog chosen by who
        // sent the message and its current deleted state.
        adapter = new FirebaseRecyclerAdapter<ChatMessage, ChatHolder>(options) {
            @Override
            public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_message, parent, false);
                return new ChatHolder(view);
            }

            @Override
            protected void onBindViewHolder(final ChatHolder holder, final int position, final ChatMessage model) {

                // The listener is set on every bind so that the captured model is the one this
                // recycled row currently shows.
                holder.populateRow(model);
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {

                        // Deletion dialogs are offered only while connected; otherwise a toast is
                        // shown and nothing is written.
                        if (NetworkUtil.getConnectivityStatusString(SingleChatActivity.this)) {
                            // Own message: toggles delete for everyone, offering undo (0) when
                            // deleted is 1 and delete (1) otherwise. Someone else's message can
                            // only be hidden for this cashier.
                            if (model.getUserID().equalsIgnoreCase(UserManager.getUser().getUserID())) {
                                if (model.getDeleted() == 1) {
                                    AskOption(model, 0).show();

                                } else {
                                    AskOption(model, 1).show();
                                }

                            } else {
                                deleteMessageForMe(model).show();
                            }

                        } else {
                            Toast.makeText(SingleChatActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                        }


                        // Returning true marks the long press as handled.
                        return true;
                    }


                    // Hides a message for this cashier only by setting its deleteForUser entry to
                    // true in this conversation node; the query filter then drops it from this
                    // user's list. If it was the summary's latest message, the summary is rebuilt
                    // from the newest message still visible.
                    private AlertDialog.Builder deleteMessageForMe(ChatMessage model) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SingleChatActivity.this);
                        builder.setTitle(getString(R.string.dialog_delete));
                        builder.setMessage(getString(R.string.are_you_sure_to_delete_message));
                        String positiveText = getString(R.string.dialog_delete);
                        builder.setIcon(R.drawable.ic_shoppingcart_delete_white)
                                // Set the action buttons
                                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Only this cashier's entry changes. The other
                                        // participant's entry and any mirrored copy stay as they
                                        // were.
                                        model.getDeleteForUser().put(UserManager.getUser().getCashierId(), true);
                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").
                                                child(UserManager.getUser().getDistributorID()).
                                                child("single_chat").child("conversations").child(conversationId).child(model.getMessageId()).setValue(model);


                                        // The summary needs recomputing only when it pointed at
                                        // the hidden message.
                                        if (chatIntermediateModal.getMessageId().equalsIgnoreCase(model.getMessageId())) {
                                            // Same filter as the list query plus limitToLast(1),
                                            // giving the newest message still visible to this
                                            // cashier. Ties on the filter value are ordered by
                                            // key, so with messages A, B, C and C hidden, it
                                            // yields B.
                                            Query conversationQuery = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                    .child(UserManager.getUser().getDistributorID())
                                                    .child("single_chat")
                                                    .child("conversations")
                                                    .child(conversationId)
                                                    .orderByChild("deleteForUser/" + UserManager.getUser().getCashierId())
                                                    .equalTo(false).limitToLast(1);

                                            // keepSynced(true) asks the client to keep this
                                            // query's data synced in the local cache.
                                            conversationQuery.keepSynced(true);
                                            // This listener fires once and is then removed, so
                                            // later changes do not rewrite the summary again.
                                            conversationQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    // only the latest message still visible to this user is looked at
                                                    Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();


                                                    // At most one child comes back because of
                                                    // limitToLast(1).
                                                    if (iterator.hasNext()) {
                                                        ChatMessage chatMessage = iterator.next().getValue(ChatMessage.class);
                                                        if (chatMessage != null) {
                                                            chatIntermediateModal.setLastMessage(chatMessage.getMessage());
                                                            chatIntermediateModal.setIsRead(1);
                                                            chatIntermediateModal.setLastMessageTimeStamp(chatMessage.getTimestamp());
                                                            chatIntermediateModal.setMessageId(chatMessage.getMessageId());
                                                            chatIntermediateModal.setDeleted(chatMessage.getDeleted());
                                                            // The sender becomes this cashier when the message's
                                                            // user id equals the cashier id. Otherwise it is the
                                                            // other participant's id, chosen the same way as in
                                                            // initToolBar.
                                                            if (UserManager.getUser().getCashierId().equalsIgnoreCase(chatMessage.getUserID())) {
                                                                chatIntermediateModal.setSenderId(Long.parseLong(UserManager.getUser().getCashierId()));
                                                            } else {
                                                                String otherUserId;
                                                                String otherUserName;
                                                                if (String.valueOf(chatIntermediateModal.getReceiverId()).equalsIgnoreCase(UserManager.getUser().getCashierId())) {
                                                                    otherUserId = String.valueOf(chatIntermediateModal.getCreatorId());
                                                                    otherUserName = String.valueOf(chatIntermediateModal.getCreatorUser());
                                                                } else {
                                                                    otherUserId = String.valueOf(chatIntermediateModal.getReceiverId());
                                                                    otherUserName = String.valueOf(chatIntermediateModal.getReceiverUser());
                                                                }
                                                                chatIntermediateModal.setSenderId(Long.parseLong(otherUserId));

                                                            }
                                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);


                                                        } else {
                                                            // A child that cannot be read as a ChatMessage
                                                            // resets the summary to the empty state.
                                                            chatIntermediateModal.setLastMessage("");
                                                            chatIntermediateModal.setIsRead(0);
                                                            chatIntermediateModal.setLastMessageTimeStamp(0L);
                                                            chatIntermediateModal.setMessageId("");
                                                            chatIntermediateModal.setDeleted(0);
                                                            chatIntermediateModal.setSenderId(0L);
                                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);
                                                        }


                                                    }
                                                    // No visible message is left, for example after
                                                    // hiding the only one. The summary is then written
                                                    // with empty text, timestamp 0, empty messageId and
                                                    // sender 0.
                                                    if (dataSnapshot.getValue() == null) {
                                                        chatIntermediateModal.setLastMessage("");
                                                        chatIntermediateModal.setIsRead(0);
                                                        chatIntermediateModal.setLastMessageTimeStamp(0L);
                                                        chatIntermediateModal.setMessageId("");
                                                        chatIntermediateModal.setDeleted(0);
                                                        chatIntermediateModal.setSenderId(0L);
                                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);
                                                    }


                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });


                                        }
                                        // Called without waiting for the writes; the adapter also
                                        // receives the change through its query, where the hidden
                                        // message no longer matches.
                                        notifyDataSetChanged();

                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        return builder;
                    }


                    // Delete for everyone (isDeleted 1) or undo (isDeleted 0) of the cashier's own
                    // message. It sets the message's deleted flag in both conversation copies and,
                    // when it is the summary's latest message, in both participants' summaries.
                    // While the flag is 1, rows show the deleted notice instead of the text.
                    private AlertDialog.Builder AskOption(final ChatMessage model, final int isDeleted) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(SingleChatActivity.this);
                        String positiveText;


                        // Only 1 selects the delete wording; any other value gets the undo
                        // wording.
                        if (isDeleted == 1) {
                            builder.setTitle(getString(R.string.dialog_delete));
                            builder.setMessage(getString(R.string.are_you_sure_to_delete_message));
                            positiveText = getString(R.string.dialog_delete);
                        } else {
                            builder.setTitle(getString(R.string.undo));
                            builder.setMessage(getString(R.string.are_you_sure_to_undo_deletion_process));
                            positiveText = getString(R.string.undo);
                        }

                        builder.setIcon(R.drawable.ic_shoppingcart_delete_white)
                                // Set the action buttons
                                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The whole message object is written back, so its text
                                        // and deleteForUser map go with it unchanged.
                                        model.setDeleted(isDeleted);
                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").
                                                child(UserManager.getUser().getDistributorID()).
                                                child("single_chat").child("conversations").child(conversationId).child(model.getMessageId()).setValue(model);
                                        // The mirror copy shares the message id, so the same child
                                        // key addresses it.
                                        if (chatIntermediateModal.getOtherConversationId() != null && !chatIntermediateModal.getOtherConversationId().isEmpty()) {
                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").
                                                    child(UserManager.getUser().getDistributorID()).
                                                    child("single_chat").child("conversations").child(chatIntermediateModal.getOtherConversationId()).child(model.getMessageId()).setValue(model);
                                        }


                                        // Summaries change only if they point at this message.
                                        if (chatIntermediateModal.getMessageId().equalsIgnoreCase(model.getMessageId())) {


                                            // Linked case: each participant has their own summary
                                            // node under a different key.
                                            if (chatIntermediateModal.getOtherConversationId() != null && !chatIntermediateModal.getOtherConversationId().isEmpty()) {
                                                String otherUserId;
                                                String otherUserName;
                                                if (String.valueOf(chatIntermediateModal.getReceiverId()).equalsIgnoreCase(UserManager.getUser().getCashierId())) {
                                                    otherUserId = String.valueOf(chatIntermediateModal.getCreatorId());
                                                    otherUserName = String.valueOf(chatIntermediateModal.getCreatorUser());
                                                } else {
                                                    otherUserId = String.valueOf(chatIntermediateModal.getReceiverId());
                                                    otherUserName = String.valueOf(chatIntermediateModal.getReceiverUser());
                                                }

                                                DatabaseReference setValueMainChatRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());
                                                //chat_users -> user_id -> conversation_id


                                                DatabaseReference setValueMainOtherChatRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(otherUserId);
                                                // This cashier's summary is written from the local
                                                // copy. The other side's summary is read first, so
                                                // only its deleted flag changes and its own fields
                                                // such as isRead are kept.
                                                chatIntermediateModal.setDeleted(isDeleted);
                                                setValueMainChatRef.child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);
                                                DatabaseReference otherChatRef = setValueMainOtherChatRef.child(chatIntermediateModal.getOtherConversationId());
                                                otherChatRef.keepSynced(true);
                                                otherChatRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                                                        otherChatRef.removeEventListener(this);

                                                        if (dataSnapshot != null) {
                                                            ChatIntermediateModal otherChatModal = dataSnapshot.getValue(ChatIntermediateModal.class);
                                                            // Nothing is written when the other summary no
                                                            // longer exists, so a missing node is not recreated.
                                                            if (otherChatModal != null) {
                                                                otherChatModal.setDeleted(isDeleted);
                                                                otherChatRef.setValue(otherChatModal);
                                                            }
                                                        }

                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });
                                            } else {
                                                // Unlinked case: both participants use the same
                                                // conversation key, so one summary object, isRead
                                                // included, is written under both the creator's and
                                                // the receiver's chat_users nodes.
                                                DatabaseReference setValueMainChatRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatIntermediateModal.getCreatorId()));
                                                //chat_users -> user_id -> conversation_id


                                                DatabaseReference setValueMainOtherChatRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatIntermediateModal.getReceiverId()));
                                                chatIntermediateModal.setDeleted(isDeleted);
                                                setValueMainChatRef.child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);


                                                setValueMainOtherChatRef.child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);
                                            }


                                        }


                                        // Rebinds the rows so the deleted notice or restored text
                                        // shows at once; the query update follows on its own.
                                        notifyDataSetChanged();

                                        dialog.dismiss();
                                    }
                                })

                                // Set the negative button
                                .setNegativeButton(getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
                                        dialog.dismiss();
                                    }
                                }).create();
                        return builder;
                    }


                });

            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
            }
        };

        // Plain vertical list. Children arrive in key order, so the last index is the newest
        // message.
        listOfMessages.setLayoutManager(new LinearLayoutManager(this));
        listOfMessages.setAdapter(adapter);


        // One-off scroll 200 ms after setup, by which time the first data may have arrived. Later
        // loads are scrolled by valueEventListener, and the Handler runs on the main thread's
        // looper here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // scroll recyclerview to bottom
                if (adapter != null) {
                    listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }, 200);

    }


    /**
     * Row holder. container is the bubble layout whose background, gravity and layout params are
     * reset on each bind.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        private ChatHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
        }

        /**
         * Binds one message. Each branch sets every visibility, text and alignment both ways
         * because RecyclerView reuses holders; a row that last showed a deleted or own message
         * would otherwise keep that look.
         */
        public void populateRow(ChatMessage chatMessage) {
            final TextView messageText = (TextView) itemView.findViewById(R.id.message_text);
            TextView messageUser = (TextView) itemView.findViewById(R.id.message_user);
            TextView messageTime = (TextView) itemView.findViewById(R.id.message_time);
            TextView deleteMessage = itemView.findViewById(R.id.tvDeleteMessage);
            // deleted 1 hides the text and shows the notice view instead; the notice's wording is
            // set below according to who sent the message.
            if (chatMessage.getDeleted() == 1) {
                deleteMessage.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            } else {
                deleteMessage.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }

            // The language comes from the current reader's own app preference, not the sender's,
            // with the device locale's language passed as the default.
            String otherLang = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getString(itemView.getContext().getString(R.string.pref_key_ui_select_language_app), Resources.getSystem().getConfiguration().locale.getLanguage());
            String otherLanguageTransation = String.format("\n%s", chatMessage.getLocalizedMessage(otherLang));
            // Only a newline is appended when translations are off or the formatted string equals
            // the original message. Example: message "Hello" with getLocalizedMessage returning
            // "Hallo" shows "Hello \nHallo" when showTranslations is true, and "Hello \n"
            // otherwise.
            otherLanguageTransation = Objects.equals(otherLanguageTransation, chatMessage.getMessage()) || !showTranslations ? "\n" : otherLanguageTransation;


            messageText.setText(String.format("%s %s", chatMessage.getMessage(), otherLanguageTransation));
            messageUser.setText(chatMessage.getUserName());
            // The sender's name is set but the view stays hidden, so rows show no name.
            messageUser.setVisibility(View.GONE);

            // Format the date before showing it
            messageTime.setText(LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(chatMessage.getTimestamp()));
            // Own messages, matched by user id, get the right-hand grey bubble and right
            // alignment; others get the left-hand bubble.
            if (chatMessage.getUserID().equalsIgnoreCase(UserManager.getUser().getUserID())) {
                Drawable container_background_messageText = getResources().getDrawable(R.drawable.patch_light_grey_right);
                container.setBackground(container_background_messageText);
                container.setHorizontalGravity(Gravity.RIGHT);
                messageText.setGravity(Gravity.LEFT);
                messageUser.setGravity(Gravity.LEFT);
                messageTime.setGravity(Gravity.RIGHT);
                // The measured width is used only in the non-zero check; the new params wrap
                // content and just set the bubble's gravity.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int deviceWidth = displayMetrics.widthPixels;
                if (deviceWidth != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    container.setLayoutParams(params);
                }
                // Own deleted messages use the you_deleted_this_message string; otherwise the
                // notice is set to empty so a recycled row drops an old notice.
                if (chatMessage.getDeleted() == 1) {
                    deleteMessage.setText(getString(R.string.you_deleted_this_message));
                } else {
                    deleteMessage.setText("");
                }


            } else {
                // Other participant's message: left-hand bubble with the same text and time
                // alignment as own messages.
                container.setBackgroundResource(R.drawable.patch_light_grey_left);
                container.setHorizontalGravity(Gravity.LEFT);
                messageText.setGravity(Gravity.LEFT);
                messageUser.setGravity(Gravity.LEFT);
                messageTime.setGravity(Gravity.RIGHT);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int deviceWidth = displayMetrics.widthPixels;
                if (deviceWidth != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Fresh params with left gravity undo the right-hand placement a recycled
                    // own-message row may still carry.
                    params.gravity = Gravity.LEFT;
                    container.setLayoutParams(params);
                }
                // Others' deleted messages use the this_message_was_deleted string; otherwise the
                // notice is set to empty for the same recycling reason.
                if (chatMessage.getDeleted() == 1) {
                    deleteMessage.setText(getString(R.string.this_message_was_deleted));
                } else {
                    deleteMessage.setText("");
                }


            }

        }
    }
}
