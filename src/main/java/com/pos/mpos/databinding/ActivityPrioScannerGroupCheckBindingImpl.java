/*
 * Concrete binding for the group-check scanner layout: mapBindings walks the inflated tree into a
 * 37-slot array using the id-to-slot table, and the private constructor casts each slot to its
 * widget type and hands it to the parent constructor in that constructor's parameter order. Among
 * the views are text views, buttons, image views, linear layouts, a NestedScrollView and a
 * RecyclerView. After construction the only mutable state is the dirty-flag word, guarded by the
 * instance lock. invalidateAll sets it and schedules a rebind, executeBindings clears it without
 * binding any view, and the colors variable is stored but never read by a view.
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

public class ActivityPrioScannerGroupCheckBindingImpl extends ActivityPrioScannerGroupCheckBinding {

    /**
     * Null because the layout has no include tags, so none of the 37 slots belongs to an included
     * binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 36, leaving slot 0 for the root; the highest slot, 36, must stay
        // below the array size of 37 passed to mapBindings, so adding an id means raising both.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nsScrollView, 1);
        sViewsWithIds.put(R.id.tvTicketTitle, 2);
        sViewsWithIds.put(R.id.tvShortDesc, 3);
        sViewsWithIds.put(R.id.LLFromLayoutParent, 4);
        sViewsWithIds.put(R.id.llFromLayout, 5);
        sViewsWithIds.put(R.id.llDay, 6);
        sViewsWithIds.put(R.id.tvDay, 7);
        sViewsWithIds.put(R.id.llSpecific, 8);
        sViewsWithIds.put(R.id.tvFromTime, 9);
        sViewsWithIds.put(R.id.llNonSpecificFrom, 10);
        sViewsWithIds.put(R.id.tvFrom, 11);
        sViewsWithIds.put(R.id.llNonSpecifiTill, 12);
        sViewsWithIds.put(R.id.tvTill, 13);
        sViewsWithIds.put(R.id.llTimerParent, 14);
        sViewsWithIds.put(R.id.tvTimeLabelText, 15);
        sViewsWithIds.put(R.id.tvTimeValue, 16);
        sViewsWithIds.put(R.id.ivReservationTimer, 17);
        sViewsWithIds.put(R.id.tvReservationTimeLabelText, 18);
        sViewsWithIds.put(R.id.tvReservationTimeValue, 19);
        sViewsWithIds.put(R.id.llShowUnusedPasses, 20);
        sViewsWithIds.put(R.id.tvReservedCount, 21);
        sViewsWithIds.put(R.id.rvUnusedTickets, 22);
        sViewsWithIds.put(R.id.llPrepaidParent, 23);
        sViewsWithIds.put(R.id.TvTotalLabel, 24);
        sViewsWithIds.put(R.id.tvTotalValue, 25);
        sViewsWithIds.put(R.id.llArrow, 26);
        sViewsWithIds.put(R.id.llAlert, 27);
        sViewsWithIds.put(R.id.ivAlertTimer, 28);
        sViewsWithIds.put(R.id.btnReject, 29);
        sViewsWithIds.put(R.id.btnAllowGroupToEnter, 30);
        sViewsWithIds.put(R.id.ivCheckIn, 31);
        sViewsWithIds.put(R.id.llConfirmOrCancelParent, 32);
        sViewsWithIds.put(R.id.llCancel, 33);
        sViewsWithIds.put(R.id.tvCancel, 34);
        sViewsWithIds.put(R.id.llConfirm, 35);
        sViewsWithIds.put(R.id.tvConfirm, 36);
    }

    /**
     * 0x2 flags the whole binding dirty; zero means nothing is pending.
     */
    private long mDirtyFlags;

    public ActivityPrioScannerGroupCheckBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 slots: the root and every view with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private ActivityPrioScannerGroupCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot numbers: slot 4
        // (LLFromLayoutParent) goes first and root slot 0 thirteenth. Many neighbours share a
        // type, for example sixteen TextViews, so a reordering compiles and silently attaches
        // views to the wrong fields. A view of another class under one of these ids throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[24]
            , (android.widget.Button) bindings[30]
            , (android.widget.Button) bindings[29]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[25]
        );
        // invalidateAll a few lines below replaces this with 0x2 before construction returns.
        this.mDirtyFlags = -1L;
        // Clears the layout tag on llContainer, then setRootTag attaches this binding to the root,
        // so later lookups on that view return this instance.
        this.llContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 0x2 is the whole-binding bit; setColors sets no bit, so a new colors value
            // alone never schedules a rebind.
            mDirtyFlags = 0x2L;
        }
        // Posts executePendingBindings for later instead of binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the scheduled executeBindings runs; for example, right
            // after invalidateAll the word is 0x2.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1, the colors variable, is accepted; a non-Colors object under it
        // throws ClassCastException at the cast.
        if (1 == variableId) {
            setColors((Colors) variable);
        } else {
            // Reports an unknown variable to the caller instead of throwing.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setColors(@Nullable Colors Colors) {
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view reads a bound value, so clearing the flags under the lock is all the bind
            // does.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields whose change could request a
        // rebind.
        return false;
    }
}
