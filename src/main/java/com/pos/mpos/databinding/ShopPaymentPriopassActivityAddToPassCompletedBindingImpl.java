/*
 * Maps the inflated add-to-pass-completed activity tree into five slots, keeps its drawer,
 * navigation view and toolbar, and nests the binding of the included order-summary content layout.
 * Setting colors marks a dirty bit, notifies listeners and requests a rebind. executeBindings then
 * reads the dark primary colour and paints it as the toolbar background before running the child's
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each cover the child as well
 * as this binding.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

public class ShopPaymentPriopassActivityAddToPassCompletedBindingImpl extends ShopPaymentPriopassActivityAddToPassCompletedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot layout: 0 drawer root, 1 coordinator holding the include, 2 toolbar, 3 included
        // content binding, 4 navigation view.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include inside the view at index 1 has its binding stored at index 3.
        sIncludes.setIncludes(1, 
            new String[] {"shop_payment_priopass_content_add_to_prioticket_completed"},
            new int[] {3},
            new int[] { com.pos.mpos.R.layout.shop_payment_priopass_content_add_to_prioticket_completed});
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the navigation view is located by id here; the toolbar has an expression, so
        // mapBindings finds it by its binding tag at index 2.
        sViewsWithIds.put(com.pos.mpos.R.id.leftDrawerNavView, 4);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView1;
    @NonNull
    private final com.pos.mpos.databinding.ShopPaymentPriopassContentAddToPrioticketCompletedBinding mboundView11;

    /**
     * mapBindings walks root once to fill the five slots, which the private constructor then casts
     * into fields.
     */
    public ShopPaymentPriopassActivityAddToPassCompletedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ShopPaymentPriopassActivityAddToPassCompletedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.navigation.NavigationView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.drawerLayout.setTag(null);
        this.mboundView1 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.pos.mpos.databinding.ShopPaymentPriopassContentAddToPrioticketCompletedBinding) bindings[3];
        // Makes the included binding a child, so that executeBindingsOn at the end of
        // executeBindings runs it in the same pass.
        setContainedBinding(this.mboundView11);
        // The toolbar carried a binding tag for lookup; clearing it leaves the view without that
        // marker once the mapping is done.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the "null" bit (0x2); because executeBindings tests 0x3, this still
                // recomputes the toolbar background.
                mDirtyFlags = 0x2L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change still pending in the included layout makes the whole screen report pending
        // bindings.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 maps to colors; any other id is refused with false.
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the theme, flags it dirty, tells property listeners that id 1 changed, then schedules
     * a pass in which the toolbar colour is reapplied.
     */
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
        synchronized(this) {
            // The flag is set under the same lock that executeBindings uses to read and clear it,
            // so a concurrent pass cannot lose the change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child follows the same lifecycle owner as this binding.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together, so the pass works on a snapshot and a
            // change during it triggers a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        // This stays 0 when colors is null; convertColorToDrawable(0) gives a fully transparent
        // ColorDrawable, so a null theme clears the toolbar background rather than leaving the
        // previous one.
        int colorsColorPrimaryDark = 0;

        // 0x3 is 0x1 | 0x2, so either a new colors object or a full invalidate recomputes the
        // colour.
        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.colorPrimaryDark
                    colorsColorPrimaryDark = colors.getColorPrimaryDark();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(colorsColorPrimaryDark));
        }
        // The child's bindings run after this layout's own views are updated.
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
