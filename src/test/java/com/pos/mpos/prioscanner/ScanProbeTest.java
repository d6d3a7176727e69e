package com.pos.mpos.prioscanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanProbeTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void dump(String tag) {
        System.out.println("PROBE " + tag + " " + app.current() + "\n" + app.visibleText() + "\ntoast " + app.lastToast());
    }

    private void typeCode(String code) {
        app.menu(com.pos.mpos.R.id.navEnterQrCode);
        app.type(com.pos.mpos.R.id.edQRCode, code);
        app.click(com.pos.mpos.R.id.doneButton);
        app.idleUntil(() -> !(app.follow() instanceof com.pos.mpos.prioscanner.scanner.PrioScanner), 8000);
    }

    @org.junit.Ignore @Test
    public void probe() {
        ScannerDevice.prepare();
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-M-1", true));
        ScanSales.sell(app, ScanSales.cruise("PASS-C-OLD", true, ScanSales.day(-1), "10:00", "11:00"));
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        typeCode("PASS-M-1");
        dump("typed");
        app.click(com.pos.mpos.R.id.llbtnNext);
        dump("next");
        typeCode("PASS-M-1");
        dump("again");
        app.click(com.pos.mpos.R.id.llbtnNext);
        typeCode("NOPE-1");
        dump("unknown");
        app.click(com.pos.mpos.R.id.llbtnNext);
        typeCode("PASS-C-OLD");
        dump("expired");
    }

    private void showCode(String code) {
        ScannerDevice.show(app.current(), code, com.google.zxing.BarcodeFormat.QR_CODE);
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
    }

    @Test
    public void probeEarlyLate() {
        ScannerDevice.prepare();
        ScanSales.sell(app, ScanSales.cruise("PASS-E-1", true, ScanSales.day(1), "10:00", "11:00"));
        ScanSales.sell(app, ScanSales.cruiseEnded("PASS-LT-1", 50));
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        showCode("PASS-E-1");
        dump("early");
        try { app.click(com.pos.mpos.R.id.btnAllowToEnter); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("earlydone");
        try { app.click(com.pos.mpos.R.id.llbtnNext); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        showCode("PASS-LT-1");
        dump("late");
        try { app.click(com.pos.mpos.R.id.btnAllowToEnter); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("latedone");
    }

    @Test
    public void probeGroupListing() {
        ScannerDevice.prepare();
        ScanSales.publish(app, ScanSales.MUSEUM, "show_group_checkin_listing", 1);
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-GL-1", true), ScanSales.admission(ScanSales.MUSEUM, "PASS-GL-2", true), ScanSales.admission(ScanSales.MUSEUM, "PASS-GL-3", false));
        ScanSales.sellPass(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-PP-1", true), ScanSales.cruise("PASS-PP-1", true, ScanSales.day(1), "12:00", "13:00"));
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        showCode("PASS-GL-1");
        dump("grouplisting");
        app.back();
        showCode("PASS-PP-1");
        dump("postpaid");
    }

    @org.junit.Ignore @Test
    public void probeCityCard() {
        ScannerDevice.prepare();
        ScanSales.publishCityCard(app);
        String order = ScanSales.sell(app, ScanSales.admission(ScanSales.CITY_CARD, "PASS-CC-1", true));
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        showCode("PASS-CC-1");
        dump("linked");
        showCode("0123456789012345");
        dump("activated");
        try { app.click(com.pos.mpos.R.id.btnYes); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("orderscan");
        try { showCode(order); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        dump("upsell");
        try { app.clickText("Print"); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        dump("printed");
        try { app.clickText("Cash"); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("extended");
        try { app.clickText("Print"); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        dump("extprinted");
    }

    @org.junit.Ignore @Test
    public void probeVoucher() {
        ScannerDevice.prepare();
        ScanSales.sellVouchers(app, ScanSales.cruise("PASS-V-1", true, "", "", ""));
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        showCode("PASS-V-1");
        dump("voucher");
        try { app.click(com.pos.mpos.R.id.llVoucherDetails); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 2000);
        dump("slots");
        try { app.clickText("12:00 - 13:00"); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        dump("slotpicked");
        try { app.click(com.pos.mpos.R.id.btnConfirm); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        dump("slotconfirmed");
        try { app.click(com.pos.mpos.R.id.llConfirm); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("vouchered");
    }

    @org.junit.Ignore @Test
    public void probeGroupAndListing() {
        ScannerDevice.prepare();
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-G-1", true), ScanSales.admission(ScanSales.MUSEUM, "PASS-G-2", true), ScanSales.admission(ScanSales.MUSEUM, "PASS-G-3", false));
        String order = ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-L-1", true), ScanSales.cruise("PASS-L-1", true, ScanSales.day(1), "10:00", "11:00"));
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        showCode("PASS-G-1");
        dump("done");
        try { app.click(com.pos.mpos.R.id.llbtnGroupCheckIn); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("group");
        try { app.click(com.pos.mpos.R.id.btnAllowGroupToEnter); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("groupdone");
        try { app.click(com.pos.mpos.R.id.llbtnNext); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        showCode(order);
        dump("listing");
        try { app.clickText("Adult"); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        dump("confirmq");
        try { app.clickText("Yes"); } catch (Throwable e) { System.out.println("PROBE err " + e); }
        app.idleUntil(() -> { app.follow(); return false; }, 3000);
        dump("listingdone");
    }

    @org.junit.Ignore @Test
    public void probeDistributor() {
        ScannerDevice.prepare();
        ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-M-2", false));
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        dump("dash");
        app.clickText("Start shift");
        app.idleUntil(() -> app.dialog() == null, 8000);
        dump("shift");
        try { app.clickText("Scan"); } catch (AssertionError e) { System.out.println("PROBE noclick " + e.getMessage().substring(0, 100)); }
        dump("select");
        try { app.clickText(AppHarness.SUPPLIER_CASHIER); } catch (AssertionError e) { System.out.println("PROBE noclick2 " + e.getMessage().substring(0, 100)); }
        dump("scanner");
        android.content.Intent nfc = ScannerDevice.nfcTag("PASS-M-2");
        System.out.println("PROBE adapter " + android.nfc.NfcAdapter.getDefaultAdapter(AppHarness.app()));
        android.nfc.Tag tg = nfc.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
        System.out.println("PROBE ndef " + android.nfc.tech.Ndef.get(tg) + " " + android.nfc.tech.Ndef.get(tg).getCachedNdefMessage());
        app.newIntent(nfc);
        app.idleUntil(() -> !(app.follow() instanceof com.pos.mpos.prioscanner.scanner.PrioScanner), 8000);
        dump("nfc");
    }
}
