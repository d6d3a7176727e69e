/*
 * Builds the app's network request objects and passes most of them the Context stored at
 * construction. Each call returns a new instance, and nothing is cached, so two calls give two
 * separate request objects. The constructors decide what the checkout-aware builders receive. The
 * one-argument form leaves isCheckoutCalled false and the callback null. The two-argument form
 * leaves only the callback null. The timeout and retry constants are shared values that this class
 * itself never reads.
 */
package com.pos.mpos.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.api.AdyenPaymentApi;
import com.pos.mpos.api.BarCodeApi;
import com.pos.mpos.api.BookingDetailsApi;
import com.pos.mpos.api.CheckPriopassApi;
import com.pos.mpos.api.ConfirmOrderApi;
import com.pos.mpos.api.ExistingValidationApi;
import com.pos.mpos.api.LoginApi;
import com.pos.mpos.api.LogoutApi;
import com.pos.mpos.api.ManualPaymentApi;
import com.pos.mpos.api.POSPointSettingApi;
import com.pos.mpos.api.PriopassActivationApi;
import com.pos.mpos.api.RefundApi;
import com.pos.mpos.api.SearchBookingApi;
import com.pos.mpos.api.ThirdPartyTicketsApi;
import com.pos.mpos.api.cancelorder.CancelOrderApi;
import com.pos.mpos.api.cancelorder.PartiallyCancelTicketApi;
import com.pos.mpos.api.cancelorder.ScanPassApi;
import com.pos.mpos.api.gmtimeslotdetails.GMBookingTimeSlotsDetailsApi;
import com.pos.mpos.api.gmtimeslotdetails.GMbookingTimeSlotsListing;
import com.pos.mpos.api.gmtimeslotdetails.GMbookingTimeSlotsUpdate;
import com.pos.mpos.api.hostapp.HostAppSearchApi;
import com.pos.mpos.api.hostapp.activation.HostAppActivationApi;
import com.pos.mpos.api.hostapp.activation.HostAppGuestDetailsApi;
import com.pos.mpos.api.hostapp.activation.HostAppRemovePassApi;
import com.pos.mpos.api.hostapp.activation.HostAppUpdateGuestDetailsApi;
import com.pos.mpos.api.prioscanner.PrioScannerCheckBleepPassValid;
import com.pos.mpos.api.prioscanner.PrioScannerConfirmPassApi;
import com.pos.mpos.api.prioscanner.PrioScannerConfirmPostPaid;
import com.pos.mpos.api.prioscanner.PrioScannerDeactivateUserPass;
import com.pos.mpos.api.prioscanner.PrioScannerExtendedLinkedTicketApi;
import com.pos.mpos.api.prioscanner.PrioScannerExtendedTicketListingApi;
import com.pos.mpos.api.prioscanner.PrioScannerGetGroupCheckInTicketDetailApi;
import com.pos.mpos.api.prioscanner.PrioScannerGroupCheckInConfirmPassApi;
import com.pos.mpos.api.prioscanner.PrioScannerGroupCheckInRedeemPassApi;
import com.pos.mpos.api.prioscanner.PrioScannerMerchantLoginApi;
import com.pos.mpos.api.prioscanner.PrioScannerOrderDetailApi;
import com.pos.mpos.api.prioscanner.PrioScannerPassApi;
import com.pos.mpos.api.prioscanner.PrioScannerPostPaidListing;
import com.pos.mpos.api.prioscanner.PrioScannerPreAssignedConfirmPassApi;
import com.pos.mpos.api.prioscanner.PrioScannerUpsellTypesApi;
import com.pos.mpos.api.reservecapacity.ReserveCapacityApi;
import com.pos.mpos.api.shift.sales.SalesDetailsApi;
import com.pos.mpos.api.shift.scan.ScanDetailsApi;

public class ApiHandler {

    /**
     * Passed to every context-taking builder below and held as long as the handler lives, so an
     * Activity given here stays referenced for that time.
     */
    private Context context;
    /**
     * Forwarded only to ConfirmOrderApi, and to ThirdPartyTicketsApi when an update is requested;
     * it stays false unless a constructor sets it.
     */
    private boolean isCheckoutCalled;
    /**
     * Package-private callback, forwarded only on the isUpdateNeeded paths; it is null when one of
     * the shorter constructors built this handler.
     */
    UpdateCheckOutCalled updateCheckOutCalled;

    /**
     * 15000 ms is 15 seconds; the Adyen value, 150000 ms, is ten times that, 150 seconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 15000;
    public static final int DEFAULT_TIMEOUT_MS_ADYEN = 150000;
    public static final int DEFAULT_MAX_RETRIES = 0;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    public ApiHandler(Context context, boolean isCheckoutCalled) {
        this.context = context;
        this.isCheckoutCalled = isCheckoutCalled;
    }

    public ApiHandler(Context context) {
        this.context = context;
    }

    public ApiHandler(Context context, boolean isCheckoutCalled, UpdateCheckOutCalled updateCheckOutCalled) {
        this.context = context;
        this.isCheckoutCalled = isCheckoutCalled;
        this.updateCheckOutCalled = updateCheckOutCalled;
    }

    /**
     * The host-app and GM builders take no context, so they behave the same whichever constructor
     * made this handler.
     */
    public HostAppRemovePassApi getHostAppRemovePassApi() {
        return new HostAppRemovePassApi();
    }

    public HostAppGuestDetailsApi getHostAppGuestDetailsApi() {
        return new HostAppGuestDetailsApi();
    }

    public HostAppUpdateGuestDetailsApi getHostAppUpdateGuestDetailsApi() {
        return new HostAppUpdateGuestDetailsApi();
    }

    public HostAppActivationApi getHostAppActivateApi() {
        return new HostAppActivationApi();
    }

    public GMBookingTimeSlotsDetailsApi getGMBookingTimeSlotsDetailsApi() {
        return new GMBookingTimeSlotsDetailsApi();
    }

    public GMbookingTimeSlotsListing getGMBookingTimeSlotsListingApi() {
        return new GMbookingTimeSlotsListing();
    }

    public GMbookingTimeSlotsUpdate getGMBookingTimeSlotsUpdateApi() {
        return new GMbookingTimeSlotsUpdate();
    }

    public HostAppSearchApi getHostAppSearchApi() {
        return new HostAppSearchApi();
    }

    public ManualPaymentApi provideManualPaymentApiInstance() {
        return new ManualPaymentApi(context);
    }

    /**
     * Static, so callers can build it without an ApiHandler; it uses the Context passed in here,
     * not the stored field.
     */
    public static AdyenPaymentApi provideAdyenPaymentApi(Context context) {
        return new AdyenPaymentApi(context);
    }

    /**
     * Requires an AppCompatActivity rather than any Context, so it is built from the argument and
     * never from the stored context field.
     */
    public static ScanPassApi provideScanPassApi(AppCompatActivity context) {
        return new ScanPassApi(context);
    }

    /**
     * Both branches pass isCheckoutCalled; only true also adds updateCheckOutCalled. Example: new
     * ApiHandler(ctx, true).provideConfirmOrderApiInstance(true) passes true and a null callback,
     * because that constructor never sets one.
     */
    public ConfirmOrderApi provideConfirmOrderApiInstance(boolean isUpdateNeeded) {
        if (isUpdateNeeded) {
            return new ConfirmOrderApi(context, isCheckoutCalled, updateCheckOutCalled);
        }
        return new ConfirmOrderApi(context, isCheckoutCalled);
    }

    public PriopassActivationApi providePriopassActivationApiInstance() {
        return new PriopassActivationApi(context);
    }

    /**
     * Unlike ConfirmOrderApi, the false branch passes only the context, so the checkout flag
     * reaches ThirdPartyTicketsApi only when isUpdateNeeded is true.
     */
    public ThirdPartyTicketsApi provideThirdPartyTicketsApiInstance(boolean isUpdateNeeded) {
        if (isUpdateNeeded) {
            return new ThirdPartyTicketsApi(context, isCheckoutCalled, updateCheckOutCalled);
        }
        return new ThirdPartyTicketsApi(context);
    }

    /**
     * From here to the end, each builder takes only the stored context, so the checkout flag and
     * callback never reach these requests.
     */
    public ExistingValidationApi provideExistingValidationApi() {
        return new ExistingValidationApi(context);
    }

    public RefundApi provideRefundApi() {
        return new RefundApi(context);
    }

    public POSPointSettingApi providePOSPointSettingApi() {
        return new POSPointSettingApi(context);
    }

    public BarCodeApi provideBarCodeApi() {
        return new BarCodeApi(context);
    }

    public BookingDetailsApi provideBookingDetailsApi() {
        return new BookingDetailsApi(context);
    }

    public SearchBookingApi provideSearchBookingApi() {
        return new SearchBookingApi(context);
    }

    /**
     * Each PrioScanner builder returns its own request object, and these objects share nothing
     * through this handler but the context.
     */
    public PrioScannerMerchantLoginApi providePrioScannerMerchantLoginApi() {
        return new PrioScannerMerchantLoginApi(context);
    }

    public PrioScannerOrderDetailApi providePrioScannerOrderDetailApi() {
        return new PrioScannerOrderDetailApi(context);
    }

    public PrioScannerUpsellTypesApi providePrioScannerUpsellTypesApi() {
        return new PrioScannerUpsellTypesApi(context);
    }

    public PrioScannerPassApi providePrioScannerPassApi() {
        return new PrioScannerPassApi(context);
    }

    public PrioScannerPostPaidListing providePrioScannerPostPaidListing() {
        return new PrioScannerPostPaidListing(context);
    }

    public PrioScannerDeactivateUserPass providePrioScannerDeactivateUserPass() {
        return new PrioScannerDeactivateUserPass(context);
    }

    public PrioScannerConfirmPostPaid providePrioScannerConfirmPostPaid() {
        return new PrioScannerConfirmPostPaid(context);
    }

    public PrioScannerConfirmPassApi providePrioScannerConfirmPassApi() {
        return new PrioScannerConfirmPassApi(context);
    }

    public CheckPriopassApi provideCheckPriopassApi() {
        return new CheckPriopassApi(context);
    }

    public PrioScannerPreAssignedConfirmPassApi providePrioScannerPreAssignedConfirmPassApi() {
        return new PrioScannerPreAssignedConfirmPassApi(context);
    }

    public PrioScannerGetGroupCheckInTicketDetailApi providePrioScannerGetGroupCheckInTicketDetailApi() {
        return new PrioScannerGetGroupCheckInTicketDetailApi(context);
    }

    public PrioScannerGroupCheckInConfirmPassApi providePrioScannerGroupCheckInConfirmPassApi() {
        return new PrioScannerGroupCheckInConfirmPassApi(context);
    }

    public PrioScannerGroupCheckInRedeemPassApi providePrioScannerGroupCheckInRedeemPassApi() {
        return new PrioScannerGroupCheckInRedeemPassApi(context);
    }

    /**
     * The cancellation builders, partial and whole-order, are independent; choosing between them
     * is left to the caller.
     */
    public PartiallyCancelTicketApi providePartiallyCancelTicketApi() {
        return new PartiallyCancelTicketApi(context);
    }

    public CancelOrderApi provideCancelOrderApi() {
        return new CancelOrderApi(context);
    }

    public SalesDetailsApi provideSalesDetailsApi() {
        return new SalesDetailsApi(context);
    }


    public ScanDetailsApi provideScanDetailsApi() {
        return new ScanDetailsApi(context);
    }

    /**
     * Login and logout are built like the other requests, so one handler can produce both in any
     * order.
     */
    public LogoutApi provideLogoutApiInstance() {
        return new LogoutApi(context);
    }

    public LoginApi provideLoginApiInstance() {
        return new LoginApi(context);
    }

    public PrioScannerCheckBleepPassValid providePrioScannerCheckBleepPassValid() {
        return new PrioScannerCheckBleepPassValid(context);
    }

    public PrioScannerExtendedTicketListingApi providePrioScannerExtendedTicketListing() {
        return new PrioScannerExtendedTicketListingApi(context);
    }

    public PrioScannerExtendedLinkedTicketApi providePrioScannerExtendedLinkedTicketApi() {
        return new PrioScannerExtendedLinkedTicketApi(context);
    }

    public ReserveCapacityApi provideReserveCapacityApi() {
        return new ReserveCapacityApi(context);
    }

}
