/*
 * Binds the cancel_ticket_edit_extra_options layout and sets the purchase quantity text color from
 * the primary theme color. The constructor maps nine views into slots, clears their tags and calls
 * invalidateAll, so the first pass always runs. setColors marks bit 0x1 under the object lock and
 * requests a rebind. executeBindings then takes and clears the bits and reapplies the color.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class CancelTicketEditExtraOptionsBindingImpl extends CancelTicketEditExtraOptionsBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 2 to 8 are found by view id; slots 0 and 1, the root and purchaseQuantity, come from
    // binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llTicket, 2);
    sViewsWithIds.put(R.id.tvExtraOptionDescription, 3);
    sViewsWithIds.put(R.id.extraOptionPrice, 4);
    sViewsWithIds.put(R.id.extraOptionQuantity, 5);
    sViewsWithIds.put(R.id.llExtrOptionQuantity, 6);
    sViewsWithIds.put(R.id.subAmount, 7);
    sViewsWithIds.put(R.id.addAmount, 8);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public CancelTicketEditExtraOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // An array size of 9 is the highest slot, 8, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private CancelTicketEditExtraOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[8]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.EditText) bindings[1]
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Drops the tags mapBindings used to place these views.
    this.mboundView0.setTag(null);
    this.purchaseQuantity.setTag(null);
    // Stores this binding on the root view for later lookup from it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces all bits with 0x2, the full-rebind marker, which the mask 0x3 in
        // executeBindings also catches.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any bit is set.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 selects colors; any other id returns false, and a value of the wrong type throws
    // ClassCastException.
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
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0, no observable fields exist, so this never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Read and clear under the lock, so updates arriving mid-pass set bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int colorsColorPrimary = 0;
    com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

    if ((dirtyFlags & 0x3L) != 0) {



        // When colors is null, the value stays 0, a fully transparent text color.
        if (colors != null) {
          // read colors.colorPrimary
          colorsColorPrimary = colors.getColorPrimary();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // Example: starting from the constructor's 0x2, 0x2 & 0x3 is nonzero, so the color is
        // applied even before setColors; with no colors set, it is 0.
        this.purchaseQuantity.setTextColor(colorsColorPrimary);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): colors
      flag 1 (0x2L): null
    flag mapping end*/
}
