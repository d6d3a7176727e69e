/*
 * Lists the other cashiers of the signed-in user's distributor from the realtime database and,
 * when one is tapped, finds or creates the pair's chat records before opening SingleChatActivity.
 * onStart attaches a value listener to the distributor's cashier_roles node and stores the
 * reference in ContactListManager so onStop can detach it; each snapshot rebuilds the list and a
 * fresh adapter. A tap runs a chain of one-shot reads: first the current user's chat_users
 * records, then, if none names the tapped cashier, the tapped cashier's records, and sometimes
 * that conversation's messages. Each branch writes the records it needs under both users, then
 * passes the conversation key and record to the chat screen.
 */
package com.pos.mpos.chat.singlechat.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.chat.singlechat.SingleChatActivity;
import com.pos.mpos.chat.singlechat.managers.ContactListManager;
import com.pos.mpos.chat.singlechat.modal.ChatCashierList;
import com.pos.mpos.chat.singlechat.modal.ChatIntermediateModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Extends the platform android.app.Fragment; its getActivity() supplies the context for the layout
 * manager, drawables, dialogs, toasts and intents in every callback below.
 */
public class ChatUsersListFragment extends Fragment {

    private RecyclerView listOfMessages;
    private View view;
    /**
     * Replaced rather than cleared on each snapshot; the adapter built from it keeps its own
     * reference to that list, so an older adapter is not affected by a later snapshot.
     */
    ArrayList<ChatCashierList> chatCashierLists = new ArrayList<>();

    /**
     * Fires once when attached and again on every change under cashier_roles/<distributorID>; each
     * call rebuilds the whole list, so removed cashiers disappear too.
     */
    ValueEventListener contactListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            chatCashierLists = new ArrayList<>();
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                // Keys are compared as numbers, so keys 12, 15 and 20 with a current cashier id of
                // "12" yield a list of 15 and 20. Every key and the cashier id must parse as
                // longs, or parseLong throws NumberFormatException.
                if (Long.parseLong(data.getKey()) != Long.parseLong(UserManager.getUser().getCashierId())) {
                    // Each child is mapped to CashierSetting only to read its username; the node's
                    // key becomes the user id in the list entry.
                    Distributor.CashierSetting cashierSetting = data.getValue(Distributor.CashierSetting.class);
                    chatCashierLists.add(new ChatCashierList(
                            Long.parseLong(data.getKey()),
                            cashierSetting.getUsername()
                    ));
                }
            }

            // A new adapter and layout manager are installed on every snapshot instead of
            // notifying the existing adapter.
            MyUserAdapter myAdapter = new MyUserAdapter(chatCashierLists);
            listOfMessages.setLayoutManager(new LinearLayoutManager(getActivity()));
            listOfMessages.setAdapter(myAdapter);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * The listener is detached and the shared reference cleared when the fragment stops; onStart
     * installs a new one.
     */
    @Override
    public void onStart() {
        super.onStart();
        fetchUserList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared reference may be null if nothing set it; clearing it afterwards means the
        // next onStart always installs a fresh reference and listener pair.
        if (ContactListManager.getContactsRef() != null) {
            ContactListManager.getContactsRef().removeEventListener(contactListener);
        }
        ContactListManager.setContactsRef(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field so initView can find the list; attachToRoot is
        // false because the container adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_one_to_one_chat, container, false);
        initView();
        return view;
    }

    private void fetchUserList() {
        // The reference is stored before the listener is added so onStop removes the listener from
        // the same reference it was attached to.
        ContactListManager.setContactsRef(MyFireBaseRealTimeDatabase.getDatabase().getReference("distributor").child("cashier_roles").child(UserManager.getUser().getDistributorID()));
        ContactListManager.getContactsRef().addValueEventListener(contactListener);
    }


    private void initView() {
        listOfMessages = view.findViewById(R.id.list_of_messages);
    }

    /**
     * Besides the row list, holds three fields shared by every row: the found-or-created record,
     * whether it was found, and the conversation key. Each click resets them, and the asynchronous
     * callbacks fill them before the intent reads them.
     */
    public class MyUserAdapter extends RecyclerView.Adapter<MyUserAdapter.ViewHolder> {

        ArrayList<ChatCashierList> chatCashierLists;
        boolean isContainData = false;
        ChatIntermediateModal chatIntermediateModal = null;
        String mGroupId = "";

        /**
         * Keeps the caller's list reference without copying it; getItemCount and the click
         * callbacks read this list.
         */
        public MyUserAdapter(ArrayList<ChatCashierList> groupLists) {
            this.chatCashierLists = groupLists;
        }

        @NonNull
        @Override
        public MyUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_user_list, viewGroup, false);
            return new MyUserAdapter.ViewHolder(view);
        }

        /**
         * SRC_IN keeps the icon's alpha and replaces its colour, so the oval shape becomes a solid
         * oval in newColor; the filter is set on the given drawable, which is returned.
         */
        public Drawable changeDrawableColor(Context context, Drawable icon, int newColor) {
            icon.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
            return icon;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.txtUserName.setText(chatCashierLists.get(i).getUserName());
            // A new colour is picked on every bind, so a row's avatar colour changes each time it
            // is rebound. nextInt(256) gives 0 to 255 per channel, and alpha 255 makes the colour
            // opaque.
            Random random = new Random();
            int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
            Drawable drawable = changeDrawableColor(getActivity(), getActivity().getDrawable(R.drawable.shape_oval_primary), color);
            viewHolder.txtChar.setBackground(drawable);
            // Shows the first character of the upper-cased name, so "alice" becomes "A"; the
            // username must be non-empty or charAt(0) throws.
            viewHolder.txtChar.setText(chatCashierLists.get(i).getUserName().toUpperCase().charAt(0) + "");
        }

        @Override
        public int getItemCount() {
            return chatCashierLists.size();
        }

        /**
         * Each row handles its own clicks; onClick resolves the pairing with the tapped cashier
         * through nested database reads.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView txtUserName, txtChar;
            View newCartItemIndicator;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                txtUserName = itemView.findViewById(R.id.txtUserName);
                txtChar = itemView.findViewById(R.id.txtChar);
                newCartItemIndicator = itemView.findViewById(R.id.newCartItemIndicator);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // When the helper reports no connectivity, only a toast is shown, and no dialog or
                // database work starts.
                if (!NetworkUtil.getConnectivityStatusString(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Captured once; every nested callback reads chatCashierLists.get(position) from
                // this adapter's list, which a later snapshot never replaces.
                final int position = getAdapterPosition();
                // Dismissed on each path that opens the chat and when the second read is
                // cancelled.
                ProgressBarDialog progressDialog = new ProgressBarDialog(getActivity());
                progressDialog.showLoadingDialogSimple(getString(R.string.progress_dialog_please_wait));

                // These adapter fields persist between clicks, so they are reset before the
                // asynchronous reads fill them.
                isContainData = false;
                chatIntermediateModal = null;
                mGroupId = "";
                // messages/<distributorID>/single_chat/chat_users/<cashierId> holds one record per
                // pairing the current cashier takes part in.
                DatabaseReference currentRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                        .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());

                // keepSynced keeps this location cached locally and synchronised, so reads here
                // can be answered from the local cache.
                currentRef.keepSynced(true);
                currentRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Removing the listener first turns it into a one-shot read. Without this,
                        // the writes below to this same list would fire the listener again and
                        // rerun the whole flow.
                        currentRef.removeEventListener(this);
                        Iterator<DataSnapshot> chatUsers = dataSnapshot.getChildren().iterator();
                        ChatIntermediateModal intermediateModal;
                        UserManager.getUser();
                        while (chatUsers.hasNext()) {
                            intermediateModal = chatUsers.next().getValue(ChatIntermediateModal.class);
                            // The first record whose creator or receiver is the tapped cashier is
                            // taken; because the list belongs to the current user, naming the
                            // other side is enough to identify the pairing.
                            if (intermediateModal != null && ((intermediateModal.getCreatorId() == chatCashierLists.get(position).getUserId() || intermediateModal.getReceiverId() == chatCashierLists.get(position).getUserId()))) {
                                isContainData = true;
                                chatIntermediateModal = intermediateModal;
                                break;
                            }
                        }

                        // No record in the current user's list, so the tapped cashier's list is
                        // searched for one naming the current user.
                        if (!isContainData) {
                            DatabaseReference otherUserRefofConversation = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                    .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatCashierLists.get(position).getUserId()));

                            otherUserRefofConversation.keepSynced(true);
                            otherUserRefofConversation.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // One-shot for the same reason: later writes to this list
                                    // would otherwise retrigger the callback.
                                    otherUserRefofConversation.removeEventListener(this);
                                    Iterator<DataSnapshot> chatUsers = dataSnapshot.getChildren().iterator();
                                    ChatIntermediateModal otherModal = null;

                                    // A snapshot with no children leaves otherModal null, which
                                    // leads to the fresh-pairing branch.
                                    if (dataSnapshot.exists()) {
                                        ChatIntermediateModal chatIntermediateModal;
                                        while (chatUsers.hasNext()) {
                                            chatIntermediateModal = chatUsers.next().getValue(ChatIntermediateModal.class);
                                            // The other user is in all of their own records, so
                                            // theirs with this user is the one naming this user.
                                            if (chatIntermediateModal != null && ((chatIntermediateModal.getCreatorId() == Long.parseLong(UserManager.getUser().getCashierId()) || chatIntermediateModal.getReceiverId() == Long.parseLong(UserManager.getUser().getCashierId())))) {
                                                otherModal = chatIntermediateModal;
                                                break;
                                            }
                                        }
                                    }
                                    if (otherModal == null) {

                                        // No record exists on either side, so a fresh shared
                                        // record is written under both users, next to their
                                        // other pairings.
                                        DatabaseReference myChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());

                                        DatabaseReference otherChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatCashierLists.get(position).getUserId()));


                                        // push().getKey() generates a unique key on the client
                                        // without writing anything. The same key names the record
                                        // in both lists and serves as its conversation id.
                                        mGroupId = myChatUsersRef.push().getKey();
                                        // Built from the current user's display name and id, the
                                        // tapped cashier's name and id, and the new key, and
                                        // assigned to the adapter field that the intent sends.
                                        chatIntermediateModal = new ChatIntermediateModal(UserManager.getUser().getDisplayName(), Long.parseLong(UserManager.getUser().getCashierId()),
                                                chatCashierLists.get(position).getUserName(), chatCashierLists.get(position).getUserId(), mGroupId);

                                        myChatUsersRef.child(mGroupId).setValue(chatIntermediateModal);

                                        myChatUsersRef.keepSynced(true);

                                        // The same object is written under both cashiers, so both
                                        // records share one conversation key.
                                        otherChatUsersRef.child(mGroupId).setValue(chatIntermediateModal);
                                        otherChatUsersRef.keepSynced(true);
                                        progressDialog.dismissDialog();
                                        Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                                        // The extras carry the conversation key and the record;
                                        // putExtra with an object requires the record type to be
                                        // Serializable or Parcelable.
                                        intent.putExtra("conversationId", mGroupId);
                                        intent.putExtra("ChatIntermediateModal", chatIntermediateModal);
                                        getActivity().startActivity(intent);

                                    } else {

                                        // A non-empty messageId means the other side's record
                                        // points at a message, so the conversation is read to
                                        // check that the message still exists. A null or empty id
                                        // goes to the branch at the bottom instead.
                                        if (otherModal.getMessageId() != null && !otherModal.getMessageId().isEmpty()) {
                                            // Path conversations/<conversationId of the other
                                            // side's record>, holding that conversation's messages
                                            // keyed by message id.
                                            DatabaseReference refConversationMessage = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                    .child(UserManager.getUser().getDistributorID()).child("single_chat").child("conversations").child(otherModal.getConversationId());

                                            otherUserRefofConversation.keepSynced(true);

                                            ChatIntermediateModal finalModal = otherModal;
                                            refConversationMessage.addValueEventListener(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    // One-shot read, as with the chat_users lists.
                                                    refConversationMessage.removeEventListener(this);
                                                    Iterator<DataSnapshot> messages = dataSnapshot.getChildren().iterator();
                                                    boolean isContain = false;
                                                    if (dataSnapshot.exists()) {
                                                        while (messages.hasNext()) {
                                                            // Keys are compared case-insensitively, and the loop
                                                            // does not break, so every message is scanned; any
                                                            // match sets isContain.
                                                            if (messages.next().getKey().equalsIgnoreCase(finalModal.getMessageId())) {
                                                                isContain = true;
                                                            }
                                                        }
                                                    }

                                                    // The referenced message is gone, so the pair's stale
                                                    // record is removed and the pairing rebuilt from
                                                    // scratch with an empty last message, as in the
                                                    // no-record branch.
                                                    if (!isContain) {

                                                        // Both removals use the other side's conversation
                                                        // key in each list, matching how the fresh-pairing
                                                        // branch files one shared key under both users.
                                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId()).child(finalModal.getConversationId()).removeValue();

                                                        MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatCashierLists.get(position).getUserId())).child(finalModal.getConversationId()).removeValue();
                                                        DatabaseReference myChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());

                                                        DatabaseReference otherChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatCashierLists.get(position).getUserId()));

                                                        // No local variable shadows the adapter field here,
                                                        // so this assignment is what the intent at the end
                                                        // sends.
                                                        mGroupId = myChatUsersRef.push().getKey();
                                                        chatIntermediateModal = new ChatIntermediateModal(UserManager.getUser().getDisplayName(), Long.parseLong(UserManager.getUser().getCashierId()),
                                                                chatCashierLists.get(position).getUserName(), chatCashierLists.get(position).getUserId(), mGroupId);

                                                        chatIntermediateModal.setLastMessage("");
                                                        chatIntermediateModal.setMessageId("");
                                                        myChatUsersRef.child(mGroupId).setValue(chatIntermediateModal);

                                                        myChatUsersRef.keepSynced(true);

                                                        otherChatUsersRef.child(mGroupId).setValue(chatIntermediateModal);
                                                        otherChatUsersRef.keepSynced(true);
                                                    } else {
                                                        // The message still exists, so the other cashier
                                                        // keeps their record and its history. The current
                                                        // user gets a new record under a new key,
                                                        // cross-linked to the other's conversation key.
                                                        DatabaseReference myChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());

                                                        DatabaseReference otherChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatCashierLists.get(position).getUserId()));
                                                        mGroupId = myChatUsersRef.push().getKey();
                                                        // This local shadows the adapter field; the explicit
                                                        // assignment below copies it to the field so the
                                                        // intent after the if/else sends this record rather
                                                        // than the null left by the reset.
                                                        ChatIntermediateModal chatIntermediateModal = new ChatIntermediateModal(UserManager.getUser().getDisplayName(), Long.parseLong(UserManager.getUser().getCashierId()),
                                                                chatCashierLists.get(position).getUserName(), chatCashierLists.get(position).getUserId(), mGroupId);
                                                        chatIntermediateModal.setChatDeletedForUser(0L);
                                                        chatIntermediateModal.setOtherConversationId(finalModal.getConversationId());
                                                        myChatUsersRef.child(mGroupId).setValue(chatIntermediateModal);
                                                        myChatUsersRef.keepSynced(true);

                                                        MyUserAdapter.this.chatIntermediateModal = chatIntermediateModal;

                                                        // Back-link: the other's record now points at the
                                                        // current user's new key, has its chatDeletedForUser
                                                        // reset to 0, and is rewritten in place at its own
                                                        // conversation key.
                                                        finalModal.setOtherConversationId(mGroupId);
                                                        finalModal.setChatDeletedForUser(0L);
                                                        otherChatUsersRef.child(finalModal.getConversationId()).setValue(finalModal);
                                                        otherChatUsersRef.keepSynced(true);
                                                    }

                                                    // Reached after either branch; mGroupId then holds
                                                    // the newly pushed key in both cases.
                                                    progressDialog.dismissDialog();
                                                    Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                                                    intent.putExtra("conversationId", mGroupId);
                                                    intent.putExtra("ChatIntermediateModal", chatIntermediateModal);
                                                    getActivity().startActivity(intent);
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                        } else {
                                            // The other side's record has no message id, so no
                                            // conversation read is needed. The same cross-linking
                                            // as above is done, with a blank last message and
                                            // message id on the new record.
                                            DatabaseReference myChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                    .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());

                                            DatabaseReference otherChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                    .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatCashierLists.get(position).getUserId()));
                                            mGroupId = myChatUsersRef.push().getKey();
                                            ChatIntermediateModal chatIntermediateModal = new ChatIntermediateModal(UserManager.getUser().getDisplayName(), Long.parseLong(UserManager.getUser().getCashierId()),
                                                    chatCashierLists.get(position).getUserName(), chatCashierLists.get(position).getUserId(), mGroupId);
                                            chatIntermediateModal.setChatDeletedForUser(0L);
                                            chatIntermediateModal.setLastMessage("");
                                            chatIntermediateModal.setMessageId("");
                                            chatIntermediateModal.setOtherConversationId(otherModal.getConversationId());
                                            myChatUsersRef.child(mGroupId).setValue(chatIntermediateModal);
                                            myChatUsersRef.keepSynced(true);

                                            // Keeps the adapter field in step with the local,
                                            // which shadows it; the intent below sends the local,
                                            // which is the same object.
                                            ChatUsersListFragment.MyUserAdapter.this.chatIntermediateModal = chatIntermediateModal;

                                            otherModal.setOtherConversationId(mGroupId);
                                            otherModal.setChatDeletedForUser(0L);
                                            otherChatUsersRef.child(otherModal.getConversationId()).setValue(otherModal);
                                            otherChatUsersRef.keepSynced(true);

                                            progressDialog.dismissDialog();
                                            Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                                            intent.putExtra("conversationId", mGroupId);
                                            intent.putExtra("ChatIntermediateModal", chatIntermediateModal);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    // Only this level dismisses the dialog on cancellation; the
                                    // other onCancelled handlers leave it showing.
                                    progressDialog.dismissDialog();
                                }
                            });
                        } else {
                            // An existing record was found, so its conversation key is reused as
                            // the chat to open.
                            mGroupId = chatIntermediateModal.getConversationId();

                            // For a non-zero flag, new cross-links are made. With the own record
                            // at key K1, a new key K2 is pushed under the other's list. The own
                            // record at K1 gets otherConversationId K2 and flag 0, and a new
                            // record for the other at K2 gets otherConversationId K1.
                            if (chatIntermediateModal.getChatDeletedForUser() != 0L) {
                                DatabaseReference myChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                        .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(UserManager.getUser().getCashierId());

                                DatabaseReference otherChatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                        .child(UserManager.getUser().getDistributorID()).child("single_chat").child("chat_users").child(String.valueOf(chatCashierLists.get(position).getUserId()));
                                String newKey = otherChatUsersRef.push().getKey();
                                chatIntermediateModal.setChatDeletedForUser(0L);
                                chatIntermediateModal.setOtherConversationId(newKey);
                                myChatUsersRef.child(mGroupId).setValue(chatIntermediateModal);
                                myChatUsersRef.keepSynced(true);

                                ChatIntermediateModal chatIntermediateModalNew = new ChatIntermediateModal(UserManager.getUser().getDisplayName(), Long.parseLong(UserManager.getUser().getCashierId()),
                                        chatCashierLists.get(position).getUserName(), chatCashierLists.get(position).getUserId(), newKey);
                                chatIntermediateModalNew.setOtherConversationId(mGroupId);

                                otherChatUsersRef.child(newKey).setValue(chatIntermediateModalNew);
                                otherChatUsersRef.keepSynced(true);
                            }
                            // Either way, the chat opens on the existing key with the record
                            // found, updated when its flag was non-zero.
                            progressDialog.dismissDialog();
                            Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                            intent.putExtra("conversationId", mGroupId);
                            intent.putExtra("ChatIntermediateModal", chatIntermediateModal);
                            getActivity().startActivity(intent);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        }
    }
}
