/*
 * Receives the outcome of a card search as a result code and a card type.
 */
package com.daldelin.ypos.usdk.idcard;

public interface PiccReaderCallback
{
    void onSearchResult(int ret, int type);
}
