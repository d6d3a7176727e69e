/*
 * Binds the expired-tickets layout and applies one expression: the root container's background
 * follows the primary colour of the Colors value. setColors marks flag 0x1 and requests a rebind,
 * and invalidateAll marks 0x2. executeBindings takes and clears both flags under the lock, then
 * repaints the background if either flag was set. So a new colour shows on the next binding pass,
 * not during setColors.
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
public class ActivityPrioScannerExpiredTicketsBindingImpl extends ActivityPrioScannerExpiredTicketsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the two ids are numbered from 1 and mapBindings allocates 3
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.mainContainer, 2);
    }

    public ActivityPrioScannerExpiredTicketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityPrioScannerExpiredTicketsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // llcontainer is slot 0, the root; its tag is cleared before setRootTag records this
        // binding on it.
        this.llcontainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 forces the next pass to reapply every expression regardless of which
                // variables changed.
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
        this.mColors = Colors;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property 1 is announced to observers before the pass that repaints the background has
        // run.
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
            // Snapshot and clear in one locked step, so a setColors arriving during the pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            Colors colors = mColors;
            int colorsColorPrimary = 0;

            // Mask 0x3 covers both bits: after invalidateAll alone, 0x2 & 0x3 is 2, so the
            // background is still applied.
            if ((dirtyFlags & 0x3L) != 0) {



                    // With colors null the colour stays 0, which as an ARGB int is fully
                    // transparent, so the background becomes a transparent ColorDrawable.
                    if (colors != null) {
                        // read colors.colorPrimary
                        colorsColorPrimary = colors.getColorPrimary();
                    }
            }
        if ((dirtyFlags & 0x3L) != 0) {

            // convertColorToDrawable wraps the int in a ColorDrawable, and setBackground puts it
            // on the root container.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.llcontainer, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
