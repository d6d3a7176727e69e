/*
 * Builds one printer command string that covers every prepaid ticket of the current order, with
 * one page per ticket and optional add-on pages after them. For each ticket, selectTicketCase
 * chooses a layout key from the pass type, the combi flag, the length of the selected date and the
 * length of the title. It then appends a title block from getTitleFormat or getTitleFormatBarCode,
 * a set of fixed label commands, and the rows built by getTypesDataFormat. getTypesDataFormat
 * sorts the ticket types, prints the price rows, sums a total, stores that total in hashOfPrices
 * under the booking reference, and sets containExtraOptions when the ticket has add-ons. After the
 * loop, getExtraOptions reads the flag and the stored totals, so it has to run after every ticket
 * has been processed. Many labels are written twice, and the second copy has its RC numbers offset
 * by one.
 */
package com.pos.mpos.printing.boca;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Ticket format whose whole output comes from getOrderLines; the other section getters return
 * empty strings. The instance fields carry state from the per-ticket calls to the closing add-on
 * pass, so every call on the same instance shares that state.
 */
public class FGLFormat extends PrinterFormat.TicketFormat {

    /**
     * Total printed for each booking reference, written by getTypesDataFormat and read by
     * getExtraOptions. When a reference repeats, the new total is added to the stored one rather
     * than replacing it. Nothing in this class removes entries, so they last as long as the
     * instance.
     */
    HashMap<String, Double> hashOfPrices = new HashMap<>();
    /**
     * Layout key chosen for each ticket in selectTicketCase and used only to pick a print branch;
     * it gains a "_2" suffix when the title is longer than bocaMaxCharsLengthToPrint.
     */
    private String fileName;
    /**
     * Holds the commands for the ticket being built. It is replaced at the start of each loop pass
     * and then copied into stringBuilder.
     */
    private StringBuffer stringBuffer;
    /**
     * Whole output of selectTicketCase, created fresh at the start of each call.
     */
    private StringBuilder stringBuilder;
    /**
     * Becomes true in getTypesDataFormat as soon as any ticket reports extra options. It changes
     * the final page separator that method writes and decides whether getExtraOptions runs.
     * Nothing here sets it back to false.
     */
    boolean containExtraOptions = false;
    /**
     * Title length limit in characters. Longer titles take the "_2" layouts and are split over two
     * lines by the title formatters.
     */
    private int bocaMaxCharsLengthToPrint = 28;

    /**
     * Returns the full command string for the current order: for each prepaid ticket it picks a
     * layout, fills stringBuffer and appends that to stringBuilder, then adds add-on pages if any
     * ticket had extra options. A "SKIP" pass number is overwritten on the ticket object itself,
     * so later readers of the request model see the replaced value.
     */
    public String selectTicketCase() {

        // A fresh builder on each call keeps earlier output from repeating, but hashOfPrices and
        // containExtraOptions are not reset here.
        stringBuilder = new StringBuilder();
        // jsonRequest is an inherited field. getTypesDataFormat reads it again to find out which
        // ticket is last, so it must be assigned before the loop starts.
        jsonRequest = OrderHandler.getCurrentOrder().getRequestModel();

        for (int i = 0; i < jsonRequest.getPrepaid_tickets().size(); i++) {

            Prepaid_Tickets prepaid_tickets = jsonRequest.getPrepaid_tickets().get(i);

            // Pass types "2" and "3" are tested first, so a barcode ticket takes a barcode layout
            // even when its combi flag is "1". In every family, a selected date longer than four
            // characters marks a reservation; for example, pass type "3" with a ten-character date
            // gives "Ticket_Reservation_BarCode".
            if (!prepaid_tickets.getPass_type().isEmpty() && (prepaid_tickets.getPass_type().equalsIgnoreCase("2")
                    || prepaid_tickets.getPass_type().equalsIgnoreCase("3"))) {// Barcode tickets

                // Is Reservation Ticket.
                if (prepaid_tickets.getSelected_date().length() > 4) fileName = "Ticket_Reservation_BarCode";
                else
                    fileName = "Ticket_Simple_BarCode";

            } else if (prepaid_tickets.getIs_combi_ticket().equalsIgnoreCase("1")) { // Is Combi Ticket
                // A combi flag of "1" selects the combi family, and the same date-length test
                // chooses the reservation variant.
                if (prepaid_tickets.getSelected_date().length() > 4) fileName = "Ticket_Combi_Reservation";
                else
                    fileName = "Ticket_Combi";

            } else { // Is Simple Ticket.

                // Any ticket that is neither barcode nor combi takes the plain layouts.
                if (prepaid_tickets.getSelected_date().length() > 4) fileName = "Ticket_Simple_Reservation";
                else
                    fileName = "Ticket_Simple";
            }

            // For example, a 35-character title on a plain reservation ticket gives
            // "Ticket_Simple_Reservation_2". The branches below treat the suffixed name like the
            // base name, so the only visible difference comes from the title formatters, which
            // split titles longer than the same limit.
            if (prepaid_tickets.getTitle().length() > bocaMaxCharsLengthToPrint)
                fileName = fileName + "_2"; // Append 2 Which is for 2 Lines prints For longer tickets title.

            // New buffer for each ticket, so the output of one ticket never reaches the buffer of
            // the next.
            stringBuffer = new StringBuffer();
            // A pass number of "SKIP" (in any letter case) is replaced with the first pass number
            // of the order's validated pass before any command uses it.
            if (prepaid_tickets.getPassNo().equalsIgnoreCase("SKIP"))
                prepaid_tickets.setPassNo(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));

            //------------------Print Case------------------//

            // If Combi Ticket.
            if (fileName.equalsIgnoreCase("Ticket_Combi") || fileName.equalsIgnoreCase("Ticket_Combi_2")) {
                // Combi layout: title block, ticket code label and value, then a header row that
                // includes a QTY column. Only the combi layouts pass isQTY as true.
                stringBuffer.append(getTitleFormat(prepaid_tickets));
                stringBuffer.append("<RC165,100><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC166,101><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC165,400><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                stringBuffer.append("<RC166,401><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");

                stringBuffer.append("<RC390,100><F9><NR><HW1,1>TICKET TYPE\n");
                stringBuffer.append("<RC390,500><F9><NR><HW1,1>QTY\n");
                stringBuffer.append("<RC390,650><F9><NR><HW1,1>PRICE\n");
                stringBuffer.append("<RC390,900><F9><NR><HW1,1>TOTAL\n");

                // Type 1 places the total at 435/436 and appends the QR command, the same as for
                // plain tickets.
                stringBuffer.append(getTypesDataFormat(prepaid_tickets, true, i, 1));

                stringBuilder.append(stringBuffer);
            }

            // If Combi Reservation Ticket.
            else if (fileName.equalsIgnoreCase("Ticket_Combi_Reservation") || fileName.equalsIgnoreCase("Ticket_Combi_Reservation_2")) {

                // Combi reservation adds date, entrance time and ticket code rows, then uses the
                // same header and rows as the plain combi layout.
                stringBuffer.append(getTitleFormat(prepaid_tickets));

                //--------DATE/ENTRANCE TIME TICKETCODE PRINTING --------//
                stringBuffer.append("<RC165,100><F9><NR><HW1,1>DATE\n");
                stringBuffer.append("<RC166,101><F9><NR><HW1,1>DATE\n");
                stringBuffer.append("<RC215,100><F9><NR><HW1,1>ENTRANCE TIME\n");
                stringBuffer.append("<RC216,101><F9><NR><HW1,1>ENTRANCE TIME\n");
                stringBuffer.append("<RC265,100><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC266,101><F9><NR><HW1,1>TICKETCODE\n");
                // This repeats the test that chose a reservation layout, so it holds in this
                // branch and the date block is printed.
                if (prepaid_tickets.getSelected_date().length() > 4) {
                    String selected_date = prepaid_tickets.getSelected_date();
                    stringBuffer.append("<RC165,400><F9><NR><HW1,1>" + selected_date + "\n");
                    stringBuffer.append("<RC166,401><F9><NR><HW1,1>" + selected_date + "\n");

                    String slot_type = prepaid_tickets.getSlot_type();
                    String from_time = prepaid_tickets.getFrom_time();
                    String to_time = prepaid_tickets.getTo_time();
                    // Entrance time text: the localized "day" string when
                    // AppUtil.isFullDayTypeSlot reports a full-day slot, only the end time for a
                    // "specific" slot, and "from - to" in any other case.
                    if(AppUtil.isFullDayTypeSlot(slot_type, from_time, to_time)){
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>" + VenueApp.getAppContext().getString(R.string.day) + "\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>" + VenueApp.getAppContext().getString(R.string.day) + "\n");
                    }else if(slot_type.equalsIgnoreCase("specific")){
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>"+to_time+"\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>"+to_time+"\n");
                    }else{
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>"+from_time+" - "+to_time+"\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>"+from_time+" - "+to_time+"\n");
                    }
                }

                //Print tickets passNo
                stringBuffer.append("<RC265,400><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                // The pass number is printed whether or not the date block was written.
                stringBuffer.append("<RC266,401><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                //--------DATE/ENTRANCE TIME TICKETCODE PRINTING --------//

                stringBuffer.append("<RC390,100><F9><NR><HW1,1>TICKET TYPE\n");
                stringBuffer.append("<RC390,500><F9><NR><HW1,1>QTY\n");
                stringBuffer.append("<RC390,650><F9><NR><HW1,1>PRICE\n");
                stringBuffer.append("<RC390,900><F9><NR><HW1,1>TOTAL\n");

                stringBuffer.append(getTypesDataFormat(prepaid_tickets, true, i, 1));

                stringBuilder.append(stringBuffer);
            }

            // If Simple Ticket.
            else if (fileName.equalsIgnoreCase("Ticket_Simple") || fileName.equalsIgnoreCase("Ticket_Simple_2")) {

                // Plain layout: no QTY column, and rows built with type 1.
                stringBuffer.append(getTitleFormat(prepaid_tickets));
                stringBuffer.append("<RC165,100><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC166,101><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC165,400><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                stringBuffer.append("<RC166,401><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");

                stringBuffer.append("<RC390,100><F9><NR><HW1,1>TICKET TYPE\n");
                stringBuffer.append("<RC390,650><F9><NR><HW1,1>PRICE\n");
                stringBuffer.append("<RC390,900><F9><NR><HW1,1>TOTAL\n");

                stringBuffer.append(getTypesDataFormat(prepaid_tickets, false, i, 1));

                stringBuilder.append(stringBuffer);

            }

            // If Simple Reservation Ticket.
            else if (fileName.equalsIgnoreCase("Ticket_Simple_Reservation") || fileName.equalsIgnoreCase("Ticket_Simple_Reservation_2")) {
                // Plain reservation uses the same date and entrance-time block as the combi
                // reservation, but without the QTY column.
                stringBuffer.append(getTitleFormat(prepaid_tickets));

                //--------DATE/ENTRANCE TIME TICKETCODE PRINTING --------//
                stringBuffer.append("<RC165,100><F9><NR><HW1,1>DATE\n");
                stringBuffer.append("<RC166,101><F9><NR><HW1,1>DATE\n");
                stringBuffer.append("<RC215,100><F9><NR><HW1,1>ENTRANCE TIME\n");
                stringBuffer.append("<RC216,101><F9><NR><HW1,1>ENTRANCE TIME\n");
                stringBuffer.append("<RC265,100><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC266,101><F9><NR><HW1,1>TICKETCODE\n");
                if (prepaid_tickets.getSelected_date().length() > 4) {
                    String selected_date = prepaid_tickets.getSelected_date();
                    stringBuffer.append("<RC165,400><F9><NR><HW1,1>" + selected_date + "\n");
                    stringBuffer.append("<RC166,401><F9><NR><HW1,1>" + selected_date + "\n");

                    String slot_type = prepaid_tickets.getSlot_type();
                    String from_time = prepaid_tickets.getFrom_time();
                    String to_time = prepaid_tickets.getTo_time();
                    if(AppUtil.isFullDayTypeSlot(slot_type, from_time, to_time)){
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>" + VenueApp.getAppContext().getString(R.string.day) + "\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>" + VenueApp.getAppContext().getString(R.string.day) + "\n");
                    }else if(slot_type.equalsIgnoreCase("specific")){
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>"+to_time+"\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>"+to_time+"\n");
                    }else{
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>"+from_time+" - "+to_time+"\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>"+from_time+" - "+to_time+"\n");
                    }
                }

                //Print tickets passNo
                stringBuffer.append("<RC265,400><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                stringBuffer.append("<RC266,401><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                //--------DATE/ENTRANCE TIME TICKETCODE PRINTING --------//

                stringBuffer.append("<RC390,100><F9><NR><HW1,1>TICKET TYPE\n");
                stringBuffer.append("<RC390,650><F9><NR><HW1,1>PRICE\n");
                stringBuffer.append("<RC390,900><F9><NR><HW1,1>TOTAL\n");

                stringBuffer.append(getTypesDataFormat(prepaid_tickets, false, i, 1));

                stringBuilder.append(stringBuffer);
            }

            // If Simple Barcode Ticket.
            else if (fileName.equalsIgnoreCase("Ticket_Simple_BarCode") || fileName.equalsIgnoreCase("Ticket_Simple_BarCode_2")) {

                // Simple barcode uses the barcode title formatter, moves the ticket code rows to
                // 175/176 instead of 165/166, and builds rows with type 2.
                stringBuffer.append(getTitleFormatBarCode(prepaid_tickets));
                stringBuffer.append("<RC175,100><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC176,101><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC175,400><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                stringBuffer.append("<RC176,401><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");

                stringBuffer.append("<RC390,100><F9><NR><HW1,1>TICKET TYPE\n");
                stringBuffer.append("<RC390,650><F9><NR><HW1,1>PRICE\n");
                stringBuffer.append("<RC390,900><F9><NR><HW1,1>TOTAL\n");

                stringBuffer.append(getTypesDataFormat(prepaid_tickets, false, i, 2));

                stringBuilder.append(stringBuffer);
            }

            // If Reservation Barcode Ticket.
            else if (fileName.equalsIgnoreCase("Ticket_Reservation_BarCode") || fileName.equalsIgnoreCase("Ticket_Reservation_BarCode_2")) {

                // Reservation barcode uses the ordinary title formatter, moves its header row to
                // 410, and uses type 3, which also moves the total down to 445/446.
                stringBuffer.append(getTitleFormat(prepaid_tickets));

                //--------DATE/ENTRANCE TIME TICKETCODE PRINTING --------//
                stringBuffer.append("<RC165,100><F9><NR><HW1,1>DATE\n");
                stringBuffer.append("<RC166,101><F9><NR><HW1,1>DATE\n");
                stringBuffer.append("<RC215,100><F9><NR><HW1,1>ENTRANCE TIME\n");
                stringBuffer.append("<RC216,101><F9><NR><HW1,1>ENTRANCE TIME\n");
                stringBuffer.append("<RC265,100><F9><NR><HW1,1>TICKETCODE\n");
                stringBuffer.append("<RC266,101><F9><NR><HW1,1>TICKETCODE\n");
                if (prepaid_tickets.getSelected_date().length() > 4) {
                    String selected_date = prepaid_tickets.getSelected_date();
                    stringBuffer.append("<RC165,400><F9><NR><HW1,1>" + selected_date + "\n");
                    stringBuffer.append("<RC166,401><F9><NR><HW1,1>" + selected_date + "\n");

                    String slot_type = prepaid_tickets.getSlot_type();
                    String from_time = prepaid_tickets.getFrom_time();
                    String to_time = prepaid_tickets.getTo_time();
                    if(AppUtil.isFullDayTypeSlot(slot_type, from_time, to_time)){
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>" + VenueApp.getAppContext().getString(R.string.day) + "\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>" + VenueApp.getAppContext().getString(R.string.day) + "\n");
                    }else if(slot_type.equalsIgnoreCase("specific")){
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>"+to_time+"\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>"+to_time+"\n");
                    }else{
                        stringBuffer.append("<RC215,400><F9><NR><HW1,1>"+from_time+" - "+to_time+"\n");
                        stringBuffer.append("<RC216,401><F9><NR><HW1,1>"+from_time+" - "+to_time+"\n");
                    }
                }

                //Print tickets passNo
                stringBuffer.append("<RC265,400><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                stringBuffer.append("<RC266,401><F9><NR><HW1,1>" + prepaid_tickets.getPassNo() + "\n");
                //--------DATE/ENTRANCE TIME TICKETCODE PRINTING --------//

                stringBuffer.append("<RC410,100><F9><NR><HW1,1>TICKET TYPE\n");
                stringBuffer.append("<RC410,650><F9><NR><HW1,1>PRICE\n");
                stringBuffer.append("<RC410,900><F9><NR><HW1,1>TOTAL\n");

                stringBuffer.append(getTypesDataFormat(prepaid_tickets, false, i, 3));

                stringBuilder.append(stringBuffer);
            }
        }

        // Add-on pages go after every ticket page because they read totals for all bookings from
        // hashOfPrices, which the loop above filled.
        if (containExtraOptions)
            stringBuilder.append(getExtraOptions());

        // The full output is written to the Crashlytics log before it is returned.
        FirebaseCrashlytics.getInstance().log("6FGL---" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * @param type type = 1 (Simple Labels) ||| type = (2) Simple Barcode Labels ||| type = 3 (Reservation barcode labels)
     */
    private StringBuffer getTypesDataFormat(Prepaid_Tickets prepaid_tickets, boolean isQTY, int loopIndex, int type) {

        // Builds the per-type rows for one ticket, sums the ticket total and records it in
        // hashOfPrices, then appends the total, a code command and a page separator chosen by type
        // and position. isQTY adds a count column. loopIndex is compared with the last index of
        // jsonRequest's ticket list.
        StringBuffer tempBuffer = new StringBuffer();
        double total = 0d;
        // Rows start at 445 and advance by 35 per printed line, so the third line lands at 445 +
        // 35·2 = 515. A type with a combi discount uses two lines.
        int nY = 445;
        String count;
        String price = "";

        ArrayList<Ticket_Types> sortList = new ArrayList<>();
        // Counts the types whose lowercased type equals the server's child string. Child titles
        // get their age group appended only when this count is above one.
        int childCounter = 0;
        for (Ticket_Types tickets : prepaid_tickets.getTicket_types()) {
            sortList.add(tickets);
            if (tickets.getType().toLowerCase().equals(VenueApp.getAppContext().getString(R.string.ticket_type_child_for_server)))
                childCounter++;
        }

        // Sort order: adult types come first, ascending by the lower bound of their age group;
        // child types come after adults, descending by that bound; the comparator returns -1 for
        // every other pairing. The bound is the text before the first "-", so "4-11" gives 4, and
        // a non-numeric bound throws NumberFormatException. The comparator never returns 0.
        Collections.sort(sortList, new Comparator<Ticket_Types>() {
            @Override
            public int compare(Ticket_Types o1, Ticket_Types o2) {
                if (o1.getType().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticket_type_adult_for_server)) && o2.getType().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticket_type_adult_for_server))) {
                    if (Integer.parseInt(o1.getAge_group().split("-")[0]) > Integer.parseInt(o2.getAge_group().split("-")[0])) {
                        return 1;
                    }

                } else if (o1.getType().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticket_type_child_for_server)) && o2.getType().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticket_type_child_for_server))) {
                    if (Integer.parseInt(o1.getAge_group().split("-")[0]) > Integer.parseInt(o2.getAge_group().split("-")[0]))
                        return -1;
                    return 1;
                } else if (o1.getType().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticket_type_child_for_server)) && o2.getType().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticket_type_adult_for_server)))
                    return 1;

                return -1;
            }
        });

        for (Ticket_Types tiTypes : sortList) {

            // The title is the shortened type text. When more than one child type exists, child
            // rows get their age group appended, so child rows for "4-11" and "12-17" can be told
            // apart.
            String title = Ticket.getTicketTypeTextShortenedForPrint(tiTypes.getTicket_type(), tiTypes.getType());
            if (title.toLowerCase().equals(VenueApp.getAppContext().getString(R.string.ticket_type_child)) && childCounter > 1)
                title = title + " " + tiTypes.getAge_group();

            tempBuffer.append("<RC" + nY + ",100><F9><NR><HW1,1>" + title + " \n<RC" + (nY + 1) + ",101><F9><NR><HW1,1>" + title);
            // The count is kept as text for printing and parsed as an int below, so a non-integer
            // count throws.
            count = tiTypes.getCount();

            // The QTY column appears only for the combi layouts.
            if (isQTY)
                tempBuffer.append("\n<RC" + nY + ",500><F9><NR><HW1,1>" + count + "\n<RC" + (nY + 1) + ",501><F9><NR><HW1,1>" + count);

            //---- Calculate the Price With & Without Combi -----//
            double dPrice = Double.parseDouble(tiTypes.getPrice());

            // When is Combi ticket.
            if (prepaid_tickets.getIs_combi_ticket().equalsIgnoreCase("1"))
                dPrice += Double.parseDouble(tiTypes.getTotal_combi_discount());
            else if (prepaid_tickets.getIs_combi_discount().equalsIgnoreCase("1"))// When is only Combi discount.
                dPrice += Double.parseDouble(tiTypes.getCombi_discount_amount_per_ticket());

            // Example of the unit price: price "10.0" on a combi ticket with a total combi
            // discount of "2.5" gives dPrice 12.5, and a count of "3" adds 37.5 to the total. A
            // ticket that is not combi but carries the combi-discount flag adds its per-ticket
            // combi discount amount instead.
            price = dPrice + "";

            total += (Double.parseDouble(price) * Integer.parseInt(count)); // add to the total amount price.

            // Any newline, surrounding space and currency text is removed before the value is
            // parsed again and formatted without currency.
            price = LocaleUtil.convertPriceFormatsWithoutCurrency(Double.parseDouble(priceStrFromStr(price)));
            // When the gross discount is above zero, the original price goes at 650 under the
            // strike line and the discounted price at 740. Otherwise the price alone goes at 650.
            // Whitespace is removed from every formatted amount.
            if (Double.parseDouble(tiTypes.getGross_discount_amount()) > 0d) {

                String formattedAmount = LocaleUtil.convertPriceFormatsWithoutCurrency(Double.parseDouble(tiTypes.getOriginalPrice()));

                tempBuffer.append("\n<RC" + nY + ",650><F9><NR><HW1,1>" +
                        formattedAmount.trim().replaceAll("\\s", "")
                        + "\n<RC" + (nY + 1) + ",651><F9><NR><HW1,1>" +
                        formattedAmount.trim().replaceAll("\\s", "") + "\n");

                // Strike through the original price
                tempBuffer.append("\n<RC" + (nY + 8) + ",647><LT2><HX75>\n");

                tempBuffer.append("\n<RC" + nY + ",740><F9><NR><HW1,1>" +
                        price.trim().replaceAll("\\s", "") + "\n<RC" + (nY + 1) + ",741><F9><NR><HW1,1>" +
                        price.trim().replaceAll("\\s", "") + "\n");
            } else {
                tempBuffer.append("\n<RC" + nY + ",650><F9><NR><HW1,1>" +
                        price.trim().replaceAll("\\s", "") + "\n<RC" + (nY + 1) + ",651><F9><NR><HW1,1>" +
                        price.trim().replaceAll("\\s", "") + "\n");
            }

            // Moves down one line after the price row.
            nY += 35;

            //---- Reduce the Total Combi Discount price -----//
            if (Double.parseDouble(tiTypes.getTotal_combi_discount()) > 0d) {

                // A type with a positive total combi discount gets a second line that shows the
                // discount as a negative amount.
                tempBuffer.append("<RC" + nY + ",100><F9><NR><HW1,1>Combi Discount \n<RC" + (nY + 1) + ",101><F9><NR><HW1,1>Combi Discount");
                tempBuffer.append("\n<RC" + nY + ",650><F9><NR><HW1,1>-" + LocaleUtil.convertPriceFormatsWithoutCurrency(Double.parseDouble(tiTypes.getTotal_combi_discount()))
                        + "\n<RC" + (nY + 1) + ",651><F9><NR><HW1,1>-" + LocaleUtil.convertPriceFormatsWithoutCurrency(Double.parseDouble(tiTypes.getTotal_combi_discount())).trim() + "\n");

                // The discount is subtracted once for each type, not once per counted ticket.
                // Continuing the example, 37.5 − 2.5 leaves 35.0.
                total -= Double.parseDouble(tiTypes.getTotal_combi_discount());

                nY += 35;
            }
        }

        // The add-on note goes at the current row, and the flag set here later triggers
        // getExtraOptions and changes the last page separator.
        if (prepaid_tickets.isExtraOptions()) {
            containExtraOptions = true;
            tempBuffer.append("<RC" + nY + ",100><F9><NR><HW1,1>Add-ons - See booking details \n<RC" + (nY + 1) + ",101><F9><NR><HW1,1>Add-ons - See booking details");
        }

        // The total uses convertPriceFormatsPrint, while unit prices use the formatter without
        // currency.
        String formattedAmount = LocaleUtil.convertPriceFormatsPrint(total);

        if(hashOfPrices == null) {
            hashOfPrices = new HashMap<>();
        }
        // Totals of tickets that share a booking reference are summed; for example, tickets of
        // 35.0 and 20.0 under one reference store 55.0.
        if(hashOfPrices.containsKey(prepaid_tickets.getBooking_reference())) {
            hashOfPrices.put(prepaid_tickets.getBooking_reference(), hashOfPrices.get(prepaid_tickets.getBooking_reference()) + total);
        } else {
            hashOfPrices.put(prepaid_tickets.getBooking_reference(), total);
        }

        // Types 2 and 1 place the total at 435/436, and every other type at 445/446. Type 1
        // appends a <QR...> command with the pass number in braces. Type 2 and the other types
        // append a <BI> command with the pass number between carets, at 75 and 125 respectively.
        if (type == 2){
            tempBuffer.append("<RC435,900><F9><NR><HW2,2>" + formattedAmount + "\n");
            tempBuffer.append("<RC436,901><F9><NR><HW2,2>" + formattedAmount + "\n");

            tempBuffer.append("<RC75,800><OP14><X3><BI>^" + prepaid_tickets.getPassNo() + "^\n");

        }
        else if (type == 1){
            tempBuffer.append("<RC435,900><F9><NR><HW2,2>" + formattedAmount + "\n");
            tempBuffer.append("<RC436,901><F9><NR><HW2,2>" + formattedAmount + "\n");
            tempBuffer.append("<RC60,900><QRV2><QR9>{" + prepaid_tickets.getPassNo() + "}\n");
        } else{
            tempBuffer.append("<RC445,900><F9><NR><HW2,2>" + formattedAmount + "\n");
            tempBuffer.append("<RC446,901><F9><NR><HW2,2>" + formattedAmount + "\n");
            tempBuffer.append("<RC125,800><OP14><X3><BI>^" + prepaid_tickets.getPassNo() + "^\n");
        }
        // Only One page break should be printed when extra options should added of last ticket
        if (loopIndex == jsonRequest.getPrepaid_tickets().size() - 1) {

            // The last ticket ends with "<p>" alone when no add-on pages follow. Every other
            // ticket, and the last one when add-ons follow, ends with "<p>,\n". The flag counts
            // extra options set by this ticket or by any earlier ticket.
            if (containExtraOptions)// Extra options will Create a new page. So this block will break only if extra options are present.
                tempBuffer.append("<p>,\n");
            else
                tempBuffer.append("<p>");
        } else {// Not Equal to Last Index; safe to add page break.
            tempBuffer.append("<p>,\n");
        }

        // The caller appends this after the header labels, so these rows and the total share one
        // ticket page.
        return tempBuffer;
    }

    /**
     * Builds one add-on page for each cart booking that has at least one selected option, covering
     * per-ticket extra options and the extra options of booking details. Each option row shows the
     * description, the count and count × price. The header, the ticket title and the totals are
     * added afterwards. It returns an empty buffer when there is no current order, no items or no
     * cart list.
     */
    private StringBuffer getExtraOptions() {

        StringBuffer tempBuffer = new StringBuffer();

        if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null
                && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null) {
            boolean hasExtraOptions;
            int nY = 230;
            for (int u = 0; u < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); u++) {

                hasExtraOptions = false;
                // nY goes back to 230 for each booking, so option rows on every add-on page start
                // at the same place.
                nY = 230;
                // Picks the u-th value of the cart map in its iteration order; the array is
                // rebuilt on every pass of the loop.
                Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[u];

                double total = 0d;

                for (int i1 = 0; i1 < booking.getPer_ticket_extra_options().size(); i1++) {
                    for (int l = 0; l < booking.getPer_ticket_extra_options().get(i1).getOptions().size(); l++) {

                        // If the user has selected atleast 1 extra option
                        if (booking.getPer_ticket_extra_options().get(i1).getOptions().get(l).getCount() > 0) {

                            // Options with a count of 0 are skipped. A row for a count of 2 at 3.5
                            // prints 7.0 and adds 7.0 to total.
                            tempBuffer.append("<RC" + nY + ",100><F9><NR><HW1,1>+" + booking.getPer_ticket_extra_options().get(i1).getOptions().get(l).getDescription() + "\n");
                            tempBuffer.append("<RC" + (nY + 1) + ",100><F9><NR><HW1,1>+" + booking.getPer_ticket_extra_options().get(i1).getOptions().get(l).getDescription() + "\n");
                            tempBuffer.append("<RC" + nY + ",500><F9><NR><HW1,1>" + booking.getPer_ticket_extra_options().get(i1).getOptions().get(l).getCount() + "\n");
                            tempBuffer.append("<RC" + (nY + 1) + ",500><F9><NR><HW1,1>" + booking.getPer_ticket_extra_options().get(i1).getOptions().get(l).getCount() + "\n");

                            double each_ticket_option_price = booking.getPer_ticket_extra_options().get(i1).getOptions().get(l).getCount() * booking.getPer_ticket_extra_options().get(i1).getOptions().get(l).getPrice();
                            String each_ticket_option_price_string = LocaleUtil.convertPriceFormatsPrint(each_ticket_option_price);

                            tempBuffer.append("<RC" + nY + ",650><F9><NR><HW1,1>" + each_ticket_option_price_string + "\n");
                            tempBuffer.append("<RC" + (nY + 1) + ",650><F9><NR><HW1,1>" + each_ticket_option_price_string + "\n");

                            total += each_ticket_option_price; // Add the total of all the options for that ticket.

                            nY = nY + 35;
                            hasExtraOptions = true;
                        }
                    }
                }

                // Options of a booking detail are read only when that detail's count is above
                // zero. Their label joins the shortened ticket type, the age range and the option
                // description with "/".
                for (int d = 0; d < booking.getBookingType().getBookingDetails().size(); d++) {
                    if (booking.getBookingType().getBookingDetails().get(d).getCount() > 0) {

                        for (int m = 0; m < booking.getBookingType().getBookingDetails().get(d).getExtra_options().size(); m++) {
                            for (int b = 0; b < booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().size(); b++) {

                                // If the user has selected atleast 1 extra option
                                if (booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().get(b).getCount() > 0) {

                                    tempBuffer.append("<RC" + nY + ",100><F9><NR><HW1,1>" + Ticket.getTicketTypeTextShortenedForPrint(booking.getBookingType().getBookingDetails().get(d).getTicketType(),
                                            booking.getBookingType().getBookingDetails().get(d).getTicket_type_label()) + "/" + booking.getBookingType().getBookingDetails().get(d).getAge_range() + "/" + booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().get(b).getDescription() + "\n");
                                    tempBuffer.append("<RC" + (nY + 1) + ",100><F9><NR><HW1,1>" + Ticket.getTicketTypeTextShortenedForPrint(booking.getBookingType().getBookingDetails().get(d).getTicketType(),
                                            booking.getBookingType().getBookingDetails().get(d).getTicket_type_label()) + "/" + booking.getBookingType().getBookingDetails().get(d).getAge_range() + "/" + booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().get(b).getDescription() + "\n");
                                    tempBuffer.append("<RC" + nY + ",500><F9><NR><HW1,1>" + booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().get(b).getCount() + "\n");
                                    tempBuffer.append("<RC" + (nY + 1) + ",500><F9><NR><HW1,1>" + booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().get(b).getCount() + "\n");

                                    double each_ticket_option_price = booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().get(b).getCount() * booking.getBookingType().getBookingDetails().get(d).getExtra_options().get(m).getOptions().get(b).getPrice();
                                    String each_ticket_option_price_string = LocaleUtil.convertPriceFormatsPrint(each_ticket_option_price);

                                    tempBuffer.append("<RC" + nY + ",650><F9><NR><HW1,1>" + each_ticket_option_price_string + "\n");
                                    tempBuffer.append("<RC" + (nY + 1) + ",650><F9><NR><HW1,1>" + each_ticket_option_price_string + "\n");

                                    total += each_ticket_option_price; // Add the total of all the options for that ticket.

                                    nY = nY + 35;
                                    hasExtraOptions = true;
                                }
                            }
                        }
                    }
                }

                // Header, title and totals are appended only after both scans, so a booking with
                // no selected options adds nothing, not even a page separator.
                if(hasExtraOptions) {
                    tempBuffer.append("<RC65,100><F9><NR><HW1,2>BOOKING DETAILS\n");
                    tempBuffer.append("<RC66,101><F9><NR><HW1,2>BOOKING DETAILS\n");
                    tempBuffer.append("<RC100,100><LT4><HX1075>\n");

                    tempBuffer.append("<RC160,100><F9><NR><HW1,1>DESCRIPTION\n");
                    tempBuffer.append("<RC160,500><F9><NR><HW1,1>QTY\n");
                    tempBuffer.append("<RC160,650><F9><NR><HW1,1>PRICE\n");
                    tempBuffer.append("<RC160,900><F9><NR><HW1,1>TOTAL\n");

                    tempBuffer.append("<RC195,100><F9><NR><HW1,1>" + TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()) + "\n");
                    tempBuffer.append("<RC196,101><F9><NR><HW1,1>" + TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()) + "\n");

                    double temp_price_for_ticket = 0d;
                    // The ticket total is looked up by the booking's distributor reference, and a
                    // missing key gives 0. For example, add-ons of 7.0 with a stored 55.0 print a
                    // total of 62.0.
                    if (hashOfPrices.containsKey(booking.getDistributorReference()))
                        temp_price_for_ticket = hashOfPrices.get(booking.getDistributorReference());

                    tempBuffer.append("<RC195,650><F9><NR><HW1,1>" + LocaleUtil.convertPriceFormatsPrint(temp_price_for_ticket) + "\n");
                    tempBuffer.append("<RC196,650><F9><NR><HW1,1>" + LocaleUtil.convertPriceFormatsPrint(temp_price_for_ticket) + "\n");

                    String formatedTotal = LocaleUtil.convertPriceFormatsPrint((total + temp_price_for_ticket));

                    tempBuffer.append("<RC195,900><F9><NR><HW2,2>" + formatedTotal + "\n");
                    tempBuffer.append("<RC196,901><F9><NR><HW2,2>" + formatedTotal + "\n");

                    // Ends each add-on page so the next booking starts on its own page.
                    tempBuffer.append("<p>,\n");
                }

            }
        }
        return tempBuffer;
    }

    /**
     * Builds the same company and title block as getTitleFormat and splits long titles with the
     * same rule. It differs only for short titles, where the company is written once at 75 and the
     * title twice at 110/111 with HW2,1.
     */
    private StringBuffer getTitleFormatBarCode(Prepaid_Tickets prepaid_tickets) {

        StringBuffer tempBuffer = new StringBuffer();
        String title = prepaid_tickets.getTitle();

        if (title.length() > bocaMaxCharsLengthToPrint) {
            // Split the title over two lines
            String[] strList = title.split(" ");
            // Words go on the first line while the joined text stays within the limit. From the
            // first word that does not fit, every later word goes to the second line, even if it
            // would still fit on the first. If the first word alone exceeds the limit, it is cut
            // at the limit and its remainder starts the second line. A title with no spaces never
            // enters the loop and stays whole on the first line.
            String tempTitle = strList[0];
            String departmentName = "";
            for (int i = 1; i < strList.length; i++) {

                String copyTempTitle = tempTitle + " " + strList[i];

                if (departmentName.isEmpty() && copyTempTitle.length() <= bocaMaxCharsLengthToPrint) {
                    tempTitle = tempTitle + " " + strList[i];
                } else {

                    if (tempTitle.length() > bocaMaxCharsLengthToPrint) {
                        departmentName = tempTitle.substring(bocaMaxCharsLengthToPrint) + " " + strList[i];
                        tempTitle = tempTitle.substring(0, bocaMaxCharsLengthToPrint);
                    } else {
                        departmentName = departmentName + " " + strList[i];
                    }
                }
            }

            // A second line longer than 28 characters is cut to 25 characters plus "...", which
            // makes exactly 28.
            if (departmentName.length() > bocaMaxCharsLengthToPrint)
                departmentName = departmentName.substring(0, 25) + "...";

            // trim removes the leading space that every word appended to departmentName brings
            // with it, and newlines are dropped so they cannot break the command line.
            tempTitle = tempTitle.trim().replace("\n", "");
            departmentName = departmentName.trim().replace("\n", "");

            // For two-line titles, the company is written twice at 65/66, followed by the <LT4>
            // command at 330 and the two title lines at 110 and 130.
            tempBuffer.append("<RC65,100><F9><NR><HW2,2>" + prepaid_tickets.getCompany() + "\n");
            tempBuffer.append("<RC66,101><F9><NR><HW2,2>" + prepaid_tickets.getCompany() + "\n");
            tempBuffer.append("<RC330,100><LT4><HX1075>\n");
            tempBuffer.append("<RC110,100><F9><NR><HW1,2>" + tempTitle + "\n");
            tempBuffer.append("<RC130,100><F9><NR><HW1,2>" + departmentName + "\n");

        } else {
            tempBuffer.append("<RC75,100><F9><NR><HW1,2>" + prepaid_tickets.getCompany() + "\n");
            tempBuffer.append("<RC330,100><LT4><HX1075>\n");
            tempBuffer.append("<RC110,100><F9><NR><HW2,1>" + prepaid_tickets.getTitle() + "\n");
            tempBuffer.append("<RC111,100><F9><NR><HW2,1>" + prepaid_tickets.getTitle() + "\n");
        }

        return tempBuffer;
    }

    /**
     * Returns the company and title commands placed above the ticket rows, using a two-line form
     * when the title is longer than bocaMaxCharsLengthToPrint.
     */
    private StringBuffer getTitleFormat(Prepaid_Tickets prepaid_tickets) {

        StringBuffer tempBuffer = new StringBuffer();
        String title = prepaid_tickets.getTitle();

        // Example: "Grand Museum of Natural History Tour" has 36 characters. The first line stays
        // "Grand Museum of Natural" (23) because adding " History" would make 31, so "History
        // Tour" becomes the second line.
        if (title.length() > bocaMaxCharsLengthToPrint) {
            // Split the title over two lines
            String[] strList = title.split(" ");
            String tempTitle = strList[0];
            String departmentName = "";
            for (int i = 1; i < strList.length; i++) {

                String copyTempTitle = tempTitle + " " + strList[i];

                if (departmentName.isEmpty() && copyTempTitle.length() <= bocaMaxCharsLengthToPrint) {
                    tempTitle = tempTitle + " " + strList[i];
                } else {

                    if (tempTitle.length() > bocaMaxCharsLengthToPrint) {
                        departmentName = tempTitle.substring(bocaMaxCharsLengthToPrint) + " " + strList[i];
                        tempTitle = tempTitle.substring(0, bocaMaxCharsLengthToPrint);
                    } else {
                        departmentName = departmentName + " " + strList[i];
                    }
                }
            }

            // Caps the second line at 28 characters in the same way as the barcode variant.
            if (departmentName.length() > bocaMaxCharsLengthToPrint)
                departmentName = departmentName.substring(0, 25) + "...";

            tempTitle = tempTitle.trim().replace("\n", "");
            departmentName = departmentName.trim().replace("\n", "");

            tempBuffer.append("<RC65,100><F9><NR><HW2,2>" + prepaid_tickets.getCompany() + "\n");
            tempBuffer.append("<RC66,101><F9><NR><HW2,2>" + prepaid_tickets.getCompany() + "\n");
            tempBuffer.append("<RC330,100><LT4><HX1075>\n");
            tempBuffer.append("<RC110,100><F9><NR><HW1,2>" + tempTitle + "\n");
            tempBuffer.append("<RC130,100><F9><NR><HW1,2>" + departmentName + "\n");

        } else {
            // For a short title, the company is written once at 65 and the title twice at 100/101
            // with HW2,2.
            tempBuffer.append("<RC65,100><F9><NR><HW1,2>" + prepaid_tickets.getCompany() + "\n");
            tempBuffer.append("<RC330,100><LT4><HX1075>\n");
            tempBuffer.append("<RC100,100><F9><NR><HW2,2>" + prepaid_tickets.getTitle() + "\n");
            tempBuffer.append("<RC101,100><F9><NR><HW2,2>" + prepaid_tickets.getTitle() + "\n");
        }

        return tempBuffer;
    }

    /**
     * Removes newlines, trims, then removes the distributor currency symbol and code. replaceAll
     * treats both of these as regular expressions, not as literal text.
     */
    private String priceStrFromStr(String str) {

        return str.replaceAll("\n", "").trim().replaceAll(LocaleUtil.getDistributorCurrencySymbol(), "")
                .replaceAll(LocaleUtil.getDistributorCurrencyCode(),"");
    }

    @Override
    public String getOrderLines() {
        // Each call rebuilds the whole ticket output and adds the totals to hashOfPrices again.
        return selectTicketCase();
    }

    @Override
    public String getCashierDetails() {
        // Cashier, header, order details and footer are empty because every printed element comes
        // from getOrderLines.
        return "";
    }

    @Override
    public String getHeader() {
        return "";
    }

    @Override
    public String getOrderDetails() {
        return "";
    }

    @Override
    public String getFooter() {
        return "";
    }
}
