/*
 * Callback ChatManager calls on a registered screen once its query exists.
 */
package com.pos.mpos.chat;

public interface ChatInterface {
    void onQuerySet();
}
