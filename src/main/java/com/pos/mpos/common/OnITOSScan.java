package com.pos.mpos.common;

import com.pos.mpos.utils.NFCUtil;

/**
 * Used to return the ticket code and its type retrieved when scanning
 */

public interface OnITOSScan {
    /**
     * Called once a scan yields a ticket code, together with its code type.
     */
    void onCodeITOSRetrieved(String code, NFCUtil.CodeType type);
}
