/*
 * A payment terminal whose startPayment gets the device service manager, starts a GPS reading and
 * then immediately reports the payment to the listener as declined for debit card, with null in
 * the second argument. The GPS reading runs asynchronously through the service callback, which
 * logs the fix and closes GPS; nothing in startPayment waits for it. The refund and manual payment
 * methods have empty bodies.
 */
package com.pos.mpos.shop.payment.checkout.RP2000L;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tormerix.aidl.OnGpsCallBack;
import com.tormerix.define.GpsSource;
import com.tormerix.services.ServiceManager;
import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.Payment;

public class RP2000LPayment extends PaymentTerminal {
    private final String TAG = RP2000LPayment.class.getName();
    ServiceManager serviceManager;


    @Override
    public void startPayment(AppCompatActivity activity, Order order, OrderStatusListener.PaymentListener paymentListener) {
        // Must be assigned before getGPS runs, because getGPS reads this field.
        serviceManager = ServiceManager.getInstence();

        getGPS();

        paymentListener.onPaymentDeclined(activity, null, Payment.PaymentMethod.CARD_DEBIT);
    }

    @Override
    public void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener) {

    }


    /**
     * Errors from starting or closing GPS are caught and printed, so they do not stop startPayment
     * from reaching the decline callback.
     */
    private void getGPS() {
        try {
            serviceManager.getGPS().startGPS(new OnGpsCallBack() {
                @Override
                public void onError(String s) {
                    Log.d(TAG, " error info of getting GPS data :" + s);
                }

                @Override
                public void onGetGps(GpsSource gpsSource) {
                    Log.d(TAG, " get the GPS data :" + gpsSource.toString());
                    try {
                        // GPS is closed after the first reported fix.
                        serviceManager.getGPS().closeGPS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void startManualPayment(AppCompatActivity appCompatActivity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentDeclinedInterface) {

    }
}
