/*
 * Concrete binding for the saved-orders layout that paints the toolbar background with the
 * palette's dark primary color. The constructor maps three views: the root and the toolbar, found
 * by binding tags, and the pager, found by id. It then marks everything dirty. setColors and
 * invalidateAll set bits and request a rebind, and executeBindings reads and clears those bits
 * under the lock before setting the toolbar background.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class ShopSavedOrdersFragmentBindingImpl extends ShopSavedOrdersFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the pager is looked up by id; slots 0 and 1 (the root and the toolbar) are found
        // through their binding tags.
        sViewsWithIds.put(R.id.pagerContent, 2);
    }

    public ShopSavedOrdersFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array length: slots 0, 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ShopSavedOrdersFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the views in the base class's field order: root, pager, then toolbar, even though
        // the toolbar is slot 1 and the pager slot 2.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clears the binding tags on the two tagged views; the pager carries none, so it is left
        // alone.
        this.clayout.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x2, which executeBindings accepts, so a full pass runs
                // even without a colors change.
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
            // OR-ing keeps any pending 0x2 bit; for example, flags 0x2 become 0x3, and one pass
            // still handles both.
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
        CustomTheme.Colors colors = mColors;
        int colorsColorPrimaryDark = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With colors null the dark color stays 0, so the toolbar receives a color-0
                // background, which Android reads as fully transparent.
                if (colors != null) {
                    // read colors.colorPrimaryDark
                    colorsColorPrimaryDark = colors.getColorPrimaryDark();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // convertColorToDrawable wraps the color int in a drawable because setBackground takes
            // a drawable rather than a color.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimaryDark));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
