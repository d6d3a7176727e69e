/*
 * Builds the concrete row binding: mapBindings walks the inflated tree into an eleven-slot array,
 * and the constructor casts each slot into the superclass's fields, registers this binding on the
 * root and marks it dirty. The dirty-flag word is read and written under the binding's lock.
 * invalidateAll sets the flag and requests a rebind, and executeBindings only clears it.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

/**
 * Fills the abstract binding from the inflated shop_single_shopping_cart_dialog_item tree. No view in this layout reads a bound
 * value.
 */
@SuppressWarnings("unchecked")
public class ShopSingleShoppingCartDialogItemBindingImpl extends ShopSingleShoppingCartDialogItemBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its bindings slot. Slot 0 is the root, found by its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llShoppingCartEditItem, 1);
        sViewsWithIds.put(R.id.ticketType, 2);
        sViewsWithIds.put(R.id.ticketAge, 3);
        sViewsWithIds.put(R.id.tvPaxLabel, 4);
        sViewsWithIds.put(R.id.ticketPrice, 5);
        sViewsWithIds.put(R.id.subAmount, 6);
        sViewsWithIds.put(R.id.purchaseQuantity, 7);
        sViewsWithIds.put(R.id.addAmount, 8);
        sViewsWithIds.put(R.id.llExtrOption, 9);
        sViewsWithIds.put(R.id.rvExtraOptions, 10);
    }

    public ShopSingleShoppingCartDialogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus the ten ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ShopSingleShoppingCartDialogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the superclass's parameter order; for example, slot 8,
        // addAmount, goes first and slot 0, the root, goes third.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.EditText) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Drops the root's layout tag, then setRootTag stores this binding on the root so that
        // later bind calls find it.
        this.llShoppingCartDialogItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 1 only; setColors never marks flag 0, so no colour change schedules a
                // rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled; any other id returns false, so the caller knows this
        // layout lacks that variable.
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Only stores the value: nothing in the layout reads colors.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding tracks no observable fields, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
