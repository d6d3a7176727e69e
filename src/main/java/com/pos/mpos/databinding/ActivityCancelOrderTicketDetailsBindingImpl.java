/*
 * Concrete binding for the cancel-order ticket details layout. A static table maps 43 layout ids
 * to slots in a 45-entry array; the public constructor has mapBindings fill that array from the
 * inflated tree, and the private constructor hands each slot to the base class's view fields. The
 * only live binding is tvSingle's background, driven by the primary color of mColors. All state is
 * one dirty-flag word guarded by the instance lock: setColors and invalidateAll set bits and
 * request a rebind, and executeBindings takes and clears the bits before applying the color.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

@SuppressWarnings("unchecked")
public class ActivityCancelOrderTicketDetailsBindingImpl extends ActivityCancelOrderTicketDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view id to its slot in the bindings array. Slots 0 and 1 have no
        // entry: slot 0 is the root, and tvSingle, which carries a binding expression, is located
        // through its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvReference, 4);
        sViewsWithIds.put(R.id.tvStatus, 5);
        sViewsWithIds.put(R.id.tvMuseum, 6);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvTicketTitle, 7);
        sViewsWithIds.put(R.id.llReserved, 8);
        sViewsWithIds.put(R.id.tvFromTimeLabel, 9);
        sViewsWithIds.put(R.id.tvDate, 10);
        sViewsWithIds.put(R.id.tvFromTime, 11);
        sViewsWithIds.put(R.id.tvTillTime, 12);
        sViewsWithIds.put(R.id.llEdit, 13);
        sViewsWithIds.put(R.id.tvChannel, 14);
        sViewsWithIds.put(R.id.llBookingName, 15);
        sViewsWithIds.put(R.id.tvBookingName, 16);
        sViewsWithIds.put(R.id.llBookingEmail, 17);
        sViewsWithIds.put(R.id.tvBookingEmail, 18);
        sViewsWithIds.put(R.id.llClient, 19);
        sViewsWithIds.put(R.id.tvClientReference, 20);
        sViewsWithIds.put(R.id.tvPaymentMethod, 21);
        sViewsWithIds.put(R.id.llMerChantReference, 22);
        sViewsWithIds.put(R.id.tvMerChantReference, 23);
        sViewsWithIds.put(R.id.tvCombi, 24);
        sViewsWithIds.put(R.id.llNote, 25);
        sViewsWithIds.put(R.id.tvNote, 26);
        sViewsWithIds.put(R.id.llEditOrderDetails, 27);
        sViewsWithIds.put(R.id.llUnusedPasses, 28);
        sViewsWithIds.put(R.id.tvBookedCodes, 29);
        sViewsWithIds.put(R.id.llInfoBookedTickets, 30);
        sViewsWithIds.put(R.id.llUsedPasses, 31);
        sViewsWithIds.put(R.id.tvUsedCodes, 32);
        sViewsWithIds.put(R.id.llInfoUsedTickets, 33);
        sViewsWithIds.put(R.id.llActivatedPrioTickets, 34);
        sViewsWithIds.put(R.id.tvActivatedCodes, 35);
        sViewsWithIds.put(R.id.llInfoActivatedTickets, 36);
        sViewsWithIds.put(R.id.llTicket, 37);
        sViewsWithIds.put(R.id.rvTicketTable, 38);
        sViewsWithIds.put(R.id.rvExtraOptions, 39);
        sViewsWithIds.put(R.id.llCombiDiscount, 40);
        sViewsWithIds.put(R.id.tvCombiDiscount, 41);
        sViewsWithIds.put(R.id.llFooter, 42);
        sViewsWithIds.put(R.id.view, 43);
        sViewsWithIds.put(R.id.tvCancelOrder, 44);
    }

    public ActivityCancelOrderTicketDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 45 is the array size, covering slots 0 through 44; that is the highest slot in
        // sViewsWithIds plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    private ActivityCancelOrderTicketDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means the binding observes no observable objects. Each cast reads the
        // slot recorded for that view's id. For example, llActivatedPrioTickets is the second view
        // argument and comes from bindings[34], because R.id.llActivatedPrioTickets maps to 34.
        // Changing either this list or the table without the other breaks the pairing.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[38]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[32]
            , (android.view.View) bindings[43]
            );
        // Clears the tags that mapBindings used to find the root and tvSingle, so those views no
        // longer carry binding markers.
        this.rlRoot.setTag(null);
        this.tvSingle.setTag(null);
        // Stores this binding on the root, so a later bind or getBinding on the same view returns
        // this instance instead of building another.
        setRootTag(root);
        // Queues the first pass. Without it, tvSingle would keep the layout's own background until
        // colors are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, using bit 0x2 as the rebind-everything flag.
                // executeBindings treats that bit like a colors change through its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has work pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the colors variable; a value of any other type makes the cast throw
        // ClassCastException. Other ids leave the state unchanged and return false.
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
        this.mColors = Colors;
        synchronized(this) {
            // Marks colors dirty so the next pass applies the new primary color. The OR keeps any
            // 0x2 bit still pending from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Property listeners for id 1 are told of the change before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, no field change ever dirties this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock. A setColors that arrives during the pass
        // then sets its bit afresh and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        int colorsColorPrimary = 0;

        // Runs when either flag is set. Right after construction dirtyFlags is 0x2, and 0x2 & 0x3
        // = 0x2, so the background is applied even while colors is still null.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null colors the color stays 0, so convertColorToDrawable yields a
                // ColorDrawable of color 0, which is fully transparent.
                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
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
