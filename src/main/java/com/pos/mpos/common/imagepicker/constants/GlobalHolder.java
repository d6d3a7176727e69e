package com.pos.mpos.common.imagepicker.constants;

import com.pos.mpos.common.imagepicker.managers.PickerManager;

/**
 * Hands the picker that a screen set up on to TempActivity, which runs it.
 */
public class GlobalHolder {

    private static final GlobalHolder ourInstance = new GlobalHolder();

    /**
     * Null until a screen sets it. A later set replaces the earlier picker, so only one picker can
     * be handed over at a time.
     */
    private PickerManager pickerManager;

    public static GlobalHolder getInstance() {
        return ourInstance;
    }

    private GlobalHolder() {
    }

    public PickerManager getPickerManager() {
        return pickerManager;
    }

    public void setPickerManager(PickerManager pickerManager) {
        this.pickerManager = pickerManager;
    }
}
