/*
 * Serializable record of one chat conversation between a creator and a receiver, with read, delete
 * and last-message fields. The five-argument constructor fills the participants, the conversation
 * id and a creation timestamp, and the other fields are set through setters. Three getters repair
 * missing text when read and store the repair, so reading an instance can change it.
 */
package com.pos.mpos.chat.singlechat.modal;

import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;

public class ChatIntermediateModal implements Serializable {

    /**
     * Starts as "" rather than null, so an instance from the no-arg constructor still reads back
     * as "A" from getCreatorUser.
     */
    String creatorUser = "";
    private int isRead = 0;
    long creatorId;
    String receiverUser;
    long receiverId;
    long timestamp;
    String conversationId;
    private String otherConversationId;
    private  long chatDeletedForUser;
    private String lastMessage;
    private long lastMessageTimeStamp;
    private  int deleted;
    private long senderId;
    private String messageId;

    /**
     * Leaves every field at its Java default apart from creatorUser (""), so receiverUser,
     * conversationId, otherConversationId, lastMessage and messageId stay null and all numbers
     * stay 0 until setters fill them.
     */
    public  ChatIntermediateModal(){

    }

    public ChatIntermediateModal(String creatorUser, long creatorId, String receiverUser, long receiverId, String conversationId){
        this.creatorUser = creatorUser;
        this.creatorId = creatorId;
        this.receiverUser = receiverUser;
        this.receiverId = receiverId;
        // Creation time comes from LocaleUtil.getGMTCurrentMillis(), not from the caller, while
        // lastMessageTimeStamp is left at 0.
        this.timestamp = LocaleUtil.getGMTCurrentMillis();
        this.conversationId = conversationId;
        // Set to "" so a new conversation never carries a null here, unlike one built by the
        // no-arg constructor.
        this.otherConversationId = "";
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getChatDeletedForUser() {
        return chatDeletedForUser;
    }

    public void setChatDeletedForUser(long chatDeletedForUser) {
        this.chatDeletedForUser = chatDeletedForUser;
    }

    public String getOtherConversationId() {
        return otherConversationId;
    }

    public void setOtherConversationId(String otherConversationId) {
        this.otherConversationId = otherConversationId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageTimeStamp() {
        return lastMessageTimeStamp;
    }

    public void setLastMessageTimeStamp(long lastMessageTimeStamp) {
        this.lastMessageTimeStamp = lastMessageTimeStamp;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getMessageId() {
        // Null is replaced by "" and written back, so later reads of the field also see "".
        if (messageId==null){
            messageId = "";
        }
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getCreatorUser() {
        // Null or empty becomes "A" and is kept in the field, e.g. new ChatIntermediateModal(null,
        // 1, "B", 2, "c").getCreatorUser() returns "A". After this, a stored "A" can't be told
        // apart from a real one.
        if (this.creatorUser==null|| this.creatorUser.isEmpty()){
            this.creatorUser ="A";
        }
        return this.creatorUser;
    }

    public void setCreatorUser(String creatorUser) {
        this.creatorUser = creatorUser;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getReceiverUser() {
        // Same fallback as getCreatorUser: null or "" is stored back as "A".
        if (this.receiverUser==null || this.receiverUser.isEmpty()){
            this.receiverUser = "A";
        }
        return this.receiverUser;
    }

    public void setReceiverUser(String receiverUser) {
        this.receiverUser = receiverUser;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

}
