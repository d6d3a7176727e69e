/*
 * Maps the inflated activate-pass-completed activity tree into an array of five slots, keeps the
 * drawer, navigation view and toolbar, and nests the binding of the included content layout.
 * Invalidation, the pending-binding check, the lifecycle owner and each rebind pass are forwarded
 * to that child. A dirty-flag field drives the rebind cycle: invalidateAll sets it,
 * hasPendingBindings reads it along with the child's state, and executeBindings clears it and then
 * runs the child. executeBindings reads nothing from colors; it only resets the flags and runs the
 * child's pass.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ShopPaymentPriopassActivityActivatePrioPassCompletedBindingImpl extends ShopPaymentPriopassActivityActivatePrioPassCompletedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots match the indices used below: 0 is the drawer root, 1 the coordinator that
        // holds the include, 2 the included content binding, 3 the toolbar and 4 the navigation
        // view.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include sits inside the view at index 1, and its binding is stored at index 2 of the
        // mapped array.
        sIncludes.setIncludes(1, 
            new String[] {"shop_payment_priopass_content_activate_prio_pass_completed"},
            new int[] {2},
            new int[] { com.pos.mpos.R.layout.shop_payment_priopass_content_activate_prio_pass_completed});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have ids but no expressions are found by id and land at indices 3 and 4, so
        // the base class can expose them.
        sViewsWithIds.put(com.pos.mpos.R.id.toolbar, 3);
        sViewsWithIds.put(com.pos.mpos.R.id.leftDrawerNavView, 4);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView1;
    @NonNull
    private final com.pos.mpos.databinding.ShopPaymentPriopassContentActivatePrioPassCompletedBinding mboundView11;

    /**
     * mapBindings walks root once and fills the five-slot array, which the private constructor
     * then casts apart.
     */
    public ShopPaymentPriopassActivityActivatePrioPassCompletedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ShopPaymentPriopassActivityActivatePrioPassCompletedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.navigation.NavigationView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        // Clearing the tags after mapping removes the markers that were used to locate these
        // views.
        this.drawerLayout.setTag(null);
        this.mboundView1 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.pos.mpos.databinding.ShopPaymentPriopassContentActivatePrioPassCompletedBinding) bindings[2];
        // Registers the included binding as a child of this one, so that executeBindingsOn below
        // can run it within this binding's pass.
        setContainedBinding(this.mboundView11);
        // Stores this binding on the root view, which is how a later bind call on the same view
        // finds it.
        setRootTag(root);
        // Marks everything dirty, so the first pass after construction applies all bindings, the
        // child's included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit the flag mapping lists as "null", which stands for a full refresh
                // rather than a change of colors.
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
        // Even with nothing dirty here, a pending change in the included layout counts as pending
        // for the whole screen.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is colors, the only id this method accepts; any other id returns false so the
        // caller can tell it was not taken.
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
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same owner, so both bindings follow one lifecycle.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is tracked and a field change never
        // requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the child runs, so a change that arrives during the
            // pass sets a fresh flag and schedules another pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
