/*
 * Shows one distributor's group chat as a live list, lets the signed-in user post messages, and
 * lets them delete or undo their own messages or hide other users' messages for themselves.
 * onCreate builds the toolbar, the send button and a FirebaseRecyclerAdapter over ChatManager's
 * shared query. onStart then starts that adapter, a scroll-to-bottom listener and a contacts
 * listener, and onStop removes them again. While the screen is started it is registered as
 * ChatManager's chat interface, which stops ChatManager from posting notifications for incoming
 * messages. The contacts listener fills ChatManager's recipient map, and each sent message carries
 * that map as its per-cashier deletion flags.
 */
package com.pos.mpos.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.chat.singlechat.MyMessagesActivity;
import com.pos.mpos.chat.singlechat.managers.ContactListManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class ChatActivity extends AppCompatActivity implements ChatInterface {
    public static final String TAG = "ChatActivity";
    /**
     * Static flag read on every row bind; while it is false, rows show only the original text and
     * the translation line stays blank.
     */
    public static boolean showTranslations = false;
    private Toolbar toolbar;
    /**
     * Created by setAdapter at the end of onCreate, so it is non-null by the time onStart calls
     * startListening on it.
     */
    FirebaseRecyclerAdapter adapter;
    private RecyclerView listOfMessages;
    /**
     * Rebuilds ChatManager's recipient map from the children of the distributor's cashier_roles
     * node, mapping each child key to false. A message sent with this map passes the chat query's
     * equalTo(false) filter for each key set here. If the snapshot has no children, the previous
     * map is kept unchanged.
     */
    ValueEventListener contactListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            Iterator<DataSnapshot> snapShotIterator = dataSnapshot.getChildren().iterator();
            if (snapShotIterator != null && snapShotIterator.hasNext()){
                // A fresh map is built on each update, so a child removed from the node does not
                // leave a stale entry behind.
                ChatManager.setStringObjectMap(new HashMap<>());
                while (snapShotIterator.hasNext()){
                    // create new object with id map for every contacts
                    DataSnapshot time = snapShotIterator.next();
                    ChatManager.getStringObjectMap().put(String.valueOf(time.getKey()),false);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    @Override
    public void onStart() {
        super.onStart();
        // While this is non-null, ChatManager's child listener posts no notifications, because the
        // messages are already on screen.
        ChatManager.setChatInterface(this);
        // onStop detaches these, so they are attached here, also when the screen comes back.
        fetchUserList();
        // Scrolls to the newest row whenever the shared query's result changes.
        ChatManager.getChatQuery().addValueEventListener(valueEventListener);
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The query is static and shared, so only this screen's scroll listener is removed.
        // ChatManager's own listeners stay attached and keep watching for new messages.
        if (ChatManager.getChatQuery() != null) {
            ChatManager.getChatQuery().removeEventListener(valueEventListener);
        }
        if (adapter != null) {
            adapter.stopListening();
        }

        // Null when no fetchUserList call has run since the last onStop.
        if (ContactListManager.getContactsRef() != null) {
            ContactListManager.getContactsRef().removeEventListener(contactListener);
            // Clearing the reference pairs with fetchUserList in onStart. A later onStop will not
            // remove the contact listener twice.
            ContactListManager.setContactsRef(null);
        }
        // Clearing the interface after the listeners are removed lets ChatManager notify about
        // messages that arrive while this screen is hidden.
        ChatManager.setChatInterface(null);
    }

    private void initToolBar() {
        //initialize and set the toolbar
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);

        toolbar.setTitle(getString(R.string.chat));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon calls finish directly; the home menu item reaches the same finish
        // through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu resource
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chat_menu, menu);
        return true;
    }

    /**
     * home goes through onBackPressed, which only finishes the activity; singleChat opens the
     * one-to-one message list on top of this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.singleChat:
                startActivity(new Intent(this, MyMessagesActivity.class));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * setAdapter must run after listOfMessages has been found, because it attaches the adapter to
     * that view, and before onStart, which needs the adapter to be non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.chat_main);

        initToolBar();

        listOfMessages = (RecyclerView) findViewById(R.id.list_of_messages);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Read the input field and push a new instance
                // of ChatMessage to the Firebase database
                EditText input = (EditText) findViewById(R.id.input);
                // Blank or whitespace-only input sends nothing; the text is trimmed again when the
                // message is built.
                if(input.getText().toString().trim().isEmpty()) return;
                User user = UserManager.getUser();
                DatabaseReference databaseObj = MyFireBaseRealTimeDatabase.ChatDatabase.getDatabaseReference(user.getDistributorID());
                // push() generates a new unique child key; the same key is stored in the message
                // as messageId, so a later delete or undo can write back to this exact child.
                String key = databaseObj.push().getKey();
                // The last argument is the map object ChatManager holds, as the contacts listener
                // last built it; it is null until that listener has seen at least one child.
                databaseObj.child(key)
                        .setValue(new ChatMessage(user.getUserID(),
                                user.getDisplayName(),
                                input.getText().toString().trim(),
                                // app language, falling back to the system language
                                ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT)).getString(
                                        getString(R.string.pref_key_ui_select_language_app),
                                        Resources.getSystem().getConfiguration().locale.getLanguage()),
                                key,
                                ChatManager.getStringObjectMap())
                        );

                // Clear the input
                input.setText("");
            }
        });
        setAdapter();
    }

    /**
     * Listens to the current distributor's cashier_roles node and stores the reference in
     * ContactListManager, so onStop can detach contactListener from the same reference. Each
     * onStart attaches one listener and each onStop removes it, so at most one stays attached.
     */
    private void fetchUserList() {
        DatabaseReference ref = MyFireBaseRealTimeDatabase.getDatabase().getReference("distributor").child("cashier_roles").child(UserManager.getUser().getDistributorID());
        ContactListManager.setContactsRef(ref);
        ContactListManager.getContactsRef().addValueEventListener(contactListener);
    }

    /**
     * Attached to the shared chat query in onStart; whenever the result changes it scrolls to the
     * last row, so new messages come into view.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (adapter != null) {
                listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Builds the list adapter over ChatManager's shared query, creating that query first if it is
     * still null. It then wires long-press delete actions, keeps the list scrolled to the newest
     * message and attaches the adapter to the view.
     */
    private void setAdapter() {
        if (ChatManager.getChatQuery() == null) {
            ChatManager.setQueryOnChat();
        }
        // The query already keeps only messages not hidden for this cashier and caps them at the
        // last 500, so the list shows exactly that window.
        FirebaseRecyclerOptions<ChatMessage> options =
                new FirebaseRecyclerOptions.Builder<ChatMessage>()
                        .setQuery(ChatManager.getChatQuery(), ChatMessage.class)
                        .build();

        adapter = new FirebaseRecyclerAdapter<ChatMessage, ChatHolder>(options) {
            @NonNull
            @Override
            public ChatHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.chat_message, viewGroup, false);
                return new ChatHolder(view);
            }

            @Override
            protected void onBindViewHolder(ChatHolder holder, int position, ChatMessage model) {
                holder.populateRow(model);

                // Set again on every bind, so a recycled holder always acts on the message it
                // currently shows.
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Own messages get delete for everyone or, when already deleted, undo.
                        // Messages from others can only be hidden for this cashier, and only when
                        // the message carries a non-empty flag map.
                        if (model.getUserID().equalsIgnoreCase(UserManager.getUser().getUserID())) {
                            // show delete option here with undo
                            if (model.getDeleted() == 1) {
                                // Passing MESSAGE_NOT_DELETED selects the undo dialog. Example:
                                // deleted is 1, so confirming writes 0 and the text shows again.
                                AskOption(model, ChatMessage.MESSAGE_NOT_DELETED).show();
                            } else {
                                AskOption(model, ChatMessage.MESSAGE_DELETED_FOR_EVERYONE).show();
                            }
                        } else {
                            //  show delete option here without undo
                            if (model.getDeleteForUser() != null) {
                                if (model.getDeleteForUser().size() > 0) {
                                    AlertDialog.Builder alertDialog = deleteMessageForMe(model);
                                    alertDialog.show();
                                }
                            }
                        }
                        return true;
                    }
                });
            }

            // On confirm, this cashier's flag is set to true and the whole message is rewritten
            // under its messageId. With the flag true, the message no longer passes the query's
            // equalTo(false) filter for this cashier, so it leaves only this cashier's list.
            private AlertDialog.Builder deleteMessageForMe(ChatMessage chatMessage) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChatActivity.this);
                alertDialog.setTitle(ChatActivity.this.getString(R.string.dialog_delete));
                alertDialog.setMessage(ChatActivity.this.getString(R.string.are_you_sure_to_delete_message));

                String deleteText = ChatActivity.this.getString(R.string.dialog_delete);

                alertDialog.setIcon(R.drawable.ic_shoppingcart_delete_white)
                        .setPositiveButton(deleteText, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // mark the message as deleted for the current cashier only
                                chatMessage.getDeleteForUser().put(UserManager.getUser().getCashierId(), true);
                                MyFireBaseRealTimeDatabase.ChatDatabase.getDatabaseReference(UserManager.getUser().getDistributorID()).child(chatMessage.getMessageId()).setValue(chatMessage);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }

                        })


                        .setNegativeButton(ChatActivity.this.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                return alertDialog;
            }

            // isDeleted is the value to write: 1 builds the delete dialog and any other value
            // builds the undo dialog. On confirm, the whole message is written back under its
            // messageId with that deleted value, so the row rebinds either with the delete notice
            // or with the restored text.
            private AlertDialog.Builder AskOption(ChatMessage chatMessage, final int isDeleted) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChatActivity.this);
                String deleteText;
                if (isDeleted == 1) {
                    alertDialog.setTitle(ChatActivity.this.getString(R.string.dialog_delete));
                    alertDialog.setMessage(ChatActivity.this.getString(R.string.are_you_sure_to_delete_message));
                    deleteText = ChatActivity.this.getString(R.string.dialog_delete);
                } else {
                    alertDialog.setTitle(ChatActivity.this.getString(R.string.undo));
                    alertDialog.setMessage(ChatActivity.this.getString(R.string.are_you_sure_to_undo_deletion_process));
                    deleteText = ChatActivity.this.getString(R.string.undo);

                }
                alertDialog.setIcon(R.drawable.ic_shoppingcart_delete_white)
                        .setPositiveButton(deleteText, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                chatMessage.setDeleted(isDeleted);
                                MyFireBaseRealTimeDatabase.ChatDatabase.getDatabaseReference(UserManager.getUser().getDistributorID()).child(chatMessage.getMessageId()).setValue(chatMessage);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }

                        })


                        .setNegativeButton(ChatActivity.this.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                return alertDialog;
            }

            // Runs after each batch of changes from the query; scrolling to the last index keeps
            // the newest message visible.
            @Override
            public void onDataChanged() {
                super.onDataChanged();
                if (adapter != null) {
                    listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
                }
            }


        };
        listOfMessages.setLayoutManager(new LinearLayoutManager(this));
        listOfMessages.setAdapter(adapter);

        // Scrolls once more after 200 ms, so the list also ends at the bottom once its first rows
        // have loaded.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (adapter != null) {
                    listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same delayed scroll as in setAdapter, repeated each time the screen returns to the
        // foreground.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (adapter != null) {
                    listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }, 200);

    }

    /**
     * Left empty: this screen takes no action when ChatManager creates its query.
     */
    @Override
    public void onQuerySet() {

    }


    /**
     * An inner class, so it can use the activity's resources, window manager and strings while
     * binding. Every branch sets visibility, text, gravity, background and layout params, so a
     * recycled row keeps nothing from the message it showed before.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        private ChatHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }

        public void populateRow(ChatMessage chatMessage) {
            TextView messageText = (TextView) itemView.findViewById(R.id.message_text);
            TextView messageUser = (TextView) itemView.findViewById(R.id.message_user);
            TextView messageTime = (TextView) itemView.findViewById(R.id.message_time);
            TextView messageDeleted = (TextView) itemView.findViewById(R.id.tvDeleteMessage);
            // A message deleted for everyone hides its text and shows only the notice view.
            if (chatMessage.getDeleted() == 1) {
                messageDeleted.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            } else {
                messageDeleted.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
            // Looks up the translation for the user's app language, read from the ACCOUNT
            // preferences with the system language as fallback. A newline is put in front so the
            // translation prints on its own line below the original.
            String translatedMessage = String.format("\n%s",
                    chatMessage.getLocalizedMessage(
                            ((SharedPreferences)UserManager.getUser()
                                    .getUserPreferences().get(UserPref.PrefType.ACCOUNT))
                                    .getString(messageText.getContext().getString(R.string.pref_key_ui_select_language_app),
                                            Resources.getSystem().getConfiguration().locale.getLanguage())
                    ));

            if (Objects.equals(translatedMessage, chatMessage.getMessage())) {
                translatedMessage = "\n";
            }
            // Example: message "Hi" with translation "Hallo" shows as "Hi" with "Hallo" on the
            // next line when translations are on. When they are off, it shows only "Hi" followed
            // by an empty line.
            if(showTranslations == false) {
                translatedMessage = "\n";
            }
            messageText.setText(String.format("%s %s", chatMessage.getMessage(), translatedMessage));
            messageUser.setText(chatMessage.getUserName());
            // The timestamp is the millisecond value set when the message was built, printed in
            // the distributor date-time format.
            messageTime.setText((LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(chatMessage.getTimestamp())));
            // The sender is matched to the signed-in user by user ID, ignoring case; the result
            // picks the right-hand bubble and the "you deleted" wording.
            if (chatMessage.getUserID().equalsIgnoreCase(UserManager.getUser().getUserID())) {

                Drawable background = getResources().getDrawable(R.drawable.patch_light_grey_right);
                container.setBackground(background);

                // own messages are aligned to the right
                container.setHorizontalGravity(Gravity.RIGHT);
                messageText.setGravity(Gravity.LEFT);

                messageUser.setGravity(Gravity.LEFT);
                messageTime.setGravity(Gravity.RIGHT);

                // updating its layout in source code
                DisplayMetrics metrics = new DisplayMetrics();
                // New wrap-content params with right gravity push the bubble to the right edge of
                // its parent layout; the check only skips this when the display reports zero
                // width.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (metrics.widthPixels != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    container.setLayoutParams(params);

                }
                // Own deleted messages read as deleted by you, and other users' messages get the
                // generic notice below. Rows that are not deleted clear the notice text on both
                // branches.
                if (chatMessage.getDeleted() == 1) {
                    messageDeleted.setText(getString(R.string.you_deleted_this_message));
                } else {
                    messageDeleted.setText("");
                }
            } else {
                // Left-hand bubble and generic deleted notice for every message not sent by the
                // signed-in user.
                container.setBackgroundResource(R.drawable.patch_light_grey_left);

                // messages of others are aligned to the left
                container.setHorizontalGravity(Gravity.LEFT);
                messageText.setGravity(Gravity.LEFT);
                messageUser.setGravity(Gravity.LEFT);
                messageTime.setGravity(Gravity.RIGHT);

                // updating its layout in source code
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (metrics.widthPixels != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.LEFT;
                    container.setLayoutParams(params);

                }
                if (chatMessage.getDeleted() == 1) {
                    messageDeleted.setText(getString(R.string.this_message_was_deleted));
                } else {
                    messageDeleted.setText("");

                }
            }
        }
    }
}
