package com.pos.mpos.chat.singlechat.modal;

/**
 * A cashier one can chat with: the cashier's user id and name.
 */
public class ChatCashierList {
    private long userId;
    private String userName;

    /**
     * Both values are kept exactly as given; nothing here checks the name for null.
     */
    public ChatCashierList(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
