/*
 * Concrete binding for the booking detail list item. It collects the layout's views into a 25-slot
 * array and hands them to the base constructor in field order. It keeps a dirty-flag word that
 * records whether a binding pass is pending. The colors variable is stored but never applied to a
 * view, so executeBindings only clears the flags. Construction ends with invalidateAll, which
 * schedules a first pass.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.citysightseeing.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class ActivityBookingOverViewDetailListItemBindingImpl extends ActivityBookingOverViewDetailListItemBinding {

    /**
     * Stays null because this layout includes no other layouts, so mapBindings has nothing to
     * expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view's resource id to its slot in the bindings array. Numbering starts at 1
        // because slot 0 holds the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTicketTitle, 1);
        sViewsWithIds.put(com.pos.mpos.R.id.tvMuseum, 2);
        sViewsWithIds.put(com.pos.mpos.R.id.llReserved, 3);
        sViewsWithIds.put(com.pos.mpos.R.id.llReserveDetails, 4);
        sViewsWithIds.put(com.pos.mpos.R.id.tvFromTimeLabel, 5);
        sViewsWithIds.put(com.pos.mpos.R.id.tvDate, 6);
        sViewsWithIds.put(com.pos.mpos.R.id.tvFromTime, 7);
        sViewsWithIds.put(com.pos.mpos.R.id.tvTillTime, 8);
        sViewsWithIds.put(com.pos.mpos.R.id.llEdit, 9);
        sViewsWithIds.put(com.pos.mpos.R.id.llUnusedPasses, 10);
        sViewsWithIds.put(com.pos.mpos.R.id.tvBookedCodes, 11);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoBookedTickets, 12);
        sViewsWithIds.put(com.pos.mpos.R.id.llUsedPasses, 13);
        sViewsWithIds.put(com.pos.mpos.R.id.tvUsedCodes, 14);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoUsedTickets, 15);
        sViewsWithIds.put(com.pos.mpos.R.id.llRefundedPasses, 16);
        sViewsWithIds.put(com.pos.mpos.R.id.tvRefundedCodes, 17);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoRefundedTickets, 18);
        sViewsWithIds.put(com.pos.mpos.R.id.llActivatedPrioTickets, 19);
        sViewsWithIds.put(com.pos.mpos.R.id.tvActivatedCodes, 20);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoActivatedTickets, 21);
        sViewsWithIds.put(com.pos.mpos.R.id.llBleepPasses, 22);
        sViewsWithIds.put(com.pos.mpos.R.id.tvBleepPassesCodes, 23);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoBleepPasses, 24);
    }

    public ActivityBookingOverViewDetailListItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the root slot plus the 24 ids registered above. mapBindings walks the view tree
        // and puts each view whose id matches into its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityBookingOverViewDetailListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // llActivatedPrioTickets is the first view parameter and comes from slot 19, because its
        // id was registered with 19. llRoot takes slot 0. The 0 before the views means no
        // observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the tag that the root carried from inflation before the binding registers itself
        // on that view.
        this.llRoot.setTag(null);
        // Stores this binding on the root view so it can be fetched again from the view.
        setRootTag(root);
        // Forces a first pass, so hasPendingBindings reports true until executeBindings has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class ever sets. The starting all-ones value and this
                // one both count as pending because the check only tests for nonzero.
                mDirtyFlags = 0x2L;
        }
        // Asks the base class to schedule executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings use for their writes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 1, so the caller learns the variable is not part of
        // this layout. A value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        // variable id 1 is the colors variable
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
        // Only stores the value. No dirty bit is set and no rebind is requested, so no view
        // changes because of this call.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change notification never triggers a rebind
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expression reads colors or writes to a view, so a binding pass just resets the
            // flags and makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
