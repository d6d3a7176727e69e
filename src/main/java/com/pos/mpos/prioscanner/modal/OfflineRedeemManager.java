/*
 * Wraps a list of offline pass confirmations; the setter may store null, but the getter then
 * replaces it with an empty list, so the getter never returns null.
 */
package com.pos.mpos.prioscanner.modal;

import java.util.ArrayList;

public class OfflineRedeemManager {

    ArrayList<OfflineConfirmedPassListModal> offlineConfirmedPassListModals = new ArrayList<>();

    public ArrayList<OfflineConfirmedPassListModal> getOfflineConfirmedPassListModals() {
        if( this.offlineConfirmedPassListModals == null ){
            this.offlineConfirmedPassListModals = new ArrayList<>();
        }
        return offlineConfirmedPassListModals;
    }

    public void setOfflineConfirmedPassListModals(ArrayList<OfflineConfirmedPassListModal> offlineConfirmedPassListModals) {
        this.offlineConfirmedPassListModals = offlineConfirmedPassListModals;
    }
}
