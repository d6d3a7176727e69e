package com.pos.mpos.widgets.LanguagePreference;

/**
 * One language the cashier can choose for the app: its code, its name and whether it is the
 * chosen one.
 */
public class CashierLanguages {
    private String code;
    private String name;
    /**
     * Set by the caller; nothing here keeps a single language selected in a list.
     */
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
