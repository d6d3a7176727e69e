/*
 * Builds the view binding for the new end-receipt dialog by mapping every view with an id in
 * dialog_new_end_receipt into a 44-slot array. That array is then passed to
 * DialogNewEndReceiptBinding's constructor in its declared parameter order. After construction the
 * binding marks itself dirty and requests a rebind, and the rebind only clears the dirty flags.
 * The colors variable is accepted through setVariable or setColors, but nothing here applies it to
 * a view.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class DialogNewEndReceiptBindingImpl extends DialogNewEndReceiptBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout includes no other binding layouts, so mapBindings receives null for
        // includes.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers run from 1 to 43 because mapBindings puts the root at slot 0. Two ids,
        // tvNoDataFound and tvTotalAmount, are read from another package's R class.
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
        sViewsWithIds.put(R.id.llSalesContainer, 22);
        sViewsWithIds.put(R.id.tvLocationTitle, 23);
        sViewsWithIds.put(R.id.rvLocationList, 24);
        sViewsWithIds.put(R.id.tvPaymentAccountTitle, 25);
        sViewsWithIds.put(R.id.rvPaymentList, 26);
        sViewsWithIds.put(R.id.llTotalSoldTitle, 27);
        sViewsWithIds.put(R.id.tvTotalSoldType, 28);
        sViewsWithIds.put(R.id.tvTotalSoldAmount, 29);
        sViewsWithIds.put(R.id.rvToatalSoldSiftDetailList, 30);
        sViewsWithIds.put(R.id.tvVoucherScannedTitle, 31);
        sViewsWithIds.put(R.id.rvVoucherScannedList, 32);
        sViewsWithIds.put(R.id.rvTotalTicketList, 33);
        sViewsWithIds.put(R.id.llScanContainer, 34);
        sViewsWithIds.put(R.id.rvScanDetailList, 35);
        sViewsWithIds.put(R.id.rvPricingDetails, 36);
        sViewsWithIds.put(R.id.llTotalToggle, 37);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvTotalAmount, 38);
        sViewsWithIds.put(R.id.ivTotalPanel, 39);
        sViewsWithIds.put(R.id.llBottom, 40);
        sViewsWithIds.put(R.id.btnlogout, 41);
        sViewsWithIds.put(R.id.btnEmail, 42);
        sViewsWithIds.put(R.id.btnPrint, 43);
    }
    /**
     * Starts at -1, meaning all bits are set, and is reset to 0x2 by the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DialogNewEndReceiptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 44 covers slots 0 through 43. mapBindings places each view whose id appears in
        // sViewsWithIds at its listed slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    private DialogNewEndReceiptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the count of observed local fields, then the slots in the order of the base
        // constructor's parameters. For example, slot 0 becomes rlContainer, slot 43 becomes
        // btnPrint, and slot 30 becomes rvToatalSoldSiftDetailList. Adding a view to the layout
        // means adding it to sViewsWithIds, the array size, and this argument list at the same
        // position as its parameter.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[18]
            , (android.widget.Button) bindings[42]
            , (android.widget.Button) bindings[43]
            , (android.widget.Button) bindings[41]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[37]
            , (androidx.core.widget.NestedScrollView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[36]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[33]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the view tag on rlContainer after mapping. setRootTag then stores this binding on
        // the root, so DataBindingUtil can later find it from that view.
        this.rlContainer.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 and schedules a rebind, so hasPendingBindings is true as soon as
        // the constructor returns.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The only value invalidateAll writes. Any non-zero value makes hasPendingBindings
                // return true.
                mDirtyFlags = 0x2L;
        }
        // Runs outside the synchronized block, so scheduling the rebind does not hold this
        // binding's lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use, so it
        // sees their latest write.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 1 returns true after casting the object. A null passes the cast, but an object of
        // another type throws ClassCastException. Every other id returns false.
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

    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Stores the value without setting a dirty bit or requesting a rebind. getColors returns
        // it afterwards.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, and with 0 local fields there is nothing to observe.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 is the only work done. No view is updated, and hasPendingBindings
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
