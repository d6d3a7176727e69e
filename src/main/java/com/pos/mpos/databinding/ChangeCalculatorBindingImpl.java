/*
 * Binds the change calculator layout's views and keeps one LinearLayout's background in step with
 * the theme colour. The public constructor has mapBindings gather the views into a nine-slot
 * array, and the private one hands most of them to the superclass. It then calls invalidateAll.
 * setColors or setVariable store a new Colors and set a dirty bit, and requestRebind leads the
 * data binding library to call executeBindings, which clears the bits and repaints. mDirtyFlags is
 * the shared state, and it is read and written under the object's lock.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class ChangeCalculatorBindingImpl extends ChangeCalculatorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are layout view ids and values are slots in the bindings array. Slots 0 and 1 are
        // not listed because those two views are not looked up by id here; they end up in
        // calculatorLayout and mboundView1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.totalAmount, 2);
        sViewsWithIds.put(R.id.receivedAmount, 3);
        sViewsWithIds.put(R.id.change, 4);
        sViewsWithIds.put(R.id.calcPad, 5);
        sViewsWithIds.put(R.id.clearButton, 6);
        sViewsWithIds.put(R.id.removeLastEntry, 7);
        sViewsWithIds.put(R.id.calcSidePad, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ChangeCalculatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 9 must be one more than the highest index used, which is 8 for
        // calcSidePad.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ChangeCalculatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass constructor's parameter order, not slot order. For example,
        // slot 5, mapped from R.id.calcPad, is passed first.
        super(bindingComponent, root, 0
            , (androidx.gridlayout.widget.GridLayout) bindings[5]
            , (androidx.gridlayout.widget.GridLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared once the views are captured, and setRootTag then links this binding to
        // the root view.
        this.calculatorLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, the invalidate-all bit, and replaces the all-ones start value.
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
        // Id 1 is the colors variable, and any other id returns false. The cast throws
        // ClassCastException for a value that is not a CustomTheme.Colors, while null passes.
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
            // The OR keeps a pending 0x2 bit, so a full pass is not downgraded.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setColors arriving mid-pass sets a fresh
            // bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int colorsColorPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors Colors = mColors;

        // The 0x3 mask covers both bits. After the constructor the flags are 0x2, and 0x2 & 0x3 =
        // 0x2, so the background is applied even before any Colors is set.
        if ((dirtyFlags & 0x3L) != 0) {





                // With null Colors the value stays 0, a fully transparent colour int, so the
                // background becomes a transparent ColorDrawable.
                if (Colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = Colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimary));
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
