/*
 * Delivers the current list of selected upsell ticket details after the selection changes.
 */
package com.pos.mpos.prioscanner.listener;

import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;

import java.util.ArrayList;

public interface ChooseUpsellSelectCallBack {
    void onSelectChanged(ArrayList<PrioScannerTicketListModal.PrioTicketDetail> selectedList);
}
