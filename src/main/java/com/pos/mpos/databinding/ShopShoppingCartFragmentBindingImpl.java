/*
 * Binds the views of the shopping cart fragment layout and keeps one view in step with the theme:
 * the primary color of the colors variable becomes the background of tvApplyDiscount. Setting
 * colors marks bit 0x1 dirty and schedules a rebind. executeBindings then takes and clears the
 * dirty bits under the lock and, when the colors bit or the invalidate-all bit 0x2 is set, reads
 * the color and applies it. The constructor maps the view tree into a 36-slot array, hands the
 * slots to the base class and requests one full pass, so the background is set even if colors is
 * never assigned.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.pos.mpos.R;

public class ShopShoppingCartFragmentBindingImpl extends ShopShoppingCartFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 35 are found by id; slot 0 (the root CoordinatorLayout) and slot 1
        // (tvApplyDiscount) have no entry because they are found through binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llEmptyCart, 2);
        sViewsWithIds.put(R.id.cartItemContainer, 3);
        sViewsWithIds.put(R.id.cartItemNSV, 4);
        sViewsWithIds.put(R.id.llShoppingCart, 5);
        sViewsWithIds.put(R.id.shoppingCartItems, 6);
        sViewsWithIds.put(R.id.discountLabelLayout, 7);
        sViewsWithIds.put(R.id.llCashierDiscount, 8);
        sViewsWithIds.put(R.id.tvDiscountTitle, 9);
        sViewsWithIds.put(R.id.llCashierLabel, 10);
        sViewsWithIds.put(R.id.spinnerDiscountLabelType, 11);
        sViewsWithIds.put(R.id.edDiscountAmount, 12);
        sViewsWithIds.put(R.id.bottomLayout, 13);
        sViewsWithIds.put(R.id.llSubTotal, 14);
        sViewsWithIds.put(R.id.tvSubTotal, 15);
        sViewsWithIds.put(R.id.llCombiTicket, 16);
        sViewsWithIds.put(R.id.combiCost, 17);
        sViewsWithIds.put(R.id.llServiceCost, 18);
        sViewsWithIds.put(R.id.cartServiceCost, 19);
        sViewsWithIds.put(R.id.llCashierDiscountlabel, 20);
        sViewsWithIds.put(R.id.tvCashierDiscount, 21);
        sViewsWithIds.put(R.id.lltotalDiscount, 22);
        sViewsWithIds.put(R.id.tvtotalDiscount, 23);
        sViewsWithIds.put(R.id.llTotal, 24);
        sViewsWithIds.put(R.id.cartTotalPrice, 25);
        sViewsWithIds.put(R.id.llCashierTicketTypeDiscount, 26);
        sViewsWithIds.put(R.id.tvCurrencySymbol, 27);
        sViewsWithIds.put(R.id.tab_layout, 28);
        sViewsWithIds.put(R.id.fabDiscount, 29);
        sViewsWithIds.put(R.id.fab_sheet, 30);
        sViewsWithIds.put(R.id.sheetAddToPass, 31);
        sViewsWithIds.put(R.id.sheetPayCardDebit, 32);
        sViewsWithIds.put(R.id.sheetPayCardCredit, 33);
        sViewsWithIds.put(R.id.sheetPayHotelBill, 34);
        sViewsWithIds.put(R.id.sheetDirectPay, 35);
    }

    public ShopShoppingCartFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 is 34 id slots plus the root and tvApplyDiscount.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ShopShoppingCartFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameter order; 0 observable fields
        // are tracked.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.EditText) bindings[12]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[29]
            , (androidx.cardview.widget.CardView) bindings[30]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.Button) bindings[31]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[33]
            , (android.widget.Button) bindings[32]
            , (android.widget.Button) bindings[34]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.Spinner) bindings[11]
            , (com.google.android.material.tabs.TabLayout) bindings[28]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[23]
            );
        // Clears the binding tags on the two tagged views after mapping so the tags are free for
        // app code.
        this.clayout.setTag(null);
        this.tvApplyDiscount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 2 is the invalidate-all bit (flag 1 in the mapping below); on its own it passes
                // the 0x3 mask in executeBindings.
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
        // Id 1 is the colors variable's id, the same one setColors sends to notifyPropertyChanged;
        // any other id returns false.
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
        synchronized(this) {
            // Setting the colors bit makes the next pass read colors again: 0x1 & 0x3 = 0x1, which
            // is nonzero.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 1 changed; the base class then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the flags are copied and cleared under the lock, a setColors call during
            // this pass sets a fresh bit and is bound on the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        // Stays 0 when colors is null, so the background becomes a ColorDrawable of color 0, which
        // is fully transparent.
        int colorsColorPrimary = 0;

        // 0x3 covers the colors bit and the invalidate-all bit; after the constructor the flags
        // are 2, and 2 & 3 = 2, so the background is set once even with no colors.
        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Wraps the int color in a ColorDrawable and sets it as the view's background.
            ViewBindingAdapter.setBackground(this.tvApplyDiscount, Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
