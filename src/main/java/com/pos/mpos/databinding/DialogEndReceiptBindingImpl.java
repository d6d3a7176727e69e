/*
 * Connects the end-receipt dialog's views to DialogEndReceiptBinding and keeps one TextView's text
 * colour in step with the theme. The public constructor has mapBindings collect the views into a
 * 29-slot array, the private one casts the slots into the superclass fields, and invalidateAll
 * queues a first pass. setColors or setVariable(1, …) store a new Colors and set a dirty bit.
 * requestRebind then makes the library call executeBindings, which reads and clears mDirtyFlags
 * under the object's lock and writes the colour. Only colorPrimary is bound; every other view is
 * left to the caller.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class DialogEndReceiptBindingImpl extends DialogEndReceiptBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are layout view ids and values are bindings-array slots. Slot 0 (the root,
        // rlContainer) and slot 1 (mboundView1) are not listed because they are not looked up by
        // id here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialogFragmentHeader, 2);
        sViewsWithIds.put(R.id.closeBtn, 3);
        sViewsWithIds.put(R.id.dialogFragmentHeaderTitle, 4);
        sViewsWithIds.put(R.id.nestedScrollView, 5);
        sViewsWithIds.put(R.id.cashierCardView, 6);
        sViewsWithIds.put(R.id.tvCashierName, 7);
        sViewsWithIds.put(R.id.openCardView, 8);
        sViewsWithIds.put(R.id.tvOpenTime, 9);
        sViewsWithIds.put(R.id.closeCardView, 10);
        sViewsWithIds.put(R.id.tvcloseTime, 11);
        sViewsWithIds.put(R.id.refCardView, 12);
        sViewsWithIds.put(R.id.tvRef, 13);
        sViewsWithIds.put(R.id.adminCardView, 14);
        sViewsWithIds.put(R.id.tvadminTime, 15);
        sViewsWithIds.put(R.id.tvSalesLabel, 16);
        sViewsWithIds.put(R.id.rvPayments, 17);
        sViewsWithIds.put(R.id.llTotalAmount, 18);
        sViewsWithIds.put(R.id.tvTotalAmount, 19);
        sViewsWithIds.put(R.id.tvRefundLabel, 20);
        sViewsWithIds.put(R.id.rvRefundPayments, 21);
        sViewsWithIds.put(R.id.llTotalRefundedAmount, 22);
        sViewsWithIds.put(R.id.tvTotalGrandAmount, 23);
        sViewsWithIds.put(R.id.noteInputLayout, 24);
        sViewsWithIds.put(R.id.edNote, 25);
        sViewsWithIds.put(R.id.llBottom, 26);
        sViewsWithIds.put(R.id.btnlogout, 27);
        sViewsWithIds.put(R.id.btnPrint, 28);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    public DialogEndReceiptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 slots cover indices 0 through 28; the highest, 28, belongs to btnPrint.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private DialogEndReceiptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order, not slot order. adminCardView comes
        // first and takes slot 14, the slot R.id.adminCardView maps to above, while btnPrint takes
        // 28. Any change to the id map must be mirrored in these casts.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.Button) bindings[28]
            , (android.widget.Button) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[24]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Tags are cleared once the views are captured, then setRootTag links this binding to the
        // root view.
        this.rlContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. It replaces the all-ones start value so the first
                // executeBindings runs the colour block.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setColors or invalidateAll call until executeBindings zeroes the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted. A value that is not a CustomTheme.Colors throws
        // ClassCastException; null is accepted and later yields colour 0.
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
            // The OR keeps a pending 0x2 bit, so a queued full pass is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 are told of the change before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a local copy and zeroing the field lets setColors calls made during the pass
            // set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int colorsColorPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors Colors = mColors;

        // The 0x3 mask fires on either the colors bit or the invalidate-all bit.
        if ((dirtyFlags & 0x3L) != 0) {





                // Worked example: setColors(null) sets 0x1, and 0x1 & 0x3 = 0x1, so the block
                // runs. colorsColorPrimary stays 0, and setTextColor(0) makes the text fully
                // transparent.
                if (Colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = Colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setTextColor(colorsColorPrimary);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no observable field ever reports a change.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
