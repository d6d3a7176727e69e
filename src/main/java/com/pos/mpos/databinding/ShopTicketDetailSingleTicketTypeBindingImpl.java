/*
 * Binds the single ticket type layout by applying the primary color from CustomTheme.Colors to the
 * add and subtract button backgrounds and the quantity text color. Setting colors, directly or
 * through setVariable with id 1, sets a dirty bit and requests a rebind. executeBindings later
 * takes and clears the dirty bits under the object lock and pushes the color to the three views.
 * mDirtyFlags is the state shared between these steps and is only read or written inside
 * synchronized(this).
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ShopTicketDetailSingleTicketTypeBindingImpl extends ShopTicketDetailSingleTicketTypeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because the layout has no included sub-layouts.
        sIncludes = null;
        // Slots 0 to 3 hold the root and the three views that receive bound values; these ids
        // place the remaining five views in slots 4 to 8 of the nine-slot array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvDiscountType, 4);
        sViewsWithIds.put(R.id.ticketType, 5);
        sViewsWithIds.put(R.id.ticketAge, 6);
        sViewsWithIds.put(R.id.ticketPrice, 7);
        sViewsWithIds.put(R.id.tvBeforeDiscountPrice, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ShopTicketDetailSingleTicketTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ShopTicketDetailSingleTicketTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            );
        // Tags on the bound views are cleared once mapBindings has located them.
        this.addAmount.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.purchaseQuantity.setTag(null);
        this.subAmount.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass so the views are colored even if setColors is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the general invalidation flag; it falls inside the 0x3 mask in
                // executeBindings, so a full pass runs even with no colors set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // The field is assigned before the dirty bit is set, so the pending rebind reads the new
        // value.
        this.mColors = Colors;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners registered for property id 1 before the rebind runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setColors call during binding sets
        // fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays 0 when colors is null; color 0 is fully transparent, so the buttons get a
        // transparent background and the quantity text becomes invisible.
        int colorsColorPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.addAmount, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimary));
            this.purchaseQuantity.setTextColor(colorsColorPrimary);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.subAmount, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
