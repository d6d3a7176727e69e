/*
 * Maps the user-selection layout onto its binding. Three ids get indices 1 to 3, the root takes
 * index 0, and mapBindings fills a 4-slot array that the constructor casts into the base fields.
 * The only variable, Colors, is stored without marking anything dirty. Rebinding therefore does
 * nothing except clear the flags that invalidateAll set during construction.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

public class ActivityPrioScannerSelectUserBindingImpl extends ActivityPrioScannerSelectUserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each index is the array slot that mapBindings fills for that id. Slot 0 is left for the
        // root, llSelectUser.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tvNoUser, 2);
        sViewsWithIds.put(R.id.rvUsers, 3);
    }

    /**
     * Kept nonzero while a rebind is pending. All access to it is under the object's lock.
     */
    private long mDirtyFlags;

    public ActivityPrioScannerSelectUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root and every view with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityPrioScannerSelectUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameters. For example, rvUsers is the second
        // parameter and takes bindings[3], the index R.id.rvUsers received above.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
        );
        // This -1 is replaced by invalidateAll's 0x2 three lines below.
        this.mDirtyFlags = -1L;
        // Removes the tag that mapBindings used to find the root. setRootTag then records this
        // binding on the root.
        this.llSelectUser.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Queues executeBindings for later instead of calling it directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than the one routed to setColors returns false. A non-Colors value fails
        // the cast with ClassCastException.
        if (1 == variableId) {
            setColors((Colors) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setColors(@Nullable Colors Colors) {
        // No flag is set and no rebind is queued, so the stored value never reaches a view.
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is all the rebind does.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the count passed to the base is 0. So no
        // change is ever reported.
        return false;
    }
}
