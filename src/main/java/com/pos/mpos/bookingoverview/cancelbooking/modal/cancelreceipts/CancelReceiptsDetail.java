/*
 * Data for a cancellation receipt. At order level it keeps the order id, payment type, total
 * rendered amount, a full-cancel flag and two discount values. It also keeps a list of the order's
 * pass strings, a list of CancelledTicketPasses, and TicketData entries that nest
 * TicketTypeDetails and ExtraOptions lists. CancelReceiptManager holds the shared instance that
 * code fills through these setters. Several nested getters turn a null string into "" and store
 * it, so reading such a field changes it. Other getters return whatever was set, including null.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts;

import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CancelReceiptsDetail {
    /**
     * Both pass lists have no initializer, so they are null until set, unlike ticketData, which
     * starts as an empty list.
     */
    private List<String> orderTicketPasses;
    private List<CancelledTicketPasses> cancelledTicketPasses;
    double totalRendedAmount;
    int paymentType;
    /**
     * Defaults to false, so a detail created by CancelReceiptManager.initManager counts as a
     * partial cancel until the flag is set.
     */
    boolean fullOrderCancel = false;
    String orderId;
    /**
     * Both discounts default to 0.0 and are stored as given, with no rounding or sign check.
     */
    double combiDiscount;
    double optionDiscount;
    ArrayList<TicketData> ticketData = new ArrayList<>();

    public List<String> getOrderTicketPasses() {
        return orderTicketPasses;
    }

    public void setOrderTicketPasses(List<String> orderTicketPasses) {
        this.orderTicketPasses = orderTicketPasses;
    }

    public List<CancelledTicketPasses> getCancelledTicketPasses() {
        return cancelledTicketPasses;
    }

    public void setCancelledTicketPasses(List<CancelledTicketPasses> cancelledTicketPasses) {
        this.cancelledTicketPasses = cancelledTicketPasses;
    }

    public boolean isFullOrderCancel() {
        return fullOrderCancel;
    }

    public void setFullOrderCancel(boolean fullOrderCancel) {
        this.fullOrderCancel = fullOrderCancel;
    }

    public double getTotalRendedAmount() {
        return totalRendedAmount;
    }

    public void setTotalRendedAmount(double totalRendedAmount) {
        this.totalRendedAmount = totalRendedAmount;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getCombiDiscount() {
        return combiDiscount;
    }

    public void setCombiDiscount(double combiDiscount) {
        this.combiDiscount = combiDiscount;
    }

    public double getOptionDiscount() {
        return optionDiscount;
    }

    public void setOptionDiscount(double optionDiscount) {
        this.optionDiscount = optionDiscount;
    }

    public ArrayList<TicketData> getTicketData() {
        return ticketData;
    }

    public void setTicketData(ArrayList<TicketData> ticketData) {
        this.ticketData = ticketData;
    }

    /**
     * One ticket entry. It holds the ticket id, title, date and time window, slot type and guest
     * manifest, one ExtraOptions list for the ticket, and TicketTypeDetails rows that each carry
     * their own ExtraOptions list. Both lists start empty, but setters can replace them with null.
     */
    public static class TicketData implements Serializable {
        String ticketId;
        String selectedDate;
        String fromTime;
        String toTime;
        String ticketTitle;
        String slot_type;
        String guestManifest;
        List<ExtraOptions> extraOptionsPerTicket = new ArrayList<>();
        List<TicketTypeDetails> ticketTypeDetails = new ArrayList<>();

        public String getGuestManifest() {
            return guestManifest;
        }

        public void setGuestManifest(String guestManifest) {
            this.guestManifest = guestManifest;
        }

        /**
         * A null slot type is first stored as "". The returned value is lowercased, but the field
         * keeps its original case; for example, "Timeslot" is stored as is and read back as
         * "timeslot".
         */
        public String getSlot_type() {
            if (slot_type == null) {
                slot_type = "";
            }
            return slot_type.toLowerCase();
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
        }

        public List<TicketTypeDetails> getTicketTypeDetails() {
            return ticketTypeDetails;
        }

        public void setTicketTypeDetails(List<TicketTypeDetails> ticketTypeDetails) {
            this.ticketTypeDetails = ticketTypeDetails;
        }

        public String getTicketId() {
            return ticketId;
        }

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        /**
         * Like fromTime and toTime, a null is replaced by "" and kept, so these three getters
         * never return null.
         */
        public String getSelectedDate() {
            if (selectedDate == null) {
                selectedDate = "";
            }
            return selectedDate;
        }

        public void setSelectedDate(String selectedDate) {
            this.selectedDate = selectedDate;
        }

        public String getFromTime() {
            if (fromTime == null) {
                fromTime = "";
            }
            return fromTime;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = fromTime;
        }

        public String getToTime() {
            if (toTime == null) {
                toTime = "";
            }
            return toTime;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime;
        }

        /**
         * Unlike the date and time getters, ticketId, ticketTitle and guestManifest are returned
         * as stored and may be null.
         */
        public String getTicketTitle() {
            return ticketTitle;
        }

        public void setTicketTitle(String ticketTitle) {
            this.ticketTitle = ticketTitle;
        }

        public List<ExtraOptions> getExtraOptionsPerTicket() {
            return extraOptionsPerTicket;
        }

        public void setExtraOptionsPerTicket(List<ExtraOptions> extraOptionsPerTicket) {
            this.extraOptionsPerTicket = extraOptionsPerTicket;
        }

        /**
         * One priced row under a ticket, with tpsId, ticketType, quantity, unitPrice, an age
         * group, a label and its own ExtraOptions list. Quantity is a long here.
         */
        public static class TicketTypeDetails implements Serializable {
            long tpsId;
            long ticketType;
            long quantity;
            double unitPrice;
            String ageGroup;
            List<ExtraOptions> extraOptionsPerAge = new ArrayList<>();
            String ticket_type_label;

            /**
             * A null label is replaced by "" and stored, while getAgeGroup returns null if nothing
             * was set.
             */
            public String getTicket_type_label() {
                if (ticket_type_label == null) {
                    ticket_type_label = "";
                }
                return ticket_type_label;
            }

            public void setTicket_type_label(String ticket_type_label) {
                this.ticket_type_label = ticket_type_label;
            }

            public String getAgeGroup() {
                return ageGroup;
            }

            public void setAgeGroup(String ageGroup) {
                this.ageGroup = ageGroup;
            }

            public List<ExtraOptions> getExtraOptionsPerAge() {
                return extraOptionsPerAge;
            }

            public void setExtraOptionsPerAge(List<ExtraOptions> extraOptionsPerAge) {
                this.extraOptionsPerAge = extraOptionsPerAge;
            }

            public long getTpsId() {
                return tpsId;
            }

            public void setTpsId(long tpsId) {
                this.tpsId = tpsId;
            }

            public long getTicketType() {
                return ticketType;
            }

            public void setTicketType(long ticketType) {
                this.ticketType = ticketType;
            }

            public long getQuantity() {
                return quantity;
            }

            public void setQuantity(long quantity) {
                this.quantity = quantity;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public void setUnitPrice(double unitPrice) {
                this.unitPrice = unitPrice;
            }
        }
    }
}
