/*
 * Drives a printer reached through a bound Android service. connect binds the service, conn caches
 * the device, printer and PBOC handles, and the Receipt and Ticket objects registered in the
 * constructor send requests into print with a numeric mode. print fetches the printer handle again
 * from the cached service, chooses what to send for that mode, and passes a JSON array string to
 * printOrder, which wraps the service's print call in feed calls. Ticket mode prints the receipt
 * entry followed by one block per prepaid pass of the current order, built by getTicket. The
 * caller learns the result only through the callback that print stores and the service listener
 * later invokes, so printing happens only after the connection has delivered a service handle.
 */
package com.pos.mpos.printing.RP6000;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlNFCCard;
import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.rugline.RuglineRP2000LFormat;
import com.pos.mpos.shop.payment.OrderHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * printerFormats, printCallBack and connectCallBack are not declared here, so they come from
 * Printer. This class reads the formats, stores the print callback and reports through both
 * callbacks.
 */
public class RuglineRP6000 extends Printer {

    private final String TAG = this.getClass().getSimpleName();
    private RuglineRP2000LFormat ticketFormat;
    private PrinterFormat printerFormat;
    private int printerType;
    private Context context;
    public Activity activity;
    /**
     * Set only in onServiceConnected, so it stays null until the first bind completes. print does
     * nothing while it is null.
     */
    private AidlDeviceService mAidlDeviceService;
    /**
     * Assigned in onServiceConnected and again at the start of each print. printOrder uses it
     * without a null check, so it relies on print having found a non-null handle.
     */
    private AidlPrinter mPrinter;
    private AidlPBOC mPBOC;
    private AidlNFCCard myCard;

    public RuglineRP6000() {
        setConnectionType(19);

        // Callers invoke these registered IPrinter objects rather than print directly. Receipt
        // maps to mode 2 and Ticket maps to mode 1.
        addPrinterType(PrinterType.RECEIPT, new Receipt());
        addPrinterType(PrinterType.TICKET, new Ticket());
    }


    /**
     * Appends a single left-aligned bold text entry holding the RECEIPT format's order lines, then
     * returns the same array it was given. That is why print can chain it into getTicket. If a put
     * throws, the exception is only logged and the entry is not added.
     */
    private JSONArray getReceipt(JSONArray jsonArray){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content-type", "txt");
            jsonObject.put("content", printerFormats.get(PrinterType.RECEIPT).getOrderLines());
            jsonObject.put("size", 3);
            jsonObject.put("position", "left");
            jsonObject.put("offset", "0");
            jsonObject.put("bold", "1");
            jsonObject.put("italic", "0");
            jsonArray.put(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    /**
     * Appends a block of entries for each prepaid pass in the current order's request model: blank
     * line, dash rule, title, blank line, one line per ticket type, a linear or 2D code of the
     * pass number, the pass number as text, and trailing newlines. It returns the array it was
     * given. An exception thrown while reading the model ends the loop, leaving the entries added
     * so far, so a partial ticket can still reach the printer.
     */
    private JSONArray  getTicket(JSONArray jsonArray) {

        // This lookup sits outside the try. If getCurrentOrder returned null, the exception would
        // leave getTicket and reach print's catch, which reports failure -999. A null request
        // model instead fails inside the try at the loop bound, and the array comes back
        // unchanged.
        RequestModel requestModel = OrderHandler.getCurrentOrder().getRequestModel();

        try {

            for (int j = 0; j < requestModel.getPrepaid_tickets().size(); j++ ) {

                Prepaid_Tickets prepaid_tickets = requestModel.getPrepaid_tickets().get(j);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content-type", "txt");
                jsonObject.put("content", " ");
                jsonObject.put("size", 3);
                jsonObject.put("position", "center");
                jsonObject.put("offset", "0");
                jsonObject.put("bold", "1");
                jsonObject.put("italic", "0");
                jsonArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("content-type", "txt");
                String scanner = "--------------";
                jsonObject.put("content", scanner);
                jsonObject.put("size", 3);
                jsonObject.put("position", "center");
                jsonObject.put("offset", "0");
                jsonObject.put("bold", "1");
                jsonObject.put("italic", "0");
                jsonArray.put(jsonObject);


                jsonObject = new JSONObject();
                jsonObject.put("content-type", "txt");
                jsonObject.put("content", prepaid_tickets.getTitle());
                jsonObject.put("size", 3);
                jsonObject.put("position", "center");
                jsonObject.put("offset", "0");
                jsonObject.put("bold", "1");
                jsonObject.put("italic", "0");
                jsonArray.put(jsonObject);


                jsonObject = new JSONObject();
                jsonObject.put("content-type", "txt");
                jsonObject.put("content", " ");
                jsonObject.put("size", 3);
                jsonObject.put("position", "center");
                jsonObject.put("offset", "0");
                jsonObject.put("bold", "1");
                jsonObject.put("italic", "0");
                jsonArray.put(jsonObject);

                // Holds the shortened name of the previous ticket type in this pass. It is reset
                // for each pass, so names are never compared across passes.
                String lastTicket = "";
                // Each ticket type gets a blank spacer entry and then one text line. The line's
                // wording depends on how many types the pass has and on whether this type's
                // shortened name matches the previous one, compared case-insensitively.
                for (int i = 0;
                     i < requestModel.getPrepaid_tickets().get(j).getTicket_types().size();
                     i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("content-type", "txt");
                    jsonObject.put("content", " ");
                    jsonObject.put("size", 3);
                    jsonObject.put("position", "center");
                    jsonObject.put("offset", "0");
                    jsonObject.put("bold", "1");
                    jsonObject.put("italic", "0");
                    jsonArray.put(jsonObject);

                // With exactly one ticket type the line never carries a count. The loop then runs
                // a single time, so lastTicket has not been updated yet when this comparison runs.
                if (requestModel.getPrepaid_tickets().get(j).getTicket_types().size() == 1){
                    if (lastTicket.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(
                        requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getTicket_type(),
                        requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getType()))){
                        jsonObject = new JSONObject();
                        jsonObject.put("content-type", "txt");
                        jsonObject.put("content",
                            com.pos.mpos.shop.model.Ticket
                            .getTicketTypeTextShortenedForPrint(
                            requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getTicket_type(),
                            requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getType()) +
                            "(" +
                            requestModel
                            .getPrepaid_tickets().get(j).getTicket_types().get(i).getAge_group()
                                + ")");
                        jsonObject.put("size", 3);
                        jsonObject.put("position", "center");
                        jsonObject.put("offset", "0");
                        jsonObject.put("bold", "1");
                        jsonObject.put("italic", "0");
                        jsonArray.put(jsonObject);
                    } else {
                        jsonObject = new JSONObject();
                        jsonObject.put("content-type", "txt");
                        jsonObject.put("content",
                                        com.pos.mpos.shop.model.Ticket
                                                .getTicketTypeTextShortenedForPrint(
                                                        requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getTicket_type(),
                                                        requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getType()));
                        jsonObject.put("size", 3);
                        jsonObject.put("position", "center");
                        jsonObject.put("offset", "0");
                        jsonObject.put("bold", "1");
                        jsonObject.put("italic", "0");
                        jsonArray.put(jsonObject);
                    }
                }else if (lastTicket.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(
                        requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getTicket_type(),
                        requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getType()))){
                    // Several types, and this one has the same shortened name as the type before
                    // it: the age group is added in parentheses, then the count. Example: types
                    // shortened to A (count 2), A (count 1) and B (count 3) print as "A 2",
                    // "A(<age group>) 1", "B 3".
                    jsonObject = new JSONObject();
                    jsonObject.put("content-type", "txt");
                    jsonObject.put("content",
                                    com.pos.mpos.shop.model.Ticket
                                            .getTicketTypeTextShortenedForPrint(
                                                    requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getTicket_type(),
                                                    requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getType()) +
                            "("+ requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getAge_group() +")"
                                            + " " + requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getCount());
                    jsonObject.put("size", 3);
                    jsonObject.put("position", "center");
                    jsonObject.put("offset", "0");
                    jsonObject.put("bold", "1");
                    jsonObject.put("italic", "0");
                    jsonArray.put(jsonObject);
                } else {
                    // Several types with a name that differs from the previous one: the line is
                    // the shortened name and the count, with no age group.
                    jsonObject = new JSONObject();
                    jsonObject.put("content-type", "txt");
                    jsonObject.put("content",
                                    com.pos.mpos.shop.model.Ticket
                                            .getTicketTypeTextShortenedForPrint(
                                                    requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getTicket_type(),
                                                    requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getType())
                                            + " " + requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getCount());
                    jsonObject.put("size", 3);
                    jsonObject.put("position", "center");
                    jsonObject.put("offset", "0");
                    jsonObject.put("bold", "1");
                    jsonObject.put("italic", "0");
                    jsonArray.put(jsonObject);
                }
                    // Updated after each type so the next iteration compares against this one.
                    // Only adjacent repeats get the age group: a sequence A, B, A prints no age
                    // group on the second A.
                    lastTicket = com.pos.mpos.shop.model.Ticket
                            .getTicketTypeTextShortenedForPrint(
                                    requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getTicket_type(),
                                    requestModel.getPrepaid_tickets().get(j).getTicket_types().get(i).getType());
                }




                // Pass number as a linear barcode or as a 2D code
                if (requestModel.getPrepaid_tickets().get(j).getIs_barcode().equalsIgnoreCase("1")) {
                    // Only the string "1", in any case, selects the linear code. Any other value
                    // falls through to the 2D code. A null value throws, and the catch then
                    // returns the array built so far.
                    jsonObject = new JSONObject();
                    jsonObject.put("content-type", "one-dimension");
                    jsonObject.put("size", 3);
                    jsonObject.put("height", "3");
                    jsonObject.put("content", prepaid_tickets.getPassNo());
                    jsonObject.put("position", "center");
                    jsonArray.put(jsonObject);
                }

                else {
                    jsonObject = new JSONObject();
                    jsonObject.put("content-type", "two-dimension");
                    jsonObject.put("content", prepaid_tickets.getPassNo());
                    jsonObject.put("size", 8);
                    jsonObject.put("position", "center");
                    jsonArray.put(jsonObject);
                }


                // The pass number is also printed as text under the code, so it can be read
                // without a scanner.
                jsonObject = new JSONObject();
                jsonObject.put("content-type", "txt");
                jsonObject.put("content", prepaid_tickets.getPassNo());
                jsonObject.put("size", 3);
                jsonObject.put("position", "center");
                jsonObject.put("offset", "0");
                jsonObject.put("bold", "1");
                jsonObject.put("italic", "0");
                jsonArray.put(jsonObject);

                // Three newlines separate this pass block from the next one, or end the job after
                // the last pass.
                jsonObject = new JSONObject();
                jsonObject.put("content-type", "txt");
                jsonObject.put("content", "\n" + "\n" + "\n" );
                jsonObject.put("size", 3);
                jsonObject.put("position", "center");
                jsonObject.put("offset", "0");
                jsonObject.put("bold", "1");
                jsonArray.put(jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }





        return jsonArray;
    }


    /**
     * Dispatches on the mode. Mode 1 prints the receipt entry and all pass blocks as one job, and
     * mode 2 prints the receipt entry alone. Mode 3 only issues two feed calls and never calls the
     * callback. Mode 4 and any other value send the order lines of the format stored under that
     * mode number. Mode 4 adds feed calls before and after printOrder's own feeds; other values
     * add one feed before.
     */
    public final void print( int printerType,final PrintCallBack printCallBack) {
        // printOrder's listener reports the outcome to this caller
        this.printCallBack = printCallBack;

        // Cleared first so a handle from an earlier call is not reused. If no service is bound,
        // the method returns with the handle null and the callback is never called.
        mPrinter = null;
        if (mAidlDeviceService != null){
            try{
                mPrinter = AidlPrinter.Stub.asInterface(mAidlDeviceService.getPrinter());

                if (mPrinter != null){
                    try {

                        // Ticket mode builds a single array: getReceipt adds the receipt entry and
                        // getTicket appends the pass blocks after it. The receipt therefore prints
                        // above the tickets in the same job.
                        if (printerType == 1) {
                            printOrder(getTicket(getReceipt(new JSONArray())).toString());
                        } else if(printerType == 3) {
                            mPrinter.printBottomFeedLine(2);
                            mPrinter.printBottomFeedLine(2);
                        } else  if(printerType == 2) {
                            printOrder(getReceipt(new JSONArray()).toString());
                        } else if(printerType == 4) {
                            mPrinter.printBottomFeedLine(2);

                            printOrder(printerFormats.get(printerType).getOrderLines());
                            mPrinter.printBottomFeedLine(2);
                        }

                        else {
                            mPrinter.printBottomFeedLine(2);
                            printOrder(printerFormats.get(printerType).getOrderLines());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions from building or sending land here, including one from
                        // getTicket's order lookup outside its try, and are reported as failure
                        // -999. printOrder catches its own RemoteExceptions, so those do not reach
                        // this point.
                        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
                    }
                }
                else{
                    Log.d("===","AidlAppInstallListener is null");
                }
            }catch (RemoteException e){
                // A failure to fetch the printer from the service is only logged, and the caller's
                // callback is not told.
                e.printStackTrace();
            }
        }
    }


    /**
     * bindService returning true only means the bind is under way. On a first connect
     * mAidlDeviceService is still null here, so the caller hears of success from conn rather than
     * from this method.
     */
    @Override
    protected void connect(Activity activity, boolean b) {

        try {

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.daldelin.ypos.usdk",
                    "com.daldelin.ypos.usdk.MyService"));
            // Binding through the application context keeps the connection tied to the app rather
            // than to the activity that called connect.
            // Success is reported once the service is connected, here when it already is
            if (!activity.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE))
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.UNABLE_TO_CONNECT));
            else if (mAidlDeviceService != null)
                connectCallBack.onConnectSuccess();
        } catch (Exception e) {
            // Any exception, for example from a null activity, is reported as UNABLE_TO_CONNECT,
            // the same as a refused bind.
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.UNABLE_TO_CONNECT));
        }
    }

    /**
     * Returns the cached service handle, or null before onServiceConnected has run.
     */
    public AidlDeviceService getAidlService() {
        return mAidlDeviceService;
    }



    /**
     * Sends one JSON array string to the service as a single job, with an empty bitmap list and
     * feed calls before and after. The result arrives later through the listener: onFinish reports
     * success, and onError reports failure through the printCallBack that print stored before
     * calling this. A RemoteException here is logged only, and the callback is not told.
     */
    private void printOrder(String string) throws RemoteException {
        BitmapFactory.decodeResource(VenueApp.getAppContext().getResources(), R.drawable.logo_default);

        ArrayList<Bitmap> bitmapArrayList = new  ArrayList<Bitmap>();

        try {
            mPrinter.printBottomFeedLine(2);
            mPrinter.print(
                    string,
                    bitmapArrayList, new AidlPrinterListener.Stub() {

                        @Override
                        public void onStart() throws RemoteException {
                            Log.d(TAG, "onStart...");
                        }

                        @Override
                        public void onFinish() throws RemoteException {
                            Log.d(TAG, "onFinish...");
                            // The remote service calls this through binder, so it can run off the
                            // main thread. Callbacks that touch views need to switch threads.
                            printCallBack.onPrintSuccess();

                        }

                        @Override
                        public void onError(int code, String msg) throws RemoteException {
                            Log.d(TAG, "onError...");
                            // The service's numeric code is dropped here; only its message is
                            // kept, inside a -999 error.
                            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999, msg));

                        }
                    });
            mPrinter.printBottomFeedLine(2);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered for PrinterType.RECEIPT; sends mode 2, which prints the receipt entry only.
     */
    class Receipt implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            RuglineRP6000.this.print(2, printCallBack);
        }
    }

    /**
     * Registered for PrinterType.TICKET; sends mode 1, which prints the receipt entry before the
     * pass blocks.
     */
    class Ticket implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            RuglineRP6000.this.print(1, printCallBack);
        }
    }


    /**
     * Receives the service handle once the bind completes, caches the printer and the PBOC
     * interfaces from it, then reports the connection.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Success is reported further down even if fetching the printer or PBOC handle throws,
            // which leaves those fields as they were. print fetches the printer again anyway
            // before each job.
            mAidlDeviceService = AidlDeviceService.Stub.asInterface(service);

            try {
                mPrinter = AidlPrinter.Stub.asInterface(mAidlDeviceService.getPrinter());
                mPBOC = AidlPBOC.Stub.asInterface(mAidlDeviceService.getPBOC());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            connectCallBack.onConnectSuccess();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the cached service and printer handles are left as they are.
            Log.d(TAG, "===onServiceDisconnected===");
        }
    };
}
