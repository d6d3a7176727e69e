/*
 * Serializable wrapper around a list of reserve-capacity requests. The list starts empty rather
 * than null, but the setter can replace it with any list, including null.
 */
package com.pos.mpos.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OfflineBlockReleaseModel implements Serializable {
    ArrayList<ReserveCapacityRequestModel> reserveCapacityRequestModels = new ArrayList<>();

    public ArrayList<ReserveCapacityRequestModel> getReserveCapacityRequestModels() {
        return reserveCapacityRequestModels;
    }

    public void setReserveCapacityRequestModels(ArrayList<ReserveCapacityRequestModel> reserveCapacityRequestModels) {
        this.reserveCapacityRequestModels = reserveCapacityRequestModels;
    }
}
