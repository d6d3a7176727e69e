/*
 * Concrete binding for dialog_pos_points. It locates the 18 views of the layout and passes them to
 * the base class. No expression in this binding reads the colors variable, so a binding pass has
 * nothing to apply to the views. The dirty-flag mask only tracks whether a pass is pending:
 * invalidateAll sets a bit and requests a rebind, and executeBindings clears the mask.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class DialogPosPointsBindingImpl extends DialogPosPointsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its bindings slot. Slot 0 is the root llContainer, found by its tag
        // rather than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvPosHeader, 1);
        sViewsWithIds.put(R.id.ibClose, 2);
        sViewsWithIds.put(R.id.tvSelectShift, 3);
        sViewsWithIds.put(R.id.rlShifts, 4);
        sViewsWithIds.put(R.id.spinItemsShift, 5);
        sViewsWithIds.put(R.id.ivDownArrowShift, 6);
        sViewsWithIds.put(R.id.tvSelectLocation, 7);
        sViewsWithIds.put(R.id.spinLocation, 8);
        sViewsWithIds.put(R.id.ivDownArrowLocation, 9);
        sViewsWithIds.put(R.id.llAmountBalance, 10);
        sViewsWithIds.put(R.id.tvSelectStartingBalance, 11);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.tvSymbol, 12);
        sViewsWithIds.put(R.id.edBalance, 13);
        sViewsWithIds.put(R.id.llCheckIn, 14);
        sViewsWithIds.put(R.id.btnCheckIn, 15);
        sViewsWithIds.put(R.id.rlStartShift, 16);
        sViewsWithIds.put(R.id.btnSave, 17);
    }

    public DialogPosPointsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots cover indices 0 to 17; the count must stay above every index in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private DialogPosPointsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the order of the base constructor's parameters. Each index must match
        // the slot given in the map, or a view lands in the wrong field or the cast fails.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[17]
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the root view's binding tag, then records this binding on the root so it can be
        // looked up from the view later.
        this.llContainer.setTag(null);
        setRootTag(root);
        // Schedules one initial pass, which here only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks everything invalid, which makes hasPendingBindings true until the
                // requested pass runs.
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
        // Id 1 is the colors variable; a value of another type makes the cast throw
        // ClassCastException. Any other id returns false.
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
        // Only stores the value for getColors. No view reads it here, so no flag is set and no
        // rebind is requested.
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Applies nothing to views; clearing the mask under the lock is what makes
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable objects are registered with a local field count of
        // 0.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
