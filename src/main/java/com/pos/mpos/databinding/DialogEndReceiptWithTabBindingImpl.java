/*
 * Builds the view binding for the tabbed end-receipt dialog. A static table assigns each view with
 * an id a slot, and the public constructor has mapBindings fill a 43-slot array from the inflated
 * view tree. The private constructor passes those views to the superclass. The binding then marks
 * itself dirty and requests a rebind, but executeBindings only clears the dirty flags. The dirty
 * flags are the only mutable state, and they are read and written while holding this binding's
 * lock.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class DialogEndReceiptWithTabBindingImpl extends DialogEndReceiptWithTabBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view's resource id to its slot in the bindings array. Slot 0 is kept for the
        // root container, so these slots run from 1 to 42. Two entries take their ids from another
        // package's R class rather than this package's.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialogFragmentHeader, 1);
        sViewsWithIds.put(R.id.closeBtn, 2);
        sViewsWithIds.put(R.id.dialogFragmentHeaderTitle, 3);
        sViewsWithIds.put(R.id.llTabLayout, 4);
        sViewsWithIds.put(R.id.tabLayout, 5);
        sViewsWithIds.put(R.id.llCashierToggle, 6);
        sViewsWithIds.put(R.id.tvCashier, 7);
        sViewsWithIds.put(R.id.ivCashierPanel, 8);
        sViewsWithIds.put(R.id.llCashierDetails, 9);
        sViewsWithIds.put(R.id.cashierCardView, 10);
        sViewsWithIds.put(R.id.tvCashierName, 11);
        sViewsWithIds.put(R.id.openCardView, 12);
        sViewsWithIds.put(R.id.tvOpenTime, 13);
        sViewsWithIds.put(R.id.closeCardView, 14);
        sViewsWithIds.put(R.id.tvcloseTime, 15);
        sViewsWithIds.put(R.id.refCardView, 16);
        sViewsWithIds.put(R.id.tvRef, 17);
        sViewsWithIds.put(R.id.adminCardView, 18);
        sViewsWithIds.put(R.id.tvadminTime, 19);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvNoDataFound, 20);
        sViewsWithIds.put(R.id.nestedScrollView, 21);
        sViewsWithIds.put(R.id.rvTicketList, 22);
        sViewsWithIds.put(R.id.llLoadMore, 23);
        sViewsWithIds.put(R.id.rvPricingDetails, 24);
        sViewsWithIds.put(R.id.llRefundedAdminToggle, 25);
        sViewsWithIds.put(R.id.tvRefTitle, 26);
        sViewsWithIds.put(R.id.tvRefundedAdminAmount, 27);
        sViewsWithIds.put(R.id.ivRefundedAdminPanel, 28);
        sViewsWithIds.put(R.id.llRefundedToggle, 29);
        sViewsWithIds.put(R.id.tvRefundedAmount, 30);
        sViewsWithIds.put(R.id.ivRefundedPanel, 31);
        sViewsWithIds.put(R.id.llCombiDiscount, 32);
        sViewsWithIds.put(R.id.tvCombiAmount, 33);
        sViewsWithIds.put(R.id.llCashierDiscount, 34);
        sViewsWithIds.put(R.id.tvCashierAmount, 35);
        sViewsWithIds.put(R.id.llTotalToggle, 36);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvTotalAmount, 37);
        sViewsWithIds.put(R.id.ivTotalPanel, 38);
        sViewsWithIds.put(R.id.llBottom, 39);
        sViewsWithIds.put(R.id.btnlogout, 40);
        sViewsWithIds.put(R.id.btnEmail, 41);
        sViewsWithIds.put(R.id.btnPrint, 42);
    }
    /**
     * Holds the bit flags for pending changes. It starts with all bits set, and the constructor's
     * invalidateAll replaces that with 0x2 before any binding runs.
     */
    private long mDirtyFlags = -1L;

    public DialogEndReceiptWithTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length of 43 is one more than the highest slot in sViewsWithIds (42), so every
        // mapped view fits at its own slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private DialogEndReceiptWithTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the count of observed local fields, then each slot from 0 to 42 cast to its
        // view type, in the superclass constructor's parameter order. A wrong type fails here with
        // ClassCastException, but swapping two slots of the same type would wire the wrong view
        // with no error.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[18]
            , (android.widget.Button) bindings[41]
            , (android.widget.Button) bindings[42]
            , (android.widget.Button) bindings[40]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[36]
            , (androidx.core.widget.NestedScrollView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the root container's view tag after mapBindings has read the tree. setRootTag
        // then stores this binding on the root, so the binding can be found again from that view.
        this.rlContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flags under the lock and calls requestRebind only after releasing it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set. For example, right after construction the flags are
     * 0x2, so this returns true until executeBindings sets them to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * For id 1, a null passes through the cast, but an object of another type throws
     * ClassCastException. Any other id returns false, which tells the caller the variable was not
     * taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is the colors variable
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value. It sets no dirty bit and requests no rebind, and executeBindings does
     * not read it, so calling it changes no view.
     */
    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
    }

    /**
     * Returns false for every change, and no local fields are registered, so no field change ever
     * leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the dirty flags under the lock and binds nothing, so the views keep their inflated
     * state. After this runs, hasPendingBindings returns false until invalidateAll is called
     * again.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
