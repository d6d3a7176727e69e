/*
 * Holds an end-of-shift report as mapped from JSON by Gson. Totals, refunds and discounts sit at
 * the top level, followed by breakdowns by POS point, by payment method and its categories, by
 * scanned city-card category, by cashier refund, and by scan channel. Scan data nests three levels
 * deep, from channel to ticket to ticket type, matching the three scan adapters that display it.
 * ShiftManager can hold one instance for shared use. Each nested type is a non-static inner class,
 * so every instance keeps a reference to an enclosing EndShiftNewModal.
 */
package com.pos.mpos.settings.pospoints.cssendshift.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization covers the whole tree because every nested type also implements Serializable.
 * Serializing a nested object on its own also writes its enclosing report, through the hidden
 * outer reference.
 */
public class EndShiftNewModal implements Serializable {

    @SerializedName("shift_details")
    @Expose
    private ShiftDetails shiftDetails;

    /**
     * This is the refund total at report level. ShiftDetails, PaymentDetailsModal and
     * LocationDetail each carry their own refundedAmount under refunded_amount.
     */
    @SerializedName("total_refunded_amount")
    @Expose
    private double totalRefundedAmount;

    @SerializedName("total_amount")
    @Expose
    private double TotalAmount;

    /**
     * This list has no initializer, so it stays null when the key is absent; callers must check
     * before iterating, unlike scanReportDetails.
     */
    @SerializedName("pos_level_shift_details")
    @Expose
    private ArrayList<LocationDetail> LocationDetails;

    @SerializedName("payment_level_shift_details")
    @Expose
    private ArrayList<PaymentDetailsModal> paymentDetails;

    /**
     * Option and combi discounts are kept as separate totals, and nothing here combines them with
     * TotalAmount.
     */
    @SerializedName("total_option_discount")
    @Expose
    private double optionDiscount;

    @SerializedName("total_combi_discount")
    @Expose
    private double combiDiscount;

    /**
     * This is the only top-level list with an initializer. Gson builds this class through its
     * default constructor, so an absent scan_report key yields an empty list, while an explicit
     * JSON null still overwrites it with null.
     */
    @SerializedName("scan_report")
    @Expose
    private ArrayList<ScanReportData> scanReportDetails=new ArrayList<>();

    @SerializedName("scanned_citycards_details")
    @Expose
    private ArrayList<ScannedCityCardsDetail> scannedCityCardsDetail;

    @SerializedName("refunded_amounts_array")
    @Expose
    private ArrayList<RefundedDetailModal> refundedDetailsArray;

    @SerializedName("service_cost")
    @Expose
    private double ServiceCost;


    private long status;

    public double getServiceCost() {
        return ServiceCost;
    }

    public void setServiceCost(double serviceCost) {
        ServiceCost = serviceCost;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public double getTotalRefundedAmount() {
        return totalRefundedAmount;
    }

    public void setTotalRefundedAmount(double totalRefundedAmount) {
        this.totalRefundedAmount = totalRefundedAmount;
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



    public ShiftDetails getShiftDetails() {
        return shiftDetails;
    }

    public void setShiftDetails(ShiftDetails shiftDetails) {
        this.shiftDetails = shiftDetails;
    }

    public ArrayList<PaymentDetailsModal> getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(ArrayList<PaymentDetailsModal> paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public ArrayList<LocationDetail> getLocationDetails() {
        return LocationDetails;
    }

    public void setLocationDetails(ArrayList<LocationDetail> locationDetails) {
        LocationDetails = locationDetails;
    }

    public ArrayList<ScannedCityCardsDetail> getScannedCityCardsDetail() {
        return scannedCityCardsDetail;
    }

    public void setScannedCityCardsDetail(ArrayList<ScannedCityCardsDetail> scannedCityCardsDetail) {
        this.scannedCityCardsDetail = scannedCityCardsDetail;
    }

    public ArrayList<RefundedDetailModal> getRefundedDetailsArray() {
        return refundedDetailsArray;
    }

    public void setRefundedDetailsArray(ArrayList<RefundedDetailModal> refundedDetailsArray) {
        this.refundedDetailsArray = refundedDetailsArray;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the report.
     */
    public ArrayList<ScanReportData> getScanReportDetails() {
        return scanReportDetails;
    }

    public void setScanReportDetails(ArrayList<ScanReportData> scanReportDetails) {
        this.scanReportDetails = scanReportDetails;
    }

    /**
     * Sales summary for the whole shift, with its own total, refund and per-ticket list under the
     * tickets key.
     */
    public class ShiftDetails implements Serializable {
        @SerializedName("total_amount")
        @Expose
        private double TotalAmount;

        @SerializedName("refunded_amount")
        @Expose
        private double refundedAmount;

        /**
         * Its elements are TicketDetailModal, the same type used by every breakdown except scan
         * data, which uses RedeemTickets.
         */
        @SerializedName("tickets")
        @Expose
        private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

        public double getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            TotalAmount = totalAmount;
        }

        public double getRefundedAmount() {
            return refundedAmount;
        }

        public void setRefundedAmount(double refundedAmount) {
            this.refundedAmount = refundedAmount;
        }

        public ArrayList<TicketDetailModal> getTicketDetails() {
            return ticketDetails;
        }

        public void setTicketDetails(ArrayList<TicketDetailModal> ticketDetails) {
            this.ticketDetails = ticketDetails;
        }
    }

    /**
     * One payment method's share of the shift, split further into categories. paymentMethod is
     * kept as the raw int from JSON, with no mapping here.
     */
    public class PaymentDetailsModal implements Serializable {
        @SerializedName("payment_method")
        @Expose
        private int paymentMethod;

        @SerializedName("total_amount")
        @Expose
        private double totalAmount;

        @SerializedName("refunded_amount")
        @Expose
        private double refundedAmount;

        @SerializedName("categories")
        @Expose
        private ArrayList<CategoryModal> categories;

        public int getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(int paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getRefundedAmount() {
            return refundedAmount;
        }

        public void setRefundedAmount(double refundedAmount) {
            this.refundedAmount = refundedAmount;
        }

        public ArrayList<CategoryModal> getCategories() {
            return categories;
        }

        public void setCategories(ArrayList<CategoryModal> categories) {
            this.categories = categories;
        }

        /**
         * This is an inner class of an inner class: each category holds a reference to its
         * PaymentDetailsModal, which in turn holds the report.
         */
        public class CategoryModal implements Serializable {
            @SerializedName("category_id")
            @Expose
            private long categoryId;

            @SerializedName("category_name")
            @Expose
            private String categoryName;

            @SerializedName("tickets")
            @Expose
            private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

            public long getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(long categoryId) {
                this.categoryId = categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public ArrayList<TicketDetailModal> getTicketDetails() {
                return ticketDetails;
            }

            public void setTicketDetails(ArrayList<TicketDetailModal> ticketDetails) {
                this.ticketDetails = ticketDetails;
            }
        }
    }

    /**
     * Totals for one POS point, identified by posPointId, with posPointName for display.
     */
    public class LocationDetail implements Serializable {
        @SerializedName("pos_point_id")
        @Expose
        private long posPointId;

        @SerializedName("pos_point_name")
        @Expose
        private String posPointName;

        @SerializedName("total_amount")
        @Expose
        private double TotalAmount;

        @SerializedName("commission")
        @Expose
        private double Commission;

        @SerializedName("refunded_amount")
        @Expose
        private double refundedAmount;

        @SerializedName("tickets")
        @Expose
        private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

        public long getPosPointId() {
            return posPointId;
        }

        public void setPosPointId(long posPointId) {
            this.posPointId = posPointId;
        }

        public String getPosPointName() {
            return posPointName;
        }

        public void setPosPointName(String posPointName) {
            this.posPointName = posPointName;
        }

        public double getCommission() {
            return Commission;
        }

        public void setCommission(double commission) {
            Commission = commission;
        }

        public double getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            TotalAmount = totalAmount;
        }

        public double getRefundedAmount() {
            return refundedAmount;
        }

        public void setRefundedAmount(double refundedAmount) {
            this.refundedAmount = refundedAmount;
        }

        public ArrayList<TicketDetailModal> getTicketDetails() {
            return ticketDetails;
        }

        public void setTicketDetails(ArrayList<TicketDetailModal> ticketDetails) {
            this.ticketDetails = ticketDetails;
        }
    }

    public class ScannedCityCardsDetail implements Serializable {
        @SerializedName("category_id")
        @Expose
        private long categoryId;

        /**
         * Starts as an empty string rather than null when built through the constructor, so reads
         * before any value is set return "".
         */
        @SerializedName("category_name")
        @Expose
        private String categoryName="";

        @SerializedName("total_amount")
        @Expose
        private double totalAmount;

        /**
         * Read from the ticket_details key, not tickets as in the other breakdowns.
         */
        @SerializedName("ticket_details")
        @Expose
        private ArrayList<TicketDetailModal> ticketDetails = new ArrayList<>();

        public long getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public ArrayList<TicketDetailModal> getTicketDetails() {
            return ticketDetails;
        }

        public void setTicketDetails(ArrayList<TicketDetailModal> ticketDetails) {
            this.ticketDetails = ticketDetails;
        }
    }

    /**
     * One cashier's cancelled amount; the cashier id and user role are raw longs with no mapping
     * here.
     */
    public class RefundedDetailModal implements Serializable {
        @SerializedName("cashier_id")
        @Expose
        private long cashierId;

        @SerializedName("user_role")
        @Expose
        private long userRole;

        @SerializedName("cancelled_amount")
        @Expose
        private double cancelledAmount;

        public long getCashierId() {
            return cashierId;
        }

        public void setCashierId(long cashierId) {
            this.cashierId = cashierId;
        }

        public long getUserRole() {
            return userRole;
        }

        public void setUserRole(long userRole) {
            this.userRole = userRole;
        }

        public double getCancelledAmount() {
            return cancelledAmount;
        }

        public void setCancelledAmount(double cancelledAmount) {
            this.cancelledAmount = cancelledAmount;
        }
    }


    public class ScanReportData implements Serializable {
        /**
         * EndBalanceTabScanChannelTicketListAdapter upper-cases this for display by calling
         * toUpperCase on it directly.
         */
        private String channel_type;
        /**
         * Package-private, unlike the other fields; it starts as an empty list when the object is
         * built through its constructor.
         */
        ArrayList<RedeemTickets> ticket_details=new ArrayList<>();

        public ArrayList<RedeemTickets> getTicket_details() {
            return ticket_details;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public void setTicket_details(ArrayList<RedeemTickets> ticket_details) {
            this.ticket_details = ticket_details;
        }
    }

    /**
     * One redeemed ticket within a channel. EndBalanceTabScanTicketListAdapter uses ticket_id as
     * the key for the title translation and passes title alongside it.
     */
    public class RedeemTickets implements Serializable {
        private long ticket_id;
        private String title;
        private String channel_type;
        /**
         * No initializer, so this may be null; EndBalanceTabScanTicketListAdapter checks for both
         * null and empty before building its nested list.
         */
        private ArrayList<TicketTypeDetails> ticket_type_details;

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public ArrayList<TicketTypeDetails> getTicket_type_details() {
            return ticket_type_details;
        }

        public void setTicket_type_details(ArrayList<TicketTypeDetails> ticket_type_details) {
            this.ticket_type_details = ticket_type_details;
        }

        /**
         * One ticket type's row in the scan report. The adapter shows quantity, type text and age
         * group, while tps_id and price are carried but not displayed by the adapters here.
         */
        public class TicketTypeDetails implements Serializable {
            private long tps_id;
            private long ticket_type;
            private String age_group;
            private double price;
            private String ticket_type_label;
            private long quantity;

            public String getTicket_type_label() {
                // Replaces a null label with an empty string and stores it, so the field stays
                // non-null from the first read on. For example, a JSON row with no
                // ticket_type_label reads back as "".
                if (ticket_type_label==null) {
                    ticket_type_label="";
                }
                return ticket_type_label;
            }

            public void setTicket_type_label(String ticket_type_label) {
                this.ticket_type_label = ticket_type_label;
            }

            public long getTps_id() {
                return tps_id;
            }

            public void setTps_id(long tps_id) {
                this.tps_id = tps_id;
            }

            public String getAge_group() {
                return age_group;
            }

            public void setAge_group(String age_group) {
                this.age_group = age_group;
            }

            public long getQuantity() {
                return quantity;
            }

            public void setQuantity(long quantity) {
                this.quantity = quantity;
            }

            public long getTicket_type() {
                return ticket_type;
            }

            public void setTicket_type(long ticket_type) {
                this.ticket_type = ticket_type;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }
        }
    }
}
