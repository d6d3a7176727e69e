/*
 * Groups the mandatory and optional extra options of a check-in. Each is a JSON array that Gson
 * reads into a List<Object> of generic values, such as maps for JSON objects, and a missing array
 * stays null.
 */
package com.pos.mpos.prioscanner.modal.groupcheckin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExtraOptions implements Serializable {

    /**
     * Java serialization of this object succeeds only if every element in these lists is
     * Serializable.
     */
    @SerializedName("mandatory_options")
    @Expose
    private List<Object> mandatoryOptions = null;
    @SerializedName("optional_options")
    @Expose
    private List<Object> optionalOptions = null;

    public List<Object> getMandatoryOptions() {
        return mandatoryOptions;
    }

    public void setMandatoryOptions(List<Object> mandatoryOptions) {
        this.mandatoryOptions = mandatoryOptions;
    }

    public List<Object> getOptionalOptions() {
        return optionalOptions;
    }

    public void setOptionalOptions(List<Object> optionalOptions) {
        this.optionalOptions = optionalOptions;
    }

}
