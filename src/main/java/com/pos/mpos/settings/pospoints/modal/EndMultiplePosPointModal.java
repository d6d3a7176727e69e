/*
 * Groups one POS point's shift id, point id and name with its EndBalanceModal payment lines.
 */
package com.pos.mpos.settings.pospoints.modal;

import java.util.ArrayList;

public class EndMultiplePosPointModal {
    private long shift_id;

    public long getShift_id() {
        return shift_id;
    }

    public void setShift_id(long shift_id) {
        this.shift_id = shift_id;
    }

    private long pos_point_id;
    private String pos_name;
    /**
     * Package-private and null until setEndBalanceModals is called; the getter hands back this
     * same list, so callers that add to it change this object.
     */
    ArrayList<EndBalanceModal> endBalanceModals;

    public long getPos_point_id() {
        return pos_point_id;
    }

    public void setPos_point_id(long pos_point_id) {
        this.pos_point_id = pos_point_id;
    }

    public String getPos_name() {
        return pos_name;
    }

    public void setPos_name(String pos_name) {
        this.pos_name = pos_name;
    }

    public ArrayList<EndBalanceModal> getEndBalanceModals() {
        return endBalanceModals;
    }

    public void setEndBalanceModals(ArrayList<EndBalanceModal> endBalanceModals) {
        this.endBalanceModals = endBalanceModals;
    }
}
