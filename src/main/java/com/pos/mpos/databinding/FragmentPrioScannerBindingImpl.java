/*
 * Concrete binding for fragment_prio_scanner that maps ten view slots into the parent's fields and
 * then runs one initial binding pass. The colors variable drives no view here. setColors only
 * stores it, and executeBindings only clears the dirty flags under the lock. So hasPendingBindings
 * is true only between invalidateAll and the next pass.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class FragmentPrioScannerBindingImpl extends FragmentPrioScannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Nine id entries cover slots 1 to 9. Slot 0 is the root, which the parent exposes as
        // cameraContainer.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.cameraPreview, 2);
        sViewsWithIds.put(R.id.llMainFrame, 3);
        sViewsWithIds.put(R.id.llScanCounterUI, 4);
        sViewsWithIds.put(R.id.rlScanPass, 5);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvTicketTitle, 6);
        sViewsWithIds.put(R.id.rvStep, 7);
        sViewsWithIds.put(R.id.scanArea, 8);
        sViewsWithIds.put(R.id.resultArea, 9);
    }

    /**
     * Pending-bind bits, read and written only under synchronized(this). No separate root field is
     * kept because the root is cameraContainer.
     */
    private long mDirtyFlags;

    public FragmentPrioScannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses ten slots in total: the root at 0 plus the nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentPrioScannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor, not the slot numbers. For example,
        // cameraContainer is slot 0, resultArea is slot 9 and toolbar is slot 1.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (FrameLayout) bindings[2]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[4]
                , (FrameLayout) bindings[9]
                , (RelativeLayout) bindings[5]
                , (RecyclerView) bindings[7]
                , (FrameLayout) bindings[8]
                , (Toolbar) bindings[1]
                , (TextView) bindings[6]
        );
        this.mDirtyFlags = -1L;
        // Clears the binding tag that mapBindings used on the root. setRootTag then records this
        // binding on it.
        this.cameraContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Any id other than 1 returns false and changes nothing. A value of the wrong type for id 1
     * throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setColors((CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setColors(@Nullable CustomTheme.Colors Colors) {
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from variables here, so the pass just marks the binding clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
