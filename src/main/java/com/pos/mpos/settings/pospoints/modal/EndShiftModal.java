/*
 * Maps the JSON sales report for an ended shift through Gson: overall totals and discounts, then
 * details per POS point and refund details per cashier. Both branches share the
 * PaymentDetailsModal shape, which splits one payment method's totals into refunds per user and
 * into categories that list ticket details. The nested classes are non-static inner classes, so
 * each instance holds a reference to its enclosing object, and every class in the tree implements
 * Serializable.
 */
package com.pos.mpos.settings.pospoints.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EndShiftModal implements Serializable {

    @SerializedName("total_amount")
    @Expose
    private double TotalAmount;
    /**
     * Breakdown per POS point; it stays null when the response has no shift_details key, so
     * callers must check it before iterating.
     */
    @SerializedName("shift_details")
    @Expose
    private ArrayList<ShiftDetails> shiftDetails;
    /**
     * Shift-wide totals of option and combination discounts; each PaymentDetailsModal carries its
     * own share of each.
     */
    @SerializedName("total_option_discount")
    @Expose
    private double optionDiscount;
    @SerializedName("total_combi_discount")
    @Expose
    private double combiDiscount;

    /**
     * Summed refunds for the shift; the split per user is in userRefundedDetails and in each
     * payment's refundedAmountModalArrayList.
     */
    @SerializedName("total_refunded_amount")
    @Expose
    private double totalRefundedAmount;


    /**
     * Same payment breakdown, grouped by cashier instead of by POS point.
     */
    @SerializedName("user_refunded_details")
    @Expose
    private ArrayList<UserRefundedDetails> userRefundedDetails;


    public double getOptionDiscount() {
        return optionDiscount;
    }

    public void setOptionDiscount(double optionDiscount) {
        this.optionDiscount = optionDiscount;
    }


    public double getCombiDiscount() {
        return combiDiscount;
    }

    public void setCombiDiscount(double combiDiscount) {
        this.combiDiscount = combiDiscount;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    private long status;

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }


    public double getTotalRefundedAmount() {
        return totalRefundedAmount;
    }

    public void setTotalRefundedAmount(double totalRefundedAmount) {
        this.totalRefundedAmount = totalRefundedAmount;
    }

    public ArrayList<UserRefundedDetails> getUserRefundedDetails() {
        return userRefundedDetails;
    }

    public void setUserRefundedDetails(ArrayList<UserRefundedDetails> userRefundedDetails) {
        this.userRefundedDetails = userRefundedDetails;
    }

    public ArrayList<ShiftDetails> getShiftDetails() {
        return shiftDetails;
    }

    public void setShiftDetails(ArrayList<ShiftDetails> shiftDetails) {
        this.shiftDetails = shiftDetails;
    }

    /**
     * One POS point's part of the report: its id and name, its commission, and one
     * PaymentDetailsModal per payment method.
     */
    public class ShiftDetails implements Serializable {
        @SerializedName("pos_point_id")
        @Expose
        private long posPointId;
        @SerializedName("pos_point_name")
        @Expose
        private String posPointName;


        @SerializedName("payment_details")
        @Expose
        private ArrayList<PaymentDetailsModal> paymentDetails;

        /**
         * The field name is capitalised, but the JSON key comes from the annotation, not from the
         * field name.
         */
        @SerializedName("commission")
        @Expose
        private double Commission;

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


        public ArrayList<PaymentDetailsModal> getPaymentDetails() {
            return paymentDetails;
        }

        public void setPaymentDetails(ArrayList<PaymentDetailsModal> paymentDetails) {
            this.paymentDetails = paymentDetails;
        }

        public double getCommission() {
            return Commission;
        }

        public void setCommission(double commission) {
            Commission = commission;
        }

        /**
         * Totals for one payment method, identified by an int code: the amount taken, the amount
         * refunded, the option and combination discounts, the number of cancellations, the refunds
         * per user and the sales per category.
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

            @SerializedName("option_discount")
            @Expose
            private double optionDiscount;

            @SerializedName("combi_discount")
            @Expose
            private double combiDiscount;

            public double getOptionDiscount() {
                return optionDiscount;
            }

            public void setOptionDiscount(double optionDiscount) {
                this.optionDiscount = optionDiscount;
            }

            /**
             * Package-private, unlike the fields around it; each entry under
             * refunded_amounts_array is one user's refunds for this payment method.
             */
            @SerializedName("refunded_amounts_array")
            @Expose
            ArrayList<RefundedAmountModal> refundedAmountModalArrayList;


            /**
             * A long, so a response without cancellation_count leaves it at 0.
             */
            @SerializedName("cancellation_count")
            @Expose
            private long cancellationCount;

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

            public ArrayList<RefundedAmountModal> getRefundedAmountModalArrayList() {
                return refundedAmountModalArrayList;
            }

            public void setRefundedAmountModalArrayList(ArrayList<RefundedAmountModal> refundedAmountModalArrayList) {
                this.refundedAmountModalArrayList = refundedAmountModalArrayList;
            }

            /**
             * One user's refunds for this payment method: the user's id and type, the refunded
             * amount and the refunded count.
             */
            public class RefundedAmountModal implements Serializable {
                @SerializedName("user_id")
                @Expose
                private long userId;
                @SerializedName("user_type")
                @Expose
                private long userType;
                @SerializedName("refunded_amount")
                @Expose
                private double refundedAmount;
                @SerializedName("refunded_count")
                @Expose
                private long refundedCount;

                public long getUserId() {
                    return userId;
                }

                public void setUserId(long userId) {
                    this.userId = userId;
                }

                public long getUserType() {
                    return userType;
                }

                public void setUserType(long userType) {
                    this.userType = userType;
                }

                public double getRefundedAmount() {
                    return refundedAmount;
                }

                public void setRefundedAmount(double refundedAmount) {
                    this.refundedAmount = refundedAmount;
                }

                public long getRefundedCount() {
                    return refundedCount;
                }

                public void setRefundedCount(long refundedCount) {
                    this.refundedCount = refundedCount;
                }
            }


            public long getCancellationCount() {
                return cancellationCount;
            }

            public void setCancellationCount(long cancellationCount) {
                this.cancellationCount = cancellationCount;
            }

            @SerializedName("categories")
            @Expose
            private ArrayList<CategoryModal> categories;

            public ArrayList<CategoryModal> getCategories() {
                return categories;
            }

            public void setCategories(ArrayList<CategoryModal> categories) {
                this.categories = categories;
            }

            /**
             * Sales for one ticket category within this payment method, with the category's total
             * and the tickets sold in it.
             */
            public class CategoryModal implements Serializable {
                @SerializedName("category_id")
                @Expose
                private long categoryId;
                @SerializedName("category_name")
                @Expose
                private String categoryName;
                @SerializedName("total_amount")
                @Expose
                private double totalAmount;


                /**
                 * Set to an empty list rather than null by the field initializer; a ticket_details
                 * value in the JSON replaces the list.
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
        }
    }

    /**
     * One cashier's refunds; it reuses ShiftDetails.PaymentDetailsModal, so its payment list is
     * read with the same keys as a POS point's list.
     */
    public class UserRefundedDetails implements Serializable {

        @SerializedName("cashier_id")
        @Expose
        private long cashierId;
        @SerializedName("cashier_name")
        @Expose
        private String cashierName;


        @SerializedName("payment_details")
        @Expose
        private ArrayList<ShiftDetails.PaymentDetailsModal> paymentDetails;

        /**
         * The commission key maps here just as it does in ShiftDetails.
         */
        @SerializedName("commission")
        @Expose
        private double Commission;

        public long getCashierId() {
            return cashierId;
        }

        public void setCashierId(long cashierId) {
            this.cashierId = cashierId;
        }

        public String getCashierName() {
            return cashierName;
        }

        public void setCashierName(String cashierName) {
            this.cashierName = cashierName;
        }

        public ArrayList<ShiftDetails.PaymentDetailsModal> getPaymentDetails() {
            return paymentDetails;
        }

        public void setPaymentDetails(ArrayList<ShiftDetails.PaymentDetailsModal> paymentDetails) {
            this.paymentDetails = paymentDetails;
        }

        public double getCommission() {
            return Commission;
        }

        public void setCommission(double commission) {
            Commission = commission;
        }
    }
}
