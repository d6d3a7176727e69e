/*
 * Builds the dual-screen result binding. Nineteen ids take slots 1 to 19, the root llcontainer
 * takes slot 0, and mapBindings fills a 20-slot array that the constructor casts into the base
 * fields. Colors is the only variable and is stored without setting a flag. So executeBindings
 * does nothing except clear the flags that invalidateAll set when the binding was built, after
 * which hasPendingBindings returns false.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

public class FragmentPrioScannerDualScreenExpiredTicketsBindingImpl extends FragmentPrioScannerDualScreenExpiredTicketsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is the array slot mapBindings fills for that id. The highest, 19 for
        // btnAcceptVoucher, is why the array has 20 slots. Adding a view means giving it the next
        // free index and increasing that size.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTicketHeader, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvTicketTitle, 3);
        sViewsWithIds.put(R.id.tvTicketType, 4);
        sViewsWithIds.put(R.id.messageLayout, 5);
        sViewsWithIds.put(R.id.ivStatus, 6);
        sViewsWithIds.put(R.id.tvMessage, 7);
        sViewsWithIds.put(R.id.tvTime, 8);
        sViewsWithIds.put(R.id.timeBasedTypes, 9);
        sViewsWithIds.put(R.id.bottomLayout, 10);
        sViewsWithIds.put(R.id.llAlert, 11);
        sViewsWithIds.put(R.id.btnNo, 12);
        sViewsWithIds.put(R.id.btnYes, 13);
        sViewsWithIds.put(R.id.llbtnNext, 14);
        sViewsWithIds.put(R.id.tvNext, 15);
        sViewsWithIds.put(R.id.ivNext, 16);
        sViewsWithIds.put(R.id.voucherL, 17);
        sViewsWithIds.put(R.id.btnRejectVoucher, 18);
        sViewsWithIds.put(R.id.btnAcceptVoucher, 19);
    }

    /**
     * Nonzero while a rebind is pending. It is read and written only under the object's lock.
     */
    private long mDirtyFlags;

    public FragmentPrioScannerDualScreenExpiredTicketsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots: the root and every view with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private FragmentPrioScannerDualScreenExpiredTicketsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's alphabetical parameters, not the slot numbers. For
        // example, bottomLayout comes first and takes bindings[10], btnAcceptVoucher comes second
        // and takes bindings[19], and llcontainer takes slot 0 as the root. A wrong index either
        // lands a view in the wrong field or throws ClassCastException when the types differ.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[17]
        );
        // -1 would mark every bit dirty, but invalidateAll replaces it with 0x2 before
        // construction ends.
        this.mDirtyFlags = -1L;
        // Clears the tag that let mapBindings identify the root. setRootTag then attaches this
        // binding to the root.
        this.llcontainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Queues executeBindings rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the id routed to setColors returns true. A non-Colors object throws
        // ClassCastException, and null is stored.
        if (1 == variableId) {
            setColors((Colors) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setColors(@Nullable Colors Colors) {
        // Sets no dirty flag and queues no rebind, so hasPendingBindings is unaffected.
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is all the rebind does. No view is written.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero tracked fields no observable can call in, so it always returns false.
        return false;
    }
}
