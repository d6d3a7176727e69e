/*
 * Turns an inflated order-completed tree into the parent's view fields and keeps the dirty-flag
 * state for rebinds. The public constructor collects sixteen slots, the root plus fifteen id
 * views. The private one casts fifteen of them into the parent's fields, keeps the root
 * FrameLayout itself, clears its layout tag, links it to this binding and schedules a first
 * rebind. mDirtyFlags, guarded by the instance lock, is the state shared by invalidateAll,
 * hasPendingBindings and executeBindings.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

/**
 * Fills the abstract binding from the inflated shop_payment_fragment_order_completed tree. No view in this layout reads a bound
 * value.
 */
@SuppressWarnings("unchecked")
public class ShopPaymentFragmentOrderCompletedBindingImpl extends ShopPaymentFragmentOrderCompletedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its bindings slot. Slot 0 is the root, found by its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets its own slot from 1 to 15; the casts in the private constructor refer to
        // these numbers, so both must change together.
        sViewsWithIds.put(R.id.svOrder, 1);
        sViewsWithIds.put(R.id.orderId, 2);
        sViewsWithIds.put(R.id.rvOrderSummaryList, 3);
        sViewsWithIds.put(R.id.serviceCostCardView, 4);
        sViewsWithIds.put(R.id.cartServiceCost, 5);
        sViewsWithIds.put(R.id.combiTicketCardView, 6);
        sViewsWithIds.put(R.id.combiCost, 7);
        sViewsWithIds.put(R.id.creditCostCardView, 8);
        sViewsWithIds.put(R.id.cartCreditCost, 9);
        sViewsWithIds.put(R.id.cardViewCashierDiscount, 10);
        sViewsWithIds.put(R.id.tvCashierDiscount, 11);
        sViewsWithIds.put(R.id.tvOrderTotalPrice, 12);
        sViewsWithIds.put(R.id.repeatSale, 13);
        sViewsWithIds.put(R.id.startNextSale, 14);
        sViewsWithIds.put(R.id.svReceipt, 15);
    }

    /**
     * The root FrameLayout, found in slot 0, has no field in the parent class, so this class holds
     * it.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ShopPaymentFragmentOrderCompletedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 16 is slot 0 for the root plus slots 1 to 15 from the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ShopPaymentFragmentOrderCompletedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: cardViewCashierDiscount
        // comes first from slot 10, then cartCreditCost from slot 9.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.Button) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.ScrollView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Assigned after super, since Java runs the parent constructor first; its layout tag is
        // then cleared and setRootTag links the root to this binding.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 (0x2), replacing whatever was stored, including the all-ones
                // start value, so hasPendingBindings is true until executeBindings runs.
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
        // Id 1 is the only variable handled; other ids return false, and a value that is not
        // Colors throws ClassCastException.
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
        // Always false: with a local field count of 0, no observable field is registered.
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
