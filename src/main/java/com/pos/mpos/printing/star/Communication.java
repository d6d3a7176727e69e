package com.pos.mpos.printing.star;

/**
 * Outcome of sending commands to a Star port: whether it succeeded and at which step it failed.
 */
public class Communication {

    public enum Result {
        Success,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorWritePort,
        ErrorReadPort,
        ErrorUnknown
    }

    /**
     * Receives the outcome of a send as a success flag and the Result of the step reached.
     */
    public interface SendCallback {
        void onStatus(boolean result, Communication.Result communicateResult);
    }
}
