/*
 * Stands in for the Adyen cloud Terminal API (https://terminal-api-live.adyen.com/sync), a payment
 * host: answers a SaleToPOIRequest payment request as a terminal would. It declines every payment
 * unless a test's own call (approvePayments(true)) sets it to approve; approved payments get a PSP
 * reference that mpos/refund_cc_payment can refund. Served under the path "sync".
 */
package backend;

import backend.BackendServer.J;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

public final class AdyenTerminal {
    private static volatile boolean approving;
    private static long counter = 8815000000000000L;

    private AdyenTerminal() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("sync", AdyenTerminal::payment);
    }

    /** Whether the terminal approves the payments it gets from now on (it starts declining). */
    public static void approvePayments(boolean approve) {
        approving = approve;
    }

    static void reset() {
        approving = false;
    }

    static JsonObject payment(Req r) {
        JsonObject request = r.o("SaleToPOIRequest");
        JsonObject header = J.o(request, "MessageHeader");
        JsonObject payment = J.o(request, "PaymentRequest");
        JsonObject amounts = J.o(J.o(payment, "PaymentTransaction"), "AmountsReq");
        JsonObject saleId = J.o(J.o(payment, "SaleData"), "SaleTransactionID");
        if (J.s(header, "POIID").isEmpty() || payment.entrySet().isEmpty()) {
            JsonObject event = new JsonObject();
            event.addProperty("EventToNotify", "Reject");
            event.addProperty("EventDetails", "message=" + (J.s(header, "POIID").isEmpty() ? "No+terminal+given" : "No+payment+request"));
            JsonObject notification = new JsonObject();
            notification.add("EventNotification", event);
            JsonObject answer = new JsonObject();
            answer.add("SaleToPOIRequest", notification);
            return answer;
        }
        double amount = J.d(amounts, "RequestedAmount");
        JsonObject result = new JsonObject();
        String psp = "";
        if (amount <= 0) {
            result.addProperty("Result", "Failure");
            result.addProperty("ErrorCondition", "NotAllowed");
            result.addProperty("AdditionalResponse", "message=Amount+must+be+positive");
        } else if (!approving) {
            result.addProperty("Result", "Failure");
            result.addProperty("ErrorCondition", "Refusal");
            result.addProperty("AdditionalResponse", "message=Declined&refusalReason=Refused");
        } else {
            synchronized (AdyenTerminal.class) {
                psp = String.valueOf(++counter);
            }
            BackendServer.state().cardPayments.put(psp, amount);
            result.addProperty("Result", "Success");
            result.addProperty("AdditionalResponse", "pspReference=" + psp + "&applicationPreferredName=mc&transactionID="
                    + J.s(saleId, "TransactionID"));
        }
        JsonObject responseHeader = header.deepCopy();
        responseHeader.addProperty("MessageType", "Response");
        JsonObject paymentResponse = new JsonObject();
        paymentResponse.add("Response", result);
        JsonObject sale = new JsonObject();
        sale.add("SaleTransactionID", saleId);
        paymentResponse.add("SaleData", sale);
        JsonObject authorized = new JsonObject();
        authorized.addProperty("Currency", J.s(amounts, "Currency"));
        authorized.addProperty("AuthorizedAmount", psp.isEmpty() ? 0 : amount);
        JsonObject paymentResult = new JsonObject();
        paymentResult.add("AmountsResp", authorized);
        paymentResponse.add("PaymentResult", paymentResult);
        JsonObject poi = new JsonObject();
        poi.addProperty("POITransactionID", String.format(Locale.US, "%s.%s", J.s(header, "POIID"), psp));
        paymentResponse.add("POIData", poi);
        JsonObject response = new JsonObject();
        response.add("MessageHeader", responseHeader);
        response.add("PaymentResponse", paymentResponse);
        JsonObject answer = new JsonObject();
        answer.add("SaleToPOIResponse", response);
        return answer;
    }
}
