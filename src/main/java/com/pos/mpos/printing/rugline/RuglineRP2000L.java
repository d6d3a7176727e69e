/*
 * Drives a printer obtained from the tormerix ServiceManager: connect fetches the PrinterBinder,
 * and the inner Receipt and Ticket handlers registered in the constructor call print with format
 * ID 2 or 1. Format 2 builds a JSON layout of text and barcode lines from the current order's
 * prepaid tickets, while any other ID sends that format's order lines as they are. Both paths hand
 * the job to the binder with this object as listener, so the outcome reaches the callback stored
 * by print only later, through onFinish or onError. connect must run before print, since print
 * uses the binder it stores.
 */
package com.pos.mpos.printing.rugline;

import android.app.Activity;
import android.util.Log;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.services.PrinterBinder;
import com.tormerix.services.ServiceManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.shop.payment.OrderHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Printer driver backed by the tormerix printer service. It registers itself as the print listener,
 * so job completion and errors come back through onFinish and onError, which pass them on to the
 * callback given to the last print.
 */
public class RuglineRP2000L extends Printer implements OnPrinterListener {
    /**
     * Set only by connect and null until connect succeeds; a print before that dereferences null,
     * which the catch in print turns into a -999 failure.
     */
    private PrinterBinder printerBinder;

    /**
     * Passes the two format handlers to addPrinterType under their printer types; each handler
     * only forwards to print with a fixed format ID.
     */
    public RuglineRP2000L()
    {
        addPrinterType(PrinterType.RECEIPT, new Receipt());
        addPrinterType(PrinterType.TICKET, new Ticket());
    }

    @Override
    public final void connect(Activity context, boolean isConnectAsync)
    {
        // Success is reported as soon as the binder is obtained, and the isConnectAsync flag is
        // not read. Any exception from fetching the binder reaches connectCallBack as a connect
        // error with code -999.
        try {
            printerBinder = ServiceManager.getInstence().getPrinter();
            connectCallBack.onConnectSuccess();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
        }
    }

    /**
     * Stores the callback first so the listener methods can reach it, then picks a path by format
     * ID. Any exception on either path, including a format ID with no entry in printerFormats,
     * ends in onPrintFailed with code -999 instead of propagating.
     */
    public final void print(int printerFormatID, Printer.PrintCallBack printCallBack) {
        this.printCallBack = printCallBack;
        try {
            // Any ID other than 2 sends the format's order lines to the binder unchanged, with two
            // feed lines before and after.
            if(printerFormatID != 2) {
                printerBinder.printBottomFeedLine(2);
                // The print outcome arrives later through this class's listener methods.
                printerBinder.print(printerFormats.get(printerFormatID).getOrderLines(), null, this);
                printerBinder.printBottomFeedLine(2);
            }else {
                // The ticket path collects line objects, each with a content type, content, size
                // and position, and sends them in one print call.
                printerBinder.printBottomFeedLine(2);

                JSONArray arr = new JSONArray();
                JSONObject printString = new JSONObject();

                //Overview Header
                try{
                    // The header reuses format 2's order lines as its text; a failure while
                    // building it is only logged, and the print continues without the header.
                    JSONObject printLine = new JSONObject();
                    printLine.put("content-type","txt");
                    printLine.put("content",printerFormats.get(printerFormatID).getOrderLines());
                    printLine.put("size",2);
                    printLine.put("position", "left");
                    printLine.put("offset","0");
                    printLine.put("bold", "0");
                    printLine.put("italic", "0");
                    arr.put(printLine);
                }catch(Exception e){
                    e.printStackTrace();
                }

                //Tickets
                RequestModel requestModel = OrderHandler.getCurrentOrder().getRequestModel();

                // a failure on any ticket stops the ticket list and fails the whole print
                try {
                    // The order lookup above runs inside the outer try, so a missing order fails
                    // the whole print. Each ticket adds, in order, a blank line, a dashed rule,
                    // its title, another blank line, a blank line and a label line per ticket
                    // type, a barcode, and the pass number as text.
                    for(int i = 0; i<requestModel.getPrepaid_tickets().size(); i++) {

                        Prepaid_Tickets tick = requestModel.getPrepaid_tickets().get(i);
                        JSONObject printLine = new JSONObject();
                        printLine.put("content-type", "txt");
                        printLine.put("content", " ");
                        printLine.put("size", 2);
                        printLine.put("position", "center");
                        printLine.put("offset", "0");
                        printLine.put("bold", "0");
                        printLine.put("italic", "0");
                        arr.put(printLine);

                        printLine = new JSONObject();
                        printLine.put("content-type", "txt");
                        printLine.put("content", "--------------");
                        printLine.put("size", 2);
                        printLine.put("position", "center");
                        printLine.put("offset", "0");
                        printLine.put("bold", "0");
                        printLine.put("italic", "0");
                        arr.put(printLine);

                        printLine = new JSONObject();
                        printLine.put("content-type", "txt");
                        printLine.put("content", tick.getTitle());
                        printLine.put("size", 2);
                        printLine.put("position", "center");
                        printLine.put("offset", "0");
                        printLine.put("bold", "0");
                        printLine.put("italic", "0");
                        arr.put(printLine);

                        printLine = new JSONObject();
                        printLine.put("content-type", "txt");
                        printLine.put("content", " ");
                        printLine.put("size", 2);
                        printLine.put("position", "center");
                        printLine.put("offset", "0");
                        printLine.put("bold", "0");
                        printLine.put("italic", "0");
                        arr.put(printLine);

                        // ack holds the previous ticket type label; a repeated label gets the age group added
                        String ack="";
                        // Labels are compared only with the one just before, case-insensitively.
                        // Example with labels Adult, Adult, Child and counts 2, 1, 3: the lines
                        // read "Adult 2", then "Adult(" plus the second type's age group plus ")
                        // 1", then "Child 3".
                        for(int j=0; j<requestModel.getPrepaid_tickets().get(i).getTicket_types().size(); j++){
                            printLine = new JSONObject();
                            printLine.put("content-type", "txt");
                            printLine.put("content", " ");
                            printLine.put("size", 2);
                            printLine.put("position", "center");
                            printLine.put("offset", "0");
                            printLine.put("bold", "0");
                            printLine.put("italic", "0");
                            arr.put(printLine);
                            // A ticket with a single type prints its label with no count.
                            if(requestModel.getPrepaid_tickets().get(i).getTicket_types().size()==1){
                                if(ack.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()))){
                                    printLine = new JSONObject();
                                    printLine.put("content-type", "txt");
                                    printLine.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()) + "(" + requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getAge_group() + ")");
                                    printLine.put("size", 2);
                                    printLine.put("position", "center");
                                    printLine.put("offset", "0");
                                    printLine.put("bold", "0");
                                    printLine.put("italic", "0");
                                    arr.put(printLine);
                                }
                                else {
                                    printLine = new JSONObject();
                                    printLine.put("content-type", "txt");
                                    printLine.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()));
                                    printLine.put("size", 2);
                                    printLine.put("position", "center");
                                    printLine.put("offset", "0");
                                    printLine.put("bold", "0");
                                    printLine.put("italic", "0");
                                    arr.put(printLine);
                                }
                            }
                            else if(ack.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()))){
                                printLine = new JSONObject();
                                printLine.put("content-type", "txt");
                                printLine.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()) + "(" + requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getAge_group() + ") " + requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getCount());
                                printLine.put("size", 2);
                                printLine.put("position", "center");
                                printLine.put("offset", "0");
                                printLine.put("bold", "0");
                                printLine.put("italic", "0");
                                arr.put(printLine);
                            }
                            else {
                                printLine = new JSONObject();
                                printLine.put("content-type", "txt");
                                printLine.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()) + " " + requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getCount());
                                printLine.put("size", 2);
                                printLine.put("position", "center");
                                printLine.put("offset", "0");
                                printLine.put("bold", "0");
                                printLine.put("italic", "0");
                                arr.put(printLine);
                            }
                            // Updated only after the line is written, so the next type is compared
                            // with this one; ack is reset for each ticket, so a repeat is never
                            // carried across tickets.
                            ack = com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType());
                        }

                        // An is_barcode of "1", in any case, prints the pass number as a
                        // one-dimensional barcode; any other value gives a two-dimensional code at
                        // size 8. A null value throws and fails the whole print.
                        if(requestModel.getPrepaid_tickets().get(i).getIs_barcode().equalsIgnoreCase("1")){
                            printLine = new JSONObject();
                            printLine.put("content-type","one-dimension");
                            printLine.put("size",3);
                            printLine.put("height","3");
                            printLine.put("content", tick.getPassNo());
                            printLine.put("position","center");
                            arr.put(printLine);
                        }else {
                            printLine = new JSONObject();
                            printLine.put("content-type", "two-dimension");
                            printLine.put("content", tick.getPassNo());
                            printLine.put("size", 8);
                            printLine.put("position", "center");
                            arr.put(printLine);
                        }

                        // The pass number is also printed as readable text under the code.
                        printLine = new JSONObject();
                        printLine.put("content-type", "txt");
                        printLine.put("content", tick.getPassNo());
                        printLine.put("size", 2);
                        printLine.put("position", "center");
                        printLine.put("offset", "0");
                        printLine.put("bold", "0");
                        printLine.put("italic", "0");
                        arr.put(printLine);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing reaches the outer catch before the binder's print is called, so
                    // none of the ticket layout is sent to the printer.
                    throw e;
                }

                // The array is wrapped under the key spos and serialized, so the binder receives
                // the whole layout as a single string.
                printString.put("spos", arr);
                printerBinder.print(printString.toString(), null, this);
                printerBinder.printBottomFeedLine(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure caught here is reported as -999, whatever its cause.
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
        }
    }

    /**
     * Nothing is done when the service reports that a job has started.
     */
    @Override
    public void onStart() {

    }

    @Override
    public final void onFinish() {
        // Uses the inherited printCallBack field, which print sets to the callback it was given.
        printCallBack.onPrintSuccess();
    }

    @Override
    public final void onError(int i, String s) {
        // The service's error code and detail are dropped, so every error reaches the callback as
        // -999.
        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
    }

    /**
     * Logs each print event under the tag Print. On error it reports -40002 to the callback as a
     * -30 failure and -40005 as a -999 failure; any other code is only logged.
     */
    class PrinterListener implements OnPrinterListener {

        private final String TAG = "Print";

        public void onStart() {
            Log.d(TAG, "start print");
        }

        public void onFinish() {
            Log.d(TAG, "print success");
        }

        public void onError(int errorCode, String detail) {
            Log.d(TAG, "print error errorcode = " + errorCode + " detail = " + detail);
            if(errorCode==-40002)
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-30));
            if(errorCode==-40005)
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
        }

    }

    /**
     * Delegates to print with format ID 2, the path that builds the JSON layout from the current
     * order's prepaid tickets.
     */
    class Receipt implements IPrinter {
        @Override
        public void print(Printer.PrintCallBack back) {
            RuglineRP2000L.this.print(2, back);
        }
    }

    /**
     * Delegates to print with format ID 1, which sends format 1's order lines to the binder
     * unchanged.
     */
    class Ticket implements IPrinter {
        @Override
        public void print(Printer.PrintCallBack back) {
            RuglineRP2000L.this.print(1, back);
        }
    }
}
