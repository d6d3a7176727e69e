/*
 * Fills the fields that the inherited prepaid-combi voucher linking flow reads, then adds this
 * cluster ticket's data to the confirm request. getIntentData must run first: it sets the three
 * fields from the launching intent, and the getters and sendConfirmRequest all read them.
 * sendConfirmRequest takes the body the parent has built, adds the ticket fields and the chosen
 * type's ids, and posts it with this scanner as the listener.
 */
package com.pos.mpos.prioscanner.scanner;

import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;

import org.json.JSONObject;

/**
 * Links bleep passes to the ticket types of a cluster ticket chosen on the ticket listing of a
 * pass: one pass per ticket of a prepaid booking, or one for the chosen type otherwise. The passes
 * are confirmed on the pass the listing was scanned from (api/confirm_pass).
 */
public class PrioVoucherClusterLinkedScanner extends PrioPrepaidCombiVoucherLinkedScanner {

    /**
     * Stays null when the intent lacks the extra; getTicketTitle and isReservation check for that.
     */
    private PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail;
    /**
     * Index into the detail's types list; it is 0 when the extra is absent.
     */
    private int selectedTypePosition;
    /**
     * Sent unchanged as is_prepaid; it is 0 when the extra is absent.
     */
    private int isPrepaid;

    @Override
    protected void getIntentData() {
        prioTicketDetail = (PrioScannerTicketListModal.PrioTicketDetail) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL);
        selectedTypePosition = getIntent().getIntExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POS_SELECTED, 0);
        isPrepaid = getIntent().getIntExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, 0);
        // Extras shared with the parent flow are read by the inherited helper.
        readCommonIntentData();
    }

    @Override
    protected String getTicketTitle() {
        if (prioTicketDetail == null) {
            return "";
        }
        // The lookup is keyed by ticket id and the title key, and the detail's own title is passed
        // along with them.
        return TranslationManager.getDefaultTicketKeyTranslation(prioTicketDetail.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetail.getTitle());
    }

    @Override
    protected boolean isReservation() {
        // Only an is_reservation value equal to LoginPrioDataModal.TAG_SUCCESS counts, and a
        // missing detail is never a reservation.
        return prioTicketDetail != null && prioTicketDetail.getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS;
    }

    @Override
    protected long getTicketId() {
        return prioTicketDetail.getTicket_id();
    }

    @Override
    protected long getOwnCapacityId() {
        return prioTicketDetail.getOwn_capacity_id();
    }

    @Override
    protected long getSharedCapacityId() {
        return prioTicketDetail.getShared_capacity_id();
    }

    @Override
    protected void sendConfirmRequest(JSONObject jsonObject) throws Exception {
        jsonObject.put("ticket_id", prioTicketDetail.getTicket_id());
        // With two types, a position of 2 or -1 leaves out tps_id and child_pass_no, and the
        // request is still sent.
        if (prioTicketDetail.getTypes() != null && selectedTypePosition >= 0 && selectedTypePosition < prioTicketDetail.getTypes().size()) {
            jsonObject.put("tps_id", prioTicketDetail.getTypes().get(selectedTypePosition).getTps_id());
            jsonObject.put("child_pass_no", prioTicketDetail.getTypes().get(selectedTypePosition).getChild_pass_no());
        }
        jsonObject.put("add_to_pass", prioTicketDetail.getAdd_to_pass());
        jsonObject.put("is_scan_countdown", prioTicketDetail.getIs_scan_countdown());
        jsonObject.put("countdown_interval", prioTicketDetail.getCountdown_interval());
        jsonObject.put("is_prepaid", isPrepaid);
        jsonObject.put("upsell_ticket_ids", prioTicketDetail.getUpsell_ticket_ids());
        jsonObject.put("is_voucher", prioTicketDetail.getIs_voucher());
        jsonObject.put("is_reservation", prioTicketDetail.getIs_reservation());
        // The answer comes back to this scanner, which is passed as the listener.
        new ApiHandler(this).providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
    }
}
