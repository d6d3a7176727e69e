/*
 * Holds direct references to the 28 id-bearing views and the root RelativeLayout of the cart edit
 * dialog layout, resolved once when the binding is built. The constructor maps the view tree into
 * a 29-slot array using the id-to-slot table, passes each slot with its view type to the base
 * binding, clears the root's tag and requests a first rebind. A colors variable can be set, but no
 * view reads it, so executeBindings only clears the dirty flags and hasPendingBindings turns false
 * after the first pass.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ShopShoppingCartEditDialogBindingImpl extends ShopShoppingCartEditDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, which
        // has no entry here, so the slots run from 1 to 28.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llHeader, 1);
        sViewsWithIds.put(R.id.ticketTitle, 2);
        sViewsWithIds.put(R.id.ticketSubtitle, 3);
        sViewsWithIds.put(R.id.llTicketTimeSlot, 4);
        sViewsWithIds.put(R.id.llTicketTimeSlotHeader, 5);
        sViewsWithIds.put(R.id.imageView2, 6);
        sViewsWithIds.put(R.id.tvDatePicker, 7);
        sViewsWithIds.put(R.id.llDatePicker, 8);
        sViewsWithIds.put(R.id.rvDateList, 9);
        sViewsWithIds.put(R.id.fillerView, 10);
        sViewsWithIds.put(R.id.tvOtherDate, 11);
        sViewsWithIds.put(R.id.tvNoDate, 12);
        sViewsWithIds.put(R.id.rvTimeSlots, 13);
        sViewsWithIds.put(R.id.tvNoTimeSlot, 14);
        sViewsWithIds.put(R.id.llAvailableTickets, 15);
        sViewsWithIds.put(R.id.ticketCapacity, 16);
        sViewsWithIds.put(R.id.rvCombiTickets, 17);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvError, 18);
        sViewsWithIds.put(R.id.tvTypeHeader, 19);
        sViewsWithIds.put(R.id.rvEditItems, 20);
        sViewsWithIds.put(R.id.llExtrOption, 21);
        sViewsWithIds.put(R.id.extraOptionIcon, 22);
        sViewsWithIds.put(R.id.extraOptionList, 23);
        sViewsWithIds.put(R.id.availabilityDivider, 24);
        sViewsWithIds.put(R.id.llFooter, 25);
        sViewsWithIds.put(R.id.cartTotalPrice, 26);
        sViewsWithIds.put(R.id.cancel_button, 27);
        sViewsWithIds.put(R.id.confirm_button, 28);
    }

    public ShopShoppingCartEditDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the array size: 28 id slots plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ShopShoppingCartEditDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange can always
        // return false; each cast must match the view type in the layout or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[24]
            , (android.widget.Button) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[28]
            , (android.widget.TextView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            );
        // Clears the root's binding tag after mapping so the tag is free for other use.
        this.rlEditCartItemDialog.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 2 is the invalidate-all bit; bit 0x1 would belong to colors but is never set in
                // this class.
                mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 1 is the one matched to the colors variable; any other id returns false, so the
        // caller knows this layout has no such variable.
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, because no
        // view in this layout reads colors.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from variables, so a pass just resets the flags and hasPendingBindings
        // becomes false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so pending bindings read true until the constructor's
     * invalidateAll narrows it to 2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
