/*
 * Holds a LinkedList of pending manual payment requests. The getter returns that list itself, so
 * callers add and remove entries on it directly, and the setter replaces it entirely.
 */
package com.pos.mpos.cpos.manualpayment.manager;

import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;

import java.util.LinkedList;

public class ManualPaymentOfflineManager {

    /**
     * Starts empty rather than null; passing null to the setter makes the getter return null.
     */
    LinkedList<ManualPaymentRequestModel> offlineManualPaymentRequest=new LinkedList<>();

    public LinkedList<ManualPaymentRequestModel> getOfflineManualPaymentRequest() {
        return offlineManualPaymentRequest;
    }

    public void setOfflineManualPaymentRequest(LinkedList<ManualPaymentRequestModel> offlineManualPaymentRequest) {
        this.offlineManualPaymentRequest = offlineManualPaymentRequest;
    }
}
