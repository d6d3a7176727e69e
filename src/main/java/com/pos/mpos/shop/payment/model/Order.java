/*
 * Carries one sale through checkout: the cart, the cashier taken from the current user, a Payment
 * sized to the cart total, the customer, and the details for each payment provider and pass. The
 * constructor fills the core parts, and the provider detail objects are created lazily by their
 * getters, so callers can use them without null checks. Two listeners built with a reference to
 * this order are created when the object is, and the order state and ids are set later by callers.
 * It is Serializable, so every object it holds must be serializable too for the order to be
 * written out.
 */
package com.pos.mpos.shop.payment.model;

import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.NIPaymentDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.SplitPayment;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.ValidatePass;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Container for the order details
 */
public class Order implements Serializable {

    private ShoppingCart items;
    private Payment payment;
    private Cashier cashier;
    private Customer customer;
    /**
     * Created eagerly, so getRequestModel returns a non-null value unless setRequestModel(null) is
     * called.
     */
    private RequestModel requestModel = new RequestModel();
    private String orderId;
    private TicketTypeChooser.TicketType ticketType;
    private String merchantReference;

    private ValidatePass validatePass;
    private ArrayList<PrioPass> prioPassArrayList;

    private AdyenDetails adyenDetails;
    private OrderState orderState;
    /**
     * Starts as true, so an order counts as successful until a caller sets it to false.
     */
    private boolean transactionSuccess = true;
    private NIPaymentDetails niPaymentDetails;

    /**
     * A separate object from the boolean split flag inside Payment; setting one does not update
     * the other.
     */
    private SplitPayment splitPayment;

    /**
     * Package-private and keyed on two levels of strings down to an ItemReference. The getter
     * returns the live map, so changes made by callers show up in this order.
     */
    HashMap<String, HashMap<String, RequestModel.ItemReference>> subticket_details = new HashMap<>();
    private List<String> ticketPasses;

    private long totalTicketCount;

    public HashMap<String, HashMap<String, RequestModel.ItemReference>> getSubticket_details() {
        return subticket_details;
    }

    public void setSubticket_details(HashMap<String, HashMap<String, RequestModel.ItemReference>> subticket_details) {
        this.subticket_details = subticket_details;
    }

    public SplitPayment getSplitPayment() {
        return splitPayment;
    }

    public void setSplitPayment(SplitPayment splitPayment) {
        this.splitPayment = splitPayment;
    }

    public long getTotalTicketCount() {
        return totalTicketCount;
    }

    public void setTotalTicketCount(long totalTicketCount) {
        this.totalTicketCount = totalTicketCount;
    }

    public List<String> getTicketPasses() {
        return ticketPasses;
    }

    public void setTicketPasses(List<String> ticketPasses) {
        this.ticketPasses = ticketPasses;
    }

    /**
     * Declared with no transitions; any state can be set at any time through setOrderState, and
     * the field stays null until the first call.
     */
    public enum OrderState implements Serializable {
        APPROVED,
        COMPLETED,
        SUBMITTED,
        IN_PROGRESS,
        REFUNDED,
        REFUND_FAILED,
        DECLINED,
        NOT_INITIATED
    }

    private Distributor.SupplierPartners partner;
    /**
     * The empty braces make anonymous subclasses, and each is built during field initialization
     * with this order, before the constructor body runs. At that point items, cashier, customer
     * and payment are still null.
     */
    private OrderStatusListener.PaymentListener paymentListener = new OrderStatusListener.PaymentListener(this) {
    };
    private OrderStatusListener.RefundListener refundListener = new OrderStatusListener.RefundListener(this) {
    };

    /**
     * Builds the cashier from UserManager.getUser(), which reaches Cashier's catching constructor,
     * and sizes the Payment from the cart's total price. A null cart throws NullPointerException
     * at getItems().getTotalPrice().
     */
    public Order(ShoppingCart items) {
        this.items = items;
        cashier = new Cashier(UserManager.getUser());
        customer = new Customer();
        payment = new Payment(new BigDecimal(getItems().getTotalPrice()));
        subticket_details.clear();
    }

    /**
     * Lazy getter: the first call creates an empty instance and later calls return that same one.
     * Calling setNiPaymentDetails(null) makes the next get create a fresh instance.
     */
    public NIPaymentDetails getNiPaymentDetails() {
        if (niPaymentDetails == null) {
            niPaymentDetails = new NIPaymentDetails();
        }
        return niPaymentDetails;
    }

    public void setNiPaymentDetails(NIPaymentDetails niPaymentDetails) {
        this.niPaymentDetails = niPaymentDetails;
    }

    public Distributor.SupplierPartners getPartner() {
        return partner;
    }

    public void setPartner(Distributor.SupplierPartners partner) {
        this.partner = partner;
    }

    public ShoppingCart getItems() {
        return items;
    }

    /**
     * Never returns null. If payment is null, a new one is built from the current cart total.
     */
    public Payment getPayment() {
        if (payment == null) {
            payment = new Payment(new BigDecimal(getItems().getTotalPrice()));
        }
        return payment;
    }

    public RequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(RequestModel requestModel) {
        this.requestModel = requestModel;
    }

    /**
     * Lazy like the other detail getters: never returns null and keeps the first instance it
     * creates.
     */
    public ValidatePass getValidatePass() {
        if (validatePass == null)
            validatePass = new ValidatePass();
        return validatePass;
    }

    public void setValidatePass(ValidatePass validatePass) {
        this.validatePass = validatePass;
    }

    public AdyenDetails getAdyenDetails() {
        if (adyenDetails == null) {
            adyenDetails = new AdyenDetails();
        }
        return adyenDetails;
    }

    public void setAdyenDetails(AdyenDetails adyenDetails) {
        this.adyenDetails = adyenDetails;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Cashier getCashier() {
        return cashier;
    }

    public void setCashier(Cashier cashier) {
        this.cashier = cashier;
    }

    /**
     * Reads and writes the same field as getPrioPassArrayList/setPrioPassArrayList, so the two
     * pairs can be used interchangeably. There is no lazy creation, so the result is null until
     * set.
     */
    public ArrayList<PrioPass> getPrioPasses() {
        return prioPassArrayList;
    }

    public void setPrioPasses(ArrayList<PrioPass> prioPassArrayList) {
        this.prioPassArrayList = prioPassArrayList;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public TicketTypeChooser.TicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(TicketTypeChooser.TicketType ticketType) {
        this.ticketType = ticketType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public ArrayList<PrioPass> getPrioPassArrayList() {
        return prioPassArrayList;
    }

    public void setPrioPassArrayList(ArrayList<PrioPass> prioPassArrayList) {
        this.prioPassArrayList = prioPassArrayList;
    }

    public boolean isTransactionSuccess() {
        return transactionSuccess;
    }

    public void setTransactionSuccess(boolean transactionSuccess) {
        this.transactionSuccess = transactionSuccess;
    }

    /**
     * There is no setter, so every payment callback for this order goes through the instance
     * created at construction.
     */
    public OrderStatusListener.PaymentListener getPaymentListener() {
        return paymentListener;
    }

    public OrderStatusListener.RefundListener getRefundListener() {
        return refundListener;
    }

    /**
     * Replaces the refund listener created at construction. The replacement is stored as given, so
     * it may be null.
     */
    public void setRefundListener(OrderStatusListener.RefundListener refundListener) {
        this.refundListener = refundListener;
    }
}
