/*
 * Concrete binding for the ticket detail screen: it resolves the layout's 38 id-bearing views into
 * the base-class fields and keeps pending work in a single dirty-flag word. The static table
 * assigns each view id a slot from 1 to 38. mapBindings fills a 39-slot array whose slot 0 is the
 * root FrameLayout, which is held privately here, and the private constructor casts each slot for
 * its parameter position. invalidateAll, hasPendingBindings and executeBindings read or write
 * mDirtyFlags under this object's lock. The colors value is only stored, since executeBindings
 * does not read it.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ShopTicketDetailFragmentBindingImpl extends ShopTicketDetailFragmentBinding {

    /**
     * Null since this layout maps no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is kept for the root,
     * so numbering begins at 1 and ends at 38.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ticketDetailContainer, 1);
        sViewsWithIds.put(R.id.detailAppBar, 2);
        sViewsWithIds.put(R.id.detailCollapsingToolbar, 3);
        sViewsWithIds.put(R.id.detailToolbar, 4);
        sViewsWithIds.put(R.id.venueName, 5);
        sViewsWithIds.put(R.id.llLeft, 6);
        sViewsWithIds.put(R.id.favorite, 7);
        sViewsWithIds.put(R.id.mapContainer, 8);
        sViewsWithIds.put(R.id.ticketDetailsNSV, 9);
        sViewsWithIds.put(R.id.ticketDetailContent, 10);
        sViewsWithIds.put(R.id.ticketTitle, 11);
        sViewsWithIds.put(R.id.ticketLocation, 12);
        sViewsWithIds.put(R.id.llTicketTimeSlot, 13);
        sViewsWithIds.put(R.id.llTicketTimeSlotHeader, 14);
        sViewsWithIds.put(R.id.imageView2, 15);
        sViewsWithIds.put(R.id.llDatePicker, 16);
        sViewsWithIds.put(R.id.rvDateList, 17);
        sViewsWithIds.put(R.id.tvOtherDate, 18);
        sViewsWithIds.put(R.id.tvNoDate, 19);
        sViewsWithIds.put(R.id.rvTimeSlots, 20);
        sViewsWithIds.put(R.id.tvNoTimeSlot, 21);
        sViewsWithIds.put(R.id.llAvailableTickets, 22);
        sViewsWithIds.put(R.id.ticketCapacity, 23);
        sViewsWithIds.put(R.id.rvCombiTickets, 24);
        sViewsWithIds.put(R.id.llTicketTypes, 25);
        sViewsWithIds.put(R.id.ticketIcon, 26);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvError, 27);
        sViewsWithIds.put(R.id.tvTypeHeader, 28);
        sViewsWithIds.put(R.id.ticketTypeList, 29);
        sViewsWithIds.put(R.id.llExtrOption, 30);
        sViewsWithIds.put(R.id.extraOptionIcon, 31);
        sViewsWithIds.put(R.id.extraOptionList, 32);
        sViewsWithIds.put(R.id.addToCart, 33);
        sViewsWithIds.put(R.id.llBookingPriceLabel, 34);
        sViewsWithIds.put(R.id.totalPrice, 35);
        sViewsWithIds.put(R.id.rlVoucherExceptionTag, 36);
        sViewsWithIds.put(R.id.tab_layout, 37);
        sViewsWithIds.put(R.id.floating_search_view, 38);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ShopTicketDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 39 slots cover the root at index 0 plus the 38 ids in the table; the largest index used,
        // 38, is floatingSearchView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private ShopTicketDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 local fields means nothing observable is watched. Each index must match the
        // table; for example, bindings[33] is addToCart because R.id.addToCart maps to 33, and
        // bindings[37] is tabLayout through R.id.tab_layout.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[33]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (android.widget.ImageButton) bindings[7]
            , (com.arlib.floatingsearchview.FloatingSearchView) bindings[38]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[36]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (com.google.android.material.tabs.TabLayout) bindings[37]
            , (com.pos.mpos.widgets.DigitTextView) bindings[23]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[29]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[5]
            );
        // Slot 0 is the root; unlike the other views it has no public field, so it is kept only in
        // this private one.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the layout tag on the root before setRootTag attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value of mDirtyFlags; any nonzero value counts as
                // pending for hasPendingBindings until executeBindings writes 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read happens under the same lock as the writes, so it sees the latest value set
            // by invalidateAll or executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id of "colors"
        if (1 == variableId) {
            // Only variable id 1 is handled, and other ids make this return false; a value that is
            // not a Colors makes the cast throw ClassCastException.
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Stores the reference only; no dirty bit is set and no rebind is requested.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with 0 local fields there are no observed objects whose changes could need
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every dirty bit without touching any view, so a stored colors value is not
            // applied to the views here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
