/*
 * Holds the bookings in an order, keyed by distributor reference, and works out the order's price
 * and quantity figures. getCartPrice adds up booking prices and per-ticket extras. getServiceCost,
 * getCombiDiscount and calculateCashierAccount each recompute one figure and also store it in a
 * field, and getTotalPrice combines them. Several methods read global state: the cashier discount
 * settings through TicketManager.getShoppingCart(), ticket capacity through
 * TicketManager.getTicketMap() and the signed-in user's distributor settings through UserManager.
 * Some counts walk OrderHandler.getCurrentOrder().getItems() instead of this instance's map.
 * getTotalPrice reads the stored combi discount, so getCombiDiscount must run before it for that
 * figure to be current.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShoppingCart implements Serializable {
    /**
     * prepareTicketTypeList rebuilds this list: one server ticket-type string per ticket unit.
     */
    public ArrayList<String> ticketTypePerQuantityArray = new ArrayList<>();
    /**
     * Only addShoppingCartItem and setLatestBooking change this value, and clearData sets it to
     * null; updateShoppingCartItem does not change it.
     */
    private Booking latestBooking;
    /**
     * Last result stored by calculateCashierAccount, or set from outside.
     */
    private double calculatedDiscountCashierAmount;
    //combi
    private double combiDiscountPrice;
    //service cost
    private double service_cost = 0;
    /**
     * getTotalQuantity(String) overwrites this value on every call.
     */
    private double totalQuantity = 0;
    private boolean canCancelTicketFromOrderScreen = true;
    private double cashierDiscount = 0;
    /**
     * Read by calculateCashierAccount: 1 means the cashier discount is a percentage, 0 means it is
     * a fixed amount.
     */
    private int discountType = 0;
    private int discountLabelType = 0;
    private boolean isDiscountApplied = false;
    private String cashierDiscountLabel = "";

    //temporary discount type
    private double tempCashierDiscount = 0;
    /**
     * These temp values are kept apart from the applied discount fields above; nothing in this
     * class reads them or copies them across.
     */
    private int tempDiscountType = 0;
    private int tempDiscountLabelType = 0;
    private String tempCashierDiscountLabel = "";


    public double getTempCashierDiscount() {
        return tempCashierDiscount;
    }

    public int getTempDiscountType() {
        return tempDiscountType;
    }

    public void setTempDiscountType(int tempDiscountType) {
        this.tempDiscountType = tempDiscountType;
    }

    public int getTempDiscountLabelType() {
        return tempDiscountLabelType;
    }

    public void setTempDiscountLabelType(int tempDiscountLabelType) {
        this.tempDiscountLabelType = tempDiscountLabelType;
    }

    public String getTempCashierDiscountLabel() {
        return tempCashierDiscountLabel;
    }

    public void setTempCashierDiscountLabel(String tempCashierDiscountLabel) {
        this.tempCashierDiscountLabel = tempCashierDiscountLabel;
    }

    public ArrayList<String> getTicketTypePerQuantityArray() {
        return ticketTypePerQuantityArray;
    }

    public void setTicketTypePerQuantityArray(ArrayList<String> ticketTypePerQuantityArray) {
    }

    public void setTempCashierDiscount(double tempCashierDiscount) {
        this.tempCashierDiscount = tempCashierDiscount;
    }

    public boolean isCanCancelTicketFromOrderScreen() {
        return canCancelTicketFromOrderScreen;
    }

    public void setCanCancelTicketFromOrderScreen(boolean canCancelTicketFromOrderScreen) {
        this.canCancelTicketFromOrderScreen = canCancelTicketFromOrderScreen;
    }

    public int getDiscountLabelType() {
        return discountLabelType;
    }

    public void setDiscountLabelType(int discountLabelType) {
        this.discountLabelType = discountLabelType;
    }

    public String getCashierDiscountLabel() {
        return cashierDiscountLabel;
    }

    public void setCashierDiscountLabel(String cashierDiscountLabel) {
        this.cashierDiscountLabel = cashierDiscountLabel;
    }

    public double getCalculatedDiscountCashierAmount() {
        return calculatedDiscountCashierAmount;
    }

    public void setCalculatedDiscountCashierAmount(double calculatedDiscountCashierAmount) {
        this.calculatedDiscountCashierAmount = calculatedDiscountCashierAmount;
    }

    public boolean isDiscountApplied() {
        return isDiscountApplied;
    }

    public void setDiscountApplied(boolean discountApplied) {
        isDiscountApplied = discountApplied;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getCashierDiscount() {
        return cashierDiscount;
    }

    public void setCashierDiscount(double cashierDiscount) {
        this.cashierDiscount = cashierDiscount;
    }

    /**
     * Works on the cart returned by TicketManager.getShoppingCart(), not on this instance's map.
     * Zeroing discountcount makes the per-ticket branch of calculateCashierAccount yield 0
     * afterwards.
     */
    private void resetDiscountCount() {
        for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
            for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                Booking.BookingType.BookingDetails bookingDetails = booking.getBookingType().getBookingDetails().get(j);
                bookingDetails.setDiscountcount(0);
                bookingDetails.setCashierDiscountPerTypeAmount(0);
            }
        }
    }

    /**
     * Resets the applied cashier discount and the per-detail discount counts. The temp discount
     * fields and the cart contents are left as they are.
     */
    public void clearCashierDiscount() {
        setCashierDiscount(0.0);
        setDiscountType(0);
        setDiscountApplied(false);
        setDiscountLabelType(0);
        setCashierDiscountLabel("");
        setCalculatedDiscountCashierAmount(0.0);
        resetDiscountCount();
    }


    /**
     * Keyed by distributor reference, so a booking put with an existing reference replaces the old
     * one and keeps its first position in the iteration order.
     */
    private LinkedHashMap<String, Booking> shoppingCartList = new LinkedHashMap<>();

    /**
     * Empties the cart and its derived figures; the cashier discount fields are not reset here,
     * clearCashierDiscount does that.
     */
    public void clearData() {
        shoppingCartList = new LinkedHashMap<>();
        totalQuantity = 0;
        service_cost = 0;
        combiDiscountPrice = 0;
        latestBooking = null;
    }

    public double getService_cost() {
        return service_cost;
    }

    public void setService_cost(double service_cost) {
        this.service_cost = service_cost;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getCombiDiscountPrice() {
        return combiDiscountPrice;
    }

    public void setCombiDiscountPrice(double combiDiscountPrice) {
        this.combiDiscountPrice = combiDiscountPrice;
    }

    public Booking getLatestBooking() {
        return latestBooking;
    }

    public void setLatestBooking(Booking latestBooking) {
        this.latestBooking = latestBooking;
    }

    /**
     * Also records the item as the latest booking, which updateShoppingCartItem does not do.
     */
    public void addShoppingCartItem(Booking item) {
        shoppingCartList.put(item.getDistributorReference(), item);
        this.latestBooking = item;
    }

    public void updateShoppingCartItem(Booking booking) {
        shoppingCartList.put(booking.getDistributorReference(), booking);
    }

    public LinkedHashMap<String, Booking> getShoppingCartList() {
        return shoppingCartList;
    }

    public void setShoppingCartList(LinkedHashMap<String, Booking> shoppingCartList) {
        this.shoppingCartList = shoppingCartList;
    }

    /**
     * Counts ticket units across every booking detail of the current order in OrderHandler, not
     * this instance's map; a detail with count 3 adds 3.
     */
    public int getTotalSelectedCount() {
        int total_count = 0;
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                total_count += booking.getBookingType().getBookingDetails().get(j).getCount();
            }
        }
        return total_count;
    }


    /**
     * Reads the current order in OrderHandler and writes one entry per unit. For example, a detail
     * with count 2 adds its type text twice. Details with count 0 add nothing.
     */
    public ArrayList<String> prepareTicketTypeList() {
        ticketTypePerQuantityArray = new ArrayList<>();
        //following for loop will be helpful to list the ticket text when we will have more than one ticket
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getCount(); k++) {
                        ticketTypePerQuantityArray.add(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(j).getTicketType(), booking.getBookingType().getBookingDetails().get(j).getTicket_type_label()));
                    }
                }
            }
        }
        return ticketTypePerQuantityArray;
    }

    /**
     * Each booking adds its booking price plus count × price for every extra option. For example,
     * a booking of 50 with an option of count 2 at 3 gives 56. An empty cart gives 0.
     */
    public double getCartPrice() {
        double price = 0;
        for (Booking booking : shoppingCartList.values()) {
            price += booking.getBookingPrice();
            //per ticket extra starts ---
            for (int i = 0; i < booking.getPer_ticket_extra_options().size(); i++) {
                for (int j = 0; j < booking.getPer_ticket_extra_options().get(i).getOptions().size(); j++) {
                    if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                        price += booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() * booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getPrice();
                    }
                }
            }
            //---------per ticket extras ends ---------------
        }
        return price;
    }

    /**
     * Cart price plus service cost, minus the stored combi discount, minus the cashier discount.
     * getServiceCost and calculateCashierAccount refresh their stored fields as a side effect.
     */
    public double getTotalPrice() {
        return (getCartPrice() + getServiceCost()) - getCombiDiscountPrice() - (calculateCashierAccount());
    }

    public double getSubTotalPrice() {
        return getCartPrice();
    }


    /**
     * Returns the cashier discount and stores it in calculatedDiscountCashierAmount. The branch
     * depends on whether TicketManager allows a discount on the whole order.
     */
    public double calculateCashierAccount() {
        double finalAmount = 0;
        //when discount is applicable on full order
        if (TicketManager.isOrderDiscountApplicable()) {
            double totalOrderAmount = 0;

            //calculate total order amount
            for (Booking itemBooking : shoppingCartList.values()) {
                if (UserManager.getUser() != null && String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id())
                        .equalsIgnoreCase(String.valueOf(itemBooking.getTicket().getDetails().getMuseum_id()))) {
                    //On UI the single booking means that it is adult ticket count only but actually we have to check all the ticket thus we need booking detail size forloop
                    for (int i = 0; i < itemBooking.getBookingType().getBookingDetails().size(); i++) {
                        // Uses the same index i on ticket_type_details as on bookingDetails, so
                        // both lists must be in the same order and ticket_type_details must be at
                        // least as long.
                        double ticketPriceInsideBooking = itemBooking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount();
                        double itemAmount = itemBooking.getBookingType().getBookingDetails().get(i).getCount() * ticketPriceInsideBooking;
                        totalOrderAmount += itemAmount;
                    }
                }
            }
            //check if discount is there on cashier means order level
            if (getCashierDiscount() == 0) {
                setCalculatedDiscountCashierAmount(finalAmount);
                return finalAmount;
            }

            //check cashier discount type: 1 is a percentage, 0 a fixed amount
            switch (getDiscountType()) {
                case 1:
                    finalAmount = (totalOrderAmount * getCashierDiscount()) / 100;
                    setCalculatedDiscountCashierAmount(finalAmount);
                    break;
                case 0:
                    finalAmount = getCashierDiscount();
                    setCalculatedDiscountCashierAmount(finalAmount);
                    break;
            }

        } else {
            // Per-ticket discount: only details with discountcount above 0 count. Example:
            // discountcount 2 at price 15 with 10% gives 30 × 10 / 100 = 3; with a fixed discount
            // of 5 it gives 2 × 5 = 10.
            for (Booking itemBooking : shoppingCartList.values()) {
                for (int i = 0; i < itemBooking.getBookingType().getBookingDetails().size(); i++) {
                    double itemAmount = 0;
                    //from ticket blue print discount
                    if (itemBooking.getBookingType().getBookingDetails().get(i).getDiscountcount() > 0) {
                        itemAmount = itemBooking.getBookingType().getBookingDetails().get(i).getDiscountcount() * itemBooking.getBookingType().getBookingDetails().get(i).getPrice_after_discount();
                        if (itemBooking.getBookingType().getBookingDetails().get(i).getDiscountcount() > 0 && TicketManager.getShoppingCart().getDiscountType() == 1) {
                            itemAmount = (itemAmount * TicketManager.getShoppingCart().getCashierDiscount()) / 100;
                        } else if (itemBooking.getBookingType().getBookingDetails().get(i).getDiscountcount() > 0) {
                            itemAmount = itemBooking.getBookingType().getBookingDetails().get(i).getDiscountcount() * TicketManager.getShoppingCart().getCashierDiscount();
                        }
                        finalAmount += itemAmount;
                    }
                }
            }
            setCalculatedDiscountCashierAmount(finalAmount);
        }

        return finalAmount;
    }


    /**
     * True as soon as any booking's ticket has pass type 2 or 3 or has the third-party flag set to
     * 1. An empty cart gives false. The break only leaves the inner loop, which does not change
     * the result.
     */
    public boolean checkBarCodeTicketOrThirdPartyTicketExist() {
        boolean thirdPartyOrBarCodeExists = false;
        for (Booking itemBooking : shoppingCartList.values()) {
            for (int i = 0; i < itemBooking.getBookingType().getBookingDetails().size(); i++) {
                if (itemBooking.getTicket().getDetails().getPass_type() == 2 || itemBooking.getTicket().getDetails().getPass_type() == 3 || itemBooking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    thirdPartyOrBarCodeExists = true;
                    break;
                }
            }
        }
        return thirdPartyOrBarCodeExists;
    }


    /**
     * Sums total quantity over all bookings except the one with the given reference, compared
     * without regard to case. A null reference excludes nothing.
     */
    public double getTotalQuantity(String excludedReference) {
        totalQuantity = 0;
        for (Booking itemBooking : shoppingCartList.values()) {
            if (!itemBooking.getDistributorReference().equalsIgnoreCase(excludedReference)) {
                totalQuantity += itemBooking.getTotalQuantity();
            }
        }
        return totalQuantity;
    }

    /**
     * Adds the distributor's flat service cost once per cart, not per booking. It applies only
     * when service cost type is 2 and at least one booking reports that it needs one. Otherwise
     * the result is 0, and the field is reset on each call.
     */
    public double getServiceCost() {
        service_cost = 0;
        boolean isServiceCostRequired = false;
        //check whether any booking in the cart requires a service cost
        for (Booking itemBooking : shoppingCartList.values()) {
            isServiceCostRequired = itemBooking.checkWhetherServiceCostApplyorNot();
            if (isServiceCostRequired) {
                break;
            }
        }
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getService_cost_type() == 2) {
            if (isServiceCostRequired) {
                service_cost = UserManager.getUser().getDistributorSettings().getService_cost_amount();
            }
        }
        return service_cost;
    }

    //check for max capacity
    public boolean getTotalQuantityPerTicket(boolean isOfflineCheck) {

        Map<Long, Long> hashMap = new HashMap<Long, Long>();

        for (Booking booking : shoppingCartList.values()) {
            long currentQuantity = booking.getTotalQuantity();
            if (hashMap.containsKey(booking.getTicket().getTicket_id())) {
                long lastQuantity = hashMap.get(booking.getTicket().getTicket_id());
                hashMap.put(booking.getTicket().getTicket_id(), lastQuantity + currentQuantity);
            } else {
                hashMap.put(booking.getTicket().getTicket_id(), currentQuantity);
            }
        }

        boolean isAvailable = true;
        for (Map.Entry<Long, Long> counts : hashMap.entrySet()) {
            Long quantity = counts.getValue();
            Ticket ticket = TicketManager.getTicketMap().get(counts.getKey());
            if (ticket != null) {
                if (ticket.getDetails() != null) {
                    // Example: capacity 10 with bookings of 3 and 4 for the same ticket leaves 3.
                    // Unless isOfflineCheck is set, that 3 is written back as the new capacity.
                    // This write happens for each ticket that fits, even when another ticket makes
                    // the result false.
                    long avlCount = ticket.getDetails().getOffline_capacity_count() - quantity;
                    if (avlCount < 0) {
                        isAvailable = false;
                    } else {
                        if (!isOfflineCheck) {
                            ticket.getDetails().setOffline_capacity_count(avlCount);
                        }
                    }
                }
                TicketManager.getTicketMap().put(ticket.getTicket_id(), ticket);
            }
        }

        return isAvailable;
    }


    /**
     * Adds a combi discount for each detail with count above 0 whose ticket has is_combi_discount
     * set to 1 and whose combi_discount is positive. The total is stored in combiDiscountPrice for
     * getTotalPrice.
     */
    public double getCombiDiscount() {
        combiDiscountPrice = 0;
        for (Booking itemBooking : shoppingCartList.values()) {
            double discount = 0;
            //check each booking from the ticket
            for (int i = 0; i < itemBooking.getBookingType().getBookingDetails().size(); i++) {
                //if booking ticket quantity is more than 0 then we need to check the combi discount
                if (itemBooking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    //if ticket from itemBooking is having combi discount and then there is discount amount exist from that ticket booking type index then only apply combi discount calculation
                    if (itemBooking.getTicket().getIs_combi_discount() == 1 && itemBooking.getBookingType().getBookingDetails().get(i).getCombi_discount() > 0) {
                        discount = getCombiDiscountPerTicket(itemBooking.getDistributorReference(), itemBooking.getBookingType().getBookingDetails().get(i).getCount(), itemBooking.getBookingType().getBookingDetails().get(i).getCombi_discount());
                        combiDiscountPrice += discount;
                    }
                }
            }
        }
        return combiDiscountPrice;
    }

    /**
     * Caps the discount at the number of ticket units in the other bookings, excluding the one
     * whose distributor reference is ticketID. Example: quantity 3, 2 units elsewhere, discount 5
     * gives 2 × 5 = 10. With no other bookings the result is 0.
     */
    private double getCombiDiscountPerTicket(String ticketID, long quantity, double discountPerTicket) {
        double discount = 0;
        double totalQuantity = 0;
        for (Booking itemBooking : shoppingCartList.values()) {
            if (!itemBooking.getDistributorReference().equalsIgnoreCase(ticketID)) {
                for (int i = 0; i < itemBooking.getBookingType().getBookingDetails().size(); i++) {
                    totalQuantity += itemBooking.getBookingType().getBookingDetails().get(i).getCount();
                }
            }
        }

        if (totalQuantity >= quantity) {
            discount = quantity * discountPerTicket;
        } else {
            discount = totalQuantity * discountPerTicket;
        }
        return discount;
    }


    /**
     * Returns a new map ordered by value from highest to lowest; the input map is not reordered.
     * Collections.sort is stable, so entries with equal values keep their input order.
     */
    public <K extends Comparable, V extends Comparable> LinkedHashMap<K, V> sortByValues(LinkedHashMap<K, V> map) {
        List<Map.Entry<K, V>> entries = new LinkedList<Map.Entry<K, V>>(map.entrySet());

        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {

            @Override
            public int compare(Map.Entry<K, V> lhs, Map.Entry<K, V> rhs) {
                return rhs.getValue().compareTo(lhs.getValue());
            }
        });

        LinkedHashMap<K, V> sortedMap = new LinkedHashMap<K, V>();

        for (Map.Entry<K, V> entry : entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
            // Logs every entry to Crashlytics as it is copied.
            FirebaseCrashlytics.getInstance().log("6key-->" + entry.getKey() + "  --- " + entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Counts booking details with count above 0. The same ticket type in two bookings counts
     * twice.
     */
    public int getUniqueItemCount() {
        int count = 0;
        for (Map.Entry<String, Booking> entryBooking : shoppingCartList.entrySet()) {
            String parentKey = entryBooking.getKey();
            Booking value = entryBooking.getValue();
            for (Booking.BookingType.BookingDetails bookingDetails : value.getBookingType().getBookingDetails()) {
                if (bookingDetails.getCount() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return "ShoppingCart{" + "shoppingCartList=" + shoppingCartList + '}';
    }
}
