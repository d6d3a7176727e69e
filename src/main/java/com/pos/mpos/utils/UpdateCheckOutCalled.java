/*
 * Two no-argument callbacks, isCalled and isNotCalled, that implementers handle.
 */
package com.pos.mpos.utils;

public interface UpdateCheckOutCalled {
    void isCalled();
    void isNotCalled();
}
