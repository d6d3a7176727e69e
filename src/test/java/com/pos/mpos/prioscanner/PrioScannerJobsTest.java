/*
 * Robolectric tests run the scanner app's redemption jobs from sign-in to result screen through an
 * AppHarness, checking the outcome against the admissions that BackendServer.state() holds. Each
 * test sells passes through ScanSales and signs in, usually as the supplier cashier, who lands on
 * PrioScanner. A code then arrives by the ScannerDevice camera, the enter-code dialog, the
 * manual-redeem field or an NFC intent. The test asserts the screen in front, its texts and the
 * "ticket:state" strings built by states(). The scan and typeCode helpers end in settle(), so each
 * assertion runs against the screen the scanner handed over to. A few tests call app code
 * directly: the confirm and scan APIs with cancellation, the offline sync service, and
 * PrioScanner.enableDisableDateAndSlots.
 */
package com.pos.mpos.prioscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.zxing.BarcodeFormat;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.Sales;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PreAssignedVoucherActivity;
import com.pos.mpos.prioscanner.activity.PrioScanncerCssPassActivated;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerEarlyCheckInActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.activity.PrioTicketCancelActivity;
import com.pos.mpos.prioscanner.activity.priopass.PrioscannerPrioPassTicketListingActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.groupcheckin.activity.PrioScannerGroupCheckInDetailActivity;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.modal.groupcheckin.TicketDetail;
import com.pos.mpos.prioscanner.modal.OfflineConfirmedPassListModal;
import com.pos.mpos.prioscanner.modal.OfflineRedeemManager;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.prioscanner.scanner.PrioScannerPreAssigned;
import com.pos.mpos.prioscanner.service.SyncOfflineRedeemPasses;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.utils.ThemeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

/**
 * The scanning and redemption jobs, each run as the supplier cashier runs it: signed in
 * straight to the scanner (or from the dashboard's scan tile), the camera seeing a code, a typed
 * code or an NFC tag, on passes the backend stand-in sold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrioScannerJobsTest {
    /**
     * One harness per test, created in setUp and closed in tearDown; every helper and assertion
     * goes through it.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        ScannerDevice.prepare();
    }

    @After
    public void tearDown() {
        // The static VoucherException fields (flag, scanned voucher, partner) are set by the
        // manual-redeem test, so they are cleared here to keep them from leaking into the next
        // test.
        PrioScannerFragment.VoucherException.clearExceptionData();
        app.close();
    }

    private void signIn() {
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        // Passing a class to current() checks that this screen is in front, so signIn also asserts
        // that the supplier cashier goes straight to the scanner; the same call returns the
        // activity, as the slot test uses.
        app.current(PrioScanner.class);
    }

    /** The camera of the scanner in front sees the code; waits until the scanner hands over. */
    private void scan(String code) {
        // The code is shown to whatever activity is current, as a QR code, so a full URL or a bare
        // pass number both arrive as camera text.
        ScannerDevice.show(app.current(), code, BarcodeFormat.QR_CODE);
        settle();
    }

    /**
     * Waits for a screen change by reference: up to 3000 ms until follow() yields something other
     * than the screen before the action. Tests that expect to stay on PrioScanner after a scan
     * rely on this wait ending without a change.
     */
    private void settle() {
        Object before = app.current();
        app.idleUntil(() -> app.follow() != before, 3000);
        // A condition that is never true turns idleUntil into a plain 300 ms idle, giving the new
        // screen time to finish loading before assertions read it.
        app.idleUntil(() -> false, 300);
    }

    /** The admissions on a pass as the backend holds them: "ticket:state" (0 unused, 1 used) each, in order. */
    private static String states(String pass) {
        // Walks every order's units in the order the maps and lists give them, so the expected
        // strings below follow the order of the ScanSales.sell arguments; a pass with no units
        // gives an empty string.
        StringBuilder out = new StringBuilder();
        for (BackendState.Order order : BackendServer.state().orders.values()) {
            for (BackendState.Unit unit : order.units()) {
                if (pass.equals(unit.passNo)) {
                    // The separator is added only before a non-first entry, so two matching units
                    // give e.g. "2002:1 2001:0" with no leading or trailing space.
                    out.append(out.length() == 0 ? "" : " ").append(unit.line.ticketId).append(':').append(unit.state);
                }
            }
        }
        return out.toString();
    }

    @Test
    public void cameraScanRedeemsThePass() {
        // The boolean picks adult (true) or child (false), as the reservation test's comment and
        // the group test's "Child" choice show.
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q1", true));
        signIn();
        // The scanner keeps only what follows the last "/", so this URL redeems PASS-Q1 exactly as
        // the bare pass number would.
        scan("https://tickets.harbour-sightseeing.example/p/PASS-Q1");
        app.current(PrioScannerConfirmedActivity.class);
        app.waitForText("Maritime Museum");
        assertEquals("2002:1", states("PASS-Q1"));
        // Next on the result screen leads back to the scanner, which the following check requires
        // before another scan.
        app.click(R.id.llbtnNext);
        app.current(PrioScanner.class);
    }

    @Test
    public void distributorPicksTheSupplierCashierThenScansByNfc() {
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q2", false));
        // The distributor cashier does not land on the scanner; a shift must be started before the
        // dashboard's Scan tile, which asks which supplier cashier to scan for.
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Sales.startShift(app);
        app.clickText("Scan");
        app.clickText(AppHarness.SUPPLIER_CASHIER);
        app.current(PrioScanner.class);
        // Choosing the cashier in the list is what stores the supplier cashier on the signed-in
        // user.
        assertEquals(AppHarness.SUPPLIER_CASHIER, UserManager.getUser().getSupplierCashier().getEmail());
        // The tag reaches the scanner as a new intent rather than through the camera, so settle()
        // is called directly to wait for the hand-over.
        app.newIntent(ScannerDevice.nfcTag("PASS-Q2"));
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        assertEquals("2002:1", states("PASS-Q2"));
    }

    @Test
    public void expiredAndCountdownResultScreens() {
        // A reservation dated three days ago leads to the expired screen and leaves its admission
        // unused (state 0).
        ScanSales.sell(app, ScanSales.cruise("PASS-Q3", true, Sales.day(-3), "10:00", "11:00"));
        signIn();
        scan("PASS-Q3");
        app.current(MuseumExpiredTicketAfterScanActivity.class);
        app.waitForText("has expired");
        assertEquals("2001:0", states("PASS-Q3"));
        // a ticket valid for two hours once scanned, offering the cruise: its countdown and the extend question
        ScanSales.publish(app, ScanSales.MUSEUM, "is_scan_countdown", 1);
        ScanSales.publish(app, ScanSales.MUSEUM, "countdown_interval", "2:00");
        ScanSales.publish(app, ScanSales.MUSEUM, "upsell_ticket_ids", String.valueOf(ScanSales.CRUISE));
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q3C", true));
        app.click(R.id.llbtnNext);
        scan("PASS-Q3C");
        app.current(MuseumExpiredTicketAfterScanActivity.class);
        // Countdown tickets use the same result activity as expired ones, but show the interval
        // and the extend question, and the admission is redeemed (state 1).
        app.waitForText("2:00");
        app.waitForText("Do you want to extend this ticket?");
        assertEquals("2002:1", states("PASS-Q3C"));
    }

    @Test
    public void orderListingConfirmsTheChosenTicket() {
        // sell() returns the order id; both units share PASS-Q4, so scanning the order id opens
        // the ticket listing instead of redeeming straight away.
        String order = ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q4", true),
                ScanSales.cruise("PASS-Q4", true, Sales.day(1), "10:00", "11:00"));
        signIn();
        scan(order);
        app.current(PrioScannerTicketListingActivity.class);
        app.clickText("Adult");
        app.clickText("Yes");
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        // Only the ticket chosen as Adult and confirmed with Yes is used; the other unit on the
        // same pass stays 0.
        assertEquals("2002:1 2001:0", states("PASS-Q4"));
    }

    @Test
    public void countdownTicketIsExtendedAlsoOnADualScreen() {
        ScanSales.publish(app, ScanSales.CRUISE, "is_scan_countdown", 1);
        ScanSales.publish(app, ScanSales.CRUISE, "countdown_interval", "1:00");
        ScanSales.publish(app, ScanSales.CRUISE, "upsell_ticket_ids", String.valueOf(ScanSales.MUSEUM));
        // Empty date and times sell the cruise without a reservation; the second order is kept for
        // the dual-screen half of the test.
        String order = ScanSales.sell(app, ScanSales.cruise("PASS-Q5", true, "", "", ""));
        String second = ScanSales.sell(app, ScanSales.cruise("PASS-Q5D", true, "", "", ""));
        signIn();
        scan("PASS-Q5");
        // Answering Yes to the extend question makes the scanner ask for an order id, and scanning
        // this pass's own order shows the upsell price before a child ticket is paid in cash.
        app.click(R.id.btnYes);
        app.waitForText("Scan order ID");
        scan(order);
        app.waitForText("22.50");
        app.clickText("Child");
        app.clickText("Cash");
        settle();
        app.current(MuseumExpiredTicketAfterScanActivity.class);
        app.waitForText("Ticket valid");
        // The upsell adds a second used admission to the same pass, so the pass now lists two
        // units.
        assertEquals("2001:1 2002:1", states("PASS-Q5"));
        // on a multi-pane (dual screen) device the result and the upsell show beside the scanner
        ThemeUtil.setMultiPane(true);
        try {
            app.click(R.id.llbtnNext);
            scan("PASS-Q5D");
            // In multi-pane mode the result and the upsell appear beside the scanner, so
            // PrioScanner stays the current activity throughout, unlike the first half.
            app.current(PrioScanner.class);
            app.click(R.id.btnYes);
            app.waitForText("Scan order ID");
            scan(second);
            app.current(PrioScanner.class);
            app.clickText("Child");
            app.clickText("Cash");
            settle();
            assertEquals("2001:1 2002:1", states("PASS-Q5D"));
        } finally {
            ThemeUtil.setMultiPane(false);
        }
    }

    @Test
    public void cityCardsAreLinkedAndActivated() {
        ScanSales.publishCityCard(app);
        // Two city-card units on one pass, adult then child; scanning the pass opens the linking
        // scanner, and each card number scanned next is linked to one unit.
        ScanSales.sell(app, ScanSales.admission(ScanSales.CITY_CARD, "PASS-Q6", true), ScanSales.admission(ScanSales.CITY_CARD, "PASS-Q6", false));
        signIn();
        scan("PASS-Q6");
        app.current(PrioPrepaidCombiVoucherLinkedScanner.class);
        scan("0123456789012398");
        app.waitForText("Harbour City Card (Child)");
        scan("0123456789012399");
        app.current(PrioScanncerCssPassActivated.class);
        // Once the second card is linked, the activation screen reports both cards.
        app.waitForText("2 City card activated");
        // Collects each unit's linked card number with a trailing space, so the expected string
        // keeps the scan order and ends in a space.
        StringBuilder linked = new StringBuilder();
        for (BackendState.Order order : BackendServer.state().orders.values()) {
            for (BackendState.Unit unit : order.units()) {
                if ("PASS-Q6".equals(unit.passNo)) {
                    linked.append(unit.bleepPassNo).append(' ');
                }
            }
        }
        assertEquals("0123456789012398 0123456789012399 ", linked.toString());
    }

    @Test
    public void earlyAndLateReservationsAreLetIn() {
        // tomorrow's reservation of one adult and two children on one pass
        ScanSales.sell(app, ScanSales.cruise("PASS-Q7E", true, Sales.day(1), "10:00", "11:00"),
                ScanSales.cruise("PASS-Q7E", false, Sales.day(1), "10:00", "11:00"), ScanSales.cruise("PASS-Q7E", false, Sales.day(1), "10:00", "11:00"));
        // The second pass holds a cruise reservation that has already ended, which makes the
        // scanner offer to let the guest in anyway.
        ScanSales.sell(app, ScanSales.cruiseEnded("PASS-Q7L", 50));
        signIn();
        scan("PASS-Q7E");
        // Tomorrow's reservation opens the early check-in screen; confirming redeems all three
        // units on the pass at once.
        app.current(PrioScannerEarlyCheckInActivity.class);
        app.click(R.id.llConfirm);
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        assertEquals("2001:1 2001:1 2001:1", states("PASS-Q7E"));
        app.click(R.id.llbtnNext);
        scan("PASS-Q7L");
        app.waitForText("Allow");
        // The Allow button lets the late guest in, and the ended reservation is redeemed like an
        // early one.
        app.click(R.id.btnAllowToEnter);
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        assertEquals("2001:1", states("PASS-Q7L"));
    }

    @Test
    public void preAssignedVoucherAndAGroupOfThem() {
        // sellVouchers sells a voucher with no date yet, so scanning it opens the pre-assigned
        // voucher screen, where a date and slot are picked.
        ScanSales.sellVouchers(app, ScanSales.cruise("PASS-Q8", true, "", "", ""));
        signIn();
        scan("PASS-Q8");
        app.current(PreAssignedVoucherActivity.class);
        app.click(R.id.llVoucherDetails);
        ((android.widget.Spinner) app.dialog().findViewById(R.id.spDates)).setSelection(1); // tomorrow: today's slot may have ended
        app.follow();
        app.clickText("12:00 - 13:00");
        app.click(R.id.btnConfirm);
        app.click(R.id.llConfirm);
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        // Takes the first order in the backend's map, which holds only because PASS-Q8 is the
        // first sale of this test.
        BackendState.Unit unit = BackendServer.state().orders.values().iterator().next().units().get(0);
        assertEquals(BackendState.USED, unit.state);
        // The slot chosen in the dialog is written to the backend line, so its start time proves
        // the choice was kept.
        assertEquals("12:00", unit.line.fromTime);
        // a group: the voucher's cruise chosen from its ticket list, then the group's other vouchers scanned
        ScanSales.sellVouchers(app, ScanSales.cruise("PASS-Q8A", true, "", "", ""), ScanSales.admission(ScanSales.MUSEUM, "PASS-Q8A", true));
        ScanSales.sellVouchers(app, ScanSales.cruise("PASS-Q8B", false, "", "", ""));
        app.click(R.id.llbtnNext);
        scan("PASS-Q8A");
        app.current(PrioScannerTicketListingActivity.class);
        app.clickText("Adult");
        app.clickText("Yes");
        settle();
        // After the first voucher is picked from its list, the pre-assigned group screen stays
        // open for more vouchers; PASS-Q8B is scanned into it and the whole group is confirmed
        // together.
        app.current(PrioScannerPreAssigned.class);
        scan("PASS-Q8B");
        app.waitForText("PASS-Q8B");
        app.click(R.id.tvConfirmOrder);
        settle();
        app.current(PrioScanner.class);
        // Only the ticket chosen from the list is used on PASS-Q8A; the other voucher on that pass
        // stays 0.
        assertEquals("2001:1 2002:0", states("PASS-Q8A"));
        assertEquals("2001:1", states("PASS-Q8B"));
    }

    /** A voucher scanned into an emptied group while no day has a slot left gets the no-slots alert and is not queued. */
    @Test
    public void voucherWithNoSlotLeftIsNotQueued() {
        ScanSales.sellVouchers(app, ScanSales.cruise("PASS-Q10", true, "", "", ""), ScanSales.admission(ScanSales.MUSEUM, "PASS-Q10", true));
        ScanSales.sellVouchers(app, ScanSales.cruise("PASS-Q10B", true, "", "", ""));
        signIn();
        scan("PASS-Q10");
        app.current(PrioScannerTicketListingActivity.class);
        app.clickText("Adult");
        app.clickText("Yes");
        settle();
        app.current(PrioScannerPreAssigned.class);
        // The cross, confirmed with Yes, empties the group while keeping the pre-assigned screen
        // open.
        app.click(R.id.ivCross);
        app.clickText("Yes");
        // Marks the next seven days inactive in the realtime database, starting today, so the next
        // voucher finds no day with a slot.
        for (int day = 0; day < 7; day++) {
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference("ticket/availabilities/7001/" + Sales.day(day) + "/active").setValue(false);
        }
        // Idling lets the database change reach the app before the scan.
        app.idle();
        scan("PASS-Q10B");
        app.waitForText("No time slot is available");
        app.current(PrioScannerPreAssigned.class);
        // The static PreAssignedManager list stays empty, so the refused voucher was never queued.
        assertEquals(0, PreAssignedManager.getPreAssignedModels().size());
    }

    @Test
    public void groupCheckedInTogetherAndOneByOne() {
        // With this setting at 1 the scan opens the group check-in screen, and its single Confirm
        // redeems every unit on the pass.
        ScanSales.publish(app, ScanSales.MUSEUM, "show_group_checkin_listing", 1);
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q9", true),
                ScanSales.admission(ScanSales.MUSEUM, "PASS-Q9", true), ScanSales.admission(ScanSales.MUSEUM, "PASS-Q9", false));
        signIn();
        scan("PASS-Q9");
        app.current(PrioScannerGroupCheckInDetailActivity.class);
        for (int row : new int[]{R.id.llDay, R.id.llSpecific, R.id.llNonSpecificFrom, R.id.llNonSpecificTill}) {
            assertFalse(app.view(row).isShown()); // no reservation: no slot captions
        }
        app.clickText("Confirm");
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        assertEquals("2002:1 2002:1 2002:1", states("PASS-Q9"));
        // With the setting at 2 on the cruise, one ticket is picked from the group (here Child)
        // and only that unit is redeemed, as the expected "0 1" shows.
        ScanSales.publish(app, ScanSales.CRUISE, "show_group_checkin_listing", 2);
        ScanSales.sell(app, ScanSales.cruise("PASS-Q9B", true, "", "", ""), ScanSales.cruise("PASS-Q9B", false, "", "", ""));
        app.click(R.id.llbtnNext);
        scan("PASS-Q9B");
        app.current(PrioScannerGroupCheckInDetailActivity.class);
        app.clickText("Child");
        app.click(R.id.llConfirmParent);
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        assertEquals("2001:0 2001:1", states("PASS-Q9B"));
        // a checked-in group whose ticket carries no reserved count still gets its confirmation
        TicketDetail noCount = new TicketDetail();
        noCount.setPrice("12.50");
        app.launch(new Intent(AppHarness.app(), PrioScannerConfirmedActivity.class).putExtra(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN, new ArrayList<>(Arrays.asList(noCount))));
        app.current(PrioScannerConfirmedActivity.class);
    }

    @Test
    public void postPaidPassTicketConfirmedFromItsListAndItsDetail() {
        // a pass ticket is confirmed for today only: today's 14:00 cruise runs till 23:59, so it is open whenever this runs
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("ticket/availabilities/7001/" + Sales.day(0) + "/timeslots/2/to_time").setValue("23:59");
        // sellPass sells a PrioPass, so its scan opens the pass ticket listing, where each ticket
        // is confirmed on its own.
        ScanSales.sellPass(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q10", true),
                ScanSales.cruise("PASS-Q10", true, Sales.day(1), "12:00", "13:00"));
        signIn();
        scan("PASS-Q10");
        app.current(PrioscannerPrioPassTicketListingActivity.class);
        app.clickText("Maritime Museum");
        app.click(R.id.llConfirm);
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        // Confirming the museum ticket redeems only that unit; the pass's reserved cruise for
        // tomorrow stays 0.
        assertEquals("2002:1 2001:0", states("PASS-Q10"));
        app.click(R.id.llbtnNext);
        scan("PASS-Q10");
        // The cruise name is clicked twice, once in the pass's list and once on the screen it
        // leads to, before today's 14:00 slot is chosen and the amount raised.
        app.clickText("Canal cruise");
        app.clickText("Canal cruise");
        app.clickText("14:00");
        app.click(R.id.addAmount);
        app.click(R.id.llConfirm);
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        // Confirming today's cruise adds a third, used unit to the pass rather than using
        // tomorrow's reservation.
        assertEquals("2002:1 2001:0 2001:1", states("PASS-Q10"));
        List<BackendState.Unit> units = BackendServer.state().orders.values().iterator().next().units();
        // The new unit is the last in the order's list and carries the chosen 14:00 start.
        assertEquals("14:00", units.get(units.size() - 1).line.fromTime);
    }

    @Test
    public void passIsDeactivated() {
        ScanSales.sellPass(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q11", true));
        signIn();
        scan("PASS-Q11");
        // "Cancel scan" on the result screen leads to the cancel screen, where the pass is
        // deactivated after a Yes.
        app.clickText("Cancel scan");
        app.current(PrioTicketCancelActivity.class);
        app.click(R.id.lldeactivatePass);
        app.clickText("Yes");
        settle();
        assertTrue(BackendServer.state().deactivatedPasses.contains("PASS-Q11"));
    }

    @Test
    public void manualRedeemAndVoucherExceptionWithAPartner() {
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q12", true));
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Sales.startShift(app);
        app.clickText("Scan");
        app.clickText(AppHarness.SUPPLIER_CASHIER);
        // The manual redeem field replaces the camera: the typed code is checked and redeemed like
        // a scan.
        app.click(R.id.manualRedeemButton);
        app.type(R.id.edVoucherCode, "PASS-Q12");
        app.click(R.id.btnCheckCode);
        settle();
        app.current(PrioScannerConfirmedActivity.class);
        assertEquals("2002:1", states("PASS-Q12"));
        // a code the backend doesn't know: an exception for a partner, sold in the shop
        app.click(R.id.llbtnNext);
        app.click(R.id.manualRedeemButton);
        app.type(R.id.edVoucherCode, "HOTEL-7731");
        app.click(R.id.btnCheckCode);
        // An unknown code gets the not-valid answer, which then offers a partner search; typing
        // "City" lists the partner picked next.
        app.waitForText("Pass HOTEL-7731 is not valid");
        app.type(R.id.partnerReferenceInput, "City");
        app.clickText("City Hotel");
        app.clickText("Go to next");
        app.current(SellTicketActivity.class);
        // Going on to the shop records the exception in the static VoucherException fields that
        // tearDown clears.
        assertTrue(PrioScannerFragment.VoucherException.voucherException);
        assertEquals("HOTEL-7731", PrioScannerFragment.VoucherException.scannedVoucher);
        assertEquals("City Hotel", PrioScannerFragment.VoucherException.selectedPartner.getPartner_name());
    }

    @Test
    public void offlineRedemptionIsSyncedWhenBackOnline() {
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q13", true));
        signIn();
        // a pass redeemed while the device was offline, kept for the sync
        OfflineRedeemManager stored = new OfflineRedeemManager();
        stored.getOfflineConfirmedPassListModals().add(new OfflineConfirmedPassListModal("PASS-Q13", new ArrayList<>(), 0, ScanSales.MUSEUM, 20021, 0, "", 1));
        String key = AppHarness.app().getString(R.string.pref_key_ui_prio_offline_confirm_pass);
        Prefs.with(AppHarness.app()).save(key, stored);
        // Services are enabled before the connectivity broadcast, so the broadcast can start the
        // offline sync.
        app.withServices();
        AppHarness.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for the backend to show the pass redeemed; the stored list is then checked
        // separately because it is emptied after the answer.
        app.idleUntil(() -> app.follow() != null && states("PASS-Q13").equals("2002:1"), AppHarness.TIMEOUT_MS);
        assertEquals("2002:1", states("PASS-Q13"));
        app.idleUntil(() -> Prefs.with(AppHarness.app()).getObject(key, OfflineRedeemManager.class, null).getOfflineConfirmedPassListModals().isEmpty(), AppHarness.TIMEOUT_MS);
        assertTrue(Prefs.with(AppHarness.app()).getObject(key, OfflineRedeemManager.class, null).getOfflineConfirmedPassListModals().isEmpty());
        // a pass kept while the sync's request is under way is synced too, not dropped for the one confirmed
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q13A", true));
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-Q13B", true));
        // The same record object is reused: first only PASS-Q13A is saved and the service started,
        // then PASS-Q13B is added and saved while that request is under way.
        stored.getOfflineConfirmedPassListModals().clear();
        stored.getOfflineConfirmedPassListModals().add(new OfflineConfirmedPassListModal("PASS-Q13A", new ArrayList<>(), 0, ScanSales.MUSEUM, 20021, 0, "", 1));
        Prefs.with(AppHarness.app()).save(key, stored);
        Robolectric.buildService(SyncOfflineRedeemPasses.class).create().startCommand(0, 1);
        stored.getOfflineConfirmedPassListModals().add(new OfflineConfirmedPassListModal("PASS-Q13B", new ArrayList<>(), 0, ScanSales.MUSEUM, 20021, 0, "", 1));
        Prefs.with(AppHarness.app()).save(key, stored);
        // Waits for the stored list to empty; both passes redeemed proves the later entry was
        // synced as well rather than dropped.
        app.idleUntil(() -> Prefs.with(AppHarness.app()).getObject(key, OfflineRedeemManager.class, null).getOfflineConfirmedPassListModals().isEmpty(), AppHarness.TIMEOUT_MS);
        assertEquals("2002:1 2002:1", states("PASS-Q13A") + " " + states("PASS-Q13B"));
    }

    /** A confirm request (or a scan) cancelled while under way answers no one; one left alone is answered. */
    @Test
    public void cancelledConfirmRequestIsNotAnswered() throws Exception {
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-C1", true), ScanSales.admission(ScanSales.MUSEUM, "PASS-C2", true));
        signIn();
        List<String> heard = new ArrayList<>();
        com.pos.mpos.api.prioscanner.PrioScannerConfirmPassApi cancelled = new com.pos.mpos.utils.ApiHandler(app.current()).providePrioScannerConfirmPassApi();
        // Each request is cancelled right after it is sent; any callback from it would add its tag
        // to heard.
        cancelled.requestPrioScannerConfirmedPass(confirmRequest("PASS-C1"), answers(heard, "PASS-C1"));
        cancelled.cancelVolleyRequest();
        // a scan cancelled the same way
        com.pos.mpos.api.prioscanner.PrioScannerPassApi scan = new com.pos.mpos.utils.ApiHandler(app.current()).providePrioScannerPassApi();
        scan.requestPrioScannerPass(new org.json.JSONObject().put("pass_no", "PASS-C1"), scanAnswers(heard));
        scan.cancelVolleyRequest();
        // This confirm request is left alone and must answer.
        new com.pos.mpos.utils.ApiHandler(app.current()).providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(confirmRequest("PASS-C2"), answers(heard, "PASS-C2"));
        app.idleUntil(() -> heard.contains("PASS-C2"), AppHarness.TIMEOUT_MS);
        // Once PASS-C2 answers, a further wait of up to 2000 ms gives any late callback from a
        // cancelled request time to arrive before the list is checked.
        app.idleUntil(() -> heard.size() > 1, 2000);
        assertEquals(Arrays.asList("PASS-C2"), heard);
    }

    private static org.json.JSONObject confirmRequest(String pass) throws org.json.JSONException {
        // The request body is the Gson form of the same model the offline store keeps, turned into
        // a JSONObject.
        return new org.json.JSONObject(new com.google.gson.Gson().toJson(new OfflineConfirmedPassListModal(pass, new ArrayList<>(), 0, ScanSales.MUSEUM, 20021, 0, "", 1)));
    }

    private static com.pos.mpos.prioscanner.listener.ApiScanPassListener scanAnswers(List<String> heard) {
        // Every callback records "scan", so any answer from the cancelled scan, success or
        // failure, shows in heard.
        return new com.pos.mpos.prioscanner.listener.ApiScanPassListener() {
            public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal modal) { heard.add("scan"); }
            public void onSuccessScanPassWithTicketListing(com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal modal) { heard.add("scan"); }
            public void onSuccessScanPassWithPrioTicketListing(com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel ticketListingModel) { heard.add("scan"); }
            public void onFailureScannPass(String result) { heard.add("scan"); }
            public void onVolleyError(com.android.volley.VolleyError error) { heard.add("scan"); }
            public void onAuthorizationError(String message) { heard.add("scan"); }
            public void onCustomMessage(String message, int tag) { heard.add("scan"); }
        };
    }

    private static com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass answers(List<String> heard, String pass) {
        // Every callback records the pass number, so the list shows which confirm requests
        // answered in any way.
        return new com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass() {
            public void onConfirmedPass(ScannerModalWithoutTicketsListingModal confirmPassModal) { heard.add(pass); }
            public void onFailureConfirmPass(String message) { heard.add(pass); }
            public void onVolleyError(com.android.volley.VolleyError error) { heard.add(pass); }
            public void onAuthorizationError(String message) { heard.add(pass); }
            public void OnGroupCheckinConfirm(String message) { heard.add(pass); }
        };
    }

    /** The scanner keeps what follows the last "/" of a camera code (supplier cashier) and trims typed and scanned codes. */
    @Test
    public void codeTrimming() {
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-T1", true), ScanSales.admission(ScanSales.CRUISE, "PASS-T2", true));
        signIn();
        // Nothing but a space follows the last "/", so after trimming no code is left: the scanner
        // stays open and shows a toast.
        scan("https://tickets.harbour-sightseeing.example/p/ ");
        app.current(PrioScanner.class);
        assertEquals("Please scan a valid code", app.lastToast());
        // Spaces around the URL are trimmed before the part after the last "/" is taken, so
        // PASS-T1 is redeemed.
        scan(" https://tickets.harbour-sightseeing.example/p/PASS-T1 ");
        assertEquals("2002:1", states("PASS-T1"));
        app.click(R.id.llbtnNext);
        // The typed code's spaces are trimmed as well.
        typeCode("  PASS-T2  ");
        app.current(PrioScannerConfirmedActivity.class);
        assertEquals("2001:1", states("PASS-T2"));
    }

    /** What scan_pass answers picks the screen: not valid, already redeemed, an order's ticket list, a PrioPass's tickets. */
    @Test
    public void routingByTheScanAnswer() {
        String order = ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-R1", true), ScanSales.admission(ScanSales.CRUISE, "PASS-R2", true));
        ScanSales.sellPass(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-R3", true));
        signIn();
        // A code the backend does not know goes to the same result activity with a not-valid text.
        typeCode("PASS-R9");
        app.current(MuseumExpiredTicketAfterScanActivity.class);
        app.waitForText("Not valid");
        app.click(R.id.llbtnNext);
        // The first typed PASS-R1 redeems it; typing it again after Next gets the already-redeemed
        // screen.
        typeCode("PASS-R1");
        app.click(R.id.llbtnNext);
        typeCode("PASS-R1");
        app.current(MuseumExpiredTicketAfterScanActivity.class);
        app.waitForText("was already redeemed");
        app.click(R.id.llbtnNext);
        typeCode(order);
        app.current(PrioScannerTicketListingActivity.class);
        // Back from the order listing returns to the scanner without redeeming anything.
        app.back();
        app.current(PrioScanner.class);
        typeCode("PASS-R3");
        app.current(PrioscannerPrioPassTicketListingActivity.class);
    }

    /** Slots offered for a reservation: active days from today on, slots with room for the tickets. */
    @Test
    public void slotEnablingByDateAndCapacity() {
        signIn();
        // A count of 2 means a slot must have room for two tickets.
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount two = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
        two.setCount(2);
        ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> types = new ArrayList<>();
        types.add(two);
        // Worked case: yesterday is before today and dropped; tomorrow keeps 10:00 (40 free) but
        // loses 12:00 (40 minus 39 leaves 1, under 2) and 14:00 (no capacity); the day after is
        // inactive; so one day with one slot remains.
        List<SlotsPerDate> days = Arrays.asList(day(Sales.day(-1), true, slot("10:00", 40, 0)),
                day(Sales.day(1), true, slot("10:00", 40, 0), slot("12:00", 40, 39), slot("14:00", 0, 0)),
                day(Sales.day(2), false, slot("10:00", 40, 0)));
        List<SlotsPerDate> offered = app.current(PrioScanner.class).enableDisableDateAndSlots(days, types, 0, 0);
        assertEquals(1, offered.size());
        assertEquals(Sales.day(1), offered.get(0).getDate());
        assertEquals(1, offered.get(0).getTimeslots().size());
        assertEquals("10:00", offered.get(0).getTimeslots().get(0).getFrom_time());
    }

    private static SlotsPerDate day(String date, boolean active, TimeSlot... slots) {
        // The slots are copied into an ArrayList because Arrays.asList gives a fixed-size list,
        // and removing a slot from that would throw.
        SlotsPerDate day = new SlotsPerDate();
        day.setDate(date);
        day.setActive(active);
        day.setTimeslots(new ArrayList<>(Arrays.asList(slots)));
        return day;
    }

    private static TimeSlot slot(String from, long capacity, long booked) {
        TimeSlot slot = new TimeSlot();
        slot.setFrom_time(from);
        // The end time is derived from the start, e.g. "10:00" becomes "10:59"; every slot is
        // active, so only the date and the room decide what is offered.
        slot.setTo_time(from.replace(":00", ":59"));
        slot.setTotal_capacity(capacity);
        slot.setBookings(booked);
        slot.setIs_active(true);
        return slot;
    }

    /** Types the code into the scanner's "enter code" dialog; waits until the scanner hands over. */
    private void typeCode(String code) {
        // Opens the enter-code dialog from the scanner's menu; settle() then waits for the screen
        // the typed code leads to.
        app.menu(R.id.navEnterQrCode);
        app.type(R.id.edQRCode, code);
        app.click(R.id.doneButton);
        settle();
    }
}
