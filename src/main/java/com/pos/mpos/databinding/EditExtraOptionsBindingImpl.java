/*
 * Concrete binding for edit_extra_options. The constructor collects the layout's views into an
 * array, hands them to the parent's fields and schedules one pass of executeBindings. No view in
 * this layout reads the colors variable, so setColors only stores the value and executeBindings
 * only clears the dirty flags.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class EditExtraOptionsBindingImpl extends EditExtraOptionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root LinearLayout,
        // which the constructor reads without an id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTicket, 1);
        sViewsWithIds.put(R.id.tvExtraOptionDescription, 2);
        sViewsWithIds.put(R.id.extraOptionPrice, 3);
        sViewsWithIds.put(R.id.llExtrOptionQuantity, 4);
        sViewsWithIds.put(R.id.subAmount, 5);
        sViewsWithIds.put(R.id.purchaseQuantity, 6);
        sViewsWithIds.put(R.id.addAmount, 7);
    }

    /**
     * Bit set of pending changes, guarded by synchronized(this). The value 0x2 marks a full
     * rebind, and zero means nothing is pending.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;

    public EditExtraOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses eight slots: the root at index 0 plus the seven id entries at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private EditExtraOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are watched. The indices must match the id table; for example,
        // addAmount comes from slot 7 and llTicket from slot 1.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[7]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[1]
                , (EditText) bindings[6]
                , (ImageButton) bindings[5]
                , (TextView) bindings[2]
        );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root. setRootTag then stores this
        // binding on the root, so a later bind on the same view can return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings pass. The -1 set just above is replaced here by 0x2.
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
     * Accepts only variable id 1; any other id returns false and changes nothing. A non-null value
     * that is not a CustomTheme.Colors throws ClassCastException.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
