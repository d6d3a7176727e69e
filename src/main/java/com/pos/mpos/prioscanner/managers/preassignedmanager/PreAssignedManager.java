/*
 * Keeps pre-assigned pass state in public static fields shared across the process: a list of
 * pre-assigned models and one scan result without ticket listing. Any code can read or replace
 * them directly or through the accessors. getReceiptData groups the stored list by visitor group
 * number, and clearPreAssignedData empties the list and drops the scan result.
 */
package com.pos.mpos.prioscanner.managers.preassignedmanager;

import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PreAssignedManager {

    public static ArrayList<PreAssignedModel> preAssignedModels = new ArrayList<>();
    public static ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    public static ScannerModalWithoutTicketsListingModal getScannerModalWithoutTicketsListingModal() {
        return scannerModalWithoutTicketsListingModal;
    }

    /**
     * Builds a new map from visitor group number to that group's models, keeping list order; e.g.
     * groups A, B, A give A to [first, third] and B to [second]. An empty list gives an empty map.
     */
    public static HashMap<String, ArrayList<PreAssignedModel>> getReceiptData() {

        HashMap<String, ArrayList<PreAssignedModel>> modalHashMap = new HashMap<>();

        for (int i = 0; i < getPreAssignedModels().size(); i++) {
            if (modalHashMap.containsKey(getPreAssignedModels().get(i).getVisitor_group_no())) {
                ArrayList<PreAssignedModel> modals = modalHashMap.get(getPreAssignedModels().get(i).getVisitor_group_no());
                // A HashMap key can be present with a null value, so a fresh list is used in that
                // case.
                if (modals == null) {
                    modals = new ArrayList<>();
                }
                modals.add(getPreAssignedModels().get(i));
                modalHashMap.put(getPreAssignedModels().get(i).getVisitor_group_no(), modals);
            } else {
                ArrayList<PreAssignedModel> modals = new ArrayList<>();
                modals.add(getPreAssignedModels().get(i));
                modalHashMap.put(getPreAssignedModels().get(i).getVisitor_group_no(), modals);
            }
        }
        return modalHashMap;
    }

    public static void setScannerModalWithoutTicketsListingModal(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        PreAssignedManager.scannerModalWithoutTicketsListingModal = scannerModalWithoutTicketsListingModal;
    }

    public static ArrayList<PreAssignedModel> getPreAssignedModels() {
        return preAssignedModels;
    }

    public static void setPreAssignedModels(ArrayList<PreAssignedModel> preAssignedModels) {
        PreAssignedManager.preAssignedModels = preAssignedModels;
    }


    /**
     * clear() empties the current list in place, so any caller still holding the list from
     * getPreAssignedModels sees it empty too.
     */
    public static void clearPreAssignedData() {

        preAssignedModels.clear();
        scannerModalWithoutTicketsListingModal = null;
    }
}
