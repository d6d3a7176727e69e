/*
 * Concrete binding for the scan-pass layout, whose root is a linear layout and whose other views
 * are all found by id. The constructor builds a 19-slot bindings array with mapBindings, passes 18
 * of those views to the base class in field order, keeps the root, and then marks everything
 * dirty. No view in this layout reads the colors variable, so setColors only stores the palette.
 * executeBindings only clears the dirty flags, which makes hasPendingBindings report false again
 * once a pass has run.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class ShopPaymentPriopassFragmentScanpassFrameBindingImpl extends ShopPaymentPriopassFragmentScanpassFrameBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other binding layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 through 18 are filled by id; slot 0 is reserved for the root view, found by its
        // binding tag.
        sViewsWithIds.put(R.id.scanCounter, 1);
        sViewsWithIds.put(R.id.llOutOFScanPass, 2);
        sViewsWithIds.put(R.id.tvScanCurrentCount, 3);
        sViewsWithIds.put(R.id.ofSpace, 4);
        sViewsWithIds.put(R.id.tvScanTotalCount, 5);
        sViewsWithIds.put(R.id.rlScanPass, 6);
        sViewsWithIds.put(R.id.ibBack, 7);
        sViewsWithIds.put(R.id.rvStep, 8);
        sViewsWithIds.put(R.id.camera_frame, 9);
        sViewsWithIds.put(R.id.scanFrame, 10);
        sViewsWithIds.put(R.id.nfcView, 11);
        sViewsWithIds.put(R.id.ivNfc, 12);
        sViewsWithIds.put(R.id.myImageViewText, 13);
        sViewsWithIds.put(R.id.scanNavigationBar, 14);
        sViewsWithIds.put(R.id.backButton, 15);
        sViewsWithIds.put(R.id.addGuest, 16);
        sViewsWithIds.put(R.id.nextButton, 17);
        sViewsWithIds.put(R.id.completeButton, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ShopPaymentPriopassFragmentScanpassFrameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array length, one more than the highest slot, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ShopPaymentPriopassFragmentScanpassFrameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices follow the table above, not the parameter order: for example, addGuest is
        // slot 16 and comes first, while backButton is slot 15 and comes second.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[15]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.Button) bindings[18]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Button) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag used to locate the root so the view's tag is free afterwards.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves 0x2 set, so hasPendingBindings returns true until the first executeBindings pass
        // clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the 0x2 bit in place of all others; it only matters here as a pending
                // marker, since no view depends on it.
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
        if (1 == variableId) {
            // Variable id 1 is colors; a non-Colors object makes the cast throw
            // ClassCastException.
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Sets no dirty bit and requests no rebind, so storing a palette changes nothing on screen
        // and leaves hasPendingBindings unchanged.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags is the pass's only effect, because no view in this layout is driven
        // by a variable.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
