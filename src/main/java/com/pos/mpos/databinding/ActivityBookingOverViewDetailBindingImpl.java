/*
 * Concrete binding for the booking overview detail layout: it resolves the views once in the
 * constructor and then keeps two backgrounds in step with the theme colours. sViewsWithIds maps
 * each view id to a slot, mapBindings fills a 63-slot array, and the private constructor casts the
 * slots into the base class fields. setColors sets dirty bit 0x1 and invalidateAll sets 0x2; each
 * requests a rebind, and executeBindings later takes and clears the flags and repaints the toolbar
 * and tvSingle when either bit is set. mDirtyFlags is the state shared between the setters and the
 * binding pass, and every access is guarded by synchronizing on this.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ActivityBookingOverViewDetailBindingImpl extends ActivityBookingOverViewDetailBinding {

    /**
     * Null because the layout binds no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slot indexes in the array that mapBindings fills. Slots 0, 1 and 2 are not
     * listed; the root, toolbar and tvSingle fill them, and their tags are cleared in the
     * constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number here must match the index cast in the private constructor; for example
        // appbar goes to slot 3 and is read back as bindings[3].
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.tvReference, 4);
        sViewsWithIds.put(R.id.tvStatus, 5);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvTicketTitle, 6);
        sViewsWithIds.put(R.id.tvMuseum, 7);
        sViewsWithIds.put(R.id.llReserved, 8);
        sViewsWithIds.put(R.id.llReservedChild, 9);
        sViewsWithIds.put(R.id.tvFromTimeLabel, 10);
        sViewsWithIds.put(R.id.tvTillLabel, 11);
        sViewsWithIds.put(R.id.tvDate, 12);
        sViewsWithIds.put(R.id.tvFromTime, 13);
        sViewsWithIds.put(R.id.tvTillTime, 14);
        sViewsWithIds.put(R.id.llEdit, 15);
        sViewsWithIds.put(R.id.tvChannel, 16);
        sViewsWithIds.put(R.id.llCashierName, 17);
        sViewsWithIds.put(R.id.tvCashierName, 18);
        sViewsWithIds.put(R.id.llPartnerName, 19);
        sViewsWithIds.put(R.id.tvPartnerName, 20);
        sViewsWithIds.put(R.id.llGroupName, 21);
        sViewsWithIds.put(R.id.tvGroupName, 22);
        sViewsWithIds.put(R.id.llHotelName, 23);
        sViewsWithIds.put(R.id.tvHotelName, 24);
        sViewsWithIds.put(R.id.llBookingName, 25);
        sViewsWithIds.put(R.id.tvBookingName, 26);
        sViewsWithIds.put(R.id.llBookingEmail, 27);
        sViewsWithIds.put(R.id.tvBookingEmail, 28);
        sViewsWithIds.put(R.id.llClient, 29);
        sViewsWithIds.put(R.id.tvClientReference, 30);
        sViewsWithIds.put(R.id.tvPaymentMethod, 31);
        sViewsWithIds.put(R.id.llMerChantReference, 32);
        sViewsWithIds.put(R.id.tvMerChantReference, 33);
        sViewsWithIds.put(R.id.tvCombi, 34);
        sViewsWithIds.put(R.id.llNote, 35);
        sViewsWithIds.put(R.id.tvNote, 36);
        sViewsWithIds.put(R.id.llEditOrderDetails, 37);
        sViewsWithIds.put(R.id.llUnusedPasses, 38);
        sViewsWithIds.put(R.id.tvBookedCodes, 39);
        sViewsWithIds.put(R.id.llInfoBookedTickets, 40);
        sViewsWithIds.put(R.id.llUsedPasses, 41);
        sViewsWithIds.put(R.id.tvUsedCodes, 42);
        sViewsWithIds.put(R.id.llInfoUsedTickets, 43);
        sViewsWithIds.put(R.id.llRefundedPasses, 44);
        sViewsWithIds.put(R.id.tvRefundedCodes, 45);
        sViewsWithIds.put(R.id.llInfoRefundedTickets, 46);
        sViewsWithIds.put(R.id.llActivatedPrioTickets, 47);
        sViewsWithIds.put(R.id.tvActivatedCodes, 48);
        sViewsWithIds.put(R.id.llInfoActivatedTickets, 49);
        sViewsWithIds.put(R.id.llBleepPasses, 50);
        sViewsWithIds.put(R.id.tvBleepPassesCodes, 51);
        sViewsWithIds.put(R.id.llInfoBleepPasses, 52);
        sViewsWithIds.put(R.id.rvSubTicketList, 53);
        sViewsWithIds.put(R.id.rvTicketTable, 54);
        sViewsWithIds.put(R.id.rvExtraOptions, 55);
        sViewsWithIds.put(R.id.llCombiDiscount, 56);
        sViewsWithIds.put(R.id.tvCombiDiscount, 57);
        sViewsWithIds.put(R.id.llOptionDiscount, 58);
        sViewsWithIds.put(R.id.tvOptionDiscount, 59);
        sViewsWithIds.put(R.id.llFooter, 60);
        sViewsWithIds.put(R.id.view, 61);
        // 62 is the highest slot, which is why the public constructor asks mapBindings for 63
        // entries.
        sViewsWithIds.put(R.id.tvCancelOrder, 62);
    }

    public ActivityBookingOverViewDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 63 is the highest slot index 62 plus one; raising a slot above 62 without raising this
        // count would overrun the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    private ActivityBookingOverViewDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, matching onFieldChange, which has nothing to observe.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[55]
            , (androidx.recyclerview.widget.RecyclerView) bindings[53]
            , (androidx.recyclerview.widget.RecyclerView) bindings[54]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[42]
            , (android.view.View) bindings[61]
            );
        // Resets the tags on the three views that are not found through sViewsWithIds, once the
        // lookup has used them.
        this.rlRoot.setTag(null);
        this.toolbar.setTag(null);
        this.tvSingle.setTag(null);
        // Links this binding to its root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first binding pass, so the toolbar and tvSingle backgrounds are set even
        // if setColors is never called; in that case both get colour 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True whenever any dirty bit is set; this binding has no child bindings to ask as well.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the variable id of colors
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value is stored before the dirty bit is set, so a pass that sees bit 0x1 also reads the
     * new colours.
     */
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered for property 1 on this binding, separate from the rebind
        // that updates the views.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        int colorsColorPrimaryDark = 0;
        int colorsColorPrimary = 0;

        // 0x3 covers both bits: after construction the flags are 0x2, after setColors they include
        // 0x1, and either case enters this branch.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null colors both values stay 0, and a colour of 0 is fully transparent in
                // ARGB.
                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                    // read colors.colorPrimaryDark
                    colorsColorPrimaryDark = colors.getColorPrimaryDark();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Toolbar takes colorPrimaryDark and tvSingle takes colorPrimary, each wrapped as a
            // colour drawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimaryDark));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tvSingle, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
