/*
 * Holds an ordered list of offline order entries; the getter replaces a list left null by the
 * setter or a deserializer with an empty one, so callers never receive null.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.modal;

import java.util.LinkedList;

public class ConfirmedOrderOfflineRequest {
    LinkedList<OfflineListData> savedOrderList = new LinkedList<>();

    public LinkedList<OfflineListData> getSavedOrderList() {
        if (savedOrderList==null)
            savedOrderList=new LinkedList<>();
        return savedOrderList;
    }

    public void setSavedOrderList(LinkedList<OfflineListData> savedOrderList) {
        this.savedOrderList = savedOrderList;
    }
}
