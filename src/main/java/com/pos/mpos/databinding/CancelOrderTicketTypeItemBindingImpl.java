/*
 * Binds the cancel_order_ticket_type_item layout and colors the purchase quantity text with the
 * primary theme color. The constructor maps thirteen views into slots, clears their layout tags
 * and calls invalidateAll. setColors records a dirty bit under the object lock and requests a
 * rebind; executeBindings takes and clears the bits, then reapplies the text color. Only
 * purchaseQuantity is styled, and the other views are only handed to the parent class.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class CancelOrderTicketTypeItemBindingImpl extends CancelOrderTicketTypeItemBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 2 to 12 are found by view id; slots 0 and 1, the root and purchaseQuantity, come from
    // the layout's binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ticketTypeCard, 2);
    sViewsWithIds.put(R.id.llTicket, 3);
    sViewsWithIds.put(R.id.ticketType, 4);
    sViewsWithIds.put(R.id.ticketAge, 5);
    sViewsWithIds.put(R.id.ticketPrice, 6);
    sViewsWithIds.put(R.id.ticketQuantity, 7);
    sViewsWithIds.put(R.id.llTicketQuantity, 8);
    sViewsWithIds.put(R.id.subAmount, 9);
    sViewsWithIds.put(R.id.addAmount, 10);
    sViewsWithIds.put(R.id.llExtrOption, 11);
    sViewsWithIds.put(R.id.rvExtraOptions, 12);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public CancelOrderTicketTypeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // An array size of 13 is the highest slot, 12, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private CancelOrderTicketTypeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.EditText) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[12]
        , (android.widget.ImageButton) bindings[9]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (androidx.cardview.widget.CardView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tags mapBindings read, leaving these views untagged.
    this.mboundView0.setTag(null);
    this.purchaseQuantity.setTag(null);
    // Stores this binding on the root view, so a later lookup from that view returns it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets 0x2 alone, meaning rebind all; it overwrites the initial all-ones value.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is colors, matching notifyPropertyChanged(1) in setColors; other ids return false, and
    // a value of the wrong type throws ClassCastException.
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
    // Notifies property listeners before the rebind is requested.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, because the local field count is 0, so nothing here
    // triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and reset under the lock, so a setColors racing this pass is kept for the next
      // one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int colorsColorPrimary = 0;
    com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

    if ((dirtyFlags & 0x3L) != 0) {



        // Null colors leave the value at 0, a fully transparent text color.
        if (colors != null) {
          // read colors.colorPrimary
          colorsColorPrimary = colors.getColorPrimary();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // Example: after setColors with getColorPrimary() returning 0xFF00796B, the flags are 0x1.
        // 0x1 & 0x3 is nonzero, so the quantity text is drawn in 0xFF00796B.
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
