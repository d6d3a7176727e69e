/*
 * Maps the activate-pass-completed content tree into seven slots, keeps five id'd views in the
 * base class and holds the root and an image view privately. setColors marks the colors bit dirty,
 * notifies listeners and schedules a pass. In executeBindings the primary colour is applied as the
 * image's tint, on API 21 and above. It includes no other layout, so unlike the activity binding
 * it has no child to forward invalidation, the pending check or the rebind pass to.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

public class ShopPaymentPriopassContentActivatePrioPassCompletedBindingImpl extends ShopPaymentPriopassContentActivatePrioPassCompletedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // null because this layout includes no other layout.
        sIncludes = null;
        // These five views have ids but no expressions, so they are found by id at indices 2 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pos.mpos.R.id.tvTitle, 2);
        sViewsWithIds.put(com.pos.mpos.R.id.tvSubtitle, 3);
        sViewsWithIds.put(com.pos.mpos.R.id.rvActivatedPassList, 4);
        sViewsWithIds.put(com.pos.mpos.R.id.activateNext, 5);
        sViewsWithIds.put(com.pos.mpos.R.id.activatePrint, 6);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    public ShopPaymentPriopassContentActivatePrioPassCompletedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 root coordinator, 1 tinted image, then title, subtitle, list, next and
        // print at indices 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ShopPaymentPriopassContentActivatePrioPassCompletedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The image is kept because executeBindings tints it; it is found by binding tag at index
        // 1, and that tag is cleared on the next line.
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-refresh bit (0x2); the 0x3 test in executeBindings still
                // picks it up.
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
        // No included bindings exist, so only this binding's own flags count.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is colors; any other id is rejected with false.
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the theme, marks bit 0x1, notifies listeners of property id 1 and requests a pass
     * that reapplies the tint.
     */
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
        synchronized(this) {
            // Set under the lock that executeBindings uses to snapshot and clear the flags, so the
            // change cannot be dropped.
            mDirtyFlags |= 0x1L;
        }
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        // Stays 0 when colors is null, so the tint becomes a single-colour list of 0, which is
        // fully transparent, rather than keeping the old tint.
        int colorsColorPrimary = 0;

        // 0x3 combines the colors bit and the full-refresh bit, so either one recomputes the
        // colour.
        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        // setImageTintList exists only from API 21; below that the image keeps whatever tint the
        // layout gives it.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 21
            if(getBuildSdkInt() >= 21) {

                this.mboundView1.setImageTintList(Converters.convertColorToColorStateList(colorsColorPrimary));
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
