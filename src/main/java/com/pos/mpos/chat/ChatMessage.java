/*
 * Data model for one chat entry as stored in the Firebase Realtime Database, read and written
 * through its public no-argument constructor and its getter and setter pairs. It holds the sender,
 * the text, the input language, the creation time and its own database key. It also holds a
 * deleted-for-everyone flag and a per-cashier hide map that the chat query filters on. Nested
 * LocalizedMessage objects hold translated text per language, and getLocalizedMessage picks one by
 * language code for display under the original.
 */
package com.pos.mpos.chat;

import com.google.firebase.database.Exclude;
import com.pos.mpos.utils.LocaleUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatMessage {
    public static final int MESSAGE_NOT_DELETED =0;
    /**
     * Values stored in deleted: 1 shows the delete notice to everyone, and 0 shows the text again
     * after an undo.
     */
    public static final int MESSAGE_DELETED_FOR_EVERYONE =1;
    /**
     * Text representation of message.
     */
    private String message;

    /**
     * Name of the user sending the message.
     */
    private String userName;

    /**
     * Language selected by the user for message input.
     */
    private String language;

    /**
     * ID of the user sending the message.
     */
    private String userID;

    /**
     * Timestamp when message was created.
     */
    private long timestamp;


    /**
     * Both constructors set this to MESSAGE_TYPE_TEXT; an instance made with the no-argument
     * constructor keeps 0 unless a stored value is set.
     */
    private int messageType;
@Exclude
    private final int MESSAGE_TYPE_TEXT = 1;
   /**
    * Equals the database key the message is stored under, so a changed copy can be written back to
    * that same child.
    */
   private String messageId;

   /**
    * Either 0 or 1, as the constants above define; a value that is never set stays 0, which
    * displays as not deleted.
    */
   private int deleted;
   private boolean translated = false;
    // per-user deletion flags, keyed by cashier ID
    Map<String, Object> deleteForUser = new HashMap<>();

    /**
     * Each starts as an empty LocalizedMessage, so getLocalizedMessage on a locally built message
     * returns empty text rather than null.
     */
    private ChatMessage.LocalizedMessage en = new ChatMessage.LocalizedMessage();
    private ChatMessage.LocalizedMessage nl = new ChatMessage.LocalizedMessage();
    private ChatMessage.LocalizedMessage es = new ChatMessage.LocalizedMessage();
    private ChatMessage.LocalizedMessage de = new ChatMessage.LocalizedMessage();
    private ChatMessage.LocalizedMessage fr = new ChatMessage.LocalizedMessage();

    /**
     * Firebase needs this to create instances from snapshots before it calls the setters.
     */
    public ChatMessage() {
    }

    /**
     * Leaves deleteForUser as an empty map, so a message built here passes no cashier's
     * equalTo(false) chat query until entries are added.
     */
    public ChatMessage(String userID, String userName, String message, String language, String key) {
        this.userID = userID;
        this.userName = userName;
        this.message = message;
        this.language = language;
        this.messageId = key;
        this.messageType = MESSAGE_TYPE_TEXT;
        timestamp = LocaleUtil.getGMTCurrentMillis();
    }
    /**
     * Stores the given map as it is, so later changes to that map object also show up in the
     * message; a null map leaves deleteForUser null.
     */
    public ChatMessage(String userID, String userName, String message, String language, String key, Map<String, Object> deleteForUser) {
        this.userID = userID;
        this.userName = userName;
        this.message = message;
        this.language = language;
        this.messageId = key;
        this.messageType = MESSAGE_TYPE_TEXT;
        this.deleteForUser = deleteForUser;
        timestamp = LocaleUtil.getGMTCurrentMillis();
    }



    public Map<String, Object> getDeleteForUser() {
        return deleteForUser;
    }

    public void setDeleteForUser(Map<String, Object> deleteForUser) {
        this.deleteForUser = deleteForUser;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public ChatMessage.LocalizedMessage getEn() {
        return en;
    }

    public void setEn(ChatMessage.LocalizedMessage en) {
        this.en = en;
    }

    public ChatMessage.LocalizedMessage getNl() {
        return nl;
    }

    public void setNl(ChatMessage.LocalizedMessage nl) {
        this.nl = nl;
    }

    public ChatMessage.LocalizedMessage getEs() {
        return es;
    }

    public void setEs(ChatMessage.LocalizedMessage es) {
        this.es = es;
    }

    public ChatMessage.LocalizedMessage getDe() {
        return de;
    }

    public void setDe(ChatMessage.LocalizedMessage de) {
        this.de = de;
    }

    public ChatMessage.LocalizedMessage getFr() {
        return fr;
    }

    public void setFr(ChatMessage.LocalizedMessage fr) {
        this.fr = fr;
    }

    /**
     * Returns the es, nl or en translation for those codes, and the en text for any other code.
     * Example: "nl" yields nl's text and "it" yields en's. A null language throws, as any switch
     * on a null String does.
     */
    public String getLocalizedMessage(String language) {
        switch (language) {
            case "en":
                return en.getMessage();
            case "es":
                return es.getMessage();
            case "nl":
                return nl.getMessage();
            default:
                return en.getMessage();
        }
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    /**
     * Holds a single text field, stored as a nested object per language code; the text defaults to
     * empty.
     */
    public static class LocalizedMessage {
        private String message = "";

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
