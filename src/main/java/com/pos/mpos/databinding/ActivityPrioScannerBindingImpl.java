/*
 * Implements the scanner-screen binding: it locates every identified view in an inflated tree,
 * hands them to the parent constructor and runs the dirty-flag cycle the binding base expects. No
 * expression here reads the Colors value, so setColors only stores it. The binding pass only
 * clears the flags, and no view is ever changed by binding.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme.Colors;

@SuppressWarnings("unchecked")
public class ActivityPrioScannerBindingImpl extends ActivityPrioScannerBinding  {

    /**
     * Null because no included layout in this tree needs a binding of its own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for
        // the root, which is why numbering starts at 1 and 27 slots are requested (26 ids plus the
        // root).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.cameraPreview, 2);
        sViewsWithIds.put(R.id.llMainFrame, 3);
        sViewsWithIds.put(R.id.llScanCounterUI, 4);
        sViewsWithIds.put(R.id.rlScanPass, 5);
        sViewsWithIds.put(R.id.tvTicketTitle, 6);
        sViewsWithIds.put(R.id.rvStep, 7);
        sViewsWithIds.put(R.id.llSlots, 8);
        sViewsWithIds.put(R.id.llSelectedDate, 9);
        sViewsWithIds.put(R.id.tvSelectedDate, 10);
        sViewsWithIds.put(R.id.llDay, 11);
        sViewsWithIds.put(R.id.tvDay, 12);
        sViewsWithIds.put(R.id.llSpecific, 13);
        sViewsWithIds.put(R.id.tvFromTime, 14);
        sViewsWithIds.put(R.id.llNonSpecificFrom, 15);
        sViewsWithIds.put(R.id.tvFrom, 16);
        sViewsWithIds.put(R.id.llNonSpecifiTill, 17);
        sViewsWithIds.put(R.id.tvTill, 18);
        sViewsWithIds.put(R.id.ivEdit, 19);
        sViewsWithIds.put(R.id.top_ll, 20);
        sViewsWithIds.put(R.id.ScanLayout, 21);
        sViewsWithIds.put(R.id.tvScan, 22);
        sViewsWithIds.put(R.id.right_ll, 23);
        sViewsWithIds.put(R.id.frame, 24);
        sViewsWithIds.put(R.id.left_ll, 25);
        sViewsWithIds.put(R.id.bottom_ll, 26);
    }

    public ActivityPrioScannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree once, storing each view whose id appears in
        // sViewsWithIds at its mapped slot and the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityPrioScannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes must line up with sViewsWithIds: R.id.ScanLayout maps to 21, so bindings[21] is
        // passed as the first view; a wrong index would cast the wrong view or throw
        // ClassCastException. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            );
        // cameraContainer is bindings[0], the root; its plain tag, read during mapping, is
        // cleared, and setRootTag then records this binding on the root so bind on that view can
        // find it.
        this.cameraContainer.setTag(null);
        setRootTag(root);
        // Starts with a full pass pending, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock keeps this write from racing with executeBindings clearing the same
                // field.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return( mDirtyFlags != 0 );
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted and cast to Colors; any other id returns false so the
        // caller knows this layout has no such variable.
        if (1 == variableId) {
            setColors((Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setColors(@Nullable Colors Colors) {
        // No dirty bit is set and no change is announced, because nothing in this layout reads the
        // value; later getColors calls are its only effect.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can invalidate anything.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, clearing the flags is the whole pass;
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
