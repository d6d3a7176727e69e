/*
 * Concrete binding for dialog_partners: it finds the views, keeps a dirty-flag mask, and applies
 * the layout's single expression, the header background taken from the theme colors. The
 * constructor maps the view tree into an 18-slot array, passes the slots to the base class and
 * marks everything invalid. setColors and invalidateAll set bits and request a rebind;
 * executeBindings later consumes those bits and repaints tvPartnerHeader. Setters and the binding
 * pass share mDirtyFlags, and every method here reads or writes it under the object's lock.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.pos.mpos.R;

public class DialogPartnersBindingImpl extends DialogPartnersBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 (llContainer, the root) and
        // 1 (tvPartnerHeader) are not in this map, so mapBindings fills them from the views'
        // binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTopLayout, 2);
        sViewsWithIds.put(R.id.rlPartner, 3);
        sViewsWithIds.put(R.id.ibClose, 4);
        sViewsWithIds.put(R.id.rlVoucherException, 5);
        sViewsWithIds.put(R.id.nsScrollView, 6);
        sViewsWithIds.put(R.id.llAddVouhcerException, 7);
        sViewsWithIds.put(R.id.tvVoucherCode, 8);
        sViewsWithIds.put(R.id.edVoucherCode, 9);
        sViewsWithIds.put(R.id.btnCheckCode, 10);
        sViewsWithIds.put(R.id.tvVoucherCodeError, 11);
        sViewsWithIds.put(R.id.tvSelectLocation, 12);
        sViewsWithIds.put(R.id.partnerReferenceInput, 13);
        sViewsWithIds.put(R.id.partnerReferenceRecyclerView, 14);
        sViewsWithIds.put(R.id.bottomLayout, 15);
        sViewsWithIds.put(R.id.btnOk, 16);
        sViewsWithIds.put(com.citysightseeing.mpos.R.id.btnCancel, 17);
    }

    public DialogPartnersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the slot count, one more than the highest index (17) used in the map; it must stay
        // above every slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private DialogPartnersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable object is watched; changes to colors
        // arrive only through setColors. The casts pick views by slot number, so each index must
        // match the slot given in the map above.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[16]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (android.widget.EditText) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            );
        // Clears the binding tags on the two views found by tag, freeing their tags for app use.
        // setRootTag then records this binding on the root so it can be looked up from the view
        // later.
        this.llContainer.setTag(null);
        this.tvPartnerHeader.setTag(null);
        setRootTag(root);
        // Makes the first pass apply the header background even before any colors are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 stands for all expressions. It overwrites rather than adds to earlier bits,
                // which loses nothing because executeBindings treats bits 0x1 and 0x2 the same
                // through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts, including the all-ones initial value the field holds
            // before the constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is routed to setColors, and the cast throws ClassCastException for a value of
        // another type. Any other id returns false, telling the caller that this layout has no
        // such variable.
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
            // The bit is only ORed in, so several calls before the next pass collapse into one
            // rebind. Property observers of id 1 are notified before the rebind is scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears in one locked step, so a setter that runs during the pass leaves
            // its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        int colorsColorPrimaryDarkI = 0;

        // Either bit triggers the read. Right after construction the flags are 0x2 and colors is
        // null, so the value stays 0 and the header gets a ColorDrawable of color 0, which is
        // fully transparent. After setColors(c) the flags include 0x1 and the header takes
        // c.getColorPrimaryDark().
        if ((dirtyFlags & 0x3L) != 0) {
                if (colors != null) {
                    // read colors.colorPrimaryDark
                    colorsColorPrimaryDarkI = colors.getColorPrimaryDark();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.tvPartnerHeader, Converters.convertColorToDrawable(colorsColorPrimaryDarkI));
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed: the base was given a local field count of 0.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
