package com.tormerix.interfaces;

import com.pos.sdk.utils.PosByteArray;

/**
 * Result of a command sent to an ISO 15693 (VICC) card.
 */
public interface OnViccTransmitListener {
    public void onSuccess(PosByteArray resp);

    /**
     * Carries no detail about the failure.
     */
    public void onError();
}
