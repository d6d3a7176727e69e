/*
 * Callback for the result of a manual payment: a declined result code, or an accepted request
 * model.
 */
package com.pos.mpos.cpos.manualpayment.callbacks;

import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;

public interface PaymentDeclinedInterface {
    void onPaymentDeclined(String resultCode);
    void onPaymentAccepted(ManualPaymentRequestModel manualPaymentRequestModel);

}
