package com.pos.mpos.printing.rongta;

import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.payment.OrderHandler;

/**
 * One bill line of the Rongta Bluetooth receipt: a short product name, the quantity sold and the
 * unit price.
 */
public class SalesModel {

    /**
     * Longest product name that fits in front of the amounts on the 58 mm paper.
     */
    private static final int SHORT_NAME_LENGTH = 20;

    private final String productShortName;
    /**
     * The quantity sold, i.e. the ticket count, held as a double.
     */
    private final double salesAmount;
    private final double unitSalesCost;

    public SalesModel(String productShortName, double salesAmount, double unitSalesCost) {
        this.productShortName = productShortName;
        this.salesAmount = salesAmount;
        this.unitSalesCost = unitSalesCost;
    }

    /**
     * Refills StaticValue.arrayListSalesModel with the bill of the current order: one line per
     * ticket type with a count, priced after discount. Without a current order the bill is empty.
     */
    public static void generatedMoneyReceipt() {
        // Cleared first, so a previous bill never survives, even when there is no current order.
        StaticValue.arrayListSalesModel.clear();
        if (OrderHandler.getCurrentOrder() == null || OrderHandler.getCurrentOrder().getItems() == null
                || OrderHandler.getCurrentOrder().getItems().getShoppingCartList() == null) {
            return;
        }
        for (Booking booking : OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values()) {
            // Index i pairs each BookingDetails with the ticket_type_details entry at the same
            // index. The two lists must be parallel, and ticket_type_details must be at least as
            // long.
            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                Booking.BookingType.BookingDetails details = booking.getBookingType().getBookingDetails().get(i);
                // Ticket types with a zero count get no bill line.
                if (details.getCount() > 0) {
                    String name = booking.getTicket().getDetails().getTitle();
                    if (name == null) {
                        name = "";
                    }
                    // Longer titles are cut to their first SHORT_NAME_LENGTH (20) characters.
                    if (name.length() > SHORT_NAME_LENGTH) {
                        name = name.substring(0, SHORT_NAME_LENGTH);
                    }
                    StaticValue.arrayListSalesModel.add(new SalesModel(name, details.getCount(),
                            booking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount()));
                }
            }
        }
    }

    public String getProductShortName() {
        return productShortName;
    }

    public double getSalesAmount() {
        return salesAmount;
    }

    public double getUnitSalesCost() {
        return unitSalesCost;
    }
}
