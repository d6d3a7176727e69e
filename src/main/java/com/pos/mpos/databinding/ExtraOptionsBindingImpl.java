/*
 * Concrete binding for extra_options that wires nine view slots into the parent's fields and
 * schedules one initial binding pass. No view in the layout is bound to the colors variable. So
 * setColors stores the value without marking anything dirty, and executeBindings does no view work
 * beyond resetting the dirty flags under the lock.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class ExtraOptionsBindingImpl extends ExtraOptionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Id-to-slot table for the eight named views. Slot 0, the root LinearLayout, has no entry
        // and is read from the front of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTicket, 1);
        sViewsWithIds.put(R.id.tvExtraOptionDescription, 2);
        sViewsWithIds.put(R.id.extraOptionPrice, 3);
        sViewsWithIds.put(R.id.llExtrOptionQuantity, 4);
        sViewsWithIds.put(R.id.subAmount, 5);
        sViewsWithIds.put(R.id.purchaseQuantity, 6);
        sViewsWithIds.put(R.id.addAmount, 7);
        sViewsWithIds.put(R.id.ticketDiscountRibbonSpace, 8);
    }

    /**
     * Pending-bind flags. invalidateAll writes 0x2 and executeBindings writes zero, both under
     * synchronized(this).
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;

    public ExtraOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses nine slots: the root at 0 and the eight id entries at 1 to 8. A mismatch with the
        // table would cast the wrong view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ExtraOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked. ticketDiscountRibbonSpace comes from slot 8, the last
        // entry in the table.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[7]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[1]
                , (EditText) bindings[6]
                , (ImageButton) bindings[5]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[2]
        );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings pass, and again after each
     * invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setColors((CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setColors(@Nullable CustomTheme.Colors Colors) {
        // Only updates the field that getColors returns; it neither sets a dirty bit nor requests
        // a rebind.
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
