/*
 * Drives Rongta receipt printers over either Wi-Fi or Bluetooth behind one Printer subclass. The
 * constructor maps the receipt, shift and cancel-receipt print types to format ids 2, 3 and 4, and
 * each of them calls print, which forwards to the static currentPrinter. connect picks that
 * delegate from the local Wi-Fi preference and reuses it while the preference names the same
 * transport, so connect must run before any print. The Wi-Fi delegate opens a driver socket on a
 * worker thread and writes the chosen format's sections. The Bluetooth delegate goes through
 * system activities whose results return via onResult, and builds a receipt with totals itself.
 */
package com.pos.mpos.printing.rongta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.WIFI.WifiPrintDriver;
import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mocoo.hang.rtprinter.driver.BarcodeType;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.LocaleUtil;

import java.util.concurrent.ExecutionException;

/**
 * Connect outcomes go to the inherited connectCallBack and print outcomes to the PrintCallBack
 * passed in. For both transports these usually arrive on a worker thread rather than the main
 * thread.
 */
public class RongtaPrinter extends Printer {

    private static final String TAG = "RongtaPrinter";

    // Default
    private static boolean wifiDefault = true;
    /**
     * Shared by every RongtaPrinter instance and set only in getCurrentPrinterConnectionType, so
     * print and onResult need an earlier connect. A reused delegate stays bound to the outer
     * RongtaPrinter that created it, and reads that instance's formats and settings.
     */
    private static IRongtaPrinter currentPrinter;

    /**
     * The ids 2, 3 and 4 are keys into printerFormats, and each transport looks the format up by
     * that id when it prints.
     */
    public RongtaPrinter() {
        addPrinterType(PrinterType.RECEIPT, new Receipt());
        addPrinterType(PrinterType.SHIFT, new Shift());
        addPrinterType(PrinterType.CANCEL_RECEIPT, new CancelReceipt());
    }

    /**
     * Valid only while the Bluetooth delegate is current, since the cast fails for the Wi-Fi one.
     * Results for request codes 21 and 22 must be handed here so the Bluetooth connect flow can
     * continue.
     */
    public static void onResult(int requestCode, int resultCode, Intent data, Activity activity) {
        ((Bluetooth) currentPrinter).onResult(requestCode, resultCode, data, activity);
    }

    /**
     * Example: with the preference unset, wifiDefault selects Wi-Fi. If currentPrinter is already
     * a WIFI it is kept, along with its open driver. Otherwise a new one replaces it, and its
     * constructor stores connection type 1 and the saved address. Setting the preference to false
     * yields a new Bluetooth delegate on the next connect.
     */
    private IRongtaPrinter getCurrentPrinterConnectionType(Context context) {
        SharedPreferences sharedPreferences = (SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        if (sharedPreferences.getBoolean(context.getString(R.string.pref_key_printer_rongta_connectiontype_wifi), wifiDefault)) {
            if (!(currentPrinter instanceof WIFI))
                currentPrinter = new WIFI(context);
        } else if (!(currentPrinter instanceof Bluetooth))
            currentPrinter = new Bluetooth(context);
        return currentPrinter;
    }

    /**
     * Forwards to whichever delegate the last connect chose, and the id selects the PrinterFormat
     * to print.
     */
    public void print(int id, PrintCallBack printCallBack) {
        currentPrinter.print(id,printCallBack);
    }

    @Override
    protected void connect(Activity activity, boolean showDeviceList) {
        // Must run first so that currentPrinter matches the saved transport before the delegate's
        // connect is called.
        getCurrentPrinterConnectionType(activity);
        currentPrinter.connect(activity, showDeviceList);
    }

    public interface IRongtaPrinter {
        void print(int id,PrintCallBack printCallBack);

        void connect(Activity activity, boolean showDeviceList);
    }

    /**
     * Keeps one WifiPrintDriver per delegate. It is created on the first connect and reused after
     * that, and print decides whether to write from its IsNoConnection state.
     */
    private class WIFI implements IRongtaPrinter {

        /**
         * Bound to the main looper, so driver messages are handled on the UI thread whichever
         * thread builds this delegate.
         */
        private final Handler mHandler = new RongtaHandler();

        // Message types sent from the Rongta Print Service Handler
        private static final int MESSAGE_STATE_CHANGE = 1;
        private static final int MESSAGE_READ = 2;
        private static final int MESSAGE_WRITE = 3;
        private static final int MESSAGE_TOAST = 4;
        private WifiPrintDriver wifiSocket = null;

        private void printQRCode(String onlineQRCode) {
            wifiSocket.AddCodePrint(8, onlineQRCode);

        }

        /**
         * Integer.parseInt throws NumberFormatException if the saved port text is not a whole
         * number, and an unset port becomes 0.
         */
        WIFI(Context context) {
            RongtaPrinter.this.setConnectionType(1);
            SharedPreferences sharedPreferences = (SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            RongtaPrinter.this.setPortAddress(sharedPreferences.getString(context.getString(R.string.pref_key_printer_rongta_ip), ""));
            RongtaPrinter.this.setPortNumber(Integer.parseInt(sharedPreferences.getString(context.getString(R.string.pref_key_printer_rongta_port), "0")));
        }

        @Override
        public void connect(final Activity activity, boolean showDeviceList) {
            // The address is read again, as it may have changed in the settings since the last connect
            SharedPreferences sharedPreferences = (SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            RongtaPrinter.this.setPortAddress(sharedPreferences.getString(activity.getString(R.string.pref_key_printer_rongta_ip), ""));
            RongtaPrinter.this.setPortNumber(Integer.parseInt(sharedPreferences.getString(activity.getString(R.string.pref_key_printer_rongta_port), "0")));
            // The socket open and both callbacks run on this new thread, so connectCallBack
            // receivers must not assume they are on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Created once and kept, so a reconnect reuses the same driver and handler
                    // with the refreshed address and port.
                    if (wifiSocket == null)
                        wifiSocket = new WifiPrintDriver(activity, mHandler);

                    // A false result is reported as connect failure -999. Both outcomes go only
                    // through the inherited connectCallBack.
                    boolean status = wifiSocket.WIFISocket(getPortAddress(), getPortNumber());
                    if (status) {
                        Log.i(TAG, activity.getString(R.string.rongta_connection_connected));
                        connectCallBack.onConnectSuccess();
                    } else {
                        FirebaseCrashlytics.getInstance().log(Log.ERROR + TAG + activity.getString(R.string.printer_connected_to_failed));
                        connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
                    }
                }
            }).start();
        }

        @Override
        public void print(final int id, final PrintCallBack printCallBack) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writes only when a driver exists and reports a connection. Otherwise failure
                    // -1 is reported without sending anything.
                    if (wifiSocket != null && !wifiSocket.IsNoConnection()) {
                        sendPrintTask(getOuterPrinter().printerFormats.get(id));
                        // The connection is checked again after writing, so a link lost during the
                        // job is reported as failure -1 instead of success.
                        if (wifiSocket.IsNoConnection())
                            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                        else
                            printCallBack.onPrintSuccess();
                    } else {
                        FirebaseCrashlytics.getInstance().log(Log.ERROR + TAG + "Rongta is not connected, Please call connect(); first!");
                        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                    }
                }
            }).start();
        }

        private void printImage() {
            try {
                WifiPrintDriver.printParameterSet(new byte[]{});
                WifiPrintDriver.printParameterSet(new byte[]{});
                Bitmap bitmap = Glide.with(VenueApp.getAppContext()).asBitmap().load(R.drawable.logo_default).into(100, 100).get();
                WifiPrintDriver.printByteData(Utils.getReadBitMapBytes(bitmap));
                WifiPrintDriver.printString("");
                WifiPrintDriver.printParameterSet(new byte[]{});
                WifiPrintDriver.printParameterSet(new byte[]{});
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sections go out in receipt order between Begin and CutPaper: header, cashier details,
         * order details and order lines, then the footer and a closing line break.
         */
        private void sendPrintTask(PrinterFormat printerFormat) {
            wifiSocket.Begin();
            wifiSocket.WIFI_Write(printerFormat.getHeader());
            wifiSocket.WIFI_Write(printerFormat.getCashierDetails());
            wifiSocket.WIFI_Write(printerFormat.getOrderDetails());
            wifiSocket.WIFI_Write(printerFormat.getOrderLines());
            printQRCode("");
            printQRCode("");
            printQRCode("");
            wifiSocket.WIFI_Write(printerFormat.getFooter());
            wifiSocket.WIFI_Write("\r\n");// 基本换行语句
            wifiSocket.CutPaper();
        }

        /**
         * Its cases only log or ignore the message and never change the connected flag, so Wi-Fi
         * connection status comes from the driver's IsNoConnection alone.
         */
        private class RongtaHandler extends Handler {
            RongtaHandler() {
                super(Looper.getMainLooper());
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_STATE_CHANGE:
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                        switch (msg.arg1) {
                            case 0:
                                break;
                            case 1:
                                break;
                        }
                        break;
                    case MESSAGE_WRITE:

                        break;
                    case MESSAGE_READ:
                        byte[] readBuf = (byte[]) msg.obj;

                        break;
                    case MESSAGE_TOAST:
                        break;
                }
            }
        }

        /**
         * Gives code inside this delegate the outer printer whose printerFormats hold the entries
         * for ids 2, 3 and 4.
         */
        final RongtaPrinter getOuterPrinter() {
            return RongtaPrinter.this;
        }
    }

    /**
     * Called through the Printer base by type. The job goes to whichever delegate is current, so
     * connect must already have run.
     */
    class Receipt implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            RongtaPrinter.this.print(2,printCallBack);
        }

    }

    class Shift implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            RongtaPrinter.this.print(3,printCallBack);
        }

    }

    class CancelReceipt implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            RongtaPrinter.this.print(4,printCallBack);
        }

    }

    /**
     * Holds the driver singleton, the adapter and the chosen device. The driver and adapter are
     * set only by a connect from SettingsActivity, and onResult relies on both being present.
     */
    public class Bluetooth implements IRongtaPrinter {

        // Intent request codes
        public static final int REQUEST_CONNECT_DEVICE = 21;
        /**
         * Both request codes are matched in onResult, so they must not clash with other request
         * codes handled by the same activity.
         */
        public static final int REQUEST_ENABLE_BT = 22;

        // Debugging
        private static final boolean D = true;

        // Member fields
        private HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
        /**
         * Set by checkAvailable. A null value means the device has no Bluetooth adapter.
         */
        private BluetoothAdapter mBluetoothAdapter = null;
        /**
         * Set from the address returned by the device list. The state handler reads its name when
         * the connection changes.
         */
        private BluetoothDevice device;
        /**
         * The context this delegate was created with, used for strings, resources and toasts for
         * as long as the delegate is reused.
         */
        private Context context;

        public BluetoothDevice getDevice() {
            return device;
        }

        /**
         * Private, so only the outer class creates it. It stores connection type 7 on the outer
         * printer.
         */
        private Bluetooth(Context context) {
            this.context = context;
            RongtaPrinter.this.setConnectionType(7);
        }

        /**
         * 更新连接蓝牙设备后的活动状态
         *
         * @param requestCode 蓝牙事件响应标识
         * @param resultCode  已响应蓝牙请求的结果状态
         * @param data         {@link Intent} 以状态为RESULT_OK的逐个蓝牙响应请求的来电数据。
         */
        public void onResult(int requestCode, int resultCode, Intent data, Activity activity) {
            if (D)
                Log.d(TAG, "onActivityResult " + resultCode);
            // Results for any other request code are ignored.
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    // 当DeviceListActivity返回设备的MAC地址
                    if (resultCode == Activity.RESULT_OK) {
                        // The chosen MAC address becomes a BluetoothDevice, and the driver is
                        // started before connecting to it. The connection result arrives later
                        // through BluetoothHandler, not through connectCallBack.
                        String address = data.getExtras()
                                .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        // 获取BLuetoothDevice对象
                        device = mBluetoothAdapter.getRemoteDevice(address);
                        // 试着连接设备
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                    break;
                // Once the user has enabled Bluetooth, connectToDevice opens the device list only
                // if the driver is not yet connected.
                case REQUEST_ENABLE_BT:
                    // 当请求蓝牙设备响应返回时
                    if (resultCode == Activity.RESULT_OK) {
                        // 蓝牙已经开启，进行后续的设置
                        connectToDevice(activity, false, connectCallBack);
                    } else {
                        // 蓝牙没有开启或者开启错误
                        if (D)
                            Log.d(TAG, "BT not enabled");
                    }
            }
        }

        /**
         * Example: when already connected and showDeviceList is false, onConnectSuccess is called
         * at once. Otherwise the device picker opens and failure -14 is reported immediately,
         * because the real connection only completes after onResult.
         */
        private void connectToDevice(Activity activity, boolean showDeviceList, ConnectCallBack connectCallBack) {
            if (BLUETOOTH_PRINTER.IsNoConnection() || showDeviceList) {
                Intent intent = new Intent(activity, DeviceListActivity.class);
                activity.startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-14));
            } else {
                connectCallBack.onConnectSuccess();
            }
        }

        /**
         * Lays out the whole receipt as driver commands. Alignment, spacing and font settings
         * apply to the text written after them, so each block sets them again. It always returns
         * true, and print judges success from the connection state instead.
         */
        private boolean printBillFromOrder(int id) {

            // Total Bill Without VAT
            double totalBill = 0, vat = 0, netAmt = 0;

            BLUETOOTH_PRINTER.Begin();
            // Feed line
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
            BLUETOOTH_PRINTER.BT_Write(printerFormats.get(id).getHeader());
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
            String cashierDetails = "Branch Name: " + "Sample Branch" + "\n" + "Order No: " + "1245784256454" +
                    "\n" + "Bill No: " + "554741254854" + "\nTrn. Date:" + "29/12/2015" +
                    "\n" + "Salesman:" + "Mr. Salesman";
            BLUETOOTH_PRINTER.BT_Write(cashierDetails);
            BLUETOOTH_PRINTER.LF();

            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);

            SalesModel.generatedMoneyReceipt();

            // Each item writes two lines: the short name, then amount, unit cost, "=" and the
            // formatted line total with the currency code. The unformatted product is added to
            // totalBill, for example 2 at 5.0 adds 10.0.
            for (int i = 0; i < StaticValue.arrayListSalesModel.size(); i++) {
                SalesModel model = StaticValue.arrayListSalesModel.get(i);
                BLUETOOTH_PRINTER.BT_Write(model.getProductShortName());
                BLUETOOTH_PRINTER.LF();
                BLUETOOTH_PRINTER.BT_Write(" " + model.getSalesAmount() + "" + model.getUnitSalesCost() + "=" + LocaleUtil.doubleFormatter(model.getSalesAmount() * model.getUnitSalesCost()) + LocaleUtil.getDistributorCurrencyCode());
                BLUETOOTH_PRINTER.LF();
                totalBill += (model.getUnitSalesCost() * model.getSalesAmount());
            }

            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));

            BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
            // VAT is a fixed 0.1 times the unformatted total, rounded by formatting it to text and
            // parsing it back. Double.parseDouble therefore needs the formatter to give a plain
            // decimal. Example: items 2 x 5.0 and 1 x 3.0 give total 13.0, VAT 1.3 and net 14.3.
            // The label below uses StaticValue.VAT, so both must change together.
            vat = Double.parseDouble(LocaleUtil.doubleFormatter((totalBill * 0.1)));
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.BT_Write("Total Bill:" + LocaleUtil.doubleFormatter(totalBill) + LocaleUtil.getDistributorCurrencyCode());
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.BT_Write(Double.toString(StaticValue.VAT) + "" + LocaleUtil.doubleFormatter((vat)) + LocaleUtil.getDistributorCurrencyCode());
            BLUETOOTH_PRINTER.LF();

            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);

            BLUETOOTH_PRINTER.SetAlignMode((byte) 2);

            netAmt = (totalBill + vat);

            // The enlarged font applies only to the net line and is reset to 0x00 right after.
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x09);
            BLUETOOTH_PRINTER.BT_Write("Net Bill:" + LocaleUtil.doubleFormatter(netAmt) + LocaleUtil.getDistributorCurrencyCode());
            BLUETOOTH_PRINTER.LF();

            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BLUETOOTH_PRINTER.BT_Write("");
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BLUETOOTH_PRINTER.BT_Write(StaticValue.BRANCH_ADDRESS);
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.BT_Write(printerFormats.get(id).getFooter());
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.AddCodePrint(BarcodeType.QR_CODE, "TESTQRCODE");

            // Glide's get blocks until the 100 by 100 logo is decoded. If it is interrupted or
            // fails, the stack trace is printed, the logo is left out and the paper is still cut.
            try {
                Bitmap bitmap = Glide.with(context).asBitmap().load(R.drawable.logo_default).into(100, 100).get();
                BLUETOOTH_PRINTER.printImage(bitmap);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            BLUETOOTH_PRINTER.CutPaper();
            return true;
        }

        /**
         * 初始化打印机蓝牙设置
         */
        private void initializeBluetoothDevice() {
            // Called only while the driver is null. The no-argument Handler constructor binds
            // BluetoothHandler to the looper of the thread calling connect.
            Log.d(TAG, "setupBluetooth()");
            // 初始化BluetoothPrintService()
            BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
            //监听蓝牙状态改变
            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler());
        }

        /**
         * 检查蓝牙是否可用
         */
        private boolean checkAvailable() {
            // Caches the adapter that connect, connectToDevice and onResult use later.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                FirebaseCrashlytics.getInstance().log(Log.ERROR + TAG + "Bluetooth is not available");
                return false;
            }
            return true;
        }

        /**
         * 确认设备可被找到
         */
        private void ensureDiscoverable(Fragment fragment) {
            if (D)
                Log.d(TAG, "ensure discoverable");
            if (mBluetoothAdapter.getScanMode() !=
                    BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                Intent discoverableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                fragment.startActivity(discoverableIntent);
            }
        }

        @Override
        public void print(final int id, final PrintCallBack printCallBack) {
            // Check that we're actually connected before trying anything; the driver is only set
            // up by a connect from the settings
            if (BLUETOOTH_PRINTER == null || BLUETOOTH_PRINTER.IsNoConnection()) {
                // This failure is reported synchronously on the calling thread, unlike the
                // outcomes from the worker thread below.
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                return;
            }

            // The logo is loaded synchronously, which Glide allows only off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    printBillFromOrder(id);
                    // Success is reported only if the link is still up after the whole receipt has
                    // been written. A lost link stops the driver and reports failure -1.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        BLUETOOTH_PRINTER.stop();
                        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                        return;
                    }
                    printCallBack.onPrintSuccess();
                }
            }).start();
        }

        @Override
        public void connect(Activity activity, boolean showDeviceList) {
            // Only a SettingsActivity caller sets up Bluetooth, and any other activity gets
            // failure -999 with the driver left as it was. Printing from elsewhere therefore
            // depends on an earlier connect from the settings.
            if (activity instanceof SettingsActivity) {
                if (this.checkAvailable()) {
                    if (BLUETOOTH_PRINTER == null)
                        initializeBluetoothDevice();

                    if (mBluetoothAdapter.isEnabled()) {
                        connectToDevice(activity, showDeviceList, connectCallBack);
                    } else {
                        // If BT is not present, request to switch it on
                        activity.startActivityForResult(
                                new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                                REQUEST_ENABLE_BT);
                        // Failure -15 is reported at once. If the user then enables Bluetooth,
                        // onResult continues with connectToDevice.
                        connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-15));

                    }
                } else {
                    // No bluetooth adapter on this device
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-2));
                }
            } else {
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
            }
        }

        @SuppressLint("HandlerLeak")
        class BluetoothHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();

                String tip = getName();
                switch (b.getInt("flag")) {
                    case 32: {
                        // Connection state change
                        int state = b.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        // State 16 marks the printer not connected, while 17 and 34 both mark it
                        // connected. Those two read device.getName(), so they rely on device
                        // having been set in onResult.
                        if (state == 16) {
                            tip = context.getString(R.string.no_printer_connected);
                            Log.i(TAG, tip);
                            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            setConnected(false);
                        } else if (state == 17) {
                            tip = String.format("", context.getString(R.string.printer_connected_to), device.getName());
                            Log.i(TAG, tip);
                            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            setConnected(true);
                        } else if (state == 34) {
                            tip = String.format("", context.getString(R.string.printer_connected_to), device.getName());
                            Log.i(TAG, context.getString(R.string.title_connecting));
                            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            setConnected(true);
                        }
                        break;
                    }
                    // Flag 33 marks the printer not connected whatever the state value is.
                    case 33:
                        tip = context.getString(R.string.title_not_connected);
                        Log.i(TAG, tip);
                        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                        setConnected(false);
                        break;
                    case 34:
                        tip = context.getString(R.string.title_connecting);
                        Log.i(TAG, tip);
                        break;
                }
                setName(String.format("", RongtaPrinter.this.getName(), tip));
            }
        }
    }
}
