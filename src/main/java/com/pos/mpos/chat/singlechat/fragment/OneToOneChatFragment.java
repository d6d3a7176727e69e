/*
 * Shows the signed-in cashier's recent one-to-one conversations from the Firebase Realtime
 * Database and lets the cashier open or delete them. onCreateView attaches two listeners. One on
 * the distributor's cashier_roles node fills a list of other cashiers' names. The other, on the
 * shared ChatListManager query, scrolls the list after each change, while a
 * FirebaseRecyclerAdapter on the same query binds each chat entry to a ChatHolder row. Names on
 * screen are resolved through getUserName against that cashier list, falling back to the name
 * stored in the entry. onStart starts the adapter, so onCreateView must run first, and onStop
 * detaches every listener and clears the shared query.
 */
package com.pos.mpos.chat.singlechat.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.chat.singlechat.SingleChatActivity;
import com.pos.mpos.chat.singlechat.managers.ChatListManager;
import com.pos.mpos.chat.singlechat.modal.ChatCashierList;
import com.pos.mpos.chat.singlechat.modal.ChatIntermediateModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Relies on UserManager.getUser() having a distributor id and a cashier id; the cashier id is
 * parsed with Long.parseLong in several places, so it must be numeric.
 */
public class OneToOneChatFragment extends Fragment {

    private View view;
    private RecyclerView listOfMessages;
    /**
     * Created in onCreateView and stays null until then.
     */
    FirebaseRecyclerAdapter adapter;
    /**
     * Kept as a field so onStop can detach contactListener from the same cashier_roles reference.
     */
    DatabaseReference databaseReference;
    /**
     * Starts empty, so until contactListener's first snapshot getUserName returns the names stored
     * on each chat entry; each later snapshot replaces it with a new list rather than clearing it.
     */
    ArrayList<ChatCashierList> chatCashierLists = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        // There is no null check here, so this depends on the fragment lifecycle calling
        // onCreateView, which builds the adapter, before onStart.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopListening();
        }
        // The listener is removed through the shared query before that query is set to null below;
        // in the other order valueEventListener could no longer be reached to detach it.
        if(ChatListManager.getQuery() != null) {
            ChatListManager.getQuery().removeEventListener(valueEventListener);
        }
        if (databaseReference != null) {
            databaseReference.removeEventListener(contactListener);
        }
        // The query is rebuilt only in onCreateView, so the two listeners removed here are
        // attached again only when the view is recreated.
        ChatListManager.setQuery(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_one_to_one_chat, container, false);

        // Each child key under this node is a cashier id; contactListener turns the children into
        // chatCashierLists.
        databaseReference = MyFireBaseRealTimeDatabase.getDatabase().getReference("distributor").child("cashier_roles").child(UserManager.getUser().getDistributorID());
        databaseReference.addValueEventListener(contactListener);

        //Reference
        listOfMessages = (RecyclerView) view.findViewById(R.id.list_of_messages);

        // Set Firebase Query and recent chats list
        ChatListManager.setQuery(MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).orderByChild("lastMessageTimeStamp").limitToLast(500));
        // The query covers this cashier's chat_users entries ordered by lastMessageTimeStamp and
        // keeps the 500 most recent, so the adapter receives entries oldest first. keepSynced
        // keeps that node mirrored in the local cache.
        ChatListManager.getQuery().keepSynced(true);
        // This listener only drives auto-scrolling; the adapter attaches its own listener to the
        // same query through the options below.
        ChatListManager.getQuery().addValueEventListener(valueEventListener);

        // The options read the query back from ChatListManager, so it must already be set at this
        // point.
        FirebaseRecyclerOptions options = new FirebaseRecyclerOptions.Builder<ChatIntermediateModal>()
                .setQuery(ChatListManager.getQuery(), ChatIntermediateModal.class).build();

        // Each child of the query is parsed into a ChatIntermediateModal and bound to a
        // ChatHolder. The delete dialog lives inside this anonymous class so it can reach both
        // adapter and the fragment's getString.
        adapter = new FirebaseRecyclerAdapter<ChatIntermediateModal, ChatHolder>(options) {
            @Override
            public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_recent_chat_list, parent, false);

                return new ChatHolder(view);
            }


            // Only defers to the base class; scrolling after updates is handled by
            // valueEventListener.
            @Override
            public void onDataChanged() {
                super.onDataChanged();
            }

            // Builds, but does not show, a confirmation dialog for deleting one conversation; the
            // long-click handler calls show on the returned builder. The outcome depends on
            // chatDeletedForUser. When it is 0, the other cashier's entry is stamped with this
            // cashier's id and only this cashier's own entry is removed. When it is non-zero, the
            // other side has already deleted, so the entries and conversation nodes of both sides
            // are removed.
            private AlertDialog.Builder AskOption(ChatIntermediateModal chatIntermediateModal)
            {
                AlertDialog.Builder myQuittingDialogBox = new AlertDialog.Builder(getActivity());
                myQuittingDialogBox.setTitle(getString(R.string.dialog_delete));
                myQuittingDialogBox.setMessage(getString(R.string.are_you_sure_to_delete_conversation));
                String strButton = getString(R.string.dialog_delete);
                myQuittingDialogBox.setIcon(R.drawable.ic_shoppingcart_delete_white).setPositiveButton(strButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This progress dialog is dismissed on every path below, including
                                // Firebase cancellation.
                                ProgressBarDialog progressBarDialog = new ProgressBarDialog(getActivity());
                                progressBarDialog.showLoadingDialogSimple(getString(R.string.progress_dialog_please_wait));

                                // The other participant is whichever id is not the current
                                // cashier, compared as decimal strings. Example: receiverId 5 with
                                // cashier id "5" yields the creatorId, while receiverId 9 with
                                // cashier id "5" yields "9".
                                String otherUserId = String.valueOf(chatIntermediateModal.getReceiverId()).equalsIgnoreCase(UserManager.getUser().getCashierId()) ? String.valueOf(chatIntermediateModal.getCreatorId()) : String.valueOf(chatIntermediateModal.getReceiverId());
                                final String finalOtherUserId = otherUserId;

                                // 0 marks a conversation that no one has deleted; otherwise it
                                // holds the id of the cashier who deleted it, as stamped below.
                                if(chatIntermediateModal.getChatDeletedForUser() == 0)
                                {
                                    // delete individual user
                                    if(chatIntermediateModal.getOtherConversationId() != null && !chatIntermediateModal.getOtherConversationId().isEmpty())
                                    {
                                        // get from other user

                                        DatabaseReference refOfOtherUserConversation = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(finalOtherUserId).child(chatIntermediateModal.getOtherConversationId());

                                        // Keeps the other cashier's entry synced to the local
                                        // cache; nothing in this class turns that off again.
                                        refOfOtherUserConversation.keepSynced(true);

                                        // The entry is read once before it is written, because
                                        // setValue below replaces the whole node and the update
                                        // must start from its current content.
                                        refOfOtherUserConversation.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                refOfOtherUserConversation.removeEventListener(this);

                                                // getValue returns null when the node does not
                                                // exist, so the inner check is what catches a
                                                // missing entry for the other cashier.
                                                if (dataSnapshot != null)
                                                {
                                                    // Found chat object
                                                    ChatIntermediateModal otherUserChat = dataSnapshot.getValue(ChatIntermediateModal.class);

                                                    if(otherUserChat != null)
                                                    {


                                                        // Stamping the other cashier's copy with the
                                                        // deleter's id means that when the other cashier
                                                        // later deletes it, the else branch runs and removes
                                                        // everything.
                                                        otherUserChat.setChatDeletedForUser(Long.parseLong(UserManager.getUser().getCashierId()));

                                                        //delete conversation id
                                                        otherUserChat.setOtherConversationId("");

                                                        // Writes the whole object back under the key it was
                                                        // read from, then removes this cashier's own entry
                                                        // and the conversations node for conversationId.
                                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(finalOtherUserId).child(chatIntermediateModal.getOtherConversationId()).setValue(otherUserChat);

                                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).removeValue();
                                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("conversations").child(chatIntermediateModal.getConversationId()).removeValue();

                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                    }

                                                } else
                                                {
                                                    // user not found
                                                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                }

                                                // These run once the writes have been issued, not
                                                // once they complete, because Firebase applies them
                                                // asynchronously.
                                                progressBarDialog.dismissDialog();
                                                adapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                // Firebase error
                                                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                progressBarDialog.dismissDialog();
                                                adapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });


                                    } else
                                        {
                                            // no other conversation id, look up the other user's entry by this conversation id

                                            DatabaseReference refOfOtherUserConversation = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(finalOtherUserId).child(chatIntermediateModal.getConversationId());

                                            refOfOtherUserConversation.keepSynced(true);

                                            // The same read-modify-write as above, but keyed by
                                            // conversationId because no separate key is stored for
                                            // the other side; this path leaves the conversations
                                            // node in place.
                                            refOfOtherUserConversation.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    refOfOtherUserConversation.removeEventListener(this);

                                                    if (dataSnapshot != null)
                                                    {
                                                        // Found chat object
                                                        ChatIntermediateModal otherUserChat = dataSnapshot.getValue(ChatIntermediateModal.class);

                                                        if(otherUserChat != null)
                                                        {


                                                            otherUserChat.setChatDeletedForUser(Long.parseLong(UserManager.getUser().getCashierId()));

                                                            //delete conversation id
                                                            otherUserChat.setOtherConversationId("");

                                                            // The other cashier's entry is rewritten under
                                                            // conversationId, the same key this cashier's own
                                                            // entry uses.
                                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(finalOtherUserId).child(chatIntermediateModal.getConversationId()).setValue(otherUserChat);

                                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).removeValue();

                                                        }
                                                        else
                                                        {
                                                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                        }

                                                    } else
                                                    {
                                                        // user not found
                                                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                    }

                                                    progressBarDialog.dismissDialog();
                                                    adapter.notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    // Firebase error
                                                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                    progressBarDialog.dismissDialog();
                                                    adapter.notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            });

                                        }

                                }
                                else
                                    {
                                        // delete

                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(chatIntermediateModal.getConversationId()).removeValue();
                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("conversations").child(chatIntermediateModal.getConversationId()).removeValue();

                                        // The other side's entry and its conversations node are
                                        // removed only when otherConversationId and the other user
                                        // id are both non-empty.
                                        if(chatIntermediateModal.getOtherConversationId() != null && !chatIntermediateModal.getOtherConversationId().isEmpty() && finalOtherUserId != null && !finalOtherUserId.isEmpty())
                                        {
                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(finalOtherUserId).child(chatIntermediateModal.getOtherConversationId()).removeValue();
                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("conversations").child(chatIntermediateModal.getOtherConversationId()).removeValue();
                                        }

                                        // Dismissed at once on this path because no read is
                                        // awaited.
                                        progressBarDialog.dismissDialog();
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                            }
                        })
                        .setNegativeButton(getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).create();
                // Returns the builder; the caller displays it with show() on the builder.
                return myQuittingDialogBox;
            }

            @Override
            protected void onBindViewHolder(ChatHolder holder, int position, ChatIntermediateModal model)
            {
                holder.populateRow(model);

                // The listeners are reattached on every bind so that, when a holder is recycled,
                // they capture the model for its current position.
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The dialog is offered only when NetworkUtil reports connectivity;
                        // otherwise a toast explains why deletion is unavailable.
                        if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                            AskOption(model).show();

                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                        }

                        // Returning true consumes the long press, so the click listener below does
                        // not also fire.
                        return true;
                    }
                });

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before the chat opens, the stored names are replaced with names from the
                        // current cashier list and the entry is marked read. setValue writes the
                        // whole model back to this cashier's chat_users entry, which hides the
                        // unread dot on the next bind.
                        model.setCreatorUser(getUserName(model.getCreatorId(), model.getCreatorUser()));
                        model.setReceiverUser(getUserName(model.getReceiverId(), model.getReceiverUser()));
                        model.setIsRead(1);

                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages").child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(model.getConversationId()).setValue(model);

                        Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                        intent.putExtra("conversationId", model.getConversationId());
                        // Passing the model as an extra requires ChatIntermediateModal to be
                        // Parcelable or Serializable.
                        intent.putExtra("ChatIntermediateModal", model);
                        getActivity().startActivity(intent);
                    }
                });

            }

        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Entries arrive oldest first. Reverse layout places the last adapter position at the top,
        // and together with stackFromEnd the newest conversation appears first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        listOfMessages.setLayoutManager(linearLayoutManager);
        listOfMessages.setAdapter(adapter);

        // The delay gives the adapter time to receive its first data. With reverse layout,
        // position getItemCount() - 1 is the newest entry; for example, with 12 entries the list
        // scrolls to position 11.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adapter != null && adapter.getItemCount() > 0)
                {
                    listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }, 200);

        return view;
    }

    /**
     * Caches each row's views once per inflated item. populateRow fills them from a
     * ChatIntermediateModal using the fragment's resources and getUserName, which is why this is
     * an inner class.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {

        TextView txtUserName;
        TextView txtChar;
        TextView txtLastMessageTime;
        TextView txtLastMessage;
        ImageView ivNewMessage;
        LinearLayout container;

        private ChatHolder(View itemView) {
            super(itemView);

            ivNewMessage = (ImageView) itemView.findViewById(R.id.ivNewMessage);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
            txtChar = (TextView) itemView.findViewById(R.id.txtChar);
            txtLastMessageTime = (TextView) itemView.findViewById(R.id.txtLastMessageTime);
            txtLastMessage = (TextView) itemView.findViewById(R.id.txtLastMessage);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }

        /**
         * Tints the drawable in place with SRC_IN, which keeps its shape but replaces its colors
         * with newColor, and returns the same instance.
         */
        public Drawable changeDrawableColor(Context context, Drawable icon, int newColor) {
            icon.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
            return icon;
        }

        public void populateRow(ChatIntermediateModal model)
        {
            // Looked up again on every bind instead of being cached in the constructor.
            TextView tvDeleted = (TextView) itemView.findViewById(R.id.tvDeleteMessage);

            // A deleted value of 1 means the last message was deleted, so the row shows the
            // deletion notice in place of the message text.
            if(model.getDeleted() == 1)
            {
                tvDeleted.setVisibility(View.VISIBLE);
                txtLastMessage.setVisibility(View.GONE);
            }
            else
                {
                    tvDeleted.setVisibility(View.GONE);
                    txtLastMessage.setVisibility(View.VISIBLE);
                }

            // The unread dot appears only when someone else sent the last message and isRead is
            // not 1; a senderId of 0 counts as no sender. Example: sender 7, cashier 5 and isRead
            // 0 show the dot, while sender 5 hides it.
            if(model.getSenderId() == 0 || model.getSenderId() == Long.parseLong(UserManager.getUser().getCashierId()))
            {
                // hide
                ivNewMessage.setVisibility(View.GONE);
            }
            else
                {
                    if(model.getIsRead() == 1)
                    {
                        // hide
                        ivNewMessage.setVisibility(View.GONE);
                    }
                    else
                        {
                            // show
                            ivNewMessage.setVisibility(View.VISIBLE);
                        }
                }

            Random rnd = new Random();

            // Every avatar circle is tinted with the same colorAccent.
            int color = getResources().getColor(R.color.colorAccent);

            txtChar.setBackground(changeDrawableColor(getActivity(), getActivity().getDrawable(R.drawable.shape_oval_primary), color));
            txtChar.setTextColor(getResources().getColor(R.color.white));

            // The row shows the other participant: the creator when this cashier is the receiver,
            // otherwise the receiver. The initial is the first character of the resolved name in
            // upper case, so that name must have at least one character.
            if(String.valueOf(model.getReceiverId()).equalsIgnoreCase(UserManager.getUser().getCashierId()))
            {
                txtUserName.setText(""+getUserName(model.getCreatorId(), model.getCreatorUser()));
                txtChar.setText(""+getUserName(model.getCreatorId(), model.getCreatorUser()).toUpperCase().charAt(0));
            }
            else {
                txtChar.setText(""+getUserName(model.getReceiverId(), model.getReceiverUser()).toUpperCase().charAt(0));
                txtUserName.setText(getUserName(model.getReceiverId(), model.getReceiverUser()));
            }

            // The wording of the deletion notice depends on whether this cashier sent the last
            // message.
            if(Long.parseLong(UserManager.getUser().getCashierId()) == model.getSenderId())
            {
                tvDeleted.setText(getString(R.string.you_deleted_this_message));
            }
            else
                {
                    tvDeleted.setText(getString(R.string.this_message_was_deleted));
                }

            // A null or empty message sets blank text, so a recycled row does not keep an earlier
            // row's message.
            if (model.getLastMessage() != null && !model.getLastMessage().isEmpty()) {
                txtLastMessage.setText(model.getLastMessage());
            } else {
                txtLastMessage.setText("");
            }

            // The timestamp is in epoch milliseconds, and 0 shows no time. Messages from today
            // show the clock time in LocaleUtil.DISTRIBUTOR_TIME_FORMAT, while older ones show a
            // DateUtils relative span measured against now.
            if(model.getLastMessageTimeStamp() != 0)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(model.getLastMessageTimeStamp());

                if(DateUtils.isToday(calendar.getTimeInMillis()))
                {
                    txtLastMessageTime.setText(LocaleUtil.DISTRIBUTOR_TIME_FORMAT.format(calendar.getTime()));
                }
                else
                    {
                        txtLastMessageTime.setText(DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis()));
                    }
            }
            else
                {
                    txtLastMessageTime.setText("");
                }

        }
    }

    /**
     * Searches chatCashierLists linearly by id and returns the first match's name; with an empty
     * list or no match it returns the stored name that was passed in. Example: an entry (12,
     * "Front desk") gives "Front desk" for id 12 and the stored name for id 7. The current cashier
     * is never added to the list, so their own id always falls back.
     */
    private String getUserName(long userId, String userName)
    {
        if(chatCashierLists != null && chatCashierLists.size() > 0)
        {
            for (int i = 0; i < chatCashierLists.size(); i++)
            {
                if(chatCashierLists.get(i).getUserId() == userId)
                {
                    return chatCashierLists.get(i).getUserName();
                }
            }

            return userName;
        }
        else
            {
                return userName;
            }
    }

    /**
     * Fires on every change to the recent-chats query. The 200 ms delay lets the adapter, which
     * listens to the same query on its own, apply the change before the list scrolls to the newest
     * entry. Errors are ignored.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(adapter != null && adapter.getItemCount() > 0)
                    {
                        listOfMessages.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }, 200);
        }

        @Override
        public void onCancelled(DatabaseError error) {

        }
    };

    /**
     * Rebuilds the cashier list from scratch on every snapshot, so cashiers removed from
     * cashier_roles also disappear from it. Keys are parsed as longs, so every child key must be
     * numeric.
     */
    ValueEventListener contactListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            chatCashierLists = new ArrayList<>();

            for (DataSnapshot ds : dataSnapshot.getChildren())
            {
                // Skipping the current cashier means getUserName never maps this cashier's own id.
                if(Long.parseLong(ds.getKey()) != Long.parseLong(UserManager.getUser().getCashierId()))
                {
                    Distributor.CashierSetting cashierSetting = ds.getValue(Distributor.CashierSetting.class);

                    chatCashierLists.add(new ChatCashierList(Long.parseLong(ds.getKey()), cashierSetting.getUsername()));
                }
            }

            // Rebinding every row lets names already on screen switch to the newly loaded ones.
            // The null check matters because this listener is attached in onCreateView before the
            // adapter is assigned.
            if(adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError)
        {
        }
    };

}
