/*
 * Gson-mapped pair of pass-code lists, split into used and unused and read from used_passes and
 * unused_passes.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PassNo implements Serializable {

    /**
     * Both lists start null and stay null if their key is missing, so null-check before iterating;
     * the getters return the stored list itself, not a copy.
     */
    @SerializedName("used_passes")
    @Expose
    private List<String> usedPasses = null;
    @SerializedName("unused_passes")
    @Expose
    private List<String> unusedPasses = null;

    public List<String> getUsedPasses() {
        return usedPasses;
    }

    public void setUsedPasses(List<String> usedPasses) {
        this.usedPasses = usedPasses;
    }

    public List<String> getUnusedPasses() {
        return unusedPasses;
    }

    public void setUnusedPasses(List<String> unusedPasses) {
        this.unusedPasses = unusedPasses;
    }

}
