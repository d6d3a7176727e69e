/*
 * Binds the bookings_activity layout: it maps the drawer, coordinator, toolbar and navigation
 * views into slots, then paints the toolbar background from the dark primary color of the bound
 * theme colors. setColors and invalidateAll set bits in mDirtyFlags under the object lock and
 * request a rebind. executeBindings later takes and clears those bits and applies the color.
 * Because the constructor calls invalidateAll, the first pass runs even if setColors is never
 * called.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class BookingsActivityBindingImpl extends BookingsActivityBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.leftDrawerNavView, 3);
  }
  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView1;

  public BookingsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // An array size of 4 is the highest slot used, 3, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BookingsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (com.google.android.material.navigation.NavigationView) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        );
    // Clears the tag each mapped view carried in the layout, once mapBindings has used it.
    this.drawerLayout.setTag(null);
    this.mboundView1 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.toolbar.setTag(null);
    // Records this binding on the root view, so a later lookup from that view finds it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assignment replaces the bits rather than ORing them in. 0x2 alone means rebind
        // everything, and executeBindings treats it like a colors change because both fall under
        // mask 0x3.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, whether from colors or a full invalidate, counts as a pending binding.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is the colors variable, the same id passed to notifyPropertyChanged below. Any other id
    // returns false, and a value of another type throws ClassCastException.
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
    // No observable fields are tracked, since the local field count passed up is 0, so no field
    // change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the bits under the lock, so a setColors arriving during this pass sets
      // fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int colorsColorPrimaryDark = 0;
    com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

    if ((dirtyFlags & 0x3L) != 0) {



        // With null colors the value stays 0, so the toolbar gets a drawable of color 0, which is
        // fully transparent.
        if (colors != null) {
          // read colors.colorPrimaryDark
          colorsColorPrimaryDark = colors.getColorPrimaryDark();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // Example: if setColors gets a value whose getColorPrimaryDark() is 0xFF202020, the flags
        // become 0x1. Since 0x1 & 0x3 is nonzero, the toolbar background becomes a solid drawable
        // of 0xFF202020.
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimaryDark));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): colors
      flag 1 (0x2L): null
    flag mapping end*/
}
