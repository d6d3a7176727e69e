/*
 * Concrete binding for the ticket-type row: it turns the layout's tagged views into the base-class
 * fields and records pending work in one dirty-flag word. A static table gives each view id a slot
 * from 1 to 17, and mapBindings fills an 18-slot array with the root at slot 0. The private
 * constructor then casts each slot for its parameter position. invalidateAll, hasPendingBindings
 * and executeBindings all read or write mDirtyFlags while holding this object's lock. The colors
 * value is only stored, because executeBindings never reads it.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ShopTicketDetail2SingleTicketTypeBindingImpl extends ShopTicketDetail2SingleTicketTypeBinding {

    /**
     * Null because this layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are slot indices in the array mapBindings returns; slot 0 is
     * left for the root view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ticketTypeCard, 1);
        sViewsWithIds.put(R.id.llTicket, 2);
        sViewsWithIds.put(R.id.ticketType, 3);
        sViewsWithIds.put(R.id.ticketAge, 4);
        sViewsWithIds.put(R.id.tvPaxLabel, 5);
        sViewsWithIds.put(R.id.ticketPrice, 6);
        sViewsWithIds.put(R.id.tvBeforeDiscountPrice, 7);
        sViewsWithIds.put(R.id.llTicketQuantity, 8);
        sViewsWithIds.put(R.id.subAmount, 9);
        sViewsWithIds.put(R.id.purchaseQuantity, 10);
        sViewsWithIds.put(R.id.addAmount, 11);
        sViewsWithIds.put(R.id.ticketDiscountRibbonSpace, 12);
        sViewsWithIds.put(R.id.llExtrOption, 13);
        sViewsWithIds.put(R.id.rvExtraOptions, 14);
        sViewsWithIds.put(R.id.ticketDiscountRibbon, 15);
        sViewsWithIds.put(R.id.ivDiscountRibbon, 16);
        sViewsWithIds.put(R.id.tvDiscountType, 17);
    }

    public ShopTicketDetail2SingleTicketTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots hold the root at index 0 plus the 17 ids in the table, so the highest index,
        // 17, stays in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ShopTicketDetail2SingleTicketTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 local fields means no observable objects are watched. Each index picks the
        // view stored under that slot; for example, bindings[11] is addAmount because
        // R.id.addAmount maps to 11.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.EditText) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            );
        // parentLayout is slot 0, the root; its layout tag is cleared before setRootTag stores
        // this binding on root.
        this.parentLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value; any nonzero value makes hasPendingBindings
                // return true until executeBindings resets the word to 0.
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
        // variable id of "colors"
        if (1 == variableId) {
            // Only variable id 1 is handled, and any other id returns false; a value that is not a
            // Colors makes this cast throw ClassCastException.
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Sets no dirty bit and requests no rebind, so no view changes here.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since no observable fields were registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets all bits without updating any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
