/*
 * Builds a registry of payment terminal options once and returns the same map on later calls. The
 * map is keyed by string id. Adyen is added first. An RP2000 terminal follows only when the app
 * reports RP2000 use and the printer service can be obtained. Network International comes last.
 * The LinkedHashMap keeps this insertion order for anyone iterating it.
 */
package com.pos.mpos.auth.model;

import com.tormerix.services.ServiceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.payment.checkout.RP2000L.RP2000LPayment;
import com.pos.mpos.shop.payment.checkout.methods.AdyenPayment;
import com.pos.mpos.shop.payment.checkout.methods.NetworkInternationalPayment;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;

import java.util.LinkedHashMap;

public final class PaymentTerminals {
    public static final String ADYENPAYMENTPROVIDER = "1";
    public static final String INTERNATIONALNETWORKPAYMENTPROVIDER = "2";
    public static final String RP2000LPAYMENTPROVIDER = "3";
    public static final String SUMUPPAYMENTPROVIDER = "4";
    /**
     * Static and shared across the app; callers receive this live map itself, so any change they
     * make is seen by every later caller.
     */
    private static LinkedHashMap<String,PaymentTerminal> paymentTerminals = new LinkedHashMap<>();
    public static LinkedHashMap<String,PaymentTerminal> getPaymentTerminals() {
        // Filling is keyed on emptiness rather than a flag, so if a caller clears the returned
        // map, the next call rebuilds all entries.
        if(paymentTerminals.size()==0){
            AdyenPayment.DebitCard adyenPayment=new AdyenPayment.DebitCard();
            adyenPayment.setId(ADYENPAYMENTPROVIDER);
            adyenPayment.setTerminalType(PaymentTerminal.TerminalType.ADYEN);
            adyenPayment.setName(VenueApp.getAppContext().getString(R.string.adyenpayment_name));
            paymentTerminals.put(adyenPayment.getId(),adyenPayment);
            // When RP2000 is not in use, the map holds only two entries, Adyen ("1") and Network
            // International ("2").
            if(VenueApp.isUsingRP2000()) {
                try {
                    // Throws if the RP2000 printer service is not available
                    ServiceManager.getInstence().getPrinter();
                    RP2000LPayment rp2000LPayment = new RP2000LPayment();
                    rp2000LPayment.setId(RP2000LPAYMENTPROVIDER);
                    rp2000LPayment.setTerminalType(PaymentTerminal.TerminalType.RPP2000);
                    rp2000LPayment.setName(VenueApp.getAppContext().getString(R.string.rp2000_payment_name));
                    paymentTerminals.put(rp2000LPayment.getId(), rp2000LPayment);
                }catch (Exception e)
                {
                    // A failed printer lookup skips only the RP2000 entry; it is logged and
                    // reported to Crashlytics, and Network International is still added afterward.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            NetworkInternationalPayment networkInternationalPayment=new NetworkInternationalPayment();
            networkInternationalPayment.setId(INTERNATIONALNETWORKPAYMENTPROVIDER);
            networkInternationalPayment.setTerminalType(PaymentTerminal.TerminalType.NETWORK_INTERNATIONAL);
            networkInternationalPayment.setName(VenueApp.getAppContext().getString(R.string.network_international_payment_name));
            paymentTerminals.put(networkInternationalPayment.getId(),networkInternationalPayment);

        }
        return paymentTerminals;
    }
}
